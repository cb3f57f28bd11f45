/*
 * Queries a device's voice call settings through a pass-through request and turns the reply into a
 * settings bean. queryVoiceCallSetting sends a type 15 request that asks for the visibility,
 * answer and notDisturbTime keys. On a successful reply, onMainThreadSuccessResult walks
 * data.paramArray, where each element may hold any of the three keys. Their values are parsed by
 * parseJsonObject, and every part found fills one shared bean. The outcome goes to
 * onVoiceCallSettingResult, which subclasses override. A missing array, another type or a JSON
 * error reports result 1 with a null bean.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.MixPadVoiceCallSetBean;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:语音对讲设置
 * <p>
 */
public class VoiceCallSettingModel extends PassThroughRequestModel {

    /**
     * Strips any number of leading and trailing double quotes before parsing, so a value wrapped
     * as "{...}" becomes {...}. Parse failures, including null or empty input, are caught and
     * return null.
     */
    private JSONObject parseJsonObject(String data) {
        if (!TextUtils.isEmpty(data)) {
            while (data.startsWith("\"")) {
                data = data.replaceFirst("\"", "");
            }
            while (data.endsWith("\"")) {
                data = data.substring(0, data.length() - 1);
            }
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onVoiceCallSettingResult(event.getResult(), null);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        int result = event.getResult();
        JSONObject payloadJson = event.getPayloadJson();
        if (result == 0) {
            try {
                JSONObject data = payloadJson.getJSONObject("data");
                int type = data.optInt("type");
                int state = data.optInt("state");
                JSONArray paramArray = data.optJSONArray("paramArray");
                
                // Only replies of type 15, the type that queryVoiceCallSetting sends, are parsed;
                // any other type reports 1.
                if (type == 15){
                    if (paramArray!=null){
                            int length = paramArray.length();
                            // One bean collects the parts from all array elements. If several
                            // elements carry the same key, the later element's values overwrite
                            // the earlier ones.
                            MixPadVoiceCallSetBean mixPadVoiceCallSetBean = new MixPadVoiceCallSetBean();
                            for (int j = 0; j < length; j++) {
                                JSONObject jsonObject = paramArray.getJSONObject(j);
                                if (jsonObject.has("visibility")) {
                                    String visibility = jsonObject.optString("visibility");
                                    // optString returns the value as text whether it was sent as a
                                    // string or as an object, and parseJsonObject turns it back
                                    // into an object. A value that does not parse is skipped.
                                    JSONObject jsonObject1 = parseJsonObject(visibility);
                                    if (jsonObject1 != null) {
                                        int defaultSetting = jsonObject1.optInt("defaultSetting");
                                        int visible = jsonObject1.optInt("visible");
                                        // getJSONArray throws when uidArray is missing. That ends
                                        // the whole parse in the JSONException branch, which
                                        // reports result 1.
                                        JSONArray uidArray = jsonObject1.getJSONArray("uidArray");
                                        mixPadVoiceCallSetBean.getVisibility().setVisible(visible);
                                        mixPadVoiceCallSetBean.getVisibility().setDefaultSetting(defaultSetting);
                                        String[] uidStringArray = new String[uidArray.length()];
                                        for (int k = 0; k < uidStringArray.length; k++) {
                                            uidStringArray[k] = uidArray.getString(k);
                                        }
                                        mixPadVoiceCallSetBean.getVisibility().setDeviceArray(uidStringArray);
                                    }
                                }
                                if (jsonObject.has("answer")) {
                                    String answer = jsonObject.optString("answer");
                                    JSONObject jsonObject1 = parseJsonObject(answer);
                                    if (jsonObject1 != null) {
                                        int autoAnswer = jsonObject1.optInt("autoAnswer");
                                        int delayAnswerTime = jsonObject1.optInt("delayAnswerTime");
                                        mixPadVoiceCallSetBean.getAnswer().setAutoAnswer(autoAnswer);
                                        mixPadVoiceCallSetBean.getAnswer().setDelayAnswerTime(delayAnswerTime);
                                    }
                                }

                                if (jsonObject.has("notDisturbTime")) {
                                    String notDisturbTime = jsonObject.optString("notDisturbTime");
                                    JSONObject jsonObject1 = parseJsonObject(notDisturbTime);
                                    if (jsonObject1 != null) {
                                        int enabled = jsonObject1.optInt("enabled");
                                        // Start and end times are stored as the strings received,
                                        // without conversion.
                                        String startTimeSec = jsonObject1.optString("startTimeSec");
                                        String endTimeSec = jsonObject1.optString("endTimeSec");
                                        int defaultSetting = jsonObject1.optInt("defaultSetting");
                                        MixPadVoiceCallSetBean.NotDisturbTime notDisturbTimeBean = mixPadVoiceCallSetBean.getNotDisturbTime();
                                        notDisturbTimeBean.setEnabled(enabled);
                                        notDisturbTimeBean.setStartTime(startTimeSec);
                                        notDisturbTimeBean.setEndTime(endTimeSec);
                                        notDisturbTimeBean.setDefaultSetting(defaultSetting);
                                    }
                                }
                            }

                            // Reports the original result, 0, even if no element held any of the
                            // three keys. In that case the bean keeps whatever values it had when
                            // it was constructed.
                            onVoiceCallSettingResult(result, mixPadVoiceCallSetBean);
                    }else {
                        MyLogger.wlog().e("JSONArray is null");
                        onVoiceCallSettingResult(1, null);
                    }
                }else {
                    MyLogger.wlog().i("不是查询语音对讲配置信息转发请求，不处理");
                    onVoiceCallSettingResult(1, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onVoiceCallSettingResult(1, null);
            }

        } else {
            onVoiceCallSettingResult(event.getResult(), null);
        }
    }

    /**
     * 获取语音对讲配置数据结果
     * @param result  结果码，0为成功
     * @param setting
     */
    public void onVoiceCallSettingResult(int result, MixPadVoiceCallSetBean setting) {
    }

    /**
     * 查询语音对讲设置
     *
     * @param deviceUid
     */
    public void queryVoiceCallSetting(String deviceUid) {
        try {
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("uid", deviceUid);
            JSONObject data = new JSONObject();
            data.put("type", 15);
            JSONArray paramKeyArray = new JSONArray();
            paramKeyArray.put("visibility");
            paramKeyArray.put("answer");
            paramKeyArray.put("notDisturbTime");
            data.put("paramKeyArray", paramKeyArray);
            deviceObject.put("data", data);
            // getCommand and request come from PassThroughRequestModel. If the JSON cannot be
            // built, callbackFail(1) is called and no request is sent.
            Command command = getCommand(deviceObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

}
