/*
 * Records home-screen widget state. The deviceId chosen for each widget slot is kept directly in
 * the "ViHome_SPF" file under "selected_device_id" plus the slot position. Four added/not-added
 * flags, for device, scene, security and single-device widgets, are stored through the inherited
 * helpers under keys passed through buildCacheKey. Each flag's getter and setter work on the same
 * built key.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.util.StringUtil2;

public class WidgetPrefs extends SharedPreferencesUtil {
    private static final String selectedDeviceIdKey = "selected_device_id";

    private static final String deviceWidgetAddedKey = "device_widget_added";

    private static final String sceneWidgetAddedKey = "scene_widget_added";

    private static final String securityWidgetAddedKey = "security_widget_added";

    private static final String singleDeviceWidgetAddedKey = "single_device_widget_added";

    public static String getSelectedDeviceId(Context context, int position) {
        if (context == null) {
            return "";
        }

        final SharedPreferences setting = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // Position is appended as digits, e.g. 2 reads "selected_device_id2"; "" when unset or
        // when the context is null.
        return setting.getString(selectedDeviceIdKey + position, "");
    }

    public static boolean isDeviceWidgetAdded() {
        // Reads the same built key that setDeviceWidgetAdded writes.
        return getBoolean3(buildCacheKey(deviceWidgetAddedKey));
    }

    public static boolean isSceneWidgetAdded() {
        return getBoolean3(buildCacheKey(sceneWidgetAddedKey));
    }

    public static boolean isSecurityWidgetAdded() {
        return getBoolean3(buildCacheKey(securityWidgetAddedKey));
    }

    public static boolean isSingleDeviceWidgetAdded() {
        return getBoolean3(buildCacheKey(singleDeviceWidgetAddedKey));
    }

    public static void saveSelectedDeviceId(Context context, String deviceId, int position) {
        // An empty deviceId is ignored, so a slot's earlier selection cannot be cleared through
        // this method.
        if (context == null || StringUtil2.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(selectedDeviceIdKey + position, deviceId);
        // Synchronous write, so getSelectedDeviceId sees the new id as soon as this returns.
        editor.commit();
    }

    public static void setDeviceWidgetAdded(boolean isAdded) {
        // buildCacheKey is applied here just as in the getter, keeping the two keys identical.
        putBoolean(buildCacheKey(deviceWidgetAddedKey), isAdded);
    }

    public static void setSceneWidgetAdded(boolean isAdded) {
        putBoolean(buildCacheKey(sceneWidgetAddedKey), isAdded);
    }

    public static void setSecurityWidgetAdded(boolean isAdded) {
        putBoolean(buildCacheKey(securityWidgetAddedKey), isAdded);
    }

    public static void setSingleDeviceWidgetAdded(boolean isAdded) {
        putBoolean(buildCacheKey(singleDeviceWidgetAddedKey), isAdded);
    }
}
