package com.zenlavex.homemate.model.account;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.CommonUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a user's safety level with command 296, sending the userId and a phone
 * token. Success passes the payload's userId and its "safetyLevel" (0 if missing) to
 * onSafetyLevelResult. Failure passes the userId from the last send and level -1.
 */
public abstract class SafetyLevelRequest extends BaseRequest2 {
    public static final String KEY_PHONE_TOKEN = "phoneToken";
    public static final String KEY_SAFETY_LEVEL = "safetyLevel";

    /**
     * Kept from the last send because the fail path has no payload to read the user from.
     */
    private String userId;

    public SafetyLevelRequest() {
        cmd = 296;
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        int safetyLevel = 0;
        JSONObject o = event.getPayloadJson();
        String userId = o.optString("userId");
        safetyLevel = o.optInt(KEY_SAFETY_LEVEL, 0);
        onSafetyLevelResult(event, userId, safetyLevel);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onSafetyLevelResult(event, userId, -1);
    }

    public abstract void onSafetyLevelResult(BaseEvent event, String userId, int safetyLevel);

    public void requestSafetyLevel(String userId) {
        // Fills in the device token from CommonUtil2.getToken, so callers only supply the user.
        String phoneToken = CommonUtil2.getToken(mContext);
        sendSafetyLevelRequest(userId, phoneToken);
    }

    public void sendSafetyLevelRequest(String userId, String phoneToken) {
        this.userId = userId;
        try {
            JSONObject o = new JSONObject();
            o.put("userId", userId);
            o.put(KEY_PHONE_TOKEN, phoneToken);
            Command command = getCommand(o);
            request(command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
