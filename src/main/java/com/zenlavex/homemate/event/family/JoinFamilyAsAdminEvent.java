/*
 * Adds no state; the constructor hands the given BaseEvent to the superclass.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class JoinFamilyAsAdminEvent extends BaseEvent {
    public JoinFamilyAsAdminEvent() {
    }

    public JoinFamilyAsAdminEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
}
