/*
 * Wraps Android Bluetooth access for BLE work. The constructor gets a BluetoothManager and adapter
 * through the application context. The other methods query adapter state, switch Bluetooth on,
 * list GATT-connected devices, and check or request the runtime permissions that scanning and
 * connecting need. Support depends on the BLE system feature: getManager only creates the manager
 * when that feature is present, so without BLE the adapter stays null and the adapter methods
 * report false. Requests started here come back through the activity's result callbacks with
 * REQUEST_CODE_ENABLE_BT or REQUEST_CODE_BLE_PERMISSIONS.
 */
package app.ble.protocol;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.RomUtils;

import java.util.ArrayList;
import java.util.List;

 public final class BluetoothHelper {
    private final Context context;
    public static final int REQUEST_CODE_ENABLE_BT = 2001;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BluetoothHelper() {
        // Uses the application context, so no activity is needed to build the helper. Any
        // exception while getting the manager or adapter is logged and leaves the missing field
        // null.
        this.context = ViHomeApplication.getContext();
        try {
            bluetoothManager = getManager();
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.hlog().e(e);
        }
    }


    /**
     * Works on the system default adapter, independent of this instance's fields. It returns false
     * when the device has no adapter, otherwise whatever enable() reports.
     */
    public static boolean enableDefaultAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter != null){
            return adapter.enable();
        }
        return false;
    }

    /**
     * 启用蓝牙功能，或提示用户去启用
     *
     * @param activity
     */
    public void enableBluetooth(Activity activity) {
        if (activity == null) {
            MyLogger.hlog().e("the activity is null");
            return;
        }
        if(!hasBleFeature()){
            return;
        }
        // A null adapter counts as disabled, so the enable path still runs when no adapter was
        // obtained.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            boolean miUI = RomUtils.isMiuiRom(activity);
            // MIUI或Android 12及以上不使用系统的启用请求
            if (miUI || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 33 and above the user is sent to the system Bluetooth settings screen.
                // Below that (RomUtils.isMiuiRom true, or API 31 and 32) the default adapter is
                // switched on directly and the outcome is only logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                } else {
                    boolean result = enableDefaultAdapter();
                    if (result) {
                        MyLogger.hlog().e("the activity is null-----打开蓝牙成功------");
                    } else {
                        MyLogger.hlog().e("the activity is null-----打开蓝牙失败------");
                    }
                }
            } else {
                // On other ROMs below API 31 the system enable dialog is shown, and the user's
                // answer arrives in the activity's onActivityResult with REQUEST_CODE_ENABLE_BT.
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(intent, REQUEST_CODE_ENABLE_BT);
            }
        }
    }

    public boolean isAdapterEnabled() {
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }


        public boolean enableAdapter() {
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.enable();
    }


    public BluetoothAdapter getAdapter() {
        return bluetoothAdapter;
    }

    /**
     * The manager is created lazily and kept in the field. Returns null when BLE is unsupported or
     * the context is null.
     */
    public BluetoothManager getManager() {
        if (isSupported()) {
            if (bluetoothManager == null && context != null) {
                bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            }
            return bluetoothManager;
        } else {
            return null;
        }
    }

    /**
     * Because isCheckRequired always returns true, this gives the same answer as hasBleFeature.
     */
    public boolean isSupported() {
        if (isCheckRequired()) {
            return hasBleFeature();
        } else {
            return false;
        }
    }


    public boolean isCheckRequired() {
        return true;
    }


    public boolean hasBleFeature() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> deviceList = new ArrayList<>();
        BluetoothManager bluetoothManager = getManager();
        if (bluetoothManager != null) {
            deviceList.addAll(bluetoothManager.getConnectedDevices(BluetoothProfile.GATT));
        }
        return deviceList;
    }

    /*
     * Names the callers use.
     */

    public static final int REQUEST_CODE_BLE_PERMISSIONS = 2002;

    public boolean isBleSupported() {
        return isSupported();
    }

    public boolean isBluetoothEnabled() {
        return isAdapterEnabled();
    }

    public void openBluetooth(Activity activity) {
        enableBluetooth(activity);
    }

    /**
     * @return the runtime permissions a BLE scan and connect need on this Android version
     */
    public static String[] getBlePermissions() {
        // API 31 and above need BLUETOOTH_SCAN and BLUETOOTH_CONNECT; older versions need
        // ACCESS_FINE_LOCATION instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * True only when every permission from getBlePermissions is granted. A null context gives
     * false.
     */
    public boolean isPermissionGranted() {
        if (context == null) {
            return false;
        }
        for (String permission : getBlePermissions()) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the missing BLE permissions; the answer comes back with REQUEST_CODE_BLE_PERMISSIONS.
     */
    public void requestPermissions(Activity activity) {
        // Nothing is requested when all permissions are already granted. Otherwise the whole set
        // from getBlePermissions is passed, and the result lands in the activity's
        // onRequestPermissionsResult.
        if (activity != null && !isPermissionGranted()) {
            androidx.core.app.ActivityCompat.requestPermissions(activity, getBlePermissions(), REQUEST_CODE_BLE_PERMISSIONS);
        }
    }
}
