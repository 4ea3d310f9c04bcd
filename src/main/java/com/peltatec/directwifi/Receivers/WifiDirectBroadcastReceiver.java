/*
 * Turns Wi-Fi P2P system broadcasts into chat-session setup and teardown for the app, sharing
 * state with other screens through the Global singleton and the database. onReceive branches on
 * the broadcast action. When P2P becomes enabled, it calls enableP2p by reflection. When the
 * connection changes while ChatActivity is not in front and the link is up, it asks for the peer
 * list and the connection info. The connection-info callback picks the group role, starts
 * ServerInit or ClientInit, may insert a PeertopeerDetails row and opens ChatActivity; when the
 * link is down it deletes every PeertopeerDetails row. activateGoToChat and serviceInfoProcess
 * reuse the role, address, manager and channel that onReceive or the setters stored, so they must
 * run after those are set.
 */
package com.peltatec.directwifi.Receivers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.peltatec.directwifi.ChatActivity;
import com.peltatec.directwifi.Dao.DatabaseManager;
import com.peltatec.directwifi.Global;
import com.peltatec.directwifi.InitThreads.ClientInit;
import com.peltatec.directwifi.InitThreads.ServerInit;
import com.peltatec.directwifi.models.ContactDetails;
import com.peltatec.directwifi.models.PeertopeerDetails;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A BroadcastReceiver that notifies of important Wi-Fi p2p events.
 */
