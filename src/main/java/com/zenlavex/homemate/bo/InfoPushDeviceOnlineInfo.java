/*
 * Parses a device online/offline push: after the parent's processData, it copies deviceId when
 * present and reads online.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * Push of a device going online (1) or offline (0), info type 5.
 */
public class InfoPushDeviceOnlineInfo extends InfoPushMsg {
    private int online;

    @Override
    public void processData() {
        super.processData();
        JSONObject object = getJsonObjectData();
        if (object == null) {
            return;
        }
        if (object.has(DEVICE_ID)) {
            setDeviceId(object.optString(DEVICE_ID));
        }
        // A missing online key keeps the previous value, which is 0 on a new instance.
        online = object.optInt("online", online);
    }

    public int getOnline() {
        return online;
    }
}
