/*
 * Binds the app process and the ApSocketClient socket to a Wi-Fi network that lacks internet
 * capability, when NetworkUtil.isAlinkWifi holds. requestWifiNetwork files a network request, and
 * its callback drives the binding. The static wifiChannelBound flag, shared by every callback,
 * records whether a binding is in place, so that a later callback either clears it or unregisters
 * itself. On Android P the method returns null without requesting anything.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.zenlavex.homemate.ap.ApSocketClient;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.IOException;

/**
 * wifi帮助类，用来绑定wifi通道
 */
public class WifiNetworkHelper {
    public static boolean wifiChannelBound = false;

    /**
     * 指定wifi通道
     */
    public static ConnectivityManager requestWifiNetwork(final Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            return null;
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            MyLogger.wulog().i("指定wifi通道");
            // Removing the internet capability lets a Wi-Fi link with no internet access still
            // satisfy the request.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    boolean isWifi = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    boolean isWifiInit = NetworkUtil.isAlinkWifi(context);

                    // Binding happens once: the flag is set first, then the callback unregisters.
                    // createSocket must run before bindSocket reads the client's socket field.
                    if (isWifi && isWifiInit && !wifiChannelBound) {
                        MyLogger.sLog().d("connect HomeMate_AP set WIFI channel version" + Build.VERSION.SDK_INT);
                        wifiChannelBound = true;
                        connectivityManager.bindProcessToNetwork(network);
                        connectivityManager.unregisterNetworkCallback(this);
                        ApSocketClient.getInstance().createSocket();
                        try {
                            network.bindSocket(ApSocketClient.getInstance().socket);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (!isWifiInit && wifiChannelBound) {
                        MyLogger.sLog().d("disconnect HomeMate_AP clear channel version" + Build.VERSION.SDK_INT);
                        wifiChannelBound = false;
                        connectivityManager.bindProcessToNetwork(null);
                        connectivityManager.unregisterNetworkCallback(this);
                    } else if (wifiChannelBound) {
                        // Already bound by another request, so this callback is not needed.
                        connectivityManager.unregisterNetworkCallback(this);
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    MyLogger.wulog().i("onUnavailable");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectivityManager;
    }

    /**
     * Returns null if getSystemService throws, after logging the error.
     */
    public static WifiManager getWifiManager(Context context) {
        try {
            return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
            return null;
        }
    }
}
