/*
 * Static helper that builds a JSON object from two string key-value pairs, putting them in
 * argument order and returning the new object.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;

public abstract class JsonObjectHelper {
    public static BaseJSONObject buildPairs(String key1, String value1,
                                            String key2, String value2) {
        BaseJSONObject obj = new BaseJSONObject();
        obj.put(key1, value1);
        obj.put(key2, value2);
        return obj;
    }
}
