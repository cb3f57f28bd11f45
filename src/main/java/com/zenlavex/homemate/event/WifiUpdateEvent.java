/*
 * Holds a progress value and a reason string beside the inherited cmd, serial, result and uid.
 */
package com.zenlavex.homemate.event;

public class WifiUpdateEvent extends BaseEvent {
    private String errorReason;
    private int progress;
    private String err_reason;

    public WifiUpdateEvent() {
    }

    public WifiUpdateEvent(int cmd, long serial, int result, String uid, int progress, String err_reason) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.uid = uid;
        this.progress = progress;
        this.err_reason = err_reason;
    }
    public String getErrorReason() {
        return errorReason;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Returns the reason string passed as the constructor's last argument.
     */
    public String getErr_reason() {
        return err_reason;
    }
}
