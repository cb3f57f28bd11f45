/*
 * Sends command 285 with a device's uid and deviceId, and routes both the success and the failure
 * reply, after the base class handling, into handleResult, which does nothing here and is the
 * place a subclass overrides to react.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUidRequest extends BaseRequest2 {
    public DeviceUidRequest() {
        cmd = 285;
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        handleResult(baseEvent);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        handleResult(baseEvent);
    }

    public void handleResult(BaseEvent baseEvent) {

    }

    public void sendRequest(Device device) {
        try {
            request(getCommand(buildRequestJson(device)));
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // If the JSON cannot be built, no request is sent and the failure is reported through
            // callbackFail with code 1.
            callbackFail(1);
        }
    }

    private JSONObject buildRequestJson(Device device) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", device.getUid());
        json.put("deviceId", device.getDeviceId());
        return json;
    }
}
