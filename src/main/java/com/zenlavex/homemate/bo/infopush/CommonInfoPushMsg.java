package com.zenlavex.homemate.bo.infopush;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * A push whose payload names a device: after the base routing, deviceId and deviceType are taken
 * from the payload when it has them, so subclasses can look the device up.
 */
public class CommonInfoPushMsg extends InfoPushMsg {

    @Override
    public void processData() {
        super.processData();
        JSONObject object = getJsonObjectData();
        if (object != null) {
            if (object.has(DEVICE_ID)) {
                setDeviceId(object.optString(DEVICE_ID));
            }
            if (object.has(DEVICE_TYPE)) {
                setDeviceType(object.optInt(DEVICE_TYPE));
            }
        }
    }
}
