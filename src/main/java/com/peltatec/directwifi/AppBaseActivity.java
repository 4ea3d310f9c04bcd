package com.peltatec.directwifi;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's AppCompat screens: a modal progress dialog shown while a server call runs.
 */
public class AppBaseActivity extends AppCompatActivity {
    private ProgressDialog specialProgress;

    public void showSpecialProgress() {
        if (specialProgress == null) {
            specialProgress = new ProgressDialog(this);
            specialProgress.setMessage("Please wait...");
            specialProgress.setCancelable(false);
        }
        specialProgress.show();
    }

    public void dismissSpecialProgress() {
        if (specialProgress != null && specialProgress.isShowing()) {
            specialProgress.dismiss();
        }
    }
}
