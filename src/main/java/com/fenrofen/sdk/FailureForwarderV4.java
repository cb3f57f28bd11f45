/*
 * The owner's callback field is looked up at each failure, so the report reaches whatever callback
 * the CrySootheSettingAdapter holds then, with the message unchanged.
 */
package com.fenrofen.sdk;

/** @lambda FailureForwarderV4 — onFailure calls callback.onFailed(-1, message) */
public final class FailureForwarderV4 implements StringErrorCallback {
    public final CrySootheSettingAdapter owner;

    public FailureForwarderV4(CrySootheSettingAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(String message) {
        owner.callback.onFailed(-1, message);
    }
}
