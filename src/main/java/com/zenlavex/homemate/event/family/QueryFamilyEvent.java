/*
 * Carries the result of a family query on top of BaseEvent: the user id asked about, the Family
 * list found, a total count and an int type. total is kept apart from the list and is not derived
 * from its size.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

public class QueryFamilyEvent extends BaseEvent {
    private String userId;
    private List<Family> familyList;
    private int total;
    private int type;

    public QueryFamilyEvent() {
    }

    /**
     * Hands the given event to BaseEvent's constructor; the list starts null, and total and type
     * start at 0, until their setters run.
     */
    public QueryFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
    public String getUserId() {
        return userId;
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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
