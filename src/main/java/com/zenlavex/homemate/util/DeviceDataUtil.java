package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;

/**
 * Local data of a hub or wifi device (its binding to a family, its stored version) and the
 * version comparisons the upgrade checks use.
 */
public class DeviceDataUtil {

    /**
     * Removes the uid from the family. When this was its last binding the device's data is
     * cleared too (see GatewayTool.deleteWifiDeviceOrHub).
     */
    public static void deleteDeviceBind(Context context, String familyId, String uid) {
        GatewayTool.deleteWifiDeviceOrHub(context, familyId, uid);
    }

    /**
     * Clears everything stored for the uid: gateway row, family binding, unlock grants, login
     * status and cached model.
     */
    public static void clearHomeData(Context context, String familyId, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        GatewayTool.clearGateway(context, familyId, uid);
    }

    /**
     * The uid's devices leave the family (the server no longer binds them to it).
     */
    public static void removeUidDevices(Context context, String familyId, String uid) {
        deleteDeviceBind(context, familyId, uid);
    }

    /**
     * True when version is the same as or newer than compareVersion ("v" prefixes allowed).
     */
    public static boolean isVersionNewer(String version, String compareVersion) {
        return MusicVersionUtils.isVersionAtLeast(version, compareVersion, true);
    }

    /**
     * True when the current version is already the newest one (no upgrade needed).
     */
    public static boolean isLatestVersion(String currentVersion, String newestVersion) {
        if (TextUtils.isEmpty(newestVersion)) {
            return true;
        }
        return isVersionNewer(currentVersion, newestVersion);
    }

    public static boolean isDeviceOnline(Context context, String uid) {
        return OnlineCache.isOnline(context, uid);
    }

    /**
     * True when the data version the hub reports differs from the one stored for it, so its
     * data must be read again. An unknown server version (-1) counts as a mismatch.
     */
    public static boolean isVersionMismatch(Context context, String uid, int serverVersion) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return serverVersion == -1 || GatewayDao.getInstance().getVersionId(uid) != serverVersion;
    }
}
