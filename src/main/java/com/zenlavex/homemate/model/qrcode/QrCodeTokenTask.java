/*
 * Requests a token for a uid and hands the token and its lifetime to onTokenResult. Both result
 * handlers are final, so subclasses change behaviour by overriding onTokenResult.
 */
package com.zenlavex.homemate.model.qrcode;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import org.json.JSONObject;

public class QrCodeTokenTask extends BaseRequest2 {

    public static final String KEY_TOKEN = "token";

    public static final String KEY_EXPIRES_IN = "expiresIn";


    /**
     * Failures report the server result code with a null token and -1 as expiresIn.
     */
    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        stopProcessResult();
        onTokenResult(event.getResult(), null, -1);
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        stopProcessResult();
        JSONObject payloadJson = event.getPayloadJson();
        JSONObject dataJson = payloadJson.optJSONObject("data");
        // A missing data object is reported as result 1 with a null token. A missing expiresIn key
        // yields 0, not -1.
        if (dataJson != null) {
            String token = dataJson.optString("token");
            int expiresIn = dataJson.optInt("expiresIn");
            onTokenResult(event.getResult(), token, expiresIn);
        } else {
            onTokenResult(1, null, -1);
        }
    }

    /**
     * token result
     *
     * @param result    result code
     * @param token     user token.
     * @param expiresIn token expires in seconds;
     */
    public void onTokenResult(int result, String token, int expiresIn) {

    }


    /**
     * request token
     */
    public void requestToken(String uid) {

        // QrCodeFamilyTask uses cmd 265; this task sets 264 before starting the asynchronous
        // request.
        cmd = 264;
        Command command = ServerRequestBuilder.queryFamilyList(uid);
        doRequestAsync(mContext, this, command);
    }
}
