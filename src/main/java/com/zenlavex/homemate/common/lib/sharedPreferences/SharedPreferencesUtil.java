/*
 * Static helpers for reading, writing and pruning Android SharedPreferences, mostly in the file
 * named by SPF_NAME, with the InFile variants taking another file name. Every method reads the
 * static context set through setContext, so that call has to come first; until then writes return
 * false and reads return a fallback value without touching storage. Most writes use commit and
 * report success synchronously, while putBoolean and the async removers use apply. The key
 * builders at the end produce names stored here, and getAppUuid combines a read and a write to
 * keep one generated identifier.
 */
package com.zenlavex.homemate.common.lib.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("unused")
public class SharedPreferencesUtil {
    /**
     * The literal text is the name of the default preferences file, used by every method that
     * takes no spfName.
     */
    public static final String SPF_NAME = "Constant.SPF_NAME";
    public static final String ADAPT_OLD_DATA_KEY = "isAdaptOldData";
    private static final String APP_PACKAGE = "com.zenlavex.homemate";
    private static final String UUID_KEY = "appUUID";
    /**
     * Shared by all static methods and replaced on each setContext call; a null value turns every
     * operation into its no-context fallback.
     */
    protected static Context context;
    public static final String CACHE_PREFIX = "HOMEMATE_CACHE_";

    public static void setContext(Context context) {
        SharedPreferencesUtil.context = context;
    }

