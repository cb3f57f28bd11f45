/*
 * Passes a string failure to the owning PetCatAlarmCallback's callback as onFailed, with the fixed
 * code -1.
 */
package com.fenrofen.sdk;

public final class ListenerForwarder implements StringErrorCallback {
    public final PetCatAlarmCallback owner;

    public ListenerForwarder(PetCatAlarmCallback petCatAlarmCallback) {
        this.owner = petCatAlarmCallback;
    }

    @Override
    public final void onFailure(String error) {
        this.owner.callback.onFailed(-1, error);
    }
}
