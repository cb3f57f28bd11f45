/*
 * Forwards a string error to the owning PatrolTimeListCallback's callback as failure code -1.
 */
package com.fenrofen.sdk;

public final class PatrolTimeErrorForwarder implements StringErrorCallback {
    public final PatrolTimeListCallback owner;

    public PatrolTimeErrorForwarder(PatrolTimeListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(String error) {
        owner.callback.onFailed(-1, error);
    }
}
