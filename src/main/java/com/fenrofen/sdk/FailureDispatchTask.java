/*
 * Runnable that passes a captured failure message to the wrapper's listener, so the failure is
 * reported whenever and wherever the task runs.
 */
package com.fenrofen.sdk;

public final class FailureDispatchTask implements Runnable {
    public final DeviceListenerWrapper target;
    public final String message;

    public FailureDispatchTask(DeviceListenerWrapper target, String message) {
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        this.target.listener.onFailed(this.message);
    }
}
