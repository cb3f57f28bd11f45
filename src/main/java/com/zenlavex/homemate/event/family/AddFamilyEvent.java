package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;

import java.io.Serializable;

public class AddFamilyEvent implements Serializable {
    private Family family;
    private BaseEvent baseEvent;

    public AddFamilyEvent() {
    }

    public AddFamilyEvent(BaseEvent baseEvent, Family family) {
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
