/*
 * Carries the outcome of deleting a group, naming the group and the user id.
 */
package com.zenlavex.homemate.event;

import java.util.List;
import org.json.JSONObject;

public class DeleteGroupEvent extends BaseEvent {
    private List<String> successList;
    private String groupId;
    /**
     * Kept apart from BaseEvent.uid, which the constructor leaves null, so getBaseResult() carries
     * no uid.
     */
    private String userId;

    public DeleteGroupEvent() {
    }

    public DeleteGroupEvent(int cmd, long serial, int result, String userId, String groupId) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.userId = userId;
        this.groupId = groupId;
    }
    public List<String> getSuccessList() {
        return successList;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }
}
