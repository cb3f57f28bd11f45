/*
 * Process-wide string cache in a static concurrent map with no removal: an empty or null key reads
 * as null, and a put with an empty key or value is ignored.
 */
package gateway.protocol;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class KeyValueCache {

    private static ConcurrentHashMap<String, String> cache =
            new ConcurrentHashMap<>();

    public static String getValue(Context context, String key) {
        if (!TextUtils.isEmpty(key) && cache.containsKey(key)){
            return cache.get(key);
        }
        return null;
    }

    public static void putValue(Context context, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            cache.put(key, value);
        }
    }
}
