/*
 * Builds a new object holding the given object under the given key; for example, key a gives {a:
 * jsonObj}.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;

public abstract class JsonObjectWrapper {
    public static BaseJSONObject wrapJsonObject(BaseJSONObject jsonObj, String key) {
        BaseJSONObject bo = new BaseJSONObject();
        bo.put(key, jsonObj);
        return bo;
    }
}
