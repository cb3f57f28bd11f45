/*
 * Reply to a user message query with separate lists of security and common messages, filled
 * through setters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import java.util.List;
import org.json.JSONObject;

public class QueryUserMessageEvent extends BaseEvent {
    private List<MessageSecurity> messageSecurityList;
    private List<MessageCommon> messageCommonList;

    public QueryUserMessageEvent() {
    }

    /**
     * Sets only cmd, serial and result; uid stays unset and both lists stay null until
     * setMessageSecurityList and setMessageCommonList run.
     */
    public QueryUserMessageEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    public List<MessageSecurity> getMessageSecurityList() {
        return messageSecurityList;
    }

    public void setMessageSecurityList(List<MessageSecurity> messageSecurityList) {
        this.messageSecurityList = messageSecurityList;
    }

    public List<MessageCommon> getMessageCommonList() {
        return messageCommonList;
    }

    public void setMessageCommonList(List<MessageCommon> messageCommonList) {
        this.messageCommonList = messageCommonList;
    }
}
