/*
 * Static helper that builds a new BaseJSONObject holding a single string entry, mapping key to
 * value.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;

public abstract class JsonObjectUtil {
    public static BaseJSONObject createJsonObject(String key, String value) {
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put(key, value);
        return jsonObject;
    }
}
