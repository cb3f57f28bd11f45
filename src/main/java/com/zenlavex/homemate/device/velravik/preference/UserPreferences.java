/*
 * Stores per-user and per-package settings in Android SharedPreferences, with one in-memory map in
 * front of string reads and another in front of int reads. Account-scoped methods look up the
 * current account name from UserCache and use it as the preferences file name, while
 * package-scoped methods use the package name. A read fills the matching map on a miss, and later
 * reads are served from it. Writes update the map first and then commit to the file, so a value
 * just written is returned at once. Long values skip the maps and go to the file each time.
 */
package com.zenlavex.homemate.device.velravik.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velravik.sdk.platform.cache.UserCache;

import java.util.concurrent.ConcurrentHashMap;

public class UserPreferences {
    /***要关闭报警的设备的ID****/
    public static final String CLOSE_ALARM_DEVICE_ID_KEY="close_alarm_deviceid";
    /**
     * Keyed by key alone, not by file name, so the same key read through account-scoped and
     * package-scoped methods shares one entry.
     */
    protected final ConcurrentHashMap<String, String> stringCache = new ConcurrentHashMap<String, String>(); //字符缓存
    protected final ConcurrentHashMap<String, Integer> intCache = new ConcurrentHashMap<String, Integer>(); //int值缓存
    protected Context context;
    private static UserPreferences instance;

    public UserPreferences(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one shared instance; once it exists, the context passed on later calls is
     * ignored.
     */
    public static UserPreferences getInstance(Context context){
        if (instance == null){
            instance = new UserPreferences(context);
        }
        return instance;
    }

    public static SharedPreferences getPreferences(Context context, String account) {
        // MODE_PRIVATE limits the file to this app; MODE_MULTI_PROCESS makes getSharedPreferences
        // recheck the file on disk, so writes from another process can be seen.
        int mode = Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;
        return context.getSharedPreferences(account, mode);
    }

    public static SharedPreferences.Editor getEditor(Context context, String accountName) {
        return getPreferences(context, accountName).edit();
    }

    public static int getInt4(Context context, String prefName, String key, int defaultValue) {
        SharedPreferences preferences = getPreferences(context, prefName);
        return preferences.getInt(key, defaultValue);
    }

    private Long getLong4(String prefName,String key, long defaultValue,boolean isMulti) {
        Long readerTime = getPreferences(context,prefName).getLong(key, defaultValue);
        return readerTime;
    }

    public static String getString4(Context context, String prefName, String key, String defaultValue) {
        return getPreferences(context, prefName).getString(key, defaultValue);
    }

    private String getCachedString(String prefName, String key, String defaultValue) {
        // Unlike getUserString, a cached empty value counts as a miss, so an empty or defaulted
        // value is read from the file again on every call.
        if (TextUtils.isEmpty(stringCache.get(key))) {
            stringCache.put(key, getString4(context, prefName, key, defaultValue));
        }
        return stringCache.get(key);
    }

    public static void putInt2(Context context, String prefName, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context, prefName);
        // commit writes synchronously on the calling thread before returning.
        editor.putInt(key, value).commit();//保存成本地数据文件
    }

    private void putLong2(String prefName,String key, long value,boolean isMulti) {
        SharedPreferences.Editor editor = getEditor(context, prefName);
        editor.putLong(key, value).commit();
    }

    public static void putString2(Context context, String prefName, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context, prefName);
        editor.putString(key, value).commit();
    }

    private void putCachedString(String prefName, String key, String value) {
        // The map is updated before the file, so a read right after this call hits the cache.
        stringCache.put(key, value);
        putString2(context, prefName, key, value);
    }

    /**
     * 获取当前用户账号下 存在SharedPreferences中的String
     *
     * @param key
     * @param defaultValue
     * @return 存在内存中，极大提高存取的效率
     */
    public String getUserString(String key, String defaultValue) {
        // Only a null entry triggers a file read, and only then is the account name fetched, so a
        // cache hit never touches UserCache.
        if (stringCache.get(key) == null) {
            String prefName = UserCache.getCache().getUser().getAccountName();
            stringCache.put(key, getString4(context, prefName, key, defaultValue));
        }
        return stringCache.get(key);
    }

    /**
     * 保存SharedPreferences中的String
     *
     * @param key
     * @param value
     */
    public void putUserString(String key, String value) {
        stringCache.put(key, value);
        String prefName = UserCache.getCache().getUser().getAccountName();
        putString2(context, prefName, key, value);
    }

    public Integer getCachedInt(String key, int defaultValue) {
        // On a miss the default itself is cached: getCachedInt("k", 5) with nothing stored caches
        // 5, and a later getCachedInt("k", 7) still returns 5.
        if (intCache.get(key) == null) {
            String prefName = UserCache.getCache().getUser().getAccountName();
            intCache.put(key, getInt4(context, prefName, key, defaultValue));
        }
        return intCache.get(key);
    }

    /**
     * 通过String 的键进行 保存整型
     *
     * @param key
     * @param value
     */
    public void putUserInt(String key, int value) {
        intCache.put(key, value);
        String prefName = UserCache.getCache().getUser().getAccountName();
        putInt2(context, prefName, key, value);
    }
    /**************************** Common **********************************/
    public String getCloseAlarmDeviceId() {
        String defaultValue = "";
        // Reads from the package-name file, which is shared by every account, through the cache
        // that treats an empty value as missing.
        return getCachedString(context.getPackageName(), CLOSE_ALARM_DEVICE_ID_KEY, defaultValue);
    }

    public void setCloseAlarmDeviceId(String value) {
        putPackageString(CLOSE_ALARM_DEVICE_ID_KEY, value);
    }
    public void putPackageString(String key, String value) {
        putCachedString(context.getPackageName(), key, value);
    }

    public Long getLongForUser(String key) {
        // Reads straight from the current account's file with 0 as the default; no map is
        // involved.
        return getLong4(UserCache.getCache().getUser().getAccountName(),key,0L,false);
    }

    public Long getLongForUser(String key,long def) {
        return getLong4(UserCache.getCache().getUser().getAccountName(),key, def,false);
    }

    public void putUserLong(String key, long value) {
            // Writes straight to the current account's file; nothing is cached for longs.
            putLong2(UserCache.getCache().getUser().getAccountName(), key, value,false);
    }
}
