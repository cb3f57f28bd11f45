/*
 * Reply to a message search holding two lists, security messages and common messages, both set
 * after construction.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import java.util.List;

public class QuerySearchSpecialDataEvent extends BaseEvent {
    private List<MessageSecurity> messageSecurityList;
    private List<MessageCommon> messageCommonList;

    public QuerySearchSpecialDataEvent() {
    }

    /**
     * Only cmd, serial and result are set; both lists stay null until their setters run, so either
     * getter can return null as well as an empty list.
     */
    public QuerySearchSpecialDataEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    public void setMessageSecurityList(List<MessageSecurity> messageSecurityList) {
        this.messageSecurityList = messageSecurityList;
    }

    public void setMessageCommonList(List<MessageCommon> messageCommonList) {
        this.messageCommonList = messageCommonList;
    }

    public List<MessageSecurity> getMessageSecurityList() {
        return messageSecurityList;
    }

    public List<MessageCommon> getMessageCommonList() {
        return messageCommonList;
    }
}
