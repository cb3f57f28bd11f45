package com.zenlavex.homemate.device.waterpurifier;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/**
 * Keys are deviceId + "-" + filterType, the same format FilterResetManager uses, so both must
 * change together.
 */
public class FilterResetTimeStore {

    public static long getTimestamp(String deviceId, String filterType){
        return SharedPreferencesUtil.getLong3(deviceId + "-" + filterType);
    }

    public static void removeTimestamp(String deviceId, String filterType){
        SharedPreferencesUtil.removeKeyAsync(deviceId + "-" + filterType);
    }

    /**
     * Writes only when the stored value reads back negative. A later call for the same filter
     * keeps the first timestamp.
     */
    public static void putTimestampIfAbsent(String deviceId, String filterType, long timestamp){
        String identifier = deviceId + "-" + filterType;
        long timestamp2 = FilterResetTimeStore.getTimestamp(deviceId, filterType);
        if(timestamp2 < 0){
            SharedPreferencesUtil.putLong(identifier, timestamp);
        }
    }
}
