/*
 * Maps an HTTP ResponseData to an IResultCallback. RESULT_OK becomes onSuccess with no data, and
 * any other result code goes to onError together with the response's error message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

import app.network.ResponseCallback;

public final class ResultCodeResponseCallback implements ResponseCallback {
   public final IResultCallback callback;

   public ResultCodeResponseCallback(IResultCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onResult(ResponseData response, int requestCode) {
      // Only the result code decides the branch; no other response data is read on success.
      if (response.getResultCode() == ResponseData.RESULT_OK) {
         this.callback.onSuccess();
      } else {
         this.callback.onError(response.getResultCode(), response.getErrorMessage());
      }
   }
}
