/*
 * Asks the server to refresh the current family's third-party device data and forwards the raw
 * reply to eventDataListener. refreshThirdPartyData reads the current user and family, and only
 * when both are present does it set command 313 and send the command built by getCmd. Success and
 * failure are handled identically: each stops result processing and passes the event on unchanged.
 */
package com.zenlavex.homemate.model.thirdplatform;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyDataRefreshRequest extends BaseRequest2 {
    /**
     * 刷新第三方设备列表的Namespace
     */
    private static final String NAMESPACE_DATA_REFRESH = "Skill.ThirdPartyDataRefresh";

    /**
     * Builds a request with a fresh random requestId and the device language code, serialized as a
     * string under the request key. Unlike the other third-party builders, it passes
     * RequestConfig.getOnlyRemoteConfig() as the config. Returns null on a JSON error.
     */
    private Command getCmd(String userId, String familyId) {
        try {
            JSONObject reuest = new JSONObject();
            reuest.put("namespace", NAMESPACE_DATA_REFRESH);
            reuest.put("requestId", UUID.randomUUID());
            reuest.put("version", "1");
            reuest.put("userId", userId);
            reuest.put("familyId", familyId);
            reuest.put("language", CommonUtil2.getLanguageCode(mContext));
            JSONObject requestJson = new JSONObject();
            requestJson.put("request", reuest.toString());
            return ServerRequestBuilder.buildCommand(mContext, requestJson,
                    313,
                    ServerRequestBuilder.defaultSerial,
                    RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        stopProcessResult();
        // The listener is optional; with none set, the reply is dropped once processing stops.
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        stopProcessResult();
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    public void refreshThirdPartyData() {
        String userId = UserAccountPreferences.getCurrentUserId(mContext);
        String familyId = FamilyPrefs.getCurrentFamilyId();
        // With no user or no family nothing is sent, and the listener is never called.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(familyId)) {
            cmd = 313;
            request(getCmd(userId, familyId));
        } else {
            MyLogger.wlog().i("未登陆，不查询第三方设备列表");
        }
    }
}
