package com.zenlavex.homemate.device.hub;

/**
 * A hub's upgrade outcome, posted on the EventBus: type 16 is a hub upgrade, updateStatus 1 means
 * the hub is not on the newest version after it.
 */
public class HubEvent {
    private String uid;
    private int type;
    private int updateStatus;

    public HubEvent(String uid, int type, int updateStatus) {
        this.uid = uid;
        this.type = type;
        this.updateStatus = updateStatus;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    @Override
    public String toString() {
        return "HubEvent{uid='" + uid + "', type=" + type + ", updateStatus=" + updateStatus + "}";
    }
}
