/*
 * Inner object of the Login request body; its setters fill the email, verification code and
 * password that the three REST password calls send.
 */
package com.peltatec.directwifi.API.POJO;

public class LoginDetails {
    private String emailId;
    private String verificationCode;
    private String password;

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
