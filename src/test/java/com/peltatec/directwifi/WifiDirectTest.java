package com.peltatec.directwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.InetAddresses;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;
import android.os.Looper;

import com.peltatec.directwifi.Dao.DatabaseManager;
import com.peltatec.directwifi.InitThreads.ClientInit;
import com.peltatec.directwifi.InitThreads.ServerInit;
import com.peltatec.directwifi.Receivers.WifiDirectBroadcastReceiver;
import com.peltatec.directwifi.models.ContactDetails;
import com.peltatec.directwifi.models.PeertopeerDetails;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubs.ShadowWifiP2pDevice;

public class WifiDirectTest extends AppTest {
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        activity = startLauncher();
        onTop(MainActivity.class);
        // This address matches the contact row and the activateGoToChat argument used below, and
        // when no contact matches, the test expects the name "Pixel 7" to become the chat name.
        ShadowWifiP2pDevice.addPeer("Pixel 7", "aa:bb:cc:dd:ee:ff", WifiP2pDevice.CONNECTED);
    }

    /**
     * Replaces the ActivityManager task list with a single task, so any code that asks which
     * screen is on top sees the given class.
     */
    private void onTop(Class<?> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, screen);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling runs onReceive and every answer the stub posts to the main looper, such as the
        // peer list and connection info, before the test asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connection(boolean connected) {
        // The detailed state and isConnected both follow the flag, and the info is always marked
        // available; the type and subtype numbers are passed as they stand.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, 13, 0, true, connected);
        broadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, info));
    }

    private long rows(String status) throws Exception {
        // Counts only the rows whose status column equals the argument, not the whole table.
        return DatabaseManager.getInstance().getPeertopeerDetailsDao().queryBuilder().where().eq("status", status).countOf();
    }

    private void assertChatOpened() {
        // getNextStartedActivity consumes the intent, so a later call returns the next activity
        // started, and a missing intent fails here with a NullPointerException.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Building ChatActivity from the same intent checks that its title is taken from
        // Global.chatname as set during the broadcast.
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals(Global.getInstance().chatname, screen.getTitle().toString());
    }

    @Test
    public void groupOwnerListensAndOpensTheChatWithTheContactsName() throws Exception {
        ContactDetails contact = new ContactDetails();
        contact.setRequestedDeviceAddress("aa:bb:cc:dd:ee:ff");
        contact.setRequestedEmpfName("Bob");
        DatabaseManager.getInstance().getContactDetailsDao().create(contact);
        // The device owns the group, so the owner path runs.
        ShadowWifiP2pDevice.setGroup(true, "127.0.0.1");

        connection(true);

        // The name comes from the contact whose address matches the peer's, which wins over the
        // device name "Pixel 7".
        assertEquals("Bob", Global.getInstance().chatname);
        assertEquals(1, rows("a"));
        assertChatOpened();
        // Connecting a client to loopback only succeeds if the owner path left a listener there,
        // and the test finishes once clientip reads 127.0.0.1.
        new ClientInit(InetAddresses.parseNumericAddress("127.0.0.1")).start();
        waitFor(() -> "127.0.0.1".equals(Global.getInstance().clientip));
    }

    @Test
    public void memberConnectsToTheOwnerAndGoToChatConnectsAgain() throws Exception {
        ShadowWifiP2pDevice.setGroup(false, "127.0.0.1");
        // The test's ServerInit plays the group owner on loopback, so the member's client has
        // something to connect to.
        new ServerInit().start();

        connection(true);

        assertEquals("Pixel 7", Global.getInstance().chatname);
        // serverip is the owner address that the stub's connection info reports.
        assertEquals("127.0.0.1", Global.getInstance().serverip);
        assertChatOpened();
        waitFor(() -> "127.0.0.1".equals(Global.getInstance().clientip));

        // Clearing clientip makes the next waitFor see only the second connection, not the first.
        Global.getInstance().clientip = null;
        new ServerInit().start();
        WifiDirectBroadcastReceiver.instance.activateGoToChat("aa:bb:cc:dd:ee:ff");
        waitFor(() -> "127.0.0.1".equals(Global.getInstance().clientip));
        // Two rows with status "a" show that each connection adds a row rather than replacing the
        // earlier one.
        assertEquals(2, rows("a"));
        // The first chat intent was already consumed by assertChatOpened, so this one comes from
        // activateGoToChat.
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberWithNoScreenOfTheAppStillOpensTheChat() throws Exception {
        ShadowWifiP2pDevice.setGroup(false, "127.0.0.1");
        new ServerInit().start();
        // An empty task list and a null mainActivity stand for an app with no screen open.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of());
        Global.getInstance().mainActivity = null;

        connection(true);

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Starting an activity from outside an activity requires FLAG_ACTIVITY_NEW_TASK, and the
        // test expects it to be the only flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, chat.getFlags());
        waitFor(() -> "127.0.0.1".equals(Global.getInstance().clientip));
    }

    @Test
    public void disconnectClearsTheRowsAndTellsTheUser() throws Exception {
        // Rows with statuses "a" and "b" are both removed on disconnect, since the check below
        // counts the whole table.
        for (String status : new String[]{"a", "b"}) {
            PeertopeerDetails row = new PeertopeerDetails();
            row.setBackpressedStatus(status);
            row.setStatus(status);
            DatabaseManager.getInstance().getPeertopeerDetailsDao().create(row);
        }
        ProgressDialog progress = new ProgressDialog(activity);
        progress.show();
        Global.getInstance().progressDialog12 = progress;
        Global.getInstance().global_state = 1;

        connection(false);

        assertEquals(0, DatabaseManager.getInstance().getPeertopeerDetailsDao().countOf());
        assertFalse(progress.isShowing());
        assertEquals("Your connection disconnected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outOfRangeToastWhileChatting() {
        onTop(ChatActivity.class);
        // With ChatActivity on top, these two broadcasts are expected to leave receiver_toast at
        // 1.
        broadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED));
        broadcast(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION));
        assertEquals(1, Global.getInstance().receiver_toast);

        connection(true);
        connection(true);
        // The first two connected broadcasts show no toast, and only the third shows the
        // out-of-range toast and sets receiver_toast back to 0.
        assertNull(ShadowToast.getTextOfLatestToast());
        connection(true);
        assertEquals("Chatroom is out of range trying to connect", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Global.getInstance().receiver_toast);
    }

    @Test
    public void advertisesThePresenceService() {
        // By the end of setup the app must have registered exactly one DNS-SD service, with
        // instance "_test", type "_presence._tcp" and the TXT entry listenport=4444.
        assertEquals(List.of(WifiP2pDnsSdServiceInfo.newInstance("_test", "_presence._tcp", Map.of("listenport", "4444"))),
                ShadowWifiP2pDevice.getLocalServices());
        assertEquals(List.of(WifiP2pDnsSdServiceRequest.newInstance()), ShadowWifiP2pDevice.getServiceRequests());
    }
}
