/*
 * Turns a string failure into onFailed with code -1 on the SdRecordEnableCallback's callback,
 * which is read when the failure arrives.
 */
package com.fenrofen.sdk;

public final class DeviceFailureForwarder2 implements StringErrorCallback {
    public final SdRecordEnableCallback owner;

    public DeviceFailureForwarder2(SdRecordEnableCallback sdRecordEnableCallback) {
        this.owner = sdRecordEnableCallback;
    }

    @Override
    public final void onFailure(String message) {
        this.owner.callback.onFailed(-1, message);
    }
}
