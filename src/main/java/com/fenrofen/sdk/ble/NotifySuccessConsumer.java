/*
 * Rx consumer that ignores its value and signals onNotifySuccess on the callback held by the
 * owning NotifyOpCallback.
 */
package com.fenrofen.sdk.ble;

import io.reactivex.functions.Consumer;

public final class NotifySuccessConsumer implements Consumer {
    public final NotifyOpCallback owner;

    public NotifySuccessConsumer(NotifyOpCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(final Object obj) {
        this.owner.callback.onNotifySuccess();
    }
}
