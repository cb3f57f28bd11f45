/*
 * Sends command 274 with a phone number, an openid and the current user id, and asks for
 * residential-community records. The reply's communityList string is parsed into Community
 * objects. Both success and failure replies go through handle, which unregisters the request and
 * then calls onQueryResult with the result code and list. Subclasses override onQueryResult to act
 * on the result.
 */
package com.zenlavex.homemate.model.ep;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.ep.Community;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多媒体--访客到了   查询小区信息
 */
public class QueryCommunity extends BaseRequest {

    /**
     * Filled in by request and read by getRequestObject, so request must set them before the
     * payload is built.
     */
    private String phone;
    private String openId;
    private String userId;

    /**
     * The JSON key is the lowercase "openid".
     */
    private static final String OPEN_ID = "openid";
    private static final String PHONE = "phone";
    private static final String COMMUNITY_LIST = "communityList";
    private static final String USER_ID = "userId";

    public void request(String phone, String openId) {
        this.phone = phone;
        this.openId = openId;
        // The user id comes from UserCache when the request is made, not from the caller.
        userId = UserCache.getCurrentUserId(ViHomeApplication.getContext());
        final JSONObject jsonObject = getRequestObject();
        final Command command = CmdManager.getCommand(274, jsonObject);
        // Records command code 274 in the inherited cmd field before the async send.
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        handle(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handle(event);
    }

    private void handle(BaseEvent event) {
        // The request unregisters first, so no later reply for it is handled.
        unregisterEvent(this);
        // result defaults to 1 for a null event; communityList stays null unless the code is 0 and
        // the payload has a non-empty communityList string.
        int result = 1;
        List<Community> communityList = null;
        if (event != null) {
            result = event.getResult();
        }
        if (event != null && event.getResult() == 0) {
            final JSONObject jsonObject = event.getPayloadJson();
            if (jsonObject != null) {
                // A missing key yields an empty string from optString and leaves the list null.
                final String communityLlist = jsonObject.optString(COMMUNITY_LIST);
                if (!TextUtils.isEmpty(communityLlist)) {
                    communityList = Json.get().toList(communityLlist, Community[].class);
                }
            }
        }
        onQueryResult(result, communityList);
    }

    /**
     * Empty hook; communityList may be null even on result 0.
     */
    public void onQueryResult(int result, List<Community> communityList) {
    }

    @Override
    protected final JSONObject getRequestObject() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PHONE, phone);
            jsonObject.put(OPEN_ID, openId);
            jsonObject.put(USER_ID, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
