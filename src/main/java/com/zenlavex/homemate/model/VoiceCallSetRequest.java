/*
 * Sends speaker voice-call settings as a pass-through request of type 14 and reports the outcome
 * through notifyResult, which is empty here, so a subclass overrides it. sendVoiceCallSet turns
 * each non-null part of the bean into a Gson JSON string under its own key in paramArray. The
 * success handler reads type and state from the reply's data object: state 0 passes the reply's
 * type and resultArray, any other state is reported with type 14 and no array. Fail results and
 * JSON errors are reported with type 14 and state 1.
 */
package com.zenlavex.homemate.model;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.MixPadVoiceCallSetBean;
import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音箱语音呼叫设置
 */
public class VoiceCallSetRequest extends PassThroughRequestModel {

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // Fail results use type 14 and state 1, the same values a parse error produces.
        notifyResult(event.getResult(), 14, 1, null);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        int result = event.getResult();
        JSONObject payloadJson = event.getPayloadJson();
        try {
            JSONObject jsonObject = payloadJson.getJSONObject("data");
            int type = jsonObject.optInt("type");
            int state = jsonObject.optInt("state");
            // The reply's type is used only for state 0; a missing resultArray then throws
            // JSONException and is reported as state 1.
            if (state == 0) {
                JSONArray resultArray = jsonObject.getJSONArray("resultArray");
                notifyResult(result, type, state, resultArray);
            } else {
                notifyResult(event.getResult(), 14, state, null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            notifyResult(event.getResult(), 14, 1, null);
        }
    }

    public void notifyResult(int result, int type, int state, JSONArray resultArray) {

    }

    public void sendVoiceCallSet(String uid, MixPadVoiceCallSetBean voiceCallSetBean) {
        // A null bean sends nothing and produces no callback.
        if (voiceCallSetBean != null) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("uid", uid);

                JSONObject data = new JSONObject();
                data.put("type", 14);
                Gson gson = new Gson();
                JSONArray paramArray = new JSONArray();
                MixPadVoiceCallSetBean.Visibility visibility = voiceCallSetBean.getVisibility();
                MixPadVoiceCallSetBean.Answer answer = voiceCallSetBean.getAnswer();
                MixPadVoiceCallSetBean.NotDisturbTime notDisturbTime = voiceCallSetBean.getNotDisturbTime();
                if (visibility != null) {

                    // Each part is sent as a string value, not a nested object, for example
                    // visibility mapped to the serialised text; null parts are left out, so
                    // paramArray can be empty.
                    String visibilityStr = gson.toJson(visibility);
                    JSONObject visibilityJO = new JSONObject();
                    visibilityJO.put("visibility", visibilityStr);
                    paramArray.put(visibilityJO);
                }

                if (answer != null) {
                    String answerStr = gson.toJson(answer);
                    JSONObject answerJO = new JSONObject();
                    answerJO.put("answer", answerStr);
                    paramArray.put(answerJO);
                }

                if (notDisturbTime != null) {
                    String notDisturbTimeStr = gson.toJson(notDisturbTime);
                    JSONObject notDisturbTimeJO = new JSONObject();
                    notDisturbTimeJO.put("notDisturbTime", notDisturbTimeStr);
                    paramArray.put(notDisturbTimeJO);
                }

                data.put("paramArray", paramArray);
                jo.put("data", data);
                request(getCommand(jo));
            } catch (JSONException e) {
                e.printStackTrace();
                callbackFail(1);
            }
        }
    }
}
