/*
 * Requests a Midea QR code for a given client id and passes it to the overridable onQrBindResult
 * hook, where null signals any failure. requestQrBind sets cmd and sends the command from
 * buildRequest, whose body names the current family and its creator. When the reply arrives, the
 * base class calls one of the main-thread handlers, and both stop result processing first. Only a
 * reply with this namespace, status 0 and an oauth2Client can yield a non-null code.
 */
package com.zenlavex.homemate.model.thirdplatform.midea;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyHelper;

import java.util.UUID;

import executor2.GsonHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 绑定美的二维码
 */

public class MideaQrBind extends BaseRequest2 {

    /**
     * Replies whose namespace differs from this one are reported as a failed result.
     */
    public static final String NAMESPACE = "Skill.QrcodeBind";

    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        stopProcessResult();
        // A transport failure carries no code, so the hook receives null.
        onQrBindResult(null);
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        stopProcessResult();
        try {
            // The reply JSON is nested as a string under "response" and is parsed a second time
            // with Gson.
            String responseJson = baseEvent.getPayloadJson().optString("response");
            MideaQrResponseBean responseBean = GsonHolder.getInstance().getGson().fromJson(responseJson, MideaQrResponseBean.class);
            if (responseBean != null && NAMESPACE.equals(responseBean.getNamespace())) {
                int status = responseBean.getStatus();
                if (status == 0 && responseBean.getOauth2Client() != null) {
                    // A reply without oauth2Client is reported as a failed result below.
                    String qrcode = responseBean.getOauth2Client().getQrcode();
                    // This can still be null if oauth2Client holds no qrcode, and callers read
                    // that as failure too.
                    onQrBindResult(qrcode);
                } else {
                    onQrBindResult(null);
                }
            } else {
                onQrBindResult(null);
            }
        } catch (Exception e) {
            // This path logs and reports a failed result to the caller.
            MyLogger.commLog().e(e);
            onQrBindResult(null);
        }
    }

    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
    }

    /**
     * Returns null when the current family is not stored locally or JSON building fails; otherwise
     * the body is serialized into the "request" string field.
     */
    public Command buildRequest(String clientId) {
        try {
            String familyId = FamilyHelper.getCurrentFamilyId();
            Family family = FamilyDao.getInstance().getByFamilyId(familyId);
            if (family != null) {
                JSONObject object = new JSONObject();
                object.put("namespace", NAMESPACE);
                object.put("requestId", UUID.randomUUID());
                object.put("version", "1");
                object.put("userId", family.getCreator());
                object.put("familyId", familyId);
                object.put("clientId", clientId);
                // The language is fixed to zh here, whereas the status refresh request reads it
                // from the app context.
                object.put("language", "zh");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("request", object.toString());
                return ServerRequestBuilder.buildCommand(mContext, jsonObject, 313,
                        ServerRequestBuilder.defaultSerial, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 请求美的二维码
     *
     * @param clientId
     */
    public void requestQrBind(String clientId) {
        this.cmd = 313;
        // cmd matches the command code that buildRequest passes to buildCommand.
        request(buildRequest(clientId));
    }


    /**
     * @param qrcode 返回的美的二维码，如果为null表示获取二维码失败。
     */
    public void onQrBindResult(String qrcode) {
    }
}
