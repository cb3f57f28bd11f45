/*
 * Caches server host names and main URLs per user name or family id, in memory and in persisted
 * storage. Each getter checks its ConcurrentHashMap first and falls back to HostPreferences;
 * getCloudHost falls back to KeyValueCache instead. Values read from storage are not put back into
 * the map, so repeated misses read storage each time. The save methods write the map and, when a
 * Context is given, the preferences. currentHost sits above all of this, and getHostForCurrentUser
 * uses it before any per-family lookup.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.HostPreferences;

import java.util.concurrent.ConcurrentHashMap;

import gateway.protocol.KeyValueCache;

public class HostCache {
    /**
     * volatile, so a value set on one thread is seen by readers on other threads. null means
     * unset, and getHostForCurrentUser then falls back to the family lookups.
     */
    private static volatile String currentHost;
    /**
     * Keys are user names or family ids; getHostForCurrentUser passes a family id.
     * ConcurrentHashMap rejects null keys and values, which is why every put is guarded by
     * TextUtils.isEmpty.
     */
    private static ConcurrentHashMap<String, String> hosts = new ConcurrentHashMap<>();
    /**
     * Memory only: saveCloudHost never persists, so after a restart getCloudHost depends on
     * KeyValueCache.
     */
    private static ConcurrentHashMap<String, String> cloudHosts = new ConcurrentHashMap<>();
    /**
     * 家庭相册图片域名
     */
    private static ConcurrentHashMap<String, String> familyAlbumPicHosts = new ConcurrentHashMap<>();

    /**
     * Never reads storage. A null or empty name returns null before containsKey is reached, which
     * would throw on a null key.
     */
    public static String getCachedHost(String userName) {
        String host = null;
        if (!TextUtils.isEmpty(userName)) {
            if (hosts.containsKey(userName)) {
                host = hosts.get(userName);
            }
        }
        return host;
    }

    /**
     * Lookup order: currentHost, then the memory entry for the current family id, then
     * HostPreferences for that id. The first non-empty value wins.
     */
    public static String getHostForCurrentUser() {
        String host = getCurrentHost();
        if (TextUtils.isEmpty(host)) {
            // The context is fetched only here, because only the preferences fallback needs it.
            Context context = ViHomeApplication.getAppContext();
            String familyId = FamilyHelper.getCurrentFamilyId();
            host = getCachedHost(familyId);
            if (TextUtils.isEmpty(host)) {
                host = HostPreferences.getHost(context, familyId);
            }
        }
        return host;
    }

    public static String getCurrentHost() {
        return currentHost;
    }

    public static String getFamilyAlbumPicHost(Context context, String userName) {
        String host = null;
        if (!TextUtils.isEmpty(userName)) {
            if (familyAlbumPicHosts.containsKey(userName)) {
                host = familyAlbumPicHosts.get(userName);
            }
            // Runs on a map miss; the value read from preferences is not cached back into
            // familyAlbumPicHosts.
            if (TextUtils.isEmpty(host)) {
                host = HostPreferences.getFamilyAlbumPicHost(context, userName);
            }
        }
        MyLogger.commLog().d("getFamilyAlbumPicHost()-context:" + context + ",userName:" + userName + ",host:"
                + host);
        return host;
    }

    public static String getCloudHost(Context context, String userName) {
        String host = null;
        if (!TextUtils.isEmpty(userName)) {
            if (cloudHosts.containsKey(userName)) {
                host = cloudHosts.get(userName);
            }
            if (TextUtils.isEmpty(host)) {
                // Cloud hosts fall back to KeyValueCache rather than HostPreferences, unlike the
                // other getters.
                host = KeyValueCache.getValue(context, userName);
            }
        }
        return host;
    }

    public static String getHost(Context context, String userName) {
        String host = null;
        if (!TextUtils.isEmpty(userName)) {
            if (hosts.containsKey(userName)) {
                host = hosts.get(userName);
            }
            // If both the map and the preferences lack the key, the method returns whatever
            // getHost gives back, which may be null or empty.
            if (TextUtils.isEmpty(host)) {
                host = HostPreferences.getHost(context, userName);
            }
        }
        MyLogger.commLog().d("getHost()-context:" + context + ",userName:" + userName + ",host:" + host);
        return host;
    }

    /**
     * Family id to main URL. It follows the same memory-then-preferences pattern as hosts.
     */
    private static ConcurrentHashMap<String, String> mainUrls = new ConcurrentHashMap<>();

    public static String getMainUrl(Context context, String userName) {
        String mainUrl = null;
        if (!TextUtils.isEmpty(userName)) {
            if (mainUrls.containsKey(userName)) {
                mainUrl = mainUrls.get(userName);
            }
            if (TextUtils.isEmpty(mainUrl)) {
                mainUrl = HostPreferences.getMainUrl(context, userName);
            }
        }
        MyLogger.commLog().d("getMainUrl()-context:" + context + ",userName:" + userName + ",mainUrl:" + mainUrl);
        return mainUrl;
    }

    public static void clearCurrentHost() {
        // After this call, getHostForCurrentUser resolves through the family lookups again.
        currentHost = null;
    }

    public static void setCurrentHost(String host){
        currentHost = host;
    }

    public static void saveFamilyPicHost(Context context, String userName, String host) {
        // Both values must be non-empty, or the call does nothing. With a null context the map is
        // still updated, so the value lasts only until the process ends.
        if (!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(host)) {
            familyAlbumPicHosts.put(userName, host);
            if (context != null) {
                HostPreferences.saveFamilyPicHost(context, userName, host);
            } else {
                MyLogger.commLog().e("saveFamilyPicHost()-userName:" + userName + ",host:" + host
                        + ",context is null.");
            }
        }
    }

    /**
     * The context parameter is unused; the host goes only into memory.
     */
    public static void saveCloudHost(Context context, String userName, String host) {
        if (!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(host)) {
            cloudHosts.put(userName, host);
        }
    }

    public static void saveHost(Context context, String userName, String host) {
        // Logs before validation, so calls that are rejected still appear in the log.
        MyLogger.commLog().d("saveHost()-userName:" + userName + ",host:" + host);
        if (!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(host)) {
            hosts.put(userName, host);
            if (context != null) {
                HostPreferences.saveHost(context, userName, host);
            } else {
                MyLogger.commLog().e("saveHost()-userName:" + userName + ",host:" + host
                        + ",context is null.");
            }
        }
    }

    public static void saveMainUrl(Context context, String familyId, String mainUrl) {
        MyLogger.commLog().d("saveMainUrl()-userName:" + familyId + ",mainUrl:" + mainUrl);
        if (!TextUtils.isEmpty(familyId)) {
            // An empty mainUrl acts as a delete: it removes the memory entry and the stored key in
            // "ViHome_SPF". Without this, getMainUrl would keep returning the old URL from memory
            // or from preferences.
            if (TextUtils.isEmpty(mainUrl)) {
                mainUrls.remove(familyId);
                // The removal is asynchronous and needs no Context, unlike the save path.
                SharedPreferencesUtil.removeKeyAsyncInFile(
                        "ViHome_SPF", HostPreferences.getMainUrlKey(familyId));
            } else {
                mainUrls.put(familyId, mainUrl);
                if (context != null) {
                    HostPreferences.saveMainUrl(context, familyId, mainUrl);
                } else {
                    MyLogger.commLog().e("saveMainUrl()-userName:" + familyId + ",mainUrl:" + mainUrl
                            + ",context is null.");
                }
            }
        }

    }

    //========================= names the callers use for the methods above =========================

    public static String getHost2(Context context, String userName) {
        // Pure delegation; these wrappers add no behaviour of their own.
        return getHost(context, userName);
    }

    public static void saveHost2(Context context, String userName, String host) {
        saveHost(context, userName, host);
    }

    public static String getMainUrl2(Context context, String userName) {
        return getMainUrl(context, userName);
    }
}
