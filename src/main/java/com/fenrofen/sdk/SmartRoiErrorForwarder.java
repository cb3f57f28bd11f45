/*
 * Forwards a failure message to the callback held by the smart-ROI setting holder, using -1 as the
 * error code.
 */
package com.fenrofen.sdk;

public final class SmartRoiErrorForwarder implements StringErrorCallback {
    public final SmartRoiSettingCallback holder;

    public SmartRoiErrorForwarder(SmartRoiSettingCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String errMsg) {
        holder.callback.onFailed(-1, errMsg);
    }
}
