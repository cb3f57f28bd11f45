/*
 * Asks the server for a third-party platform's authorization details and hands them to
 * onAuthorizationResult, which subclasses override. queryAuthorization and refreshAuthorization
 * both set command 313 and send a request built by buildQueryRequest. The reply arrives in one of
 * the two final main-thread result hooks, and each stops result processing before calling back.
 */
package com.zenlavex.homemate.model.thirdplatform;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.UUID;

import executor2.GsonHolder;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryAuthorizationRequest extends BaseRequest2 {

    /**
     * 查询授权信息Namespace常量：Skill.QueryAuthorization
     */
    public static final String NAMESPACE_QUERY_AUTHORIZATION = "Skill.QueryAuthorization";

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        stopProcessResult();
        // A null bean is the only signal of failure; the same null is also sent when the server
        // reports a non-zero status.
        onAuthorizationResult(null);
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        stopProcessResult();

        try {
            JSONObject payloadJson = event.getPayloadJson();
            String data = payloadJson.optString("response");
            QueryPlatformResponseBean responseBean = GsonHolder.getInstance().getGson().fromJson(data, QueryPlatformResponseBean.class);
            // A missing response or one from another namespace produces no callback at all, and a
            // parse error is only logged, so callers may never hear back.
            if (responseBean != null && NAMESPACE_QUERY_AUTHORIZATION.equals(responseBean.getNamespace())) {

                if (responseBean.getStatus() == 0) {
                    onAuthorizationResult(responseBean.getOauth2Client());
                } else {
                    onAuthorizationResult(null);
                }
            }

        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }

    }

    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
    }

    /**
     * 返回授权信息
     *
     * @param bean 授权信息
     */
    public void onAuthorizationResult(PlatformAuthBean bean) {

    }

    /**
     * 查询授权信息
     *
     * @param prefixId 前缀
     */
    public void queryAuthorization(String prefixId) {
        cmd = 313;
        request(buildQueryRequest(prefixId));
    }

    /**
     * 刷新授权信息
     *
     * @param prefixId 前缀
     */
    public void refreshAuthorization(String prefixId) {
        // Sends exactly the same command as queryAuthorization.
        cmd = 313;
        request(buildQueryRequest(prefixId));
    }

    /**
     * Wraps the query as a JSON string under the request key, with a fresh random requestId on
     * each call and language fixed to zh. The user and family come from the current account and
     * family state, and null is returned if any put throws.
     */
    public Command buildQueryRequest(String prefixId) {
        try {
            String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
            String familyId = FamilyHelper.getCurrentFamilyId();
            JSONObject request = new JSONObject();
            request.put("namespace", NAMESPACE_QUERY_AUTHORIZATION);
            request.put("requestId", UUID.randomUUID());
            request.put("version", "1");
            request.put("userId", userId);
            request.put("familyId", familyId);
            request.put("prefixId", prefixId);
            request.put("language", "zh");
            JSONObject requestJson = new JSONObject();
            requestJson.put("request", request.toString());
            // Uses the default serial and no request config.
            return ServerRequestBuilder.buildCommand(mContext, requestJson,
                    313,
                    ServerRequestBuilder.defaultSerial,
                    null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }
}
