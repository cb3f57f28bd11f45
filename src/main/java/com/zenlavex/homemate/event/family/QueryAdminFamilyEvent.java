/*
 * Built from a BaseEvent, then filled by setters with a user id and a Family list. Until
 * setFamilyList runs, getFamilyList returns null.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

public class QueryAdminFamilyEvent extends BaseEvent {
    private String userId;
    private List<Family> familyList;

    public QueryAdminFamilyEvent() {
    }

    public QueryAdminFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<Family> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<Family> familyList) {
        this.familyList = familyList;
    }
}
