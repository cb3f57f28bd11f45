/*
 * Sends a manage-authorization request for a family and reports the devices, authorization and
 * status to the abstract onManageResult. The constructor fixes command 313, and
 * manageAuthorization builds the message and sends it asynchronously. The server reply reaches one
 * of the two final main-thread hooks, which stop result processing before calling back.
 */
package com.zenlavex.homemate.model.thirdplatform.account;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.thirdplatform.ThirdPlatformParam;

import java.util.List;
import java.util.UUID;

import executor2.GsonHolder;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ManageAuthorizationRequest extends BaseRequest2 {

    public static final String NAMESPACE_MANAGE_AUTHORIZATION = "Skill.ManageAuthorization"; // 管理授权Namespace常量

    public ManageAuthorizationRequest() {
        cmd = 313;
    }

    private Command buildManageRequest(String source, String familyId, String userId) {
        try {
            // The request is built only for a family known to FamilyDao. Otherwise this returns
            // null, as it does on a JSON error, and that null is what manageAuthorization sends.
            // The version here is 2, and the source argument goes under the UID key.
            if (FamilyDao.getInstance().getByFamilyId(familyId) != null) {
                JSONObject request = new JSONObject();
                request.put(ThirdPlatformParam.NAMESPACE, NAMESPACE_MANAGE_AUTHORIZATION);
                request.put(ThirdPlatformParam.REQUESTID, UUID.randomUUID());
                request.put(ThirdPlatformParam.USERID, userId);
                request.put(ThirdPlatformParam.FAMILYID, familyId);
                request.put(ThirdPlatformParam.VERSION, "2");
                request.put(ThirdPlatformParam.UID, source);

                JSONObject requestJson = new JSONObject();
                requestJson.put(ThirdPlatformParam.REQUEST, request.toString());
                return ServerRequestBuilder.buildCommand(mContext, requestJson,
                        313,
                        ServerRequestBuilder.defaultSerial,
                        null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        stopProcessResult();

        // Failure is reported as status 1 with no devices, no authorization and an empty error
        // code.
        onManageResult(null, null, 1, "");
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        stopProcessResult();

        try {
            JSONObject payloadJson = event.getPayloadJson();
            String data = payloadJson.optString("response");
            ManageAuthPlatformResponseBean manageResponse = GsonHolder.getInstance().getGson().fromJson(data, ManageAuthPlatformResponseBean.class);
            // An empty or missing response parses to null, so this call throws and the catch below
            // only logs it. A reply from another namespace is likewise ignored, and in neither
            // case is onManageResult called.
            String errorCode = manageResponse.getErrorCode();
            if (NAMESPACE_MANAGE_AUTHORIZATION.equals(manageResponse.getNamespace())) {
                onManageResult(manageResponse.getDevices(), manageResponse.getAuthorization(), manageResponse.getStatus(), errorCode);
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 管理授权结果回调
     */
    public abstract void onManageResult(List<DeviceIdBean> unbindList, Authorization bean, int result, String code);

    public void manageAuthorization(String source, String familyId, String userId) {
        doRequestAsync(mContext, this, buildManageRequest(source, familyId, userId));
    }
}
