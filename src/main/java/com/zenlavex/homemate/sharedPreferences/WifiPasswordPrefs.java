/*
 * Stores Wi-Fi passwords per SSID in the "wifi" preferences file. Both the key "password_" + ssid
 * and the password pass through LogCrypto.encryptString before storing. migrateOldWifiData wipes
 * that file once and then sets the isAdaptOldData marker, so a password saved before the first
 * migrate call is erased by it.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.LogCrypto;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class WifiPasswordPrefs {
    private static final String wifiPrefName = "wifi";
    private static final String passwordKeyPrefix = "password_";

    public static void migrateOldWifiData(Context context) {
        SharedPreferences sp;
        SharedPreferences.Editor editor;
        sp = context.getSharedPreferences(wifiPrefName, Context.MODE_PRIVATE);
        if (!sp.getBoolean("isAdaptOldData", false)) {
            editor = sp.edit();
            // Android applies clear before the puts of the same edit, so the marker survives while
            // every earlier entry, saved passwords included, is removed.
            editor.clear();
            editor.putBoolean("isAdaptOldData", true);
            editor.commit();
        } else {
            MyLogger.wulog().i("isAdaptOldData is true");
        }
    }

    public static String getWifiPassword(Context context, String ssid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(wifiPrefName, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        } else {
            // The key is encrypted again here, so the lookup only matches if encrypting the same
            // "password_" + ssid text yields the string used when saving.
            return LogCrypto.decryptString(sharedPreferences.getString(LogCrypto.encryptString(true, passwordKeyPrefix + ssid), null));
        }
    }

    public static void saveWifiPassword(Context context, String ssid, String password) {
        // A null context or ssid saves nothing and reports nothing; a null password still goes to
        // encryptString.
        if (context == null || ssid == null) {

        } else {
            SharedPreferences.Editor editor = context.getSharedPreferences(wifiPrefName, Context.MODE_PRIVATE).edit();
            if (editor != null) {
                editor.putString(LogCrypto.encryptString(true, passwordKeyPrefix + ssid), LogCrypto.encryptString(true, password));
                editor.commit();
            }
        }
    }

}
