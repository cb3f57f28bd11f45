/*
 * RxJava error consumer for the notify stream; it reports a failure to the owner's callback as
 * code -1 with the throwable's message, which may be null.
 */
package com.fenrofen.sdk.ble;

import io.reactivex.functions.Consumer;

public final class NotifyErrorConsumer implements Consumer {
    public final NotifyOpCallback owner;

    public NotifyErrorConsumer(NotifyOpCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object it) {
        Throwable error = (Throwable) it;
        NotifyOpCallback callback = this.owner;
        String message = error.getMessage();
        callback.callback.onNotifyFailure(-1, message);
    }
}
