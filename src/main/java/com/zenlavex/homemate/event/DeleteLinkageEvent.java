/*
 * Holds the reply to a linkage delete together with the uid that answered; both lists are kept as
 * given, not copied.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeleteLinkageFail;
import java.util.List;

/**
 * Result of deleting linkages: the linkage, the ids deleted and those that failed.
 */
public class DeleteLinkageEvent extends BaseEvent {
    private String linkageId;
    private List<String> successList;
    /**
     * Each entry describes one linkage the delete did not remove; null when the constructor was
     * given null.
     */
    private List<DeleteLinkageFail> failList;

    public DeleteLinkageEvent() {
    }

    /**
     * Unlike most events here, uid and linkageId come before the command codes.
     */
    public DeleteLinkageEvent(String uid, String linkageId, int cmd, long serial, int result, List<String> successList, List<DeleteLinkageFail> failList) {
        this.uid = uid;
        this.linkageId = linkageId;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.successList = successList;
        this.failList = failList;
    }
    public String getLinkageId() {
        return linkageId;
    }

    public List<String> getSuccessList() {
        return successList;
    }

    public List<DeleteLinkageFail> getFailList() {
        return failList;
    }
}
