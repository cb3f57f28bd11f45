/*
 * Requests temporary storage credentials for a sweeper device's map and hands them, together with
 * the device, to a subclass. startRequest stores the device, derives its product key through
 * SweeperUtils, and sends the device's ext address as deviceNameId. Nothing is sent when the
 * Context or the device is null. onEventMainThread parses the payload's "response" text into
 * QuerySTSResponse and calls onRequestResult with the status, error code, security bean and stored
 * device. Unusable replies give status 1 with a null security bean.
 */
package com.zenlavex.homemate.user.thirdplatform.request;

import android.content.Context;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.device.sweeper.SweeperUtils;
import com.zenlavex.homemate.event.ThirdPlatBaseEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.PageableRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.thirdplatform.response.QuerySTSResponse;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import executor2.GsonHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里飞燕平台获取扫地机地图临时密钥凭证接口
 */

public abstract class ThirdPlatLdSTSAuthRequest extends PageableRequest {
    //阿里飞燕平台获取扫地机地图临时密钥凭证
    public static final String REQUEST_SPACE = "Skill.GetOSSAuthorization";
    /**
     * Holds the device from the most recent startRequest call. Every onRequestResult call reports
     * this field, so the device reported is always the last one passed in.
     */
    private Device device;

    public ThirdPlatLdSTSAuthRequest(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 阿里飞燕平台获取扫地机地图临时密钥凭证接口命令
     */
    public Command getCmd(String deviceNameId, String productKey) {
        JSONObject request;

        JSONObject cmdJson = null;
        try {
            request = new JSONObject();
            request.put("namespace", REQUEST_SPACE);
            request.put("requestId", UUID.randomUUID());
            // Version is sent as the number 1, and language is fixed to "zh".
            request.put("version", 1);
            request.put("userId", UserAccountPreferences.getCurrentUserId(mContext));
            request.put("familyId", FamilyPrefs.getCurrentFamilyId());
            request.put("language", "zh");
            // The device and product identifiers come from startRequest: the ext address and the
            // SweeperUtils product key.
            request.put("deviceNameId", deviceNameId);
            request.put("productKey", productKey);
            cmdJson = new JSONObject();
            // The request travels as JSON text under "request".
            cmdJson.put("request", request.toString());
            MyLogger.zlog().i("阿里飞燕平台授权接口--请求---> " + request);

            // Code 313 with the default serial; replies are matched on the same code.
            return ServerRequestBuilder.buildCommand(mContext, cmdJson, 313, ServerRequestBuilder.defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);

        }
        return null;
    }

    @Override
    protected void onAsyncException(String onError, long serial, int result) {
        // Turns an async failure into a code-313 event with the same serial, so the subclass hears
        // about it through onEventMainThread.
        EventBus.getDefault().post(new ThirdPlatBaseEvent(313, serial, result));
    }

    /*=======================================Response==============================*/

    public final void onEventMainThread(ThirdPlatBaseEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 313) {
                MyLogger.zlog().i("阿里飞燕平台授权接口--返回--> " + event);
                stopRequest(serial);
                try {
                    JSONObject payloadJson = event.getPayloadJson();
                    if (payloadJson == null) {
                        // With no payload, the event's result is passed on as the status, with a
                        // null security bean and the stored device.
                        onRequestResult(event.getResult(), "", null, device);
                        return;
                    }
                    // A missing "response" key gives "", which Gson turns into null, so that case
                    // reaches the status-1 fallback.
                    String response = payloadJson.optString("response");
                    Gson gson = GsonHolder.getInstance().getGson();
                    QuerySTSResponse authCodeResponse = gson.fromJson(response, QuerySTSResponse.class);
                    // Only a reply whose namespace equals Skill.GetOSSAuthorization is passed on,
                    // together with its security bean.
                    if (authCodeResponse != null && REQUEST_SPACE.equals(authCodeResponse.getNamespace())) {
                        onRequestResult(authCodeResponse.getStatus(), authCodeResponse.getErrorCode(), authCodeResponse.getSecurity(), device);
                        //返回值回调
                        return;
                    }
                    // Status 1 covers a reply that is null or has the wrong namespace, and the
                    // security bean is then null.
                    onRequestResult(1, "", null, device);
                } catch (Exception e) {
                    // Parse exceptions are logged and reported as status 1 with a null security
                    // bean.
                    MyLogger.commLog().e(e);
                    onRequestResult(1, "", null, device);
                }

            }
        }
    }

    /**
     * 阿里飞燕平台获取扫地机地图临时密钥凭证回调
     *
     * @param errorCode  错误码
     */
    public abstract void onRequestResult(int errorCode, String message, QuerySTSResponse.SecurityBean security, Device device);

    public abstract void onResultAction(int errorCode);

    public void startRequest(Device device) {
        // With no Context the call returns before the device field is touched.
        if (mContext == null) {
            return;
        }
        // The field is assigned before the null check, so a null device clears it and no request
        // or callback follows.
        this.device = device;
        if (device != null) {
            // The product key comes from the device itself, and the ext address goes out as
            // deviceNameId.
            String productKey = SweeperUtils.getProductKey(device);
            doRequestAsync(mContext, this, getCmd(device.getExtAddr(), productKey));
        }
    }

}
