/*
 * Builds a new JSON object that holds one integer under the given key; for example, (5, "k") gives
 * {"k":5}.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;

public abstract class JsonObjectFactory {
   public static BaseJSONObject buildSingleEntryJson(int value, String key) {
      BaseJSONObject jsonObject = new BaseJSONObject();
      jsonObject.put(key, value);
      return jsonObject;
   }
}
