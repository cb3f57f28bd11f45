/*
 * Wraps a PushMsg together with its creation day as a string, so messages can be grouped by day
 * and stored serialized. Equality and hash use only the push id, so list lookups treat two
 * wrappers of the same push as one message.
 */
package com.zenlavex.homemate.device.velravik;

import com.velravik.sdk.platform.entity.v3.PushMsg;

import java.io.Serializable;

public class FormatPushMsg implements Serializable {
    private PushMsg pushMsg;
    private String createDate;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }


    public PushMsg getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(PushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof FormatPushMsg) {
            return ((FormatPushMsg) obj).getPushMsg().getPushId().equals(pushMsg.getPushId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (pushMsg != null) {
            return pushMsg.getPushId().hashCode();
        }
        // Without a PushMsg, the hash falls back to object identity.
        return super.hashCode();
    }
}
