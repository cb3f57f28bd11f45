package com.fenrofen.sdk.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * JSONObject whose put never throws and returns this, so request bodies can be built in one
 * chain, and whose nested objects and arrays come back as BaseJSONObject / BaseJSONArray.
 * Parsing a string still throws JSONException, like JSONObject.
 */
public class BaseJSONObject extends JSONObject {

    public BaseJSONObject() {
        super();
    }

    public BaseJSONObject(String json) throws JSONException {
        super(json);
    }

    public BaseJSONObject(Map map) {
        super(map);
    }

    /** Copies the entries of another object (shallow). */
    public BaseJSONObject(JSONObject source) {
        super();
        if (source != null) {
            java.util.Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                put(key, source.opt(key));
            }
        }
    }

    /** A null name is ignored; a null value removes the name, as in JSONObject. */
    @Override
    public BaseJSONObject put(String name, Object value) {
        if (name == null) return this;
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // Only non-finite numbers get here; they are left out of the object.
        }
        return this;
    }

    @Override
    public BaseJSONObject put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public BaseJSONObject put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public BaseJSONObject put(String name, double value) {
        return put(name, (Object) value);
    }

    @Override
    public BaseJSONObject put(String name, boolean value) {
        return put(name, (Object) value);
    }

    /** The object under name as a BaseJSONObject, or null when absent or not an object. */
    public BaseJSONObject optBaseJSONObject(String name) {
        JSONObject object = optJSONObject(name);
        if (object == null) return null;
        return object instanceof BaseJSONObject ? (BaseJSONObject) object : new BaseJSONObject(object);
    }

    /** The array under name as a BaseJSONArray, or null when absent or not an array. */
    public BaseJSONArray optBaseJSONArray(String name) {
        JSONArray array = optJSONArray(name);
        if (array == null) return null;
        return array instanceof BaseJSONArray ? (BaseJSONArray) array : new BaseJSONArray(array);
    }

    /** Like optBaseJSONObject, but an absent or wrong entry throws JSONException. */
    public BaseJSONObject getBaseJSONObject(String name) throws JSONException {
        return new BaseJSONObject(getJSONObject(name));
    }

    public BaseJSONArray getBaseJSONArray(String name) throws JSONException {
        return new BaseJSONArray(getJSONArray(name));
    }

    /*
     * The get* readers below throw an unchecked IllegalStateException where JSONObject throws
     * the checked JSONException (missing key or wrong type), so callers need no try block.
     */
    @Override
    public String getString(String name) {
        try {
            return super.getString(name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getInt(String name) {
        try {
            return super.getInt(name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public long getLong(String name) {
        try {
            return super.getLong(name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public JSONArray getJSONArray(String name) {
        try {
            return super.getJSONArray(name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public JSONObject getJSONObject(String name) {
        try {
            return super.getJSONObject(name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
