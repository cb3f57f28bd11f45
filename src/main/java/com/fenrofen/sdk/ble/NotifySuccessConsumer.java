package com.fenrofen.sdk.ble;

import cb.g_2;

/**
 * The accepted value is ignored; any emission counts as a successful notify setup.
 */
public final class NotifySuccessConsumer implements g_2 {
    public final NotifyOpCallback owner;

    public NotifySuccessConsumer(NotifyOpCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(final Object obj) {
        this.owner.callback.onNotifySuccess();
    }
}
