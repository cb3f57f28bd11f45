/*
 * Adapts string-result notifications onto a BatteryHeatingEnableCallback. Errors go to that
 * holder's inner callback as onFailed, and successes go to the holder's own onSuccess with the
 * response.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class MusicCallbackAdapter implements IStringResultCallback {
    public final BatteryHeatingEnableCallback holder;

    public MusicCallbackAdapter(BatteryHeatingEnableCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onError(int code, String message) {
        holder.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String response) {
        holder.onSuccess(response);
    }
}
