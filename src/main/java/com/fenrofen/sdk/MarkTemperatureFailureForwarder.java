package com.fenrofen.sdk;

public final class MarkTemperatureFailureForwarder implements StringErrorCallback {
    public final CallbackHolder owner;

    public MarkTemperatureFailureForwarder(CallbackHolder markTemperatureCallback) {
        this.owner = markTemperatureCallback;
    }

    @Override
    public final void onFailure(String message) {
        // A failure with only a message reaches the owner's callback as code -1.
        this.owner.callback.onFailed(-1, message);
    }
}
