package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeleteLinkageFail;
import com.zenlavex.homemate.bo.LinkageFail;
import java.util.List;

public class DeleteLinkageEvent extends BaseEvent {
    private String linkageId;
    private List<DeleteLinkageFail> failList;

    public DeleteLinkageEvent() {
    }

    public DeleteLinkageEvent(String uid, String linkageId, int cmd, long serial, int result, List<String> arg5, List<DeleteLinkageFail> failList) {
        this.uid = uid;
        this.linkageId = linkageId;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        // arg5 is not read by any caller
        this.failList = failList;
    }
    public String getLinkageId() {
        return linkageId;
    }

    public List<DeleteLinkageFail> getFailList() {
        return failList;
    }
}
