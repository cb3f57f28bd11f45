/*
 * Static wrapper over Android SharedPreferences for storing and reading strings, ints, longs,
 * floats and booleans, plus helpers that build keys. setContext must be called first. Until then
 * every write returns false, every read returns its default, and removals do nothing. Most methods
 * use the file named by PREFERENCE_NAME, while overloads that take a preferencesName work on any
 * other file. Each write is saved with commit(), and put methods pass on its boolean result.
 */
package com.zenlavex.homemate.common.lib.sharedPreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.Map;

public class BaseCache {
    /**
     * SharedPreferences的名字
     */
    public static final String PREFERENCE_NAME = "Constant.SPF_NAME";

    /**
     * Key的头部前缀
     */
    public static final String KEY_HEAD = "HOMEMATE_CACHE_";
    /**
     * Shared by every method; while it is null, no preferences file is touched.
     */
    protected static Context context;

    public static void setContext(Context context) {
        BaseCache.context = context;
    }

    /**
     * Returns false both when no context is set and when commit fails, so a caller cannot tell
     * these cases apart.
     */
    public static boolean putString(String key, String value) {
        boolean result = false;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFERENCE_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            // commit writes to disk synchronously on the calling thread, unlike apply.
            result = editor.commit();
        }
        return result;
    }

    /**
     * @param preferencesName SharedPreferences的名字
     * @param key
     * @param value
     * @return
     */
    public static boolean putString(String preferencesName, String key, String value) {
        boolean result = false;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    preferencesName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            result = editor.commit();
        }
        return result;
    }

    /**
     * @param preferencesName SharedPreferences的名字
     * @param key
     * @param defValue        获取不到Key的默认值
     * @return
     */
    public static String getString(String preferencesName, String key, String defValue) {
        String value;
        if (context == null) {
            value = defValue;
        } else {
            SharedPreferences settings = context.getSharedPreferences(
                    preferencesName, Activity.MODE_PRIVATE);
            // Reading a key that was stored as another type throws ClassCastException, and neither
            // this getter nor the others below catch it.
            value = settings.getString(key, defValue);
        }
        return value;
    }

    public static void remove(String key) {
        remove(PREFERENCE_NAME, key);
    }

    /**
     * Exceptions while removing are caught, printed and logged, not thrown.
     */
    public static void remove(String preferencesName, String key) {
        if (context != null) {
            try {
                SharedPreferences settings = context.getSharedPreferences(
                        preferencesName, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.remove(key);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Removes every key that contains key as a substring, not only an exact match: with key "_42",
     * both "user_42" and "_42_name" go. An empty key matches every non-empty name and clears them
     * all. A null key throws inside the loop, which is caught and logged, and nothing is removed.
     */
    public static void removeContainKey(String preferencesName, String key) {
        if (context != null) {
            try {
                SharedPreferences settings = context.getSharedPreferences(
                        preferencesName, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // getAll returns a snapshot, so removals can be queued on the editor while
                // iterating. They take effect together in the single commit after the loop.
                Map<String, ?> map = settings.getAll();
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    String keyName = entry.getKey();
                    if (!TextUtils.isEmpty(keyName)) {
                        if (keyName.contains(key)){
                            editor.remove(keyName);
                        }
                    }
                }
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    public static void clearAll(String preferencesName) {
        if (context != null) {
            try {
                SharedPreferences settings = context.getSharedPreferences(
                        preferencesName, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Removes every key in the named file in one commit.
                editor.clear();
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    public static String getString(String key) {
        // Returns null when the key is missing or no context is set.
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFERENCE_NAME, Activity.MODE_PRIVATE);
            return settings.getString(key, defValue);
        } else {
            return defValue;
        }
    }

    public static boolean putInt(String key, int value) {
        boolean result = false;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFERENCE_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            result = editor.commit();
        }
        return result;
    }

    public static int getInt(String key) {
        // Uses -1 as the fallback, so a stored -1 cannot be told apart from a missing key; getLong
        // and getFloat behave the same way.
        return getInt(key, -1);
    }

    public static int getInt(String key, int defValue) {
        int value;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFERENCE_NAME, Activity.MODE_PRIVATE);
            value = settings.getInt(key, defValue);
        } else {
            value = defValue;
        }
        return value;
    }

    public static boolean putLong(String key, long value) {
        boolean result = false;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFERENCE_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, value);
            result = editor.commit();
        }
        return result;
    }

    public static long getLong(String key) {
        return getLong(key, -1);
    }

    public static long getLong(String key, long defValue) {
        long value;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFERENCE_NAME, Activity.MODE_PRIVATE);
            value = settings.getLong(key, defValue);
        } else {
            value = defValue;
        }
        return value;
    }

    public static boolean putFloat(String key, float value) {
        boolean result = false;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFERENCE_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(key, value);
            result = editor.commit();
        }
        return result;
    }

    public static float getFloat(String key) {
        return getFloat(key, -1);
    }

    public static float getFloat(String key, float defValue) {
        float value;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFERENCE_NAME, Activity.MODE_PRIVATE);
            value = settings.getFloat(key, defValue);
        } else {
            value = defValue;
        }
        return value;
    }

    public static boolean putBoolean(String key, boolean value) {
        boolean result = false;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFERENCE_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            result = editor.commit();
        }
        return result;
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Starts at defValue, so when no context is set the default comes back without an else
        // branch.
        boolean value = defValue;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFERENCE_NAME, Activity.MODE_PRIVATE);
            value = settings.getBoolean(key, defValue);
        }
        return value;
    }

    /**
     * Has the same effect as remove(key) on the default file, but exceptions here are not caught.
     */
    public static void clear(String key) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFERENCE_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * 把uid和key合成一个最终的key
     *
     * @param uid
     * @param key
     * @return
     */
    public static String getKey(String uid, String key) {
        // Joins the two strings with no separator: uid "42" and key "name" give "42name", and a
        // null argument becomes the text "null".
        return uid + key;
    }

    /**
     * 把keys拼接成一个最终的key
     */
    public static String getKey(String... keys) {
        String finalKey = "";
        // No arguments or a null array give an empty string, and each null element is appended as
        // "null".
        if (keys != null && keys.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                sb.append(key);
            }
            finalKey = sb.toString();
        }
        return finalKey;
    }

    /**
     * 获取带通用前缀的key
     *
     * @param key
     * @return
     */
    public static String getKey(String key) {
        // A single-argument call resolves to this overload and not the varargs one, so
        // getKey("token") returns "HOMEMATE_CACHE_token" with the prefix.
        return getCommonKey(key);
    }

    /**
     * 获得通用的缓存key
     *
     * @param key KEY名字
     * @return
     */
    public static String getCommonKey(String key) {
        // Two arguments resolve to getKey(String, String), not the varargs form, so the result is
        // KEY_HEAD followed directly by key.
        return getKey(KEY_HEAD, key);
    }
}
