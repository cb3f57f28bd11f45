/*
 * Runs a message pull once a preceding request has finished. Success starts pullMsg on the manager
 * with the stored strings, message object and callback, so the callback receives the final outcome
 * from that call. Failure goes straight to the same callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CustomerPullMsg;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

public final class PullMsgAfterResultCallback implements IResultCallback {
   public final FenrofenIotManager manager;
   public final String firstParam;
   public final String secondParam;
   public final CustomerPullMsg pullMsg;
   public final IBaseModelCallback callback;
   public final ResponseData responseData;

   public PullMsgAfterResultCallback(FenrofenIotManager manager, String firstParam, String secondParam, CustomerPullMsg pullMsg, IBaseModelCallback callback, ResponseData responseData) {
      this.manager = manager;
      this.firstParam = firstParam;
      this.secondParam = secondParam;
      this.pullMsg = pullMsg;
      this.callback = callback;
      this.responseData = responseData;
   }

   @Override
   public final void onError(int code, String message) {
      // The error's own code and message are ignored. The caller gets the result code and error
      // message from the responseData captured at construction.
      this.callback.onFailed(this.responseData.getResultCode(), this.responseData.getErrorMessage());
   }

   @Override
   public final void onSuccess() {
      // The callback is not invoked here on success; pullMsg is responsible for answering it.
      this.manager.pullMsg(this.firstParam, this.secondParam, this.pullMsg, this.callback);
   }
}
