/*
 * Event signalling a change in a user's family list. The user id is fixed at construction, and the
 * list stays null until setFamilyList is called.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Family;

import java.io.Serializable;
import java.util.List;

/**
 * @Description :家庭列表改变事件
 */
public class FamilyChangedEvent implements Serializable {
    private String userId;
    private List<Family> familyList;

    public FamilyChangedEvent(String userId) {
        this.userId = userId;
    }

    public List<Family> getFamilyList() {
        return familyList;
    }

    public String getUserId() {
        return userId;
    }

    public void setFamilyList(List<Family> familyList) {
        this.familyList = familyList;
    }
}
