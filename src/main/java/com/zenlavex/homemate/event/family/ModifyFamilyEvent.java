package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;

import java.io.Serializable;

public class ModifyFamilyEvent implements Serializable {
    private BaseEvent baseEvent;
    private Family modifyFamily;

    public ModifyFamilyEvent() {
    }

    public ModifyFamilyEvent(BaseEvent baseEvent, Family modifyFamily) {
        this.baseEvent = baseEvent;
        this.modifyFamily = modifyFamily;
    }
    public BaseEvent getBaseEvent() {
        return baseEvent;
    }

    public Family getModifyFamily() {
        return modifyFamily;
    }
}
