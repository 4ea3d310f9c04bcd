package com.peltatec.directwifi;

import android.os.Bundle;

/**
 * Chat screen that the Wi-Fi Direct receiver opens; it shows the connected peer's name.
 */
public class ChatActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(Global.getInstance().chatname);
    }
}
