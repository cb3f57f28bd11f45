/*
 * Builds the confirmation push for an in-app alarm dialog. It runs the base routing, then reads
 * the device id and the dialog's message id from the JSON payload. It routes the message to an
 * in-app dialog without a system notification.
 */
package com.zenlavex.homemate.model.push;

import org.json.JSONObject;

/**
 * @Description:弹窗警报的确认信息
 */

public class AlarmConfirmInfoPushMsg extends InfoPushMsg {
    private String alarmDialogMessageId;

    @Override
    public void processData() {
        super.processData();
        JSONObject object = getJsonObjectData();
        if (object != null) {
            setDeviceId(object.optString(DEVICE_ID));
            // Kept apart from the base messageId. optString gives "" when the key is absent.
            setAlarmDialogMessageId(object.optString("messageId"));
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            // Must run after setNotificationActivityUrl, which sets the notification flag back to
            // true. Swapping the two would post a notification.
            setNotification(false);
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(true);
        }

    }

    public void setAlarmDialogMessageId(String alarmDialogMessageId) {
        this.alarmDialogMessageId = alarmDialogMessageId;
    }
    public String getAlarmDialogMessageId(){
        return alarmDialogMessageId;
    }
}
