/*
 * Requests a QR-code token for a user through the shared request pipeline and hands the token and
 * its lifetime to a subclass hook on the main thread. getQRCodeToken sets the command number and
 * sends the request asynchronously; the success and failure paths both stop result processing and
 * end in onGetQRCodeTokenResult.
 */
package com.zenlavex.homemate.model.qrcode;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONObject;

public class GetQRCodeToken extends BaseRequest {
    public static final String JSON_KEY_TOKEN = "token";
    public static final String JSON_KEY_EXPIRESIN = "expiresIn";

    public GetQRCodeToken() {
    }

    public void getQRCodeToken(String userId) {
        cmd = 264;
        Command command = CmdManager.getQRCodeToken(userId);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // success
        stopProcessResult();
        JSONObject jsonObject = event.getPayloadJson();
        // A payload without a data object is reported as result 1 with no token and expiresIn -1,
        // the same shape the failure path uses.
        JSONObject jsonData = jsonObject.optJSONObject("data");
        if (jsonData != null) {
            String token = jsonData.optString(JSON_KEY_TOKEN);
            int expiresIn = jsonData.optInt(JSON_KEY_EXPIRESIN);
            onGetQRCodeTokenResult(event.getResult(), token, expiresIn);
        } else {
            onGetQRCodeTokenResult(1, null, -1);
        }
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // timeOut,error,fail
        stopProcessResult();
        onGetQRCodeTokenResult(event.getResult(), null, -1);
    }

    /**
     * Does nothing here; subclasses override it to receive the outcome, where token is null and
     * expiresIn is -1 whenever no data was parsed.
     */
    public void onGetQRCodeTokenResult(int result, String token, int expiresIn) {
    }

}
