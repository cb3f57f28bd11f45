/*
 * Fills the inherited cmd, serial, result and uid, plus a linkage id and an update time. Unlike
 * the countdown event it also sets uid. The empty constructor leaves everything null or 0.
 */
package com.zenlavex.homemate.event;

public class ActivateLinkageEvent extends BaseEvent {
    private String linkageId;
    private int updateTime;

    public ActivateLinkageEvent() {
    }

    public ActivateLinkageEvent(int cmd, long serial, int result, String uid, String linkageId, int updateTime) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.uid = uid;
        this.linkageId = linkageId;
        this.updateTime = updateTime;
    }
    public String getLinkageId() {
        return linkageId;
    }

    public int getUpdateTime() {
        return updateTime;
    }
}
