/*
 * Rewrites a JSON result string before handing it to the wrapped callback; errors pass through
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

public final class EscapedArrayFieldCallback implements IStringResultCallback {
   public final IStringResultCallback callback;

   public EscapedArrayFieldCallback(IStringResultCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onError(code, message);
   }

   @Override
   public final void onSuccess(String object) {
      String newObject = object;

      // Field "827" comes as an escaped string; replace it with a real JSON array.
      try {
         BaseJSONObject jsonObject = new BaseJSONObject(object);
         // Every backslash is removed before the text is parsed as an array, including any
         // backslash inside the array's own string values.
         String m827 = jsonObject.optString("827").replace("\\", "");
         jsonObject.putOpt("827", new BaseJSONArray(m827));
         newObject = jsonObject.toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }

      this.callback.onSuccess(newObject);
   }
}
