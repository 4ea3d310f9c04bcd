/*
 * Starts the app through the manifest's launcher intent and checks the wiring MainActivity sets
 * up. Global must be the application class and hold the activity, and contacts must fill the
 * container. Exactly the receiver singleton must be registered for each of the four Wi-Fi P2P
 * actions.
 */
package com.peltatec.directwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pManager;

import com.peltatec.directwifi.Fragment.ContactFragment;
import com.peltatec.directwifi.Receivers.WifiDirectBroadcastReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MainActivityTest extends AppTest {

    @Test
    public void startsThroughTheLauncherWithContactsAndTheReceiver() throws Exception {
        // setup() resumes the activity, so the registration made in onResume is in place.
        MainActivity activity = startLauncher();

        assertTrue(RuntimeEnvironment.getApplication() instanceof Global);
        assertSame(activity, Global.getInstance().mainActivity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContactFragment);
        for (String action : new String[]{WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION,
                WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION, WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION,
                WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION}) {
            List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication())
                    .getReceiversForIntent(new Intent(action));
            // Comparing whole lists also proves the receiver is registered once and no other
            // receiver listens.
            assertEquals(action, List.of(WifiDirectBroadcastReceiver.instance), receivers);
        }
    }
}
