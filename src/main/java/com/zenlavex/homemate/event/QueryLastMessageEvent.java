/*
 * Reply to a query for the latest messages: a page of MessageLast entries with the family id,
 * total, start and limit. The constructor sets only cmd, serial and result, so the other fields
 * stay null or 0 until their setters run.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessageLast;
import java.util.List;

public class QueryLastMessageEvent extends BaseEvent {
    private List<MessageLast> messageList;
    private String familyId;
    private int total;
    private int start;
    private int limit;

    public QueryLastMessageEvent() {
    }

    public QueryLastMessageEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    public List<MessageLast> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MessageLast> messageList) {
        this.messageList = messageList;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /**
     * total and start are returned exactly as last set, with no check that start is below total.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getFamilyId() {
        return familyId;
    }
}
