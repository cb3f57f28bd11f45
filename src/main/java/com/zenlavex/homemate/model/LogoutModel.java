/*
 * Logs a user out by calling the logout HTTP API with the user token, then reports a code and a
 * message through the abstract onLogoutResult. The request goes through HMHttpRequest.getSync with
 * a callback. Transport failures pass through unchanged, and a status-0 response is parsed for
 * errorCode and errorMessage. Any other status is reported with the response's own message.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销 模型
 */
public abstract class LogoutModel {
    private static final String TOKEN_KEY = "token";
    private static final String LOGOUT_ACTION = "logout";

    public abstract void onLogoutResult(int rtnCode, String msg);

    public void logout(final String userToken) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(TOKEN_KEY, userToken);
        // The token is sent as the token parameter of the logout action URL.
        String url = ServerUrls.buildApiUrl(LOGOUT_ACTION, params);

        new HMHttpRequest<>().getSync(url, new HttpCallBack() {

            @Override
            public void onFail(int rtnCode, String msg) {
                onLogoutResult(rtnCode, msg);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result.getStatus() == 0) {
                    // If the body cannot be parsed, the defaults apply: code 1 with an empty
                    // message. If errorCode parses but errorMessage is missing, the parsed code is
                    // kept and the message stays empty.
                    String errorMessage = "";
                    int errorCode = 1;
                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(result.getRawData());
                    } catch (JSONException e) {
                        MyLogger.commLog().e(e);
                    }
                    if (jObj != null) {
                        try {
                            errorCode = jObj.getInt("errorCode");
                            errorMessage = jObj.getString("errorMessage");
                            MyLogger.commLog().i(errorMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }
                    }
                    onLogoutResult(errorCode, errorMessage);
                } else {
                    // A non-zero result status is passed through as the code.
                    onLogoutResult(result.getStatus(), result.getMessage());
                }
            }
        });
    }
}
