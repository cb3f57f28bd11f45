/*
 * Runnable that logs a successful stopConnect with the controller's string form and the result,
 * then passes the result to the owner's listener through onSuccess.
 */
package com.fenrofen.sdk;

public final class StopConnectSuccessRunnable implements Runnable {
    public final PlayerListenerMainThread owner;
    public final String result;

    public StopConnectSuccessRunnable(PlayerListenerMainThread playerListenerMainThread, String result) {
        this.owner = playerListenerMainThread;
        this.result = result;
    }

    @Override
    public final void run() {
        // The log runs before the listener, so the entry is written even if the listener throws.
        StringLogger.appendAndLog(new StringBuilder().append("--->stopConnect--success--object: ").append(this.owner.controller.toString()).append("--"), this.result, this.owner.controller.TAG);
        this.owner.listener.onSuccess(this.result);
    }
}
