package com.zenlavex.homemate.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also counts the grant of a calling process while an IPC
        // call is being handled, not only this app's own grant.
        int perm = context.checkCallingOrSelfPermission(permission);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null array gives false and an empty array gives true. Checking stops at the first missing
     * permission.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        boolean hasPermission = true;
        if (permissions != null) {
            for (String permission : permissions) {
                hasPermission = hasPermission && hasPermission(context, permission);
                if (!hasPermission) {
                    return hasPermission;
                }
            }
        } else {
            hasPermission = false;
        }
        return hasPermission;
    }

    public static boolean hasPermission(String permission) {
        // Uses the application context, so this can run without an activity.
        Context context = ViHomeApplication.getContext();
        return hasPermission(context, permission);
    }

    public static boolean hasSDCardWritePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasSDCardReadPermission() {
        return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasSDCardPermission() {
        return hasSDCardWritePermission() && hasSDCardReadPermission();
    }

    public static boolean hasCameraPermission() {
        return hasPermission(Manifest.permission.CAMERA);
    }

    public static boolean isPermissionNeverAsked(Activity activity, String androidPermissionName) {
        if (activity == null || TextUtils.isEmpty(androidPermissionName)) {
            return false;
        }
        // True when the permission is not granted and no rationale is to be shown. That holds
        // after the user chose not to be asked again, and also before the first request. A null
        // activity or empty name gives false.
        if (ContextCompat.checkSelfPermission(activity, androidPermissionName) !=
                PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermissionName)) {
            return true;
        }
        return false;
    }

    /** Whether the app may read and write external storage (see hasSDCardPermission). */
    public static boolean hasStoragePermission() {
        return hasSDCardPermission();
    }

    public static boolean isPermissionGranted(String permission) {
        return hasPermission(permission);
    }

    public static boolean isGranted(String permission) {
        return hasPermission(permission);
    }

    /**
     * A denied permission that this Android version does not grant at run time, so its denial can
     * be ignored: the Android 12 Bluetooth permissions before API 31, the legacy BLUETOOTH and
     * BLUETOOTH_ADMIN from API 31 on, NEARBY_WIFI_DEVICES before API 33.
     */
    public static boolean isIgnorable(String permission) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (Manifest.permission.BLUETOOTH_CONNECT.equals(permission)
                || Manifest.permission.BLUETOOTH_SCAN.equals(permission)
                || Manifest.permission.BLUETOOTH_ADVERTISE.equals(permission)) {
            return sdk < 31;
        }
        if (Manifest.permission.BLUETOOTH.equals(permission)
                || Manifest.permission.BLUETOOTH_ADMIN.equals(permission)) {
            return sdk >= 31;
        }
        if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(permission)) {
            return sdk < 33;
        }
        return false;
    }

    /**
     * Whether pictures can be read: READ_EXTERNAL_STORAGE below Android 13, READ_MEDIA_IMAGES from
     * 13 on, or (from 14 on) access to the photos the user selected.
     */
    public static boolean hasMediaAccess() {
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk < 33) {
            return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (hasPermission(Manifest.permission.READ_MEDIA_IMAGES)) {
            return true;
        }
        return sdk >= 34 && hasPermission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }

    /**
     * A permission the user refused for good can only be granted in the system settings: they open
     * on the app's page.
     */
    public static void handlePermanentlyDenied(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PermissionSettingsUtil.openAppPermissionSettings(activity);
    }
}
