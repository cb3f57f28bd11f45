package com.zenlavex.homemate.ap;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone's Wi-Fi as the host has it, where Robolectric's WifiManager only records a join: a
 * join of a network in range (enableNetwork with attemptConnect, or connect: by the app, or by the
 * user in the system settings) makes it the connected one, with its SSID, its BSSID as the scan
 * results give it and the DHCP gateway given for it with {@link #setGateway}; a network with a
 * password ({@link #setPassword}) is joined only with that password. As a phone does, it
 * leaves the network it was on (a connectivity change with no network), then is on the new one
 * (a connectivity change to Wi-Fi).
 */
@Implements(WifiManager.class)
public class ShadowHostWifiManager extends ShadowWifiManager {

    /** SSID -> its DHCP gateway */
    private final Map<String, String> gateways = new ConcurrentHashMap<>();

    /** SSID -> its password (a network without one is open) */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    /** The password a network's router takes (WPA); a join must give it. */
    public void setPassword(String ssid, String password) {
        passwords.put(ssid, password);
    }

    /** The password a network takes, or null for an open one. */
    public String getPassword(String ssid) {
        return passwords.get(ssid);
    }

    /** The gateway (e.g. "192.168.4.1") that a network's DHCP gives the phone. */
    public void setGateway(String ssid, String gateway) {
        gateways.put(ssid, gateway);
    }

    /** A new list each time, as the platform gives it (the app takes entries out of the one it gets). */
    @Implementation
    @Override
    protected List<ScanResult> getScanResults() {
        List<ScanResult> results = super.getScanResults();
        return results == null ? null : new ArrayList<>(results);
    }

    @Implementation
    @Override
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean enabled = super.enableNetwork(netId, attemptConnect);
        WifiConfiguration network = getWifiConfiguration(netId);
        return enabled && (!attemptConnect || network == null || join(network, netId));
    }

    @Implementation
    @Override
    protected void connect(WifiConfiguration network, WifiManager.ActionListener listener) {
        boolean joined = join(network, network.networkId);
        if (listener != null) {
            if (joined) {
                listener.onSuccess();
            } else {
                listener.onFailure(0); // WifiManager.ERROR
            }
        }
    }

    @Implementation
    @Override
    protected void connect(int netId, WifiManager.ActionListener listener) {
        connect(getWifiConfiguration(netId), listener);
    }

    /**
     * Whether the network is in range and, for one with a password, given it; if so, the phone
     * leaves its network and joins this one.
     */
    private boolean join(WifiConfiguration network, int netId) {
        String ssid = network.SSID == null ? "" : network.SSID.replaceAll("^\"|\"$", "");
        String bssid = null;
        for (ScanResult result : getScanResults()) {
            if (ssid.equals(result.SSID)) {
                bssid = result.BSSID;
            }
        }
        String password = passwords.get(ssid);
        if (bssid == null || password != null && !("\"" + password + "\"").equals(network.preSharedKey)) {
            return false;
        }
        ShadowConnectivityManager connectivity = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // on the new network a moment later, after the change above reached the receivers
        String joined = bssid;
        new Handler(Looper.getMainLooper()).post(() -> {
            setConnectionInfo(new WifiInfo.Builder().setSsid(ssid.getBytes(StandardCharsets.UTF_8)).setBssid(joined).setNetworkId(netId).build());
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = address(gateways.get(ssid));
            setDhcpInfo(dhcp);
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                    true, NetworkInfo.State.CONNECTED);
            connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            connectivity.setActiveNetworkInfo(wifi);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        });
        return true;
    }

    /** An IPv4 address as DhcpInfo holds it (first byte lowest); 0 for none. */
    private static int address(String ip) {
        if (ip == null) {
            return 0;
        }
        try {
            byte[] bytes = InetAddress.getByName(ip).getAddress();
            return (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
        } catch (UnknownHostException e) {
            return 0;
        }
    }
}
