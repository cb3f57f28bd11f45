package com.fenrofen.sdk.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * JSONArray whose put never throws and whose elements come back as BaseJSONObject /
 * BaseJSONArray. Parsing a string still throws JSONException, like JSONArray.
 */
public class BaseJSONArray extends JSONArray {

    public BaseJSONArray() {
        super();
    }

    public BaseJSONArray(String json) throws JSONException {
        super(json);
    }

    public BaseJSONArray(Collection collection) {
        super(collection);
    }

    /** Copies the elements of another array (shallow). */
    public BaseJSONArray(JSONArray source) {
        super();
        if (source != null) {
            for (int i = 0; i < source.length(); i++) {
                put(source.opt(i));
            }
        }
    }

    @Override
    public BaseJSONArray put(Object value) {
        super.put(value);
        return this;
    }

    @Override
    public BaseJSONArray put(int value) {
        super.put(value);
        return this;
    }

    @Override
    public BaseJSONArray put(long value) {
        super.put(value);
        return this;
    }

    @Override
    public BaseJSONArray put(boolean value) {
        super.put(value);
        return this;
    }

    /** The object at index as a BaseJSONObject, or null when absent or not an object. */
    public BaseJSONObject optBaseJSONObject(int index) {
        JSONObject object = optJSONObject(index);
        if (object == null) return null;
        return object instanceof BaseJSONObject ? (BaseJSONObject) object : new BaseJSONObject(object);
    }

    public BaseJSONArray optBaseJSONArray(int index) {
        JSONArray array = optJSONArray(index);
        if (array == null) return null;
        return array instanceof BaseJSONArray ? (BaseJSONArray) array : new BaseJSONArray(array);
    }

    public BaseJSONObject getBaseJSONObject(int index) throws JSONException {
        return new BaseJSONObject(getJSONObject(index));
    }

    /* As in BaseJSONObject: unchecked IllegalStateException instead of JSONException. */
    @Override
    public String getString(int index) {
        try {
            return super.getString(index);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getInt(int index) {
        try {
            return super.getInt(index);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public JSONObject getJSONObject(int index) {
        try {
            return super.getJSONObject(index);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
