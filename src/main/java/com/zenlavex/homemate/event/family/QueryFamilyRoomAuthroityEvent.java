/*
 * Carries a family's room authority entries, as a list of AuthorityRoom, alongside BaseEvent's
 * data.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

public class QueryFamilyRoomAuthroityEvent extends BaseEvent {
    private List<AuthorityRoom> authorityRooms;

    public QueryFamilyRoomAuthroityEvent() {
    }

    /**
     * Passes the given event to BaseEvent's constructor; the list stays null until
     * setAuthorityRooms, which keeps the caller's list itself rather than a copy.
     */
    public QueryFamilyRoomAuthroityEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
    public List<AuthorityRoom> getAuthorityRooms() {
        return authorityRooms;
    }

    public void setAuthorityRooms(List<AuthorityRoom> authorityRooms) {
        this.authorityRooms = authorityRooms;
    }
}
