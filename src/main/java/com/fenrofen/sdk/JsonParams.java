package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;

import java.util.HashMap;

/**
 * Puts a single parameter into a {@link HashMap} and returns an empty
 * {@link BaseJSONObject}.
 */
public abstract class JsonParams {
    /**
     * Mutates the caller's map; the returned object is new and holds nothing from it.
     */
    public static BaseJSONObject putParam(HashMap params, String key, String value) {
        params.put(key, value);
        return new BaseJSONObject();
    }
}
