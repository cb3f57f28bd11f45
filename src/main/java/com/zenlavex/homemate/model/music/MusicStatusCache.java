/*
 * Keeps music status records keyed by uid or family id in an in-memory map backed by shared
 * preferences. Each record is stored there as Gson JSON under musicServiceStatus_ followed by the
 * key. Writes go to both layers, and reads check the map first and then fall back to the stored
 * JSON. Every method that touches the map is synchronized on the class, so map access is
 * serialized.
 */
package com.zenlavex.homemate.model.music;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import executor2.GsonHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thread-safe cache of music status. Keys are either uid or familyId.
 */
public class MusicStatusCache {
    /**
     * Key prefix of the cached music status.
     */
    public static final String musicServiceStatusKey = "musicServiceStatus";
    /**
     * Key prefix of the license pause flag, cleared together with the cache.
     */
    public static final String licensePausedKey = "isLicensePaused";

    /**
     * Memory layer; only loadStatus and cacheStatus add to it, while getCachedStatus and
     * getStatusIfValid only read from it.
     */
    private static Map<String, MusicStatus> statusMap = new HashMap<>(3);

    /**
     * For example, key abc becomes musicServiceStatus_abc, which clearAll removes by its prefix.
     */
    private static String cacheKey(String key) {
        return musicServiceStatusKey + "_" + key;
    }

    /**
     * A stored record is not copied into the map, so each miss deserializes again; loadStatus is
     * the variant that keeps the result.
     */
    public synchronized static MusicStatus getCachedStatus(String uid) {
        if (StringUtil2.isNotEmpty(uid)) {
            if (statusMap.containsKey(uid)) {
                return statusMap.get(uid);
            }
            String json = SharedPreferencesUtil.getString3(cacheKey(uid));
            if (json != null) {
                return GsonHolder.getInstance().getGson().fromJson(json, MusicStatus.class);
            }
        }
        return null;
    }

    /**
     * Returns null when both hasQqConfig and isMixPadUsedQQMusic accept the uid; otherwise it
     * behaves like getCachedStatus.
     */
    public synchronized static MusicStatus getStatusIfValid(String uid) {
        if (!TextUtils.isEmpty(uid)
                && (!MusicVersionUtils.hasQqConfig(uid) || !MusicVersionUtils.isMixPadUsedQQMusic(uid))) {
            if (statusMap.containsKey(uid)) {
                return statusMap.get(uid);
            }
            String json = SharedPreferencesUtil.getString3(cacheKey(uid));
            if (json != null) {
                return GsonHolder.getInstance().getGson().fromJson(json, MusicStatus.class);
            }
        }
        return null;
    }

    public synchronized static MusicStatus loadStatus(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            if (statusMap.containsKey(uid)) {
                return statusMap.get(uid);
            } else {
                String json = SharedPreferencesUtil.getString3(cacheKey(uid));
                if (json != null) {
                    MusicStatus status = GsonHolder.getInstance().getGson().fromJson(json, MusicStatus.class);
                    statusMap.put(uid, status);
                    return status;
                }
            }
        }
        return null;
    }

    /**
     * Active means status 1 and an end time, in seconds, still in the future. For example,
     * endTimeSec 1000 is active at 999 s of current time but not at 1000 s.
     */
    public static boolean isStatusActive(MusicStatus status) {
        if (status != null) {
            return status.getStatus() == 1 && status.getEndTimeSec() > System.currentTimeMillis() / 1000;
        }
        return false;
    }

    /**
     * Goes through getStatusIfValid, so a uid rejected there is never active.
     */
    public static boolean isActive(String uid) {
        return isStatusActive(getStatusIfValid(uid));
    }

    /**
     * uid takes precedence over familyId as the key, and a record with neither is not stored. A
     * later record with the same key replaces the earlier one in both layers.
     */
    public synchronized static void cacheStatus(MusicStatus status) {
        if (status != null) {
            String key;
            if (StringUtil2.isNotEmpty(status.getUid())) {
                key = status.getUid();
            } else {
                key = status.getFamilyId();
            }
            if (StringUtil2.isNotEmpty(key)) {
                statusMap.put(key, status);
                SharedPreferencesUtil.putString(cacheKey(key), GsonHolder.getInstance().getGson().toJson(status));
                MyLogger.commLog().i("MusicStatus Cache: after cached key is" + key + ", value is " + statusMap.get(key));
            }
        }
    }

    /**
     * @param serviceStatus The service status will be saved.
     */
    public static void cacheStatuses(MusicServiceStatus serviceStatus) {
        // Not synchronized itself; each entry is stored under the lock separately, so another
        // thread may see a list only partly applied.
        if(serviceStatus != null) {
            List<MusicStatus> list = serviceStatus.getData();
            if(CollectionUtil.isNotEmptyCollection(list)) {
                for (MusicStatus status : list) {
                    cacheStatus(status);
                }
            }
        }
    }

    /**
     * Empties the map and removes every stored key that starts with either prefix, so license
     * pause flags go too.
     */
    public synchronized static void clearAll() {
        statusMap.clear();
        SharedPreferencesUtil.removeKeysWithPrefix(musicServiceStatusKey);
        SharedPreferencesUtil.removeKeysWithPrefix(licensePausedKey);
    }

    /**
     * Drops the map entry and asks preferences to remove the stored key for this uid.
     */
    public synchronized static void removeStatus(String uid) {
        statusMap.remove(uid);
        SharedPreferencesUtil.removeKeyAsync(cacheKey(uid));
    }
}
