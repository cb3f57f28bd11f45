/*
 * Runnable that delivers a captured failure message to the LoginDeviceListener's inner listener
 * whenever it is run. That listener is looked up at that moment.
 */
package com.fenrofen.sdk;

public final class DelayedFailureRunnable2 implements Runnable {

    public final LoginDeviceListener loginDeviceListener;

    public final String message;

    public DelayedFailureRunnable2(LoginDeviceListener loginDeviceListener, String message) {
        this.loginDeviceListener = loginDeviceListener;
        this.message = message;
    }

    @Override
    public final void run() {
        loginDeviceListener.listener.onFailed(message);
    }
}