    /**
     * commit writes synchronously, so the returned boolean reflects whether the value reached
     * storage.
     */
    public static boolean putLong(String key, long value) {
        if (context != null) {
            Editor editor = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE).edit();
            editor.putLong(key, value);
            return editor.commit();
        }
        return false;
    }

    public static boolean putFloat(String key, float value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    /**
     * Uses -1 as the default, so a stored -1 cannot be told apart from a missing key.
     */
    public static float getFloat3(String key) {
        return getFloat2(key, -1f);
    }

    public static float getFloat2(String key, float defValue) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getFloat(key, defValue);
        }
        return 0;
    }

    /**
     * Same -1 default as getFloat3; a caller needing to detect absence should pass its own default
     * to getLong2.
     */
    public static long getLong3(String key) {
        return getLong2(key, -1);
    }

    public static long getLong2(String key, long defValue) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getLong(key, defValue);
        }
        return 0;

    }


    /**
     * A missing key gives null, as does a missing context, since getString2 falls back to the
     * given default in both cases.
     */
    public static String getString3(String key) {
        return getString2(key, null);
    }

    public static String getString2(String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }


    /**
     * Returns null both when the key is absent and when no context is set.
     */
    public static Set<String> getStringSet2(String key) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getStringSet(key, null);
        }
        return null;
    }

    /**
     * A missing key, a missing context and a stored false all read as false.
     */
    public static boolean getBoolean3(String key) {
        return getBoolean2(key, false);
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(key, defValue);
        }
        return false;

    }

    public static Map<String, Object> getAllWithPrefix(String prefix) {
        return getAllWithPrefixInFile(SPF_NAME, prefix);
    }

    /**
     * Scans every entry in the file and copies those whose key starts with the prefix; for
     * example, with prefix HOMEMATE_CACHE_ the key HOMEMATE_CACHE_devices is kept and appUUID is
     * not. Returns null only without a context, otherwise a map that may be empty.
     */
    public static Map<String, Object> getAllWithPrefixInFile(String spfName, String prefix) {
        if (context == null) {
            return null;
        }
        final Map<String, Object> result = new HashMap<>();
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
            final Map<String, ?> sps = sharedPreferences.getAll();
            final Set<? extends Map.Entry<String, ?>> entrySet = sps.entrySet();
            for (Map.Entry<String, ?> entry : entrySet) {
                final String key = entry.getKey();
                // The isEmpty check skips null or empty keys before startsWith; a null prefix
                // makes startsWith throw, and the catch below logs it and returns whatever was
                // collected so far.
                if (!TextUtils.isEmpty(key) && key.startsWith(prefix)) {
                    result.put(key, entry.getValue());
                }
            }
            MyLogger.kLog().d("本地[" + spfName + "]所有key包含[" + prefix + "]的缓存有：" + result);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        return result;
    }

    public static boolean putString(String key, String value) {
        Context context = SharedPreferencesUtil.context;
        if (context == null) {
            return false;
        }
        // The context is checked again inside putStringInFile, so this early return only avoids
        // the extra call.
        return putStringInFile(SPF_NAME, key, value);
    }

    public static boolean putStringInFile(String spfName, String key, String value) {
        Context context = SharedPreferencesUtil.context;
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getStringInFile(String spfName, String key, String defValue) {
        Context context = SharedPreferencesUtil.context;
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * apply queues the write and returns at once, so true here means the edit was queued, not that
     * it was stored.
     */
    public static boolean putBoolean(String key, boolean value) {
        Context context = SharedPreferencesUtil.context;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
            return true;
        }
        return false;
    }


    public static boolean putStringSet(String key, Set<String> values) {
        Context context = SharedPreferencesUtil.context;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putStringSet(key, values);
            return editor.commit();
        }
        return false;
    }


    public static boolean putInt(String key, int value) {
        Context context = SharedPreferencesUtil.context;
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();

    }

    /**
     * getInt throws when the key holds a value of another type, such as a string; that case is
     * logged and, like a missing context, yields -1.
     */
    public static int getInt2(String key, int defValue) {
        Context context = SharedPreferencesUtil.context;
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
                return sharedPreferences.getInt(key, defValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }
        return -1;
    }

    /**
     * Stored -1 and a missing key both read as -1 through this default.
     */
    public static int getInt3(String key) {
        return getInt2(key, -1);
    }

    public static void removeKeyAsync(String key) {
        removeKeyAsyncInFile(SPF_NAME, key);
    }

    /**
     * apply makes the removal visible in memory immediately and writes it to disk in the
     * background; failures are only logged.
     */
    public static void removeKeyAsyncInFile(String spfName, String key) {
        Context context = SharedPreferencesUtil.context;
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
                Editor editor = sharedPreferences.edit();
                editor.remove(key);
                editor.apply();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    public static void removeKeysWithPrefix(String prefix) {
        removeKeysWithPrefixInFile(SPF_NAME, prefix);
    }

    /**
     * All matching keys are removed through one Editor and applied once, so the file is rewritten
     * a single time rather than once per key.
     */
    public static void removeKeysWithPrefixInFile(String spfName, String prefix) {
        Context context = SharedPreferencesUtil.context;
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
                Editor editor = sharedPreferences.edit();
                final Map<String, ?> sps = sharedPreferences.getAll();
                final Set<? extends Map.Entry<String, ?>> entrySet = sps.entrySet();
                for (Map.Entry<String, ?> entry : entrySet) {
                    final String key = entry.getKey();
                    if (!TextUtils.isEmpty(key) && key.startsWith(prefix)) {
                        editor.remove(key);
                    }
                }
                editor.apply();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    public static void removeKeysContaining(String content) {
        removeKeysContainingInFile(SPF_NAME, content);
    }

    /**
     * Matches anywhere in the key instead of only at the start; for example, the content -delSqe
     * removes every key built by buildDelSqeKey. Unlike the prefix variant, this one commits
     * synchronously.
     */
    public static void removeKeysContainingInFile(String spfName, String content) {
        Context context = SharedPreferencesUtil.context;
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
                Editor editor = sharedPreferences.edit();
                final Map<String, ?> sps = sharedPreferences.getAll();
                final Set<? extends Map.Entry<String, ?>> entrySet = sps.entrySet();
                for (Map.Entry<String, ?> entry : entrySet) {
                    final String key = entry.getKey();
                    if (!TextUtils.isEmpty(key) && key.contains(content)) {
                        editor.remove(key);
                    }
                }
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Commits synchronously and has no try block, so a storage exception here reaches the caller.
     */
    public static void removeKey(String key) {
        Context context = SharedPreferencesUtil.context;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Removes every key in the named file and commits synchronously; errors are printed and
     * logged, not thrown.
     */
    public static void clearFile(String spfName) {
        Context context = SharedPreferencesUtil.context;
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
                Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 定义缓存键的构建原则，所有缓存键都采用返回的统一前缀+键方式构建
     */
    public static String buildCacheKey(String key) {
        // For example, the key devices becomes HOMEMATE_CACHE_devices, which getAllWithPrefix and
        // removeKeysWithPrefix can then find using CACHE_PREFIX.
        return CACHE_PREFIX + key;
    }

    /**
     * Builds uid:deviceId-delSqe; for example, uid u1 and device d9 give u1:d9-delSqe. If either
     * part is null or empty the result is the empty string rather than a partial key.
     */
    public static String buildDelSqeKey(String uid, String deviceId) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(deviceId)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(uid).append(":");
        builder.append(deviceId).append("-delSqe");
        return builder.toString();
    }

    // Same as buildCacheKey
    public static String getCacheKey(String key) {
        return buildCacheKey(key);
    }

    /**
     * Plain string concatenation, so a null argument appears as the text null; for example,
     * concatKey("a", null) gives anull.
     */
    public static String concatKey(String first, String second) {
        return first + second;
    }

    // Joins all parts into one key; empty string when no parts are given
    public static String joinKeys(String... parts) {
        // An explicitly null array and an empty one both give the empty string; a null element
        // inside the array is appended as the text null.
        if (parts != null && parts.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String part : parts) {
                builder.append(part);
            }
            return builder.toString();
        }
        return "";
    }

    public static String getAppUuid(){
        // Without a context getString3 returns null, so a new UUID is generated on every call and
        // the putString below fails to keep it.
        String uuid = getString3(UUID_KEY);
        if(TextUtils.isEmpty(uuid)){
            // The stored value is a random 36-character UUID followed directly by the package
            // name, with no separator, and later calls return it unchanged.
            uuid = UUID.randomUUID().toString() + APP_PACKAGE;
            putString(UUID_KEY, uuid);
        }
        return uuid;
    }


}
