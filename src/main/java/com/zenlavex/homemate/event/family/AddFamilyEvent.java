package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Reply to "create family" (cmd 173): the event fields of the reply, plus the family created.
 */
public class AddFamilyEvent extends BaseEvent {
    private Family family;
    private BaseEvent baseEvent;

    public AddFamilyEvent() {
    }

    public AddFamilyEvent(BaseEvent baseEvent, Family family) {
        super(baseEvent);
        this.baseEvent = baseEvent;
        this.family = family;
    }
    public Family getFamily() {
        return family;
    }

    public BaseEvent getBaseEvent() {
        return baseEvent;
    }
}
