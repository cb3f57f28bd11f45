/*
 * Holds one warning message for display, with plain getters and setters: title, icon, cloud state,
 * source device and the push message it was built from.
 */
package com.velravik.msg;

import android.graphics.drawable.Drawable;

import com.velravik.sdk.platform.entity.v3.PushMsg;

public class WarningMessage extends AbstractMessage {

    private String msgTitle;
    private String msgContent;
    private Drawable msgIcon;
    private boolean cloudOpened;
    private PushMsg pushMsg;
    private String deviceId;
    private String thumbFilePath ;

    public WarningMessage() {
    }

    public WarningMessage(String msgContent) {
        super(msgContent);
    }

    /**
     * Builds a message from a push message; title, device id and icon stay null and cloudOpened
     * stays false until they are set.
     */
    public WarningMessage(PushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public PushMsg getPushMsg() {
        return pushMsg;
    }

    public boolean isCloudOpened() {
        return cloudOpened;
    }

    public void setCloudOpened(boolean cloudOpened) {
        this.cloudOpened = cloudOpened;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setPushMsg(PushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    /**
     * The text covers title, icon, cloud state, device id and thumbnail path; pushMsg and any
     * content held by the parent class are left out.
     */
    @Override
    public String toString() {
        return "WarningMessage{" +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgIcon=" + msgIcon +
                ", cloudOpened=" + cloudOpened +
                ", deviceId='" + deviceId + '\'' +
                ", thumbFilePath='" + thumbFilePath + '\'' +
                '}';
    }
}
