/*
 * Sends command 148 asynchronously with a JSON payload of the current family id, app type, country
 * code, phone code and language type, then reduces the reply to three values for a callback.
 * requestLogin builds the command through buildRequestBo and hands it to doRequestAsync. The
 * success and failure paths of the base request both end in handleResult, which unregisters this
 * object and calls onLoginResult, an empty hook for overriding.
 */
package com.zenlavex.homemate.model.fenrofen;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyPrefs;

import org.json.JSONObject;

/**
 * 觅睿平台登录请求
 */
public class FenrofenLoginRequest extends BaseRequest2 {
    private transient static final String THIRD_APP_TYPE_KEY = "thirdAppType";
    private transient static final String CLIENT_TYPE_KEY = "clientType";
    private transient static final String COUNTRY_CODE_KEY = "countryCode";
    private transient static final String PHONE_CODE_KEY = "phoneCode";
    private transient static final String IOT_TYPE_KEY = "iotType";
    private transient static final String LNG_TYPE_KEY = "lngType";

    public static final String MIRUI_APP_TYPE = "1";
    /**
     * Read once when the object is constructed, so a request object created before the current
     * family changes keeps sending the earlier family id.
     */
    String familyId = FamilyPrefs.getCurrentFamilyId();

    public FenrofenLoginRequest() {
        this.cmd = 148;
    }

    /**
     * 获取觅睿平台配置信息
     */
    public void requestLogin(String thirdAppType, String countryCode, String phoneCode, String lngType) {

        Command request = buildRequestBo(familyId, thirdAppType, countryCode, phoneCode, lngType);
        doRequestAsync(mContext, this, request);
    }

    /**
     * clientType is always 1 and iotType always the string "4"; only the other four values come
     * from the caller. Any exception while building is printed, and the method returns null
     * instead of a command.
     */
    private Command buildRequestBo(String familyId, String thirdAppType, String countryCode, String phoneCode, String lngType) {
        try {
            JSONObject payloadJson = new JSONObject();
            payloadJson.put("familyId", familyId);
            payloadJson.put(THIRD_APP_TYPE_KEY, thirdAppType);
            payloadJson.put(CLIENT_TYPE_KEY, 1);
            payloadJson.put(COUNTRY_CODE_KEY, countryCode);
            payloadJson.put(PHONE_CODE_KEY, phoneCode);
            payloadJson.put(IOT_TYPE_KEY, "4");
            payloadJson.put(LNG_TYPE_KEY, lngType);
            return ServerRequestBuilder.buildCommand(mContext, payloadJson, 148, ServerRequestBuilder.defaultSerial, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        handleResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handleResult(event);
    }

    /**
     * The result code defaults to 1 when no event arrives. Both strings stay null unless the
     * result is 0, a payload is present and its thirdAppType equals MIRUI_APP_TYPE ("1"); in that
     * case optString gives an empty string for a missing key. Example: result 0 with thirdAppType
     * "2" logs a warning and passes (0, null, null).
     */
    private void handleResult(BaseEvent event) {
        unregisterEvent(this);
        int result = event != null ? event.getResult() : 1;
        String miruiConfigResult = null;
        String miruiTokenResult = null;
        if (event != null && event.getResult() == 0) {
            JSONObject json = event.getPayloadJson();
            if (json != null) {
                String thirdAppType = json.optString("thirdAppType");
                if (MIRUI_APP_TYPE.equals(thirdAppType)) {
                    miruiConfigResult = json.optString("miruiConfigResult");
                    miruiTokenResult = json.optString("miruiTokenResult");
                } else {
                    MyLogger.wlog().w("非觅睿平台的类型");
                }
            }

        }
        onLoginResult(result, miruiConfigResult, miruiTokenResult);
    }

    /**
     * 登录结果回调，由子类覆盖
     */
    public void onLoginResult(int result, String miruiConfigResult, String miruiTokenResult) {
    }

}