public class WifiDirectBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "WifiDirectBroadcastReceiver";

    /**
     * Injected through setmManager, or looked up from the system service in onReceive when still
     * null; serviceInfoProcess calls into it directly, so it must be non-null by then.
     */
    private WifiP2pManager mManager;
    /**
     * Set through setmActivity; activateGoToChat reads its class for a log line before replacing
     * it with Global's mainActivity, so it must be non-null when that method runs.
     */
    private Activity mActivity;
    /**
     * Role codes held by isGroupeOwner and copied to Global.grpowner; the field stays at its
     * default 0 until connection info arrives, and 0 matches neither code.
     */
    public static final int IS_OWNER = 1;

    public static final int IS_CLIENT = 2;

    private int isGroupeOwner;

    /**
     * Group owner address from the last connection-info callback, passed to ClientInit when this
     * device is the client.
     */
    private InetAddress ownerAddr;

    /**
     * Channel used by serviceInfoProcess; onReceive replaces it on every connected broadcast that
     * reaches the peer and connection requests.
     */
    private Channel mChannel;

    private List<String> peersName = new ArrayList<String>();
    public List<WifiP2pDevice> peers = new ArrayList<WifiP2pDevice>();

    /**
     * These four fields only hold the result of the latest top-task lookup and are overwritten on
     * every use; nothing carries over between broadcasts.
     */
    ActivityManager mActivityManager;
    String mpackageName;

    ActivityManager currentManager;
    String currentpackageName;

    String mclassName;
    private boolean retryChannel = false;
    /**
     * Shared receiver handed out by createInstance; because it is public, code elsewhere can also
     * read or replace it directly.
     */
    public static WifiDirectBroadcastReceiver instance = null;
    /**
     * Holds the contact rows matched by device address in the peer-list callback; only the first
     * row is read.
     */
    List<ContactDetails> contactDetails = new ArrayList<>();

    /**
     * Creates the receiver lazily on first call and returns that same object on later calls, so
     * the setters below configure one shared instance.
     */
    public static WifiDirectBroadcastReceiver createInstance() {
        if (instance == null) {
            instance = new WifiDirectBroadcastReceiver();
            return instance;
        } else
            return instance;
    }

    public List<String> getPeersName() {
        return peersName;
    }

    public List<WifiP2pDevice> getPeers() {
        return peers;
    }

    /**
     * Returns IS_OWNER or IS_CLIENT once connection info has set the role, and 0 before that.
     */
    public int isGroupeOwner() {
        return isGroupeOwner;
    }

    public InetAddress getOwnerAddr() {
        return ownerAddr;
    }

    public void setmManager(WifiP2pManager mManager) {
        this.mManager = mManager;
    }

    public void setmChannel(Channel mChannel) {
        this.mChannel = mChannel;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Prepares DatabaseManager from this context on each broadcast, so that the getInstance
        // calls in this method and its async callbacks find it ready.
        DatabaseManager.init(context);
        String action = intent.getAction();
        Log.d(TAG, "ok _" + action);
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // The -1 default means a broadcast without the extra matches no state and does
            // nothing.
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                // Wifi Direct is enabled
                WifiP2pManager manager = (WifiP2pManager) context
                        .getSystemService(Context.WIFI_P2P_SERVICE);
                // The channel is local and only used for the reflective call; its loss listener is
                // null, so a lost channel is not reported.
                Channel channel = manager.initialize(context, context.getMainLooper(), null);
                // enableP2p is looked up by name at run time; any failure (missing method, access
                // or invocation error) falls into the empty catch, and the broadcast ends with
                // nothing changed.
                try {
                    @SuppressWarnings("rawtypes")
                    Class c = manager.getClass();
                    @SuppressWarnings("unchecked")
                    Method m = c.getMethod("enableP2p", Channel.class);
                    m.invoke(manager, channel);
                } catch (Exception e) {
                }
            }
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            // the list of available peers has changed
            Log.d(TAG, "else if1 " + action);
            // This branch only logs; the peers and peersName lists are not refreshed here.
            Log.v(TAG, "WIFI_P2P_PEERS_CHANGED_ACTION");
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {

            // respond to new connection or disconnections
            NetworkInfo networkInfo = intent.getParcelableExtra(
                    WifiP2pManager.EXTRA_NETWORK_INFO);
            // global_state is read and written by other code through Global; here 0 marks an
            // active connection and 1 is the state in which a drop is reported to the user.
            Log.d("GLOBAL STATE", "" + Global.getInstance().global_state);
            if (networkInfo.isConnected()) {
                // A live connection resets the state so that a later drop is not reported until
                // other code sets it back to 1.
                Global.getInstance().global_state = 0;
            } else {
                // On a drop while in state 1, any visible progress dialog is closed before the
                // toast so that it does not stay over the screen; the state itself is left at 1.
                if (Global.getInstance().global_state == 1) {
                    if (Global.getInstance().progressDialog12 != null) {
                        if (Global.getInstance().progressDialog12.isShowing()) {
                            Global.getInstance().progressDialog12.dismiss();
                        }
                    }
                    Toast.makeText(context, "Your connection disconnected", Toast.LENGTH_SHORT).show();

                }
            }
            Log.d(TAG, "ACTION " + action);
            mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is checked, and its top activity class decides which of the two
            // paths below runs. With no task of this app, no class is on top and the second path
            // runs.
            List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
            // The empty-string fallback keeps the equals checks below from dereferencing a missing
            // task.
            mpackageName = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getPackageName();
            mclassName = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();

            // With ChatActivity in front, each connection broadcast bumps a counter. On the third
            // one, if receiver_toast is 1, an out-of-range toast names chatname and both values
            // reset. Example: counts 1, 2, 3 with receiver_toast 1 give one toast and a return to
            // 0. The counter is reset only together with that toast.
            if (mclassName.equals("com.peltatec.directwifi.ChatActivity")) {
                Log.d("WifiDirectBroadcastReceiverEQUAL", "equal if condition");
                Global.getInstance().receiver_toast_count = Global.getInstance().receiver_toast_count + 1;
                if (Global.getInstance().receiver_toast_count == 3) {
                    if (Global.getInstance().receiver_toast == 1) {
                        Global.getInstance().showToast(Global.getInstance().chatname + " " + "is out of range trying to connect");
                        Global.getInstance().receiver_toast = 0;
                        Global.getInstance().receiver_toast_count = 0;
                    }
                }

            } else {
                // Clearing the flag here means the out-of-range toast needs a fresh connected peer
                // from the callback below, or a this-device broadcast, before it can fire again.
                Global.getInstance().receiver_toast = 0;
                // Fallback for when setmManager was never called on this instance.
                if (mManager == null) {
                    mManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
                }

                // Reads the same extra again as networkInfo above, so this is the same connected
                // test.
                if (((NetworkInfo) intent
                        .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO)).isConnected()) {
                    // Two async requests follow on the new channel; their callbacks run later on
                    // the main looper, after onReceive has returned.
                    Log.v(TAG, "Network connected ok");

                    // A fresh channel bound to the receiver's context is created on each connected
                    // broadcast, as mainActivity may be gone. It replaces any channel passed in
                    // through setmChannel, and serviceInfoProcess later uses this one.
                    mChannel = mManager.initialize(context, Looper.getMainLooper(), null);
                    // get the peer list to list all peers

                    mManager.requestPeers(mChannel, new WifiP2pManager.PeerListListener() {
                        @Override
                        public void onPeersAvailable(WifiP2pDeviceList peerList) {

                            // Every peer in CONNECTED state overwrites device_address_id, chatname
                            // and the toast flag, so with several connected peers the last one in
                            // the list wins.
                            for (WifiP2pDevice peer : peerList.getDeviceList()) {
                                if (peer.status == WifiP2pDevice.CONNECTED) {
                                    Global.getInstance().device_address_id = peer.deviceAddress;
                                    Global.getInstance().chatname = peer.deviceName;
                                    Global.getInstance().receiver_toast = 1;
                                    try {
                                        // The raw device name is replaced by the stored contact
                                        // name when a contact row has this device address; on
                                        // SQLException the device name is kept and only the stack
                                        // trace is printed.
                                        contactDetails = DatabaseManager.getInstance().getContactDetailsDao().queryBuilder().where().eq("requestedDeviceAddress", peer.deviceAddress).query();
                                        if (contactDetails.size() > 0) {
                                            Global.getInstance().chatname = contactDetails.get(0).getRequestedEmpfName();
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }
                    });
                    mManager.requestConnectionInfo(mChannel,
                            new WifiP2pManager.ConnectionInfoListener() {

                                @SuppressLint("DefaultLocale")
                                @Override
                                public void onConnectionInfoAvailable(WifiP2pInfo info) {

                                    // Stored for getOwnerAddr, which ClientInit and
                                    // activateGoToChat use.
                                    ownerAddr = info.groupOwnerAddress;

                                    String msg = String.valueOf(info.groupOwnerAddress);
                                    Global.getInstance().serverip = msg.substring(1);
                                    Log.d("serverip", Global.getInstance().serverip);
                                    Log.d("own", String.valueOf(ownerAddr));

                                    // Owner path; the next branch handles a formed group where
                                    // this device is not the owner, and with no group formed
                                    // nothing below runs.
                                    if (info.groupFormed && info.isGroupOwner) {
                                        isGroupeOwner = IS_OWNER;
                                        // Global.grpowner mirrors isGroupeOwner with the same codes.
                                        Global.getInstance().grpowner = IS_OWNER;
                                        // The role was just set to IS_OWNER, so this starts
                                        // ServerInit and the client arm is not taken here.
                                        if (isGroupeOwner() == IS_OWNER) {
                                            new ServerInit().start();
                                        } else if (isGroupeOwner() == IS_CLIENT) {
                                            new ClientInit(getOwnerAddr()).start();
                                        }
                                        try {
                                            // Rows with backpressedStatus "b" decide whether a new
                                            // "a" row is recorded first; ChatActivity is opened in
                                            // both cases. Inserted rows carry "a", so they never
                                            // match this query, and each connected broadcast with
                                            // no "b" row adds another until a disconnect clears
                                            // the table.
                                            List<PeertopeerDetails> peer = DatabaseManager.getInstance().getPeertopeerDetailsDao().queryBuilder().where().eq("backpressedStatus", "b").query();
                                            if (peer.size() == 0) {
                                                PeertopeerDetails peertopeerDetails = new PeertopeerDetails();
                                                peertopeerDetails.setBackpressedStatus("a");
                                                // connect_deviceaddress is read from Global as it
                                                // stands at callback time; this method does not set
                                                // it.
                                                peertopeerDetails.setDeviceAddress(Global.getInstance().connect_deviceaddress);
                                                peertopeerDetails.setStatus("a");
                                                try {
                                                    // An insert failure is only printed; the launch
                                                    // below still goes ahead.
                                                    DatabaseManager.getInstance().getPeertopeerDetailsDao().create(peertopeerDetails);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                }
                                                // When mainActivity exists, ChatActivity opens only
                                                // if this app's package owns the top task; with
                                                // another app in front, nothing is launched.
                                                if (Global.getInstance().mainActivity != null) {
                                                    currentManager = (ActivityManager) context
                                                            .getSystemService(Context.ACTIVITY_SERVICE);
                                                    List<ActivityManager.RunningTaskInfo> tasks = currentManager.getRunningTasks(1);
                                                    currentpackageName = tasks.isEmpty() ? "" : tasks.get(0).topActivity
                                                            .getPackageName();
                                                    if (currentpackageName.equals("com.peltatec.directwifi")) {
                                                        try {
                                                            // The flag "start" is written under "demostring"
                                                            // before the launch. On newer platform levels this
                                                            // mode makes getSharedPreferences throw
                                                            // SecurityException, and the empty catch lets the
                                                            // launch proceed without the write.
                                                            SharedPreferences pref = context.getSharedPreferences("demopref", Context.MODE_WORLD_READABLE);
                                                            SharedPreferences.Editor edt = pref.edit();
                                                            edt.putString("demostring", "start");
                                                            edt.commit();
                                                        } catch (SecurityException se) {

                                                        }
                                                        // Started from the activity context, so no new-task
                                                        // flag is needed.
                                                        Intent intent = new Intent(Global.getInstance().mainActivity, ChatActivity.class);
                                                        Global.getInstance().mainActivity.startActivity(intent);
                                                    }
                                                } else {

                                                    // Without mainActivity, whether the named other
                                                    // package is installed decides the outcome: if
                                                    // present, only a message is printed and
                                                    // ChatActivity is not opened.
                                                    boolean paidapp_installed11 = false;
                                                    PackageManager pm11 = context.getPackageManager();
                                                    try {
                                                        // getPackageInfo throws NameNotFoundException when
                                                        // the package is absent, and that exception is the
                                                        // only "not installed" signal here.
                                                        pm11.getPackageInfo("com.paidapp.directwifi", PackageManager.GET_ACTIVITIES);
                                                        paidapp_installed11 = true;

                                                    } catch (PackageManager.NameNotFoundException e) {
                                                        paidapp_installed11 = false;
                                                    }

                                                    if (paidapp_installed11) {

                                                        System.out.println("App is already installed on your phone");
                                                    } else {
                                                        try {
                                                            SharedPreferences pref = context.getSharedPreferences("demopref", Context.MODE_WORLD_READABLE);
                                                            SharedPreferences.Editor edt = pref.edit();
                                                            edt.putString("demostring", "start");
                                                            edt.commit();
                                                        } catch (SecurityException se) {

                                                        }

                                                        System.out.println("App is not currently installed on your phone");
                                                        Intent intent = new Intent();
                                                        // The target is named by package and class strings,
                                                        // so renaming ChatActivity or the package would
                                                        // break this launch without a compile error.
                                                        intent.setClassName("com.peltatec.directwifi", "com.peltatec.directwifi.ChatActivity");
                                                        // FLAG_ACTIVITY_NEW_TASK is required because the
                                                        // receiver's context is not an activity; without it
                                                        // startActivity throws.
                                                        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                                        context.startActivity(intent);

                                                    }


                                                }
                                            } else {
                                                // A "b" row exists, so no row is inserted; the
                                                // launch choice matches the owner path above.
                                                if (Global.getInstance().mainActivity != null) {
                                                    currentManager = (ActivityManager) context
                                                            .getSystemService(Context.ACTIVITY_SERVICE);
                                                    List<ActivityManager.RunningTaskInfo> tasks = currentManager.getRunningTasks(1);
                                                    currentpackageName = tasks.isEmpty() ? "" : tasks.get(0).topActivity
                                                            .getPackageName();
                                                    if (currentpackageName.equals("com.peltatec.directwifi")) {
                                                        try {
                                                            SharedPreferences pref = context.getSharedPreferences("demopref", Context.MODE_WORLD_READABLE);
                                                            SharedPreferences.Editor edt = pref.edit();
                                                            edt.putString("demostring", "start");
                                                            edt.commit();
                                                        } catch (SecurityException se) {

                                                        }
                                                        Intent intent = new Intent(Global.getInstance().mainActivity, ChatActivity.class);
                                                        Global.getInstance().mainActivity.startActivity(intent);
                                                    }
                                                } else {
                                                    Log.d("Paidapp336", "paidapp336");

                                                    boolean paidapp_installed11 = false;
                                                    PackageManager pm11 = context.getPackageManager();
                                                    try {
                                                        pm11.getPackageInfo("com.paidapp.directwifi", PackageManager.GET_ACTIVITIES);
                                                        paidapp_installed11 = true;

                                                    } catch (PackageManager.NameNotFoundException e) {
                                                        paidapp_installed11 = false;
                                                    }

                                                    if (paidapp_installed11) {

                                                        System.out.println("App is already installed on your phone");
                                                    } else {
                                                        try {
                                                            SharedPreferences pref = context.getSharedPreferences("demopref", Context.MODE_WORLD_READABLE);
                                                            SharedPreferences.Editor edt = pref.edit();
                                                            edt.putString("demostring", "start");
                                                            edt.commit();
                                                        } catch (SecurityException se) {

                                                        }

                                                        System.out.println("App is not currently installed on your phone");
                                                        Intent intent = new Intent();
                                                        intent.setClassName("com.peltatec.directwifi", "com.peltatec.directwifi.ChatActivity");
                                                        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                                        context.startActivity(intent);

                                                    }
                                                }
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }

                                    } else if (info.groupFormed) {
                                        // This device acts as the client.
                                        isGroupeOwner = IS_CLIENT;
                                        Global.getInstance().grpowner = IS_CLIENT;

                                        // The role was just set to IS_CLIENT, so ClientInit starts
                                        // and connects to ownerAddr from this callback.
                                        if (isGroupeOwner() == IS_OWNER) {
                                            new ServerInit().start();
                                        } else if (isGroupeOwner() == IS_CLIENT) {
                                            new ClientInit(getOwnerAddr()).start();
                                        }
                                        try {
                                            // Same row rule as the owner path: insert an "a" row
                                            // only when no "b" row exists, then open ChatActivity.
                                            List<PeertopeerDetails> peer = DatabaseManager.getInstance().getPeertopeerDetailsDao().queryBuilder().where().eq("backpressedStatus", "b").query();
                                            if (peer.size() == 0) {
                                                PeertopeerDetails peertopeerDetails = new PeertopeerDetails();
                                                peertopeerDetails.setBackpressedStatus("a");
                                                peertopeerDetails.setDeviceAddress(Global.getInstance().connect_deviceaddress);
                                                peertopeerDetails.setStatus("a");
                                                try {
                                                    DatabaseManager.getInstance().getPeertopeerDetailsDao().create(peertopeerDetails);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                }
                                                // Same rule as the owner path: with mainActivity
                                                // present, launch only when this app is in front.
                                                if (Global.getInstance().mainActivity != null) {
                                                    currentManager = (ActivityManager) context
                                                            .getSystemService(Context.ACTIVITY_SERVICE);
                                                    List<ActivityManager.RunningTaskInfo> tasks = currentManager.getRunningTasks(1);
                                                    currentpackageName = tasks.isEmpty() ? "" : tasks.get(0).topActivity
                                                            .getPackageName();
                                                    if (currentpackageName.equals("com.peltatec.directwifi")) {
                                                        try {
                                                            SharedPreferences pref = context.getSharedPreferences("demopref", Context.MODE_WORLD_READABLE);
                                                            SharedPreferences.Editor edt = pref.edit();
                                                            edt.putString("demostring", "start");
                                                            edt.commit();
                                                        } catch (SecurityException se) {

                                                        }
                                                        Intent intent = new Intent(Global.getInstance().mainActivity, ChatActivity.class);
                                                        Global.getInstance().mainActivity.startActivity(intent);
                                                    }
                                                } else {
                                                    // Without mainActivity, the top task splits two
                                                    // cases: another app in front goes through the
                                                    // installed-package test, and this app in front
                                                    // launches ChatActivity directly.
                                                    currentManager = (ActivityManager) context
                                                            .getSystemService(Context.ACTIVITY_SERVICE);
                                                    List<ActivityManager.RunningTaskInfo> tasks = currentManager.getRunningTasks(1);
                                                    currentpackageName = tasks.isEmpty() ? "" : tasks.get(0).topActivity
                                                            .getPackageName();
                                                    // The empty-string fallback counts as another app in
                                                    // front, so with no task the installed-package test
                                                    // runs.
                                                    if (!currentpackageName.equals("com.peltatec.directwifi")) {

                                                        boolean paidapp_installed11 = false;
                                                        PackageManager pm11 = context.getPackageManager();
                                                        try {
                                                            pm11.getPackageInfo("com.paidapp.directwifi", PackageManager.GET_ACTIVITIES);
                                                            paidapp_installed11 = true;

                                                        } catch (PackageManager.NameNotFoundException e) {
                                                            paidapp_installed11 = false;
                                                        }

                                                        if (paidapp_installed11) {

                                                            System.out.println("App is already installed on your phone");
                                                        } else {
                                                            try {
                                                                SharedPreferences pref = context.getSharedPreferences("demopref", Context.MODE_WORLD_READABLE);
                                                                SharedPreferences.Editor edt = pref.edit();
                                                                edt.putString("demostring", "start");
                                                                edt.commit();
                                                            } catch (SecurityException se) {

                                                            }

                                                            System.out.println("App is not currently installed on your phone");
                                                            Intent intent = new Intent();
                                                            intent.setClassName("com.peltatec.directwifi", "com.peltatec.directwifi.ChatActivity");
                                                            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                                            context.startActivity(intent);

                                                        }

                                                    } else {
                                                        // This app is already in front, so the package test
                                                        // is skipped and ChatActivity opens as a new task
                                                        // from the receiver context.
                                                        try {
                                                            SharedPreferences pref = context.getSharedPreferences("demopref", Context.MODE_WORLD_READABLE);
                                                            SharedPreferences.Editor edt = pref.edit();
                                                            edt.putString("demostring", "start");
                                                            edt.commit();
                                                        } catch (SecurityException se) {

                                                        }
                                                        Intent intent = new Intent();
                                                        intent.setClassName("com.peltatec.directwifi", "com.peltatec.directwifi.ChatActivity");
                                                        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                                        context.startActivity(intent);
                                                    }
                                                }
                                            } else {
                                                // A "b" row exists and nothing is inserted; the
                                                // launch choice matches the owner path, without the
                                                // top-task check used in the branch above.
                                                if (Global.getInstance().mainActivity != null) {
                                                    currentManager = (ActivityManager) context
                                                            .getSystemService(Context.ACTIVITY_SERVICE);
                                                    List<ActivityManager.RunningTaskInfo> tasks = currentManager.getRunningTasks(1);
                                                    currentpackageName = tasks.isEmpty() ? "" : tasks.get(0).topActivity
                                                            .getPackageName();
                                                    if (currentpackageName.equals("com.peltatec.directwifi")) {
                                                        try {
                                                            SharedPreferences pref = context.getSharedPreferences("demopref", Context.MODE_WORLD_READABLE);
                                                            SharedPreferences.Editor edt = pref.edit();
                                                            edt.putString("demostring", "start");
                                                            edt.commit();
                                                        } catch (SecurityException se) {

                                                        }
                                                        Intent intent = new Intent(Global.getInstance().mainActivity, ChatActivity.class);
                                                        Global.getInstance().mainActivity.startActivity(intent);
                                                    }
                                                } else {

                                                    boolean paidapp_installed = false;
                                                    PackageManager pm = context.getPackageManager();
                                                    try {
                                                        pm.getPackageInfo("com.paidapp.directwifi", PackageManager.GET_ACTIVITIES);
                                                        paidapp_installed = true;

                                                    } catch (PackageManager.NameNotFoundException e) {
                                                        paidapp_installed = false;
                                                    }

                                                    if (paidapp_installed) {

                                                        System.out.println("App is already installed on your phone");
                                                    } else {
                                                        try {
                                                            SharedPreferences pref = context.getSharedPreferences("demopref", Context.MODE_WORLD_READABLE);
                                                            SharedPreferences.Editor edt = pref.edit();
                                                            edt.putString("demostring", "start");
                                                            edt.commit();
                                                        } catch (SecurityException se) {

                                                        }

                                                        System.out.println("App is not currently installed on your phone");
                                                        Intent intent = new Intent();
                                                        intent.setClassName("com.peltatec.directwifi", "com.peltatec.directwifi.ChatActivity");
                                                        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                                        context.startActivity(intent);

                                                    }
                                                }
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            });
                } else {
                    // Disconnect path: the whole PeertopeerDetails table is cleared, "b" rows
                    // included, so the next connection inserts a fresh "a" row before opening
                    // chat.
                    Log.v("network disconnected", "ok");
                    try {
                        // Rows are loaded and then deleted as a collection; an SQLException at
                        // either step is printed and the table may be left as it was.
                        List<PeertopeerDetails> pdetails = DatabaseManager.getInstance().getPeertopeerDetailsDao().queryForAll();
                        DatabaseManager.getInstance().getPeertopeerDetailsDao().delete(pdetails);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }


                }
            }
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            Log.d(TAG, "else if2 " + action);
            Log.v(TAG, "WIFI_P2P_THIS_DEVICE_CHANGED_ACTION");
            // Re-arms the flag that ChatActivity's out-of-range toast checks on the third
            // connection broadcast.
            Global.getInstance().receiver_toast = 1;


        }
    }

    /**
     * Starts the socket thread for the stored role and opens ChatActivity through Global's
     * mainActivity, with no top-task or installed-package checks. Role 0 starts no thread. The row
     * rule matches onReceive: an "a" row is inserted only when no "b" row exists. mActivity and
     * Global.mainActivity must both be non-null.
     */
    @SuppressLint("QueryPermissionsNeeded")
    public void activateGoToChat(String adresse) {

        Log.v(TAG, "ActivateGoToChat class1" + String.valueOf(mActivity.getClass()));

        // From here on, mActivity refers to the same activity that starts ChatActivity below.
        mActivity = Global.getInstance().mainActivity;
        if (isGroupeOwner() == IS_OWNER) {
            new ServerInit().start();
        } else if (isGroupeOwner() == IS_CLIENT) {
            new ClientInit(getOwnerAddr()).start();
        }
        try {
            List<PeertopeerDetails> peer = DatabaseManager.getInstance().getPeertopeerDetailsDao().queryBuilder().where().eq("backpressedStatus", "b").query();
            // Both arms launch ChatActivity the same way; they differ only in whether a row is
            // inserted first.
            if (peer.size() == 0) {
                PeertopeerDetails peertopeerDetails = new PeertopeerDetails();
                peertopeerDetails.setBackpressedStatus("a");
                peertopeerDetails.setDeviceAddress(Global.getInstance().connect_deviceaddress);
                peertopeerDetails.setStatus("a");
                try {
                    // An insert failure is printed and the launch below still runs.
                    DatabaseManager.getInstance().getPeertopeerDetailsDao().create(peertopeerDetails);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setClassName("com.peltatec.directwifi", "com.peltatec.directwifi.ChatActivity");
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                // The new-task flag is set even though an activity starts it, so ChatActivity
                // opens as a new task here too.
                Global.getInstance().mainActivity.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClassName("com.peltatec.directwifi", "com.peltatec.directwifi.ChatActivity");
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                Global.getInstance().mainActivity.startActivity(intent);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


    }

    /**
     * Publishes a local DNS-SD service named "_test" of type "_presence._tcp" and adds a discovery
     * request on mChannel. Both results go to empty listeners, so success and failure look the
     * same to the caller. mManager and mChannel must be set first, either through the setters or
     * by a connected broadcast in onReceive.
     */
    public void serviceInfoProcess() {
        int PORT = ServerInit.SERVER_PORT;
        Map<String, String> map = new HashMap<String, String>();
        // The TXT record carries ServerInit's port as decimal text under "listenport", so a peer
        // reading the record learns which port to use. For example, a port of 5000 gives the entry
        // listenport=5000.
        map.put("listenport", String.valueOf(PORT));
        WifiP2pDnsSdServiceInfo serviceInfo = WifiP2pDnsSdServiceInfo.newInstance("_test",
                "_presence._tcp", map);

        mManager.addLocalService(mChannel, serviceInfo, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int arg0) {

            }
        });

        // A request built with no arguments matches all DNS-SD services rather than only
        // "_presence._tcp".
        WifiP2pDnsSdServiceRequest serviceRequest = WifiP2pDnsSdServiceRequest.newInstance();
        mManager.addServiceRequest(mChannel, serviceRequest, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int code) {

            }
        });

    }
}
