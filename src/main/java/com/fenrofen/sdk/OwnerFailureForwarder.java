/*
 * Sends a reason-only failure to the wireless chime volume owner's callback, using code -1 since
 * no code is supplied.
 */
package com.fenrofen.sdk;

public final class OwnerFailureForwarder implements StringErrorCallback {
    public final WirelessChimeVolumeCallback owner;

    public OwnerFailureForwarder(WirelessChimeVolumeCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(String reason) {
        this.owner.callback.onFailed(-1, reason);
    }
}
