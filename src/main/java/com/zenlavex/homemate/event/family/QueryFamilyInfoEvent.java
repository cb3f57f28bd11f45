/*
 * Carries one Family, the answer to a family information query, on top of what BaseEvent holds.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;

public class QueryFamilyInfoEvent extends BaseEvent {
    private Family family;

    public QueryFamilyInfoEvent() {
    }

    /**
     * The family stays null until setFamily is called.
     */
    public QueryFamilyInfoEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }
}
