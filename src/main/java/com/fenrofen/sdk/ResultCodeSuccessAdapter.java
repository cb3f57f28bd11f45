/*
 * Maps a network response onto IResultCallback by its result code. Only ResponseData.RESULT_OK
 * counts as success; any other code is passed through as the error code, together with the
 * response's message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

import app.network.ResponseCallback;

public final class ResultCodeSuccessAdapter implements ResponseCallback {
   public final IResultCallback callback;

   public ResultCodeSuccessAdapter(IResultCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onResult(ResponseData data, int r) {
      if (data.getResultCode() == ResponseData.RESULT_OK) {
         this.callback.onSuccess();
      } else {
         this.callback.onError(data.getResultCode(), data.getErrorMessage());
      }

   }
}
