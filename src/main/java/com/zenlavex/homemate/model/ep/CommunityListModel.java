/*
 * Asks the server (command 274) for the residential communities linked to a phone number or
 * openid, sending the current user id as well. Callers override onResult to get the parsed list.
 * requestCommunityList sets phone, openId and userId before getRequestObject builds the JSON from
 * them. Both the success and failure callbacks call handleResult. handleResult unregisters this
 * object and reports a result code together with the list.
 */
package com.zenlavex.homemate.model.ep;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.ep.Community;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据手机号或openid获取用户关联的小区<p/>
 * 使用方法 <pre>
 *      CommunityListModel communityListModel = new CommunityListModel() {
 *          public void onResult(int result, List<Community> communityList) {
 *          }
 *      };
 *      communityListModel.requestCommunityList(phone, openId);
 * </pre>
 */
public class CommunityListModel extends BaseRequest2 {
    private static final String PHONE = "phone";
    private static final String OPENID = "openid";
    private static final String USER_ID = "userId";
    private static final String COMMUNITY_LIST = "communityList";
    private String phone;
    private String openId;
    private String userId;

    private void handleResult(BaseEvent event) {
        unregisterEvent(this);
        // Defaults to 1, so a null event is reported as a non-zero result with a null list.
        int result = 1;
        List<Community> communityList = null;
        if (event != null) {
            result = event.getResult();
        }
        // The list is parsed only when the result is 0 and "communityList" is a non-empty string;
        // otherwise onResult gets null.
        if (event != null && event.getResult() == 0) {
            JSONObject jsonObject = event.getPayloadJson();
            if (jsonObject != null) {
                String body = jsonObject.optString(COMMUNITY_LIST);
                if (!TextUtils.isEmpty(body)) {
                    communityList = JsonParser2.getInstance().fromJsonList(body, Community[].class);
                }
            }
        }
        onResult(result, communityList);
    }

    /**
     * @param phone  user phone
     * @param openId user openId
     */
    public void requestCommunityList(String phone, String openId) {
        this.phone = phone;
        this.openId = openId;
        // The current user id is read from preferences each time a request is made.
        userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        Command command = ServerRequestBuilder.sendCommand(274, getRequestObject());
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    /**
     * Empty hook, called once per handled reply. The parameter named carList holds the parsed
     * Community list.
     */
    public void onResult(int result, List<Community> carList) {
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        // The base class handles the event first, then handleResult unregisters and notifies.
        super.onMainThreadSuccessResult(event);
        handleResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handleResult(event);
    }

    @Override
    protected final JSONObject getRequestObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PHONE, phone);
            jsonObject.put(OPENID, openId);
            jsonObject.put(USER_ID, userId);
        } catch (JSONException e) {
            // The exception is only printed, and the object comes back with the keys put so far.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
