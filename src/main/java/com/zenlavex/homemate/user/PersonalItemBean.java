/*
 * Serializable holder pairing a list of AppMyCenter entries with two flags that say whether this
 * item opens or closes a group. The class only stores and returns these values; it never checks
 * them against each other.
 */
package com.zenlavex.homemate.user;

import com.zenlavex.homemate.bo.AppMyCenter;

import java.io.Serializable;
import java.util.List;

public class PersonalItemBean implements Serializable {
    /**
     * Both flags default to false until a setter is called, so a new item counts as neither first
     * nor last in its group.
     */
    private boolean isGroupFirst;
    private boolean isGroupLast;
    private List<AppMyCenter> appMyCenterList;

    public List<AppMyCenter> getAppMyCenterList() {
        return appMyCenterList;
    }

    public void setAppMyCenterList(List<AppMyCenter> appMyCenterList) {
        this.appMyCenterList = appMyCenterList;
    }

    public boolean isGroupFirst() {
        return isGroupFirst;
    }

    public void setGroupFirst(boolean groupFirst) {
        isGroupFirst = groupFirst;
    }

    public boolean isGroupLast() {
        return isGroupLast;
    }

    public void setGroupLast(boolean groupLast) {
        isGroupLast = groupLast;
    }
}
