/*
 * Drives the password-reset screen against a local RestServerStub whose mail output is captured in
 * memory. One test walks the three submits on the single reset button. The email reveals the code
 * field, the mailed six-digit code reveals the password field, and the password finishes the
 * activity while the server stores its token form. The other test checks the field errors for a
 * missing or malformed email and the toast for an address the server does not know.
 */
package com.peltatec.directwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.peltatec.directwifi.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.RestServerStub;

public class ForgetPasswordActivityTest extends AppTest {
    private static final String EMAIL = "alice@example.com";

    private final ByteArrayOutputStream mailed = new ByteArrayOutputStream();
    private RestServerStub server;
    private ForgetPasswordActivity activity;
    private EditText email, vfCode, npassword;

    @Before
    public void startServer() throws Exception {
        // The server prints the mail it sends into mailed, and the verification code is read from
        // there.
        server = new RestServerStub(0, new PrintStream(mailed, true), EMAIL);
        // The URL is set before setUpAdapter and before the activity is built, so the activity's
        // calls go to this server.
        Utils.appURL = server.url();
        Global.getInstance().setUpAdapter();
        activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        email = activity.findViewById(R.id.email);
        vfCode = activity.findViewById(R.id.vfCode);
        npassword = activity.findViewById(R.id.npassword);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void submit() {
        activity.findViewById(R.id.reset).performClick();
    }

    @Test
    public void resetsThePasswordInThreeSteps() throws Exception {
        email.setText(EMAIL);
        submit();
        // The code field becoming visible marks a successful first call; waitFor idles the main
        // looper until the answer from the other thread arrives.
        waitFor(() -> vfCode.getVisibility() == View.VISIBLE);
        // A mail line reads as address, colon and six digits; group 1 is the code to enter.
        Matcher code = Pattern.compile(EMAIL + ": (\\d{6})").matcher(mailed.toString());
        assertTrue(mailed.toString(), code.find());

        submit();
        // Submitting with the code field empty sets an error on that field instead of calling the
        // server.
        assertEquals("Please enter Verification Code!", vfCode.getError().toString());
        vfCode.setText(code.group(1));
        submit();
        waitFor(() -> npassword.getVisibility() == View.VISIBLE);

        submit();
        assertEquals("Please enter Password!", npassword.getError().toString());
        npassword.setText("password");
        submit();
        // A successful password update finishes the activity.
        waitFor(activity::isFinishing);
        // This is the token GlobalTest expects from getMd5Token for the same text, so the server
        // keeps the token, not the plain password.
        assertEquals("5f933566e6a228758725650790720349", server.password(EMAIL));
    }

    @Test
    public void rejectsAMissingInvalidOrUnknownEmail() throws Exception {
        submit();
        assertEquals("Please enter Email ID!", email.getError().toString());
        email.setText("alice@example");
        submit();
        assertEquals("Please enter Valid Email ID!", email.getError().toString());

        // This address passes validation despite the mixed case, hyphen and digit in the domain,
        // but the server does not know it.
        email.setText("bob@mail.Example-2.com");
        submit();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Email ID is not registered", ShadowToast.getTextOfLatestToast());
        // The email field stays visible, so the screen did not move on to the code step.
        assertEquals(View.VISIBLE, email.getVisibility());
        assertNull(server.password("bob@mail.Example-2.com"));
    }
}
