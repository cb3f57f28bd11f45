/*
 * Forwards a failure message to the callback held by a PhotoNumCallback and reports it as a
 * failure with code -1.
 */
package com.fenrofen.sdk;

public final class PhotoNumFailureHandler implements FailureHandler {
    public final PhotoNumCallback holder;

    public PhotoNumFailureHandler(PhotoNumCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(String message) {
        holder.callback.onFailed(-1, message);
    }
}
