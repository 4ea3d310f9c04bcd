/*
 * Stand-in for the Wi-Fi P2P device: a Robolectric shadow of WifiP2pManager, registered for every
 * run in robolectric.properties. Robolectric's own shadow gives initialize; this one adds what the
 * app asks of the device. It answers requestPeers from its peer list and requestConnectionInfo
 * from its group state on any channel, and records addLocalService and addServiceRequest,
 * reporting success. Answers come on the main looper, as the device's would.
 */
package stubs;

import android.net.InetAddresses;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pServiceRequest;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.util.ArrayList;
import java.util.List;

@Implements(WifiP2pManager.class)
public class ShadowWifiP2pDevice extends ShadowWifiP2pManager {
    private static final List<WifiP2pDevice> peers = new ArrayList<>();
    private static final List<WifiP2pServiceInfo> localServices = new ArrayList<>();
    private static final List<WifiP2pServiceRequest> serviceRequests = new ArrayList<>();
    private static WifiP2pInfo group = new WifiP2pInfo();

    /** A peer in range; status is one of WifiP2pDevice's, such as CONNECTED. */
    public static void addPeer(String name, String address, int status) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceName = name;
        device.deviceAddress = address;
        device.status = status;
        peers.add(device);
    }

    /** The group this device is in; the owner's address is a numeric IP such as 127.0.0.1. */
    public static void setGroup(boolean isGroupOwner, String ownerAddress) {
        group = new WifiP2pInfo();
        group.groupFormed = true;
        group.isGroupOwner = isGroupOwner;
        group.groupOwnerAddress = InetAddresses.parseNumericAddress(ownerAddress);
    }

    public static List<WifiP2pServiceInfo> getLocalServices() {
        return localServices;
    }

    public static List<WifiP2pServiceRequest> getServiceRequests() {
        return serviceRequests;
    }

    /** Robolectric resets only its own shadows, so each test calls this first. */
    public static void reset() {
        ShadowWifiP2pManager.reset();
        peers.clear();
        localServices.clear();
        serviceRequests.clear();
        group = new WifiP2pInfo();
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
        WifiP2pDeviceList list = new WifiP2pDeviceList();
        for (WifiP2pDevice peer : peers) {
            list.update(peer);
        }
        post(() -> listener.onPeersAvailable(list));
    }

    @Implementation
    @Override
    protected void requestConnectionInfo(WifiP2pManager.Channel channel, WifiP2pManager.ConnectionInfoListener listener) {
        WifiP2pInfo info = new WifiP2pInfo(group);
        post(() -> listener.onConnectionInfoAvailable(info));
    }

    @Implementation
    protected void addLocalService(WifiP2pManager.Channel channel, WifiP2pServiceInfo info, WifiP2pManager.ActionListener listener) {
        localServices.add(info);
        succeed(listener);
    }

    @Implementation
    protected void addServiceRequest(WifiP2pManager.Channel channel, WifiP2pServiceRequest request, WifiP2pManager.ActionListener listener) {
        serviceRequests.add(request);
        succeed(listener);
    }

    private static void succeed(WifiP2pManager.ActionListener listener) {
        if (listener != null) {
            post(listener::onSuccess);
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
