/*
 * Static checks, with no state, that report whether Wi-Fi, Bluetooth, location and network are on
 * and whether the app holds the permissions it needs. Each check reads a system service or
 * permission at the time of the call and caches nothing. The Wi-Fi, location-enabled and network
 * checks return false when their system service is missing. isLocationAccurate has no such guard
 * and needs both a location manager and a non-null location.
 */
package com.zenlavex.homemate.matter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

/**
 * 设备状态检测工具类
 */
public class DeviceStateChecker {
    /**
     * 检查WiFi是否开启
     *
     * @param context 上下文
     * @return 是否开启
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service counts as disabled.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    // 是否获取模糊位置权限
    public static boolean hasApproximateLocationPermission(Context context) {
        // Checks one vendor-defined permission by name, not the standard coarse location
        // permission.
        return ContextCompat.checkSelfPermission(context, "com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    // 是否开启蓝牙
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, and that counts as not
        // enabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    // 是否有蓝牙相关权限
    public static boolean hasBluetoothPermissions(Context context) {
        boolean bluetoothAccessGranted = (context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED);
        boolean bluetoothAdminAccessGranted = (context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED);
        // Both legacy Bluetooth permissions must be granted. checkCallingOrSelfPermission also
        // accepts a grant held by an IPC caller.
        return bluetoothAccessGranted && bluetoothAdminAccessGranted;
    }

    /**
     * 检查定位服务是否开启且精度足够
     *
     * @param context  上下文
     * @param location 定位信息
     * @return 是否开启且精度足够
     */
    public static boolean isLocationAccurate(Context context, Location location) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Both providers must be on; if either is off the result is false whatever the accuracy.
        if (isGpsEnabled && isNetworkEnabled) {
            // The threshold is strict: with both providers on, accuracy 30 m gives true and 50 m
            // gives false.
            return location.getAccuracy() < 50; // 精度阈值（米）
        } else {
            return false; // 定位服务未启用
        }
    }

    /**
     * 检查定位是否开启
     *
     * @return 是否开启
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Either provider is enough here, unlike isLocationAccurate, which needs both.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } else {
            return false;
        }
    }

    /**
     * 检查网络是否连接
     *
     * @param context 上下文
     * @return 是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, and that counts
            // as not connected.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } else {
            return false;
        }
    }

}
