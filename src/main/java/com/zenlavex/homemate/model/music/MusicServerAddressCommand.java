/*
 * Sends a pass-through request of type 0xa with an isOpen flag for a device uid and reports the
 * server ip and port from the reply. Both result handlers funnel into onServerResult, which is
 * empty by default and is overridden by callers.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PassThroughRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicServerAddressCommand extends PassThroughRequestModel {
    /**
     * Port handed to onServerResult on failure, together with an empty ip.
     */
    public static final int defaultPort = 0;
    public static final int fallbackPort = 1;

    public void onServerResult(int result, String ip, int port) {
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        int result = event.getResult();
        JSONObject json = event.getPayloadJson();
        JSONObject jsonData;
        try {
            jsonData = json.getJSONObject("data");
            // A missing port gives 0 and a missing ip an empty string, the same values as the
            // failure path, so callers need the result code to tell the two apart.
            int port = jsonData.optInt("port");
            String ip = jsonData.optString("ip");
            onServerResult(result, ip, port);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onServerResult(event.getResult(), "", defaultPort);
    }

    public void setOpen(String uid, int open) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject jsonData = new JSONObject();
            jsonData.put("type", 0xa);
            jsonData.put("isOpen", open);
            json.put("data", jsonData);
            request(getCommand(json));
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // When the body cannot be built, code 1 is reported and no request is sent.
            callbackFail(1);
        }
    }
}
