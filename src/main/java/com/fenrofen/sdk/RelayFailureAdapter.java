/*
 * Passes a message-only failure to the callback of the held H265EnableCallback, with code -1.
 */
package com.fenrofen.sdk;

public final class RelayFailureAdapter implements StringErrorCallback {
    public final H265EnableCallback holder;

    public RelayFailureAdapter(H265EnableCallback msg) {
        this.holder = msg;
    }

    @Override
    public void onFailure(String message) {
        this.holder.callback.onFailed(-1, message);
    }
}
