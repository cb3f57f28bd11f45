/*
 * Adds a family user id string to a BaseEvent that is passed to the superclass constructor.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class DeleteFamilyUserEvent extends BaseEvent {
    private String familyUserId;

    public DeleteFamilyUserEvent() {
    }

    public DeleteFamilyUserEvent(BaseEvent baseEvent, String familyUserId) {
        super(baseEvent);
        this.familyUserId = familyUserId;
    }
    public String getFamilyUserId() {
        return familyUserId;
    }
}
