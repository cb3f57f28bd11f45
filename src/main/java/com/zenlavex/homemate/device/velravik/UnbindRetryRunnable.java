/*
 * Repeats one camera's unbind through the same UnbindResultHandler, so its result returns to
 * onUnbindResult.
 */
package com.zenlavex.homemate.device.velravik;

class UnbindRetryRunnable implements Runnable {
    final UnbindResultHandler handler;
    final String deviceId;

    UnbindRetryRunnable(final UnbindResultHandler handler, final String deviceId) {
        this.handler = handler;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        handler.unBind(handler.activity.getApplicationContext(), deviceId);
    }
}
