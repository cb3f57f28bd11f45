package com.fenrofen.sdk;

public final class DeviceFailureForwarder implements StringErrorCallback {
    public final SdRecordEnableCallback owner;

    public DeviceFailureForwarder(SdRecordEnableCallback sdRecordEnableCallback) {
        this.owner = sdRecordEnableCallback;
    }

    @Override
    public final void onFailure(String str) {
        // Only a message comes with the failure, so -1 is reported as the code.
        this.owner.callback.onFailed(-1, str);
    }
}
