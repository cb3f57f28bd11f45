package com.fenrofen.sdk;

// Forwards a failure to the holder's callback with code -1.
public final class PlayerErrorForwarder2 implements FailureHandler {
    public final SleepRemindCallback holder;

    public PlayerErrorForwarder2(SleepRemindCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(String msg) {
        // Any failure reaches the holder's callback as -1, and the message is kept.
        holder.callback.onFailed(-1, msg);
    }
}
