/*
 * Switches a device's music feature through a pass-through request of type 0xe and reports the
 * returned status together with the requested value. setOn stores that value in isOn before
 * sending, and both handlers pass the stored value to onSetOnResult. A second setOn before the
 * reply overwrites isOn, so the callback then echoes the later value.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PassThroughRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicPowerCommand extends PassThroughRequestModel {

    /**
     * Last value given to setOn; it is echoed in each callback.
     */
    private int isOn;
    private int pendingStatus = 0;
    private int defaultStatus = 1;

    public void onSetOnResult(int result, int status, int isOn) {
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        int result = event.getResult();
        JSONObject json = event.getPayloadJson();
        int status;
        try {
            // optInt gives 0 when status is missing; a missing data object throws instead.
            status = json.getJSONObject("data").optInt("status");
            onSetOnResult(result, status, isOn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // On failure the status reported is defaultStatus, 1.
        onSetOnResult(event.getResult(), defaultStatus, isOn);
    }

    public void setOn(String uid, int on) {
        try {
            // Stored before the body is built, so even a failed build leaves isOn changed.
            this.isOn = on;
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject jsonData = new JSONObject();
            jsonData.put("type", 0xe);
            jsonData.put("isOn", on);
            json.put("data", jsonData);
            request(getCommand(json));
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }
}
