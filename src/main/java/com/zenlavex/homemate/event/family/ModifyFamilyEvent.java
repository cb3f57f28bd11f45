package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Reply to "modify family" (cmd 174): the event fields of the reply, plus the family as changed.
 */
public class ModifyFamilyEvent extends BaseEvent {
    private BaseEvent baseEvent;
    private Family modifyFamily;

    public ModifyFamilyEvent() {
    }

    public ModifyFamilyEvent(BaseEvent baseEvent, Family modifyFamily) {
        super(baseEvent);
        this.baseEvent = baseEvent;
        this.modifyFamily = modifyFamily;
    }
    public BaseEvent getBaseEvent() {
        return baseEvent;
    }

    public Family getModifyFamily() {
        return modifyFamily;
    }

    public Family getFamily() {
        return modifyFamily;
    }
}
