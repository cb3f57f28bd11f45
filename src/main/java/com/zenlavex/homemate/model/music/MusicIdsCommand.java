/*
 * Sends a pass-through request of type 0x6 carrying a device uid and a JSON array of music ids.
 * Both result handlers end in onResult with the event's result code, so callers tell success from
 * failure only by that code.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PassThroughRequestModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicIdsCommand extends PassThroughRequestModel {

    public void onResult(int result) {
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        onResult(event.getResult());
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onResult(event.getResult());
    }

    public void sendMusicIds(String uid, JSONArray musicIds) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject jsonData = new JSONObject();
            jsonData.put("type", 0x6);
            // The ids are nested as a real JSON array, unlike MusicListCommand, which sends its
            // list as a string.
            jsonData.put("musicIds", musicIds);
            json.put("data", jsonData);
            request(getCommand(json));
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // Code 1 is reported when the body cannot be built, and no request goes out.
            callbackFail(1);
        }
    }
}
