package com.fenrofen.sdk;

/** @lambda FailureForwarder — onFailure calls callback.onFailed(-1, message) */
public final class FailureForwarder implements StringErrorCallback {
    public final CrySootheSettingAdapter owner;

    public FailureForwarder(CrySootheSettingAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(String message) {
        // String failures carry no code, so -1 is supplied to owner.callback.
        owner.callback.onFailed(-1, message);
    }
}
