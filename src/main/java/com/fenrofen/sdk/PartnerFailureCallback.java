/*
 * Passes a string-only failure to the holder's callback as onFailed, using -1 because no error
 * code exists.
 */
package com.fenrofen.sdk;

public final class PartnerFailureCallback implements StringErrorCallback {
    public final PassThroughCallback holder;

    public PartnerFailureCallback(PassThroughCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(String error) {
        holder.callback.onFailed(-1, error);
    }
}
