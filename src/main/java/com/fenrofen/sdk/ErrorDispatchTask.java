/*
 * Runnable that, when run, reports the stored message as an error with code -1 to the callback
 * held in the listener's context.
 */
package com.fenrofen.sdk;

public final class ErrorDispatchTask implements Runnable {
    public final SetPlaybackSpeedP2pListener holder;
    public final String message;

    public ErrorDispatchTask(SetPlaybackSpeedP2pListener holder, String message) {
        super();
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void run() {
        this.holder.context.callback.onError(-1, this.message);
    }
}
