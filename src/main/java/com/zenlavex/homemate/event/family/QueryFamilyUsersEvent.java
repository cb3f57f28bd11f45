/*
 * Event that copies a base event and carries a list of family members plus a separate total count.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

public class QueryFamilyUsersEvent extends BaseEvent {

    /**
     * Null until setFamilyUsersList is called; the getter hands back the stored list reference
     * itself.
     */
    private List<FamilyMember> familyUsersList;
    /**
     * Set independently of the list, so it need not equal the list's size; defaults to 0.
     */
    private int total;

    public QueryFamilyUsersEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public List<FamilyMember> getFamilyUsersList() {
        return familyUsersList;
    }

    public int getTotal() {
        return total;
    }

    public void setFamilyUsersList(List<FamilyMember> familyUsersList) {
        this.familyUsersList = familyUsersList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
