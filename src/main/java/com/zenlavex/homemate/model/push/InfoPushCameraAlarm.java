/*
 * Routes a camera alarm push to the security message screen, with a notification and an in-app
 * sensor dialog. A payload that marks the alarm with isFenrofenAlarmMsg strips the message and
 * dialog targets.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;

import org.json.JSONObject;

public class InfoPushCameraAlarm extends CommonInfoPushMsg {

    @Override
    public void processData() {
        super.processData();
        setNotification(true);
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setMsgActivityUrl("com.zenlavex.homemate.security.SecurityMessageActivity");
        setShowDialogActivityUrl("com.zenlavex.homemate.device.manage.SensorDialogActivity");
        setShowDialogAfterEnterApp(false);
        setShowDialogOnApp(true);
        setMsgSchemeUrl("com.zenlavex.homemate.security.SecurityMessageActivity");
        JSONObject object = getJsonObjectData();
        if (null != object) {
            // optBoolean is false when the key is missing, so only an explicit true takes this
            // branch. It clears the message screen, dialog screen and scheme URL and turns off the
            // in-app dialog; the notification set above stays on.
            if (object.optBoolean("isFenrofenAlarmMsg")) {
                setMsgActivityUrl("");
                setShowDialogActivityUrl("");
                setShowDialogOnApp(false);
                setMsgSchemeUrl("");
            }
        }
    }
}
