/*
 * Passes a string-only failure to the holder's callback as onFailed with code -1, since no code is
 * supplied.
 */
package com.fenrofen.sdk;

public final class HolderFailureAdapter implements StringErrorCallback {
    public final linkSirenEnable holder;

    public HolderFailureAdapter(linkSirenEnable holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(String error) {
        holder.callback.onFailed(-1, error);
    }
}
