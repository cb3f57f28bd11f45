package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * Push of all timers (no device) or one device's timers being switched on or off, info type 4.
 */
public class InfoPushTimerSetInfo extends InfoPushMsg {
    private int status;

    /**
     * The device may come as deviceId or taskId and the switch as status or isPush, the names of
     * the message-push record it updates.
     */
    @Override
    public void processData() {
        super.processData();
        JSONObject object = getJsonObjectData();
        if (object == null) {
            return;
        }
        setDeviceId(object.has(DEVICE_ID) ? object.optString(DEVICE_ID) : object.optString("taskId"));
        status = object.has(STATUS) ? object.optInt(STATUS) : object.optInt("isPush", status);
    }

    public int getStatus() {
        return status;
    }
}
