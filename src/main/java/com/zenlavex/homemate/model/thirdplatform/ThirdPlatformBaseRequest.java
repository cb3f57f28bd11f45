/*
 * Base for third-party platform requests that share one message layout: subclasses supply only the
 * namespace through getNamespace, and buildRequest assembles the rest. The command always uses
 * number 313, the default serial and no request config. The JSON request object is stored as a
 * string under the request key.
 */
package com.zenlavex.homemate.model.thirdplatform;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThirdPlatformBaseRequest extends BaseRequest2 {

    /**
     * 返回报文,key值
     */
    public static final String RESPONSE_KEY = "response";

    /**
     * 构造基础请求报文
     *
     * @param context  上下文
     * @param clientId 用户标识
     * @return Command
     */
    public Command buildRequest(Context context, String clientId) {
        // The context argument is used only for the language code; the user id lookup and the
        // command itself use the inherited mContext instead. A fresh random requestId is generated
        // per call, and null is returned if building the JSON fails.
        try {
            JSONObject request = new JSONObject();
            request.put(ThirdPlatformJsonKeys.KEY_NAMESPACE, getNamespace());
            request.put(ThirdPlatformJsonKeys.KEY_REQUEST_ID, UUID.randomUUID());
            request.put(ThirdPlatformJsonKeys.KEY_VERSION, ThirdPlatformJsonKeys.VALUE_VERSION_1);
            request.put(ThirdPlatformJsonKeys.KEY_USER_ID, UserAccountPreferences.getCurrentUserId(mContext));
            request.put(ThirdPlatformJsonKeys.KEY_FAMILY_ID, FamilyPrefs.getCurrentFamilyId());
            request.put(ThirdPlatformJsonKeys.KEY_CLIENT_ID, clientId);
            request.put(ThirdPlatformJsonKeys.KEY_LANGUAGE, CommonUtil2.getLanguageCode(context));
            JSONObject requestJson = new JSONObject();
            requestJson.put(ThirdPlatformJsonKeys.KEY_REQUEST, request.toString());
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

    /**
     * 返回请求对应的命名空间
     *
     * @return 命名空间
     */
    public abstract String getNamespace();
}
