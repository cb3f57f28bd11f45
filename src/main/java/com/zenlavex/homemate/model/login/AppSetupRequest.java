/*
 * Sends this device's unique id to the server as command 333 and, when a successful reply carries
 * a non-empty accessToken, passes the token to onAccessTokenReceived, which is empty here and
 * meant to be overridden.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import executor2.DeviceIdUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将app在设备上的设备ID请求到服务器，申请accessToken
 *
 * @see DeviceIdUtil2#getUniqueId(Context)
 */
public class AppSetupRequest extends BaseRequest2 {

    public AppSetupRequest(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent event) {
        // optString returns an empty string when the key is absent, so the check below skips both
        // a missing token and a blank one.
        String accessToken = event.getPayloadJson().optString("accessToken");
        if (!TextUtils.isEmpty(accessToken)) {
            onAccessTokenReceived(accessToken);
        }
    }

    public void requestAppSetupId() {
        cmd = 333;
        try {
            JSONObject json = new JSONObject();
            String uniqueId = DeviceIdUtil2.getUniqueId(mContext);
            json.put("appSetupId", uniqueId);
            request(getCommand(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onAccessTokenReceived(String accessToken) {

    }
}
