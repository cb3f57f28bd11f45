/*
 * Asks the server to unbind third-party accounts for a list of device prefixes and reports the
 * outcome to the abstract onUnbindResult. The constructor fixes command 313, and unbindAccounts
 * builds the message and sends it asynchronously. Building the message also saves the family and
 * user ids in fields that both result hooks read back, so each callback carries the ids of the
 * most recent call on this instance.
 */
package com.zenlavex.homemate.model.thirdplatform.account;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.thirdplatform.ThirdBaseResponse;
import com.zenlavex.homemate.model.thirdplatform.ThirdPlatformParam;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.UUID;

import executor2.GsonHolder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UnbindAccountListRequest extends BaseRequest2 {

    public static final String NAMESPACE_UNBIND_ACCOUNT_LIST = "Skill.UnbindAccountList"; // 解绑的设备列表Namespace常量
    /**
     * Set only by buildUnbindRequest. If a second call is made before the first reply arrives, the
     * first reply is reported with the newer ids.
     */
    private String familyId;
    private String userId;

    public UnbindAccountListRequest() {
        cmd = 313;
    }

    /**
     * The prefix ids go in as a JSON array inside the request, and the language is the locale from
     * the application context rather than a language code. On a JSON error the ids are still
     * stored and null is returned.
     */
    private Command buildUnbindRequest(JSONArray prefixIdList, String source, String familyId, String userId) {
        this.familyId = familyId;
        this.userId = userId;
        try {
            JSONObject request = new JSONObject();
            request.put(ThirdPlatformParam.NAMESPACE, NAMESPACE_UNBIND_ACCOUNT_LIST);
            request.put(ThirdPlatformParam.REQUESTID, UUID.randomUUID());
            request.put(ThirdPlatformParam.USERID, userId);
            request.put(ThirdPlatformParam.FAMILYID, familyId);
            request.put(ThirdPlatformParam.VERSION, "1");
            request.put(ThirdPlatformParam.PREFIXIDS, prefixIdList);
            request.put(ThirdPlatformParam.UID, source);
            request.put(ThirdPlatformParam.LANGUAGE, CommonUtil2.getLocale(ViHomeApplication.getContext()));

            JSONObject requestJson = new JSONObject();
            requestJson.put(ThirdPlatformParam.REQUEST, request.toString());
            return ServerRequestBuilder.buildCommand(mContext, requestJson,
                    313,
                    ServerRequestBuilder.defaultSerial,
                    null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        stopProcessResult();
        // Failure is reported as status 1 with an empty error code.
        onUnbindResult(familyId, userId, 1, "");
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        stopProcessResult();

        try {
            JSONObject payloadJson = event.getPayloadJson();
            String data = payloadJson.optString("response");
            ThirdBaseResponse response = GsonHolder.getInstance().getGson().fromJson(data, ThirdBaseResponse.class);
            // If the response is empty, Gson yields null, this call throws and the catch only logs
            // it. Replies from another namespace are ignored too, so no callback is made in either
            // case.
            String errorCode = response.getErrorCode();
            if (NAMESPACE_UNBIND_ACCOUNT_LIST.equals(response.getNamespace())) {
                onUnbindResult(familyId, userId, response.getStatus(), errorCode);
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    public abstract void onUnbindResult(String familyId, String userId, int status, String errorCode);

    /**
     * @param prefixIdList 设备前缀Id列表
     * @param source       uid
     * @param familyId     家庭Id
     * @param userId       用户Id
     */
    public void unbindAccounts(JSONArray prefixIdList, String source, String familyId, String userId) {
        doRequestAsync(mContext, this, buildUnbindRequest(prefixIdList, source, familyId, userId));
    }
}
