/*
 * Asks a device for its available capacity through a pass-through request of type 0xc and reports
 * the answer through the onCapacityResult hook. queryCapacity builds the JSON body, and both
 * overridden result handlers forward to that hook.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PassThroughRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicCapacityCommand extends PassThroughRequestModel {
    /**
     * Empty by default; subclasses override it to receive the event's result code and a capacity.
     */
    public void onCapacityResult(int result, int capacity) {
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        int result = event.getResult();
        JSONObject json = event.getPayloadJson();
        int capacity;
        try {
            // getJSONObject throws if the payload has no data object, while optInt gives 0 when
            // availableCapacitySize is absent.
            capacity = json.getJSONObject("data").optInt("availableCapacitySize");
            onCapacityResult(result, capacity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // Failure still reports a capacity, the fixed value 300, next to the failing result code.
        onCapacityResult(event.getResult(), 300);
    }

    public void queryCapacity(String uid) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject jsonData = new JSONObject();
            jsonData.put("type", 0xc);
            json.put("data", jsonData);
            request(getCommand(json));
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // If the body cannot be built, nothing is sent and code 1 is reported through
            // callbackFail.
            callbackFail(1);
        }
    }
}
