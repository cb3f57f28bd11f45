/*
 * Turns a cloud storage reminder into a notification that opens the main screen and a message that
 * opens the cloud service screen, with no dialog. The device id is read from the payload when it
 * parses.
 */
package com.zenlavex.homemate.model.push;

import org.json.JSONObject;

/**
 * @Description:厂商云存储提醒
 */

public class InfoPushCameraCloudServerRemind extends InfoPushMsg {
    @Override
    public void processData() {
        super.processData();
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setMsgActivityUrl("com.zenlavex.homemate.device.fenrofen.cloud.FenrofenCloudServerActivity");
        setShowDialogAfterEnterApp(false);
        setShowDialogOnApp(false);
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            setDeviceId(jsonObject.optString(DEVICE_ID));
        }
    }
}
