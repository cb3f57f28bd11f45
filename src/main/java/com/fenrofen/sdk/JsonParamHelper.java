/*
 * Stores one key/value pair in the caller's map. It then builds a separate one-entry JSON object
 * whose text is returned.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;

import java.util.HashMap;

public abstract class JsonParamHelper {
   public static String putAndSerialize(HashMap map, String key, String value, String jsonKey, int jsonValue) {
      map.put(key, value);
      // The returned string depends only on jsonKey and jsonValue; the map entry is a side effect
      // visible only to the caller.
      BaseJSONObject object = new BaseJSONObject();
      object.put(jsonKey, jsonValue);
      return object.toString();
   }
}
