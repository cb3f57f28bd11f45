/*
 * Wraps one key/value pair in a BaseJSONObject and returns its string form.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;

public abstract class JsonResultBuilder {
    public static String buildJsonParam(int value, String key) {
        BaseJSONObject jsonResult = new BaseJSONObject();
        jsonResult.put(key, value);
        return jsonResult.toString();
    }
}
