/*
 * Asks the server how accounts were registered. requestRegisterTypes builds the command from a
 * JSON array of accounts with ServerRequestBuilder.uploadAccounts and sends it. On success the
 * payload is parsed on the background-thread callback: each element of "registerTypeArr" becomes a
 * ThirdAccount, and the list is passed through sendMessage to onHandleMessage, which calls
 * onRegisterTypes with result 0. On failure onRegisterTypes gets the event's result and a null
 * list. Both paths unsubscribe first.
 */
package com.zenlavex.homemate.model.account;

import android.content.Context;
import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户的注册方式
 *
 */
public class RegisterTypeQuery extends BaseRequest2 {
    public static final String ACCOUNT_TYPE_KEY = "accountType";
    public static final String ACCOUNT_ARR_KEY = "accountArr";
    public static final String REGISTER_TYPE_ARR_KEY = "registerTypeArr";

    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_THIRD_PARTY = 2;

    private static final int MSG_REGISTER_TYPES = 1;

    public RegisterTypeQuery(Context context) {
        mContext = context;
        cmd = 252;
    }


    /**
     * Empty hook for subclasses; the list is null on failure and may be empty on success.
     */
    public void onRegisterTypes(int result, List<ThirdAccount> thirdAccounts) {

    }

    @Override
    protected final void onBackgroundThreadSuccessResult(BaseEvent event) {
        super.onBackgroundThreadSuccessResult(event);
        unregisterEvent(this);
        List<ThirdAccount> thirdAccounts = new ArrayList<>();

        try {
            JSONObject o = event.getPayloadJson();
            JSONArray array = o.getJSONArray(REGISTER_TYPE_ARR_KEY);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                // Missing keys give 0 and "" instead of throwing.
                int registerType = object.optInt("registerType");
                String userName = object.optString("userName");
                String thirdId = object.optString("thirdId");
                ThirdAccount thirdAccount = new ThirdAccount();
                thirdAccount.setUserName(userName);
                thirdAccount.setRegisterType(registerType);
                thirdAccount.setThirdId(thirdId);
                thirdAccounts.add(thirdAccount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMessage(MSG_REGISTER_TYPES, thirdAccounts);
    }

    @Override
    protected void onHandleMessage(Message m) {
        int what = m.what;
        switch (what) {
            case MSG_REGISTER_TYPES:
                onRegisterTypes(0, (List<ThirdAccount>) m.obj);
                break;

            default:
                break;
        }
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        unregisterEvent(this);
        onRegisterTypes(event.getResult(), null);
    }

    public void requestRegisterTypes(JSONArray accountArr) {
        Command command = ServerRequestBuilder.uploadAccounts(mContext, accountArr);
        doRequestAsync(mContext, this, command);
    }
}
