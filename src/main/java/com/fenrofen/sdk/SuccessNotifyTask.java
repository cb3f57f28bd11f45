/*
 * Runnable that passes a message to onSuccess of the device listener held by the given login
 * listener, on whichever thread runs it.
 */
package com.fenrofen.sdk;

public final class SuccessNotifyTask implements Runnable {
    public final LoginDeviceListener listener;
    public final String message;

    public SuccessNotifyTask(LoginDeviceListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void run() {
        this.listener.listener.onSuccess(this.message);
    }
}
