/*
 * Checks parts of Global and the small utility classes. sendNotify posts a topic message with a
 * title and a body to the FCM URL, and getMd5Token returns fixed hex tokens. An authentication
 * network error shows the credentials toast. The theme-dimension and screen-width helpers return
 * fixed values on Robolectric's default device.
 */
package com.peltatec.directwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peltatec.directwifi.utils.UtilsDevice;
import com.peltatec.directwifi.utils.UtilsMiscellaneous;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import retrofit.RetrofitError;
import stubs.FcmServerStub;

public class GlobalTest extends AppTest {

    @Test
    public void sendNotifyPostsTheDeviceAddressToFcm() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        FcmServerStub fcm = new FcmServerStub(0, new PrintStream(printed, true));
        try {
            Global.getInstance().fcmURL = fcm.url();
            // The body joins the number and the address with a tilde. The post finishes on another
            // thread, hence the waitFor on the printed output.
            Global.getInstance().sendNotify(5, "aa:bb:cc:dd:ee:ff");
            waitFor(() -> printed.size() > 0);
            assertEquals("to=/topics/news title=device address body=5~aa:bb:cc:dd:ee:ff", printed.toString().trim());
        } finally {
            fcm.stop();
        }
    }

    @Test
    public void md5AndAuthenticationErrors() {
        assertEquals("5f933566e6a228758725650790720349", Global.getInstance().getMd5Token("password"));
        assertEquals("0d107d09f5bbe40cade3de5c71e9e9b7", Global.getInstance().getMd5Token("letmein"));

        // error() maps a network error with this IOException message to the credentials toast.
        Global.getInstance().error(RetrofitError.networkError("http://127.0.0.1/",
                new IOException("No authentication challenges found")));
        assertEquals("Check your Username OR Password!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeDimensionsAndScreenWidth() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // actionBarSize resolves to 56, while layout_width, which holds no dimension in the theme,
        // gives 0.
        assertEquals(56, UtilsMiscellaneous.getThemeAttributeDimensionSize(activity, android.R.attr.actionBarSize));
        assertEquals(0, UtilsMiscellaneous.getThemeAttributeDimensionSize(activity, android.R.attr.layout_width));

        // The default qualifiers give 320, and adding the land qualifier switches to landscape,
        // which gives 470.
        assertEquals(320, UtilsDevice.getScreenWidth(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(470, UtilsDevice.getScreenWidth(RuntimeEnvironment.getApplication()));
    }
}
