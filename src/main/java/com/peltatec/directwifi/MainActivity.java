/*
 * Launcher screen that hosts one fragment at a time in R.id.container and owns the Wi-Fi Direct
 * listener. onCreate publishes the activity in Global and opens the database. It then builds the
 * WifiDirectBroadcastReceiver singleton with the P2P manager, the channel and this activity, and
 * starts its service-info processing. The receiver is registered only between onResume and
 * onPause. The menu swaps in the contacts, settings or help screen, and the save item asks a
 * visible SettingsFragment to store its choice.
 */
package com.peltatec.directwifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.peltatec.directwifi.Dao.DatabaseManager;
import com.peltatec.directwifi.Fragment.ContactFragment;
import com.peltatec.directwifi.Fragment.HelpFragment;
import com.peltatec.directwifi.Fragment.SettingsFragment;
import com.peltatec.directwifi.Receivers.WifiDirectBroadcastReceiver;

/**
 * Launcher screen: shows the Contact, Settings or Help screen, and listens for Wi-Fi Direct events
 * while it is resumed.
 */
public class MainActivity extends AppBaseActivity {
    private WifiP2pManager mManager;
    private WifiP2pManager.Channel mChannel;
    private WifiDirectBroadcastReceiver mReceiver;
    /**
     * Filled with the four P2P actions in onCreate and reused on every resume.
     */
    private final IntentFilter mIntentFilter = new IntentFilter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Global.getInstance().mainActivity = this;
        // Runs before the first fragment is shown, so screens that query DatabaseManager find it
        // initialised.
        DatabaseManager.init(this);

        mManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        // The null listener means loss of the channel is not reported to this activity.
        mChannel = mManager.initialize(this, getMainLooper(), null);
        mReceiver = WifiDirectBroadcastReceiver.createInstance();
        mReceiver.setmManager(mManager);
        mReceiver.setmChannel(mChannel);
        mReceiver.setmActivity(this);
        mReceiver.serviceInfoProcess();

        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        // On recreation the fragment manager restores the fragment that was shown, so contacts is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            showFragment(new ContactFragment());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering a receiver that is not registered throws, so this registration must stay
        // paired with the unregister in onPause.
        registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_contacts) {
            showFragment(new ContactFragment());
        } else if (id == R.id.action_settings) {
            showFragment(new SettingsFragment());
        } else if (id == R.id.action_help) {
            showFragment(new HelpFragment());
        } else if (id == R.id.action_save) {
            // Save acts only when the container holds the settings screen; otherwise the item is
            // consumed and nothing happens.
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
            if (current instanceof SettingsFragment) {
                ((SettingsFragment) current).updateSavings();
            }
        } else {
            // Only unknown items reach the superclass, and only they can make this return anything
            // but true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showFragment(Fragment fragment) {
        // replace removes the current fragment. The commit runs later on the main looper, so tests
        // idle the looper before they look.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
