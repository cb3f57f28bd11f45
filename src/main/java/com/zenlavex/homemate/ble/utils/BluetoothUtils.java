/*
 * Wraps the Android BluetoothManager and BluetoothAdapter for BLE availability checks, enabling
 * and device listing. The constructor resolves the manager through getBluetoothManager, which
 * returns one only on API 18 or newer with the BLE feature present, and takes the adapter from it.
 * When that fails, the adapter stays null, and the status and enable methods then report false.
 */
package com.zenlavex.homemate.ble.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

public final class BluetoothUtils {

    /**
     * Request code passed to startActivityForResult; the activity's result callback receives it
     * back with the user's answer.
     */
    public static final int REQUEST_ENABLE_BT = 2001;

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Initialized before the constructor body runs, so getBluetoothManager can already use it
     * there.
     */
    private final Context mContext = ViHomeApplication.getContext();

    public void askUserToEnableBluetoothIfNeeded(Activity activity) {

        if (activity == null) {
            MyLogger.hlog().e("the activity is null");
            return;
        }

        if (isBluetoothLeSupported()) {
            // A null adapter also triggers the system prompt, not only an adapter that is switched
            // off.
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return this.mBluetoothAdapter;
    }

    /**
     * 获取手机系统是否支持低功耗蓝牙
     */
    public boolean isBluetoothLeSupported() {
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }


    /**
     * 是否已经打开蓝牙
     *
     * @return true 已开 ,false 关
     */
    public boolean isBluetoothOn() {
        return mBluetoothAdapter != null ? mBluetoothAdapter.isEnabled() : false;
    }

    /**
     * 打开蓝牙 直接打开不提示用户是否打开蓝牙
     */
    public boolean openBluetooth() {
        // Turns the adapter on without asking the user, unlike askUserToEnableBluetoothIfNeeded.
        return mBluetoothAdapter != null ? mBluetoothAdapter.enable() : false;
    }


    public boolean checkAvailability() {
        if (isSDKAvailable()) {
            return isBluetoothLeSupported();
        }
        return false;
    }

    public boolean isSDKAvailable() {
        // API 18 is where BluetoothManager and the BLE calls used here became available.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }


    public BluetoothManager getBluetoothManager() {
        // The system service is fetched once and cached; later calls still repeat the availability
        // checks and return null if they fail.
        if (checkAvailability()) {
            // For API level 18 and above, get a reference to BluetoothAdapter through
            // BluetoothManager.
            if (mBluetoothManager == null && mContext != null)
                mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);

            return mBluetoothManager;
        }
        return null;
    }

    @TargetApi(18)
    public BluetoothUtils() {
        // Any exception is logged and swallowed, which leaves the adapter null.
        try {
            mBluetoothManager = getBluetoothManager();
            if (mBluetoothManager != null) mBluetoothAdapter = mBluetoothManager.getAdapter();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.hlog().e(e);
        }
    }


    /**
     * 获取连接上的蓝牙设备。
     */
    @TargetApi(18)
    public List<BluetoothDevice> getConnectedBleDevices() {
        // Always returns a new list, empty when no manager is available, so callers need no null
        // check.
        List<BluetoothDevice> devices = new ArrayList<>();
        BluetoothManager manager = getBluetoothManager();
        if (manager != null) {
            devices.addAll(manager.getConnectedDevices(BluetoothGatt.GATT));
        }
        return devices;
    }
}
