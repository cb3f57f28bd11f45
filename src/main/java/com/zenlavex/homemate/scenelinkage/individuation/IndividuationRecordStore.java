/*
 * Keeps a separate boolean flag in shared preferences for each uid: markRecorded sets it to true
 * and isRecorded reads it back.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class IndividuationRecordStore {
    private static String recordKey = "loadIndividuationDataRecord";

    /**
     * Combines the uid with the fixed record key through concatKey, so each uid gets its own flag.
     */
    private static String getRecordValue(String uid) {
        return SharedPreferencesUtil.concatKey(uid, recordKey);
    }

    public static boolean isRecorded(String uid) {
        return com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil.getBoolean3(getRecordValue(uid));
    }

    public static void markRecorded(String uid) {
        SharedPreferencesUtil.putBoolean(getRecordValue(uid), true);
    }
}
