/*
 * Declares the three password-reset calls. Each posts a Login body and delivers the raw Response
 * asynchronously through its Callback. The reset screen uses them in the order forgotPassword,
 * verifyCode, updatePassword.
 */
package com.peltatec.directwifi.API;

import com.peltatec.directwifi.API.POJO.Login;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public interface REST {

    @POST("/forgotPassword")
    void forgotPassword(@Body Login login, Callback<Response> callback);

    @POST("/verifyCode")
    void verifyCode(@Body Login login, Callback<Response> callback);

    @POST("/updatePassword")
    void updatePassword(@Body Login login, Callback<Response> callback);
}
