/*
 * Wraps an integer UI event type and posts it on the default EventBus, silently dropping zero or
 * negative types.
 */
package com.zenlavex.homemate.common.event;

import de.greenrobot.event.EventBus;

public class UIEvent {
    private int uiEventType;

    public UIEvent(int uiEventType) {
        this.uiEventType = uiEventType;
    }

    public int getUiEventType() {
        return uiEventType;
    }

    public static void postUIEvent(int uiEventTye) {
        // Only positive types are posted.
        if (uiEventTye > 0) {
            EventBus.getDefault().post(new UIEvent(uiEventTye));
        }
    }
}
