/*
 * Adds nothing to BaseEvent; its constructor just passes the given base event up.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class DeleteFamilyEvent extends BaseEvent {
    public DeleteFamilyEvent() {
    }

    public DeleteFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
}
