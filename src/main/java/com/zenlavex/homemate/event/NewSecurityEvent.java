/*
 * Reply to a security query for a family: the family id, a hub count and a list of ids, plus cmd,
 * serial and result.
 */
package com.zenlavex.homemate.event;

import java.util.ArrayList;
import java.util.List;

public class NewSecurityEvent extends BaseEvent {
    private String familyId;
    private int hubCount;
    private ArrayList<String> offList;

    public NewSecurityEvent() {
    }

    /**
     * The unOnLineList argument becomes offList as the same ArrayList, not a copy, so later
     * changes made through the caller's reference show through getOffList.
     */
    public NewSecurityEvent(int cmd, long serial, String familyId, int result, int hubCount, ArrayList<String> unOnLineList) {
        this.cmd = cmd;
        this.serial = serial;
        this.familyId = familyId;
        this.result = result;
        this.hubCount = hubCount;
        this.offList = unOnLineList;
    }
    public String getFamilyId() {
        return familyId;
    }

    public int getHubCount() {
        return hubCount;
    }

    public ArrayList<String> getOffList() {
        return offList;
    }
}
