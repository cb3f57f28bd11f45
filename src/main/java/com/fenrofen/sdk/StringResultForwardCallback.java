/*
 * Routes a string-result reply back into its holder. On success the holder's own onSuccess
 * receives the result; errors go to the holder's callback unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StringResultForwardCallback implements IStringResultCallback {
    public final SetSolarPanelAlarmCallback holder;

    public StringResultForwardCallback(SetSolarPanelAlarmCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onError(int errorCode, String error) {
        this.holder.callback.onFailed(errorCode, error);
    }

    @Override
    public void onSuccess(String result) {
        this.holder.onSuccess(result);
    }
}
