/*
 * Queries one device's status with cmd 285 and passes both success and failure events to
 * onQueryDeviceStatusResult. That method is empty here, so a subclass must override it to see the
 * result.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryDeviceStatus extends BaseRequest {

    public QueryDeviceStatus() {
        cmd = 285;
    }

    /**
     * A JSONException while building the parameters is logged and reported as failure code 1, and
     * nothing is sent.
     */
    public void queryDeviceStatus(Device device) {
        try {
            request(getCommand(getParam(device)));
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    /**
     * Only the device's uid and deviceId go into the request body.
     */
    private JSONObject getParam(Device device) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", device.getUid());
        jsonObject.put("deviceId", device.getDeviceId());
        return jsonObject;
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        onQueryDeviceStatusResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onQueryDeviceStatusResult(event);
    }

    public void onQueryDeviceStatusResult(BaseEvent event) {

    }
}
