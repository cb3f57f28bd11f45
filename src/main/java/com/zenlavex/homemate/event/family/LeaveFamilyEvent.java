/*
 * Has no fields; its one-argument constructor forwards a BaseEvent to the superclass.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class LeaveFamilyEvent extends BaseEvent {
    public LeaveFamilyEvent() {
    }

    public LeaveFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
}
