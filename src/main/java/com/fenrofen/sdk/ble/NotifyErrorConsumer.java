package com.fenrofen.sdk.ble;

import callback.ValueConsumer;

public final class NotifyErrorConsumer implements ValueConsumer {
    public final NotifyOpCallback owner;

    public NotifyErrorConsumer(NotifyOpCallback owner) {
        this.owner = owner;
    }

    /**
     * Any notify error is reported with code -1. The message passed on may be null.
     */
    @Override
    public final void accept(Object it) {
        Throwable error = (Throwable) it;
        NotifyOpCallback callback = this.owner;
        String message = error.getMessage();
        callback.notifyCallback.onNotifyFailure(-1, message);
    }
}
