/*
 * Adds a user name and a nickname to the BaseEvent passed to the superclass. Both strings are
 * fixed at construction and have no setters.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class InviteFamilyEvent extends BaseEvent {
    private String userName;
    private String nickname;

    public InviteFamilyEvent() {
    }

    public InviteFamilyEvent(BaseEvent baseEvent, String userName, String nickname) {
        super(baseEvent);
        this.userName = userName;
        this.nickname = nickname;
    }
    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }
}
