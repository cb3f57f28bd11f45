/*
 * Provides a one-shot timeout on a Handler bound to the looper of the constructing thread, so that
 * thread needs a Looper. start re-arms it, cancel disarms it, and onTimeout runs on that thread
 * when the delay passes.
 */
package com.zenlavex.searchgateway.udp;

import android.os.Handler;
import android.os.Message;

public abstract class TimeoutTimer implements Handler.Callback {

    private Handler handler;
    private final static int MSG_TIMEOUT = 1;

    public static int timeoutMessageId() {
        return MSG_TIMEOUT;
    }

    public TimeoutTimer() {
        handler = new Handler(this);
    }

    public void cancel() {
        handler.removeMessages(MSG_TIMEOUT);
    }

    public boolean isPending() {
        return handler.hasMessages(MSG_TIMEOUT);
    }

    public void start(int timeoutSeconds) {
        handler.removeMessages(MSG_TIMEOUT);
        // Seconds become milliseconds (5 gives 5000 ms); any earlier pending timeout is dropped
        // first, so only one fires.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutSeconds * 1000);
    }

    public abstract void onTimeout();

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == timeoutMessageId()) {
            onTimeout();
        }
        return false;
    }
}
