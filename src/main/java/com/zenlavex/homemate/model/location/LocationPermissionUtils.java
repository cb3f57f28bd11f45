package com.zenlavex.homemate.model.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Permissions and system switches that location, Wi-Fi scanning and BLE device setup need, and the
 * system screens that turn them on.
 */
public class LocationPermissionUtils {

    /**
     * Fine and coarse location.
     */
    public static String[] getLocationPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /**
     * The location permissions followed by the given extra ones.
     */
    public static String[] getLocationPermissions(String... extraPermissions) {
        List<String> permissions = new ArrayList<>(Arrays.asList(getLocationPermissions()));
        if (extraPermissions != null) {
            for (String permission : extraPermissions) {
                if (permission != null && !permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
        return permissions.toArray(new String[0]);
    }

    /**
     * Scan and connect from Android 12 (S) on; before that the BLE scan needs no extra runtime
     * permission beyond location.
     */
    public static String[] getBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[0];
    }

    /**
     * Location and Bluetooth permissions, as BLE device setup asks for them.
     */
    public static String[] getAllPermissions() {
        return getLocationPermissions(getBluetoothPermissions());
    }

    /**
     * true when GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isWifiEnabled(Context context) {
        if (context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Opens the system location switch screen.
     */
    public static void openLocationSettings(Context context) {
        startSettings(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Opens this app's details screen, where the user grants permissions by hand.
     */
    public static void openAppDetailsSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        startSettings(context, intent);
    }

    private static void startSettings(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
