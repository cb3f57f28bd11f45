/*
 * Broadcast receiver that switches an ApConnectFragment between its connected and not-connected
 * Wi-Fi views. For a network-state broadcast, the NetworkInfo extra picks the view. Then, for any
 * broadcast, the not-connected view is shown unless both location permissions are granted.
 */
package com.zenlavex.homemate.matter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

public class WifiStateReceiver extends BroadcastReceiver {
    private Context context;
    private ApConnectFragment fragment;

    public WifiStateReceiver(Context context, ApConnectFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions skip this branch but still go through the permission check below.
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo.isConnected()) {
                // Wi-Fi已连接
                fragment.showConnectedWifiUI();
            } else {
                // Wi-Fi未连接
                fragment.showWifiNotConnectedUI();

            }
        }

        // The permissions are read from the broadcast's context, not the one stored by the
        // constructor.
        int fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both must be granted. With Wi-Fi connected but only coarse location granted,
        // showConnectedWifiUI runs first and showWifiNotConnectedUI then overrides it.
        if (fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            fragment.showWifiNotConnectedUI();
        }
    }
}
