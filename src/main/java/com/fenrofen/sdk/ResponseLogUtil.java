/*
 * Logs a response's result under the given prefix and method, then returns its result code for the
 * caller to branch on.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.Logger;

public abstract class ResponseLogUtil {
   public static int logResponse(ResponseData data, String prefix, String method) {
      Logger.i(prefix, method, data.getResult());
      return data.getResultCode();
   }
}
