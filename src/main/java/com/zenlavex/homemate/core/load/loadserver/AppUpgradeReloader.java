/*
 * Marks every known family for a full server reload when the stored data version is older than
 * either of two version thresholds, storing the mark through ReloadFlags. reload runs both
 * threshold checks in turn. Each check reads the keys held by UpdateTimePreferences, treats each
 * key as a family id and sets that family's flag.
 */
package com.zenlavex.homemate.core.load.loadserver;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

public class AppUpgradeReloader {

    public static void reloadBelow40001301(Context context, int appVersion, int dataVersion) {
        if (dataVersion < 40001301) {
            List<String> allKeys = UpdateTimePreferences.getAllKeys(context);
            if (CollectionUtil. isNotEmptyCollection(allKeys)) {
                MyLogger.kLog().d("Need reload all data families are " + allKeys);
                for (String familyId : allKeys) {
                    ReloadFlags.setReloadAll(familyId);
                }
            }
        }
    }

    public static void reloadBelow40911310(Context context, int appVersion, int dataVersion) {
        // Example: dataVersion 40500000 is not below 40001301 but is below this threshold, so only
        // this check sets the flags. A version below both sets the same true flags twice, and an
        // empty key list sets nothing.
        if (dataVersion < 40911310) {
            List<String> allKeys = UpdateTimePreferences.getAllKeys(context);
            if (CollectionUtil. isNotEmptyCollection(allKeys)) {
                MyLogger.kLog().d("Need reload all data families are " + allKeys);
                for (String familyId : allKeys) {
                    ReloadFlags.setReloadAll(familyId);
                }
            }
        }
    }


    /**
     * After an app upgrade: data saved by an older app (dataVersion) that the current one can't
     * read marks every family for a full reload.
     */
    public static void reload(Context context, int appVersion, int dataVersion) {
        reloadBelow40001301(context, appVersion, dataVersion);
        reloadBelow40911310(context, appVersion, dataVersion);
    }

}
