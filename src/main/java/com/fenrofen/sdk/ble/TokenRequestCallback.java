/*
 * Ends a get-token Rx stream: success parses the token field of the JSON reply, may pass it to the
 * state callback, then emits an empty string and completes; failure sends an Exception prefixed
 * "get_token:". A disposed emitter makes both do nothing.
 */
package com.fenrofen.sdk.ble;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrofen.sdk.PrefixLogger;

import io.reactivex.ObservableEmitter;

public final class TokenRequestCallback implements FenrofenBleRequestCallback {
    public final TokenSubscriber subscriber;
    public final ObservableEmitter<String> emitter;

    public TokenRequestCallback(TokenSubscriber subscriber, ObservableEmitter<String> emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    public final void onSuccess(String data) {
        if (!this.emitter.isDisposed()) {
            JSONObject jsonObject = JSON.parseObject(data);
            String token = jsonObject.getString("token");
            // The token reaches tokenCallback only when mState has no MAC and a state callback is
            // set; otherwise it is parsed and not passed on.
            if (this.subscriber.common.mState.mac == null && this.subscriber.common.mStateCallback != null) {
                PrefixLogger.logWithPrefix("callback Token=", token, "ble-log");
                this.subscriber.common.mStateCallback.tokenCallback(token);
            }

            // Subscribers receive an empty string, not the token itself.
            this.emitter.onNext("");
            this.emitter.onComplete();
        }

    }

    public final void onFail(int code, String msg) {
        if (!this.emitter.isDisposed()) {
            this.emitter.onError(new Exception("get_token:" + msg));
            this.emitter.onComplete();
        }

    }
}
