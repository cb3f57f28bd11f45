/*
 * Registers a user account by sending a registration command built from the stored name, mobile,
 * password, location and extra info, then turns the reply into saved login state and callbacks.
 * Either register method stores its arguments and calls sendRegister, and a LocationResultEvent
 * fills the location fields and sends again. Replies arrive as RegisterEvent with command 51. On
 * result 0 the user id, login status and credentials go to UserAccountPreferences before
 * onRegisterResult and any eventDataListener run. An async exception retries through startRequest
 * while canRequest allows, then posts a failing RegisterEvent so the same handler reports it.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.model.base.BaseCountedRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import app.callback.ResultListener;

/**
 * @Description:用户注册请求操作
 */
public abstract class AccountRegisterRequest extends BaseCountedRequest {
    private Context context;
    /**
     * Volatile because the register methods and the main-thread location handler write these
     * fields while sendRegister reads them on each send.
     */
    private volatile String userName;
    private volatile String mobile;
    private volatile String password;
    private volatile String country;
    private volatile String state;
    private volatile String city;
    /**
     * Sent only if set before the register call, and kept for every later send from this object
     * because nothing clears it.
     */
    private String extraInfo;

    public AccountRegisterRequest(Context context) {
        super(context);
        this.context = context;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public void registerWithLocation(String userName, String mobile,
                                     String password, String country, String state, String city) {
        this.userName = userName;
        this.mobile = mobile;
        this.password = password;
        this.country = country;
        this.state = state;
        this.city = city;
        sendRegister();
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Leaves country, state and city untouched, so they stay null unless an earlier
     * registerWithLocation call or a LocationResultEvent set them.
     */
    public void registerWithAccount(String userName, String mobile,
                                    String password) {
        this.userName = userName;
        this.mobile = mobile;
        this.password = password;
        sendRegister();
    }


    private void sendRegister() {
        Command cmd = ServerRequestBuilder.registerAccount(context, userName, mobile, password, country, state, city, extraInfo);
        cmd.getRequestConfig().state = 2;
        doRequestAsync(context, this, cmd);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        if (canRequest()) {
            startRequest();
        } else {
            RegisterEvent event = new RegisterEvent(51, serial, result, null);
            EventBus.getDefault().post(event);
        }
    }


    public final void onEventMainThread(LocationResultEvent event) {
        unregisterEvent(this);
        country = event.getCountry();
        state = event.getState();
        city = event.getCity();
        MyLogger.commLog().d("onEventMainThread()-mCountry:" + country + ",mState:" + state + ",mCity:" + city);
        sendRegister();
    }

    @Override
    protected void onRequestFailed(int result) {
        // A result of 0 resends the same stored data. Any other result goes straight to
        // onRegisterResult, with no RegisterEvent and no listener call.
        if (result == 0) {
            sendRegister();
        } else {
            onRegisterResult(result);
        }
    }

    public final void onEventMainThread(RegisterEvent event) {
        long reSerial = event.getSerial();
        // Replies for another serial or command are only logged, and the request stays active.
        if (needProcess(reSerial) && event.getCmd() == 51) {
            stopRequest(reSerial);
            unregisterEvent(this);
            if (event.getResult() == 0) {
                String userNameTemp = userName;
                // Credentials are keyed by the mobile number when no user name was given. For
                // example, registerWithAccount(null, mobile, pw) saves login status and
                // credentials under mobile.
                if (TextUtils.isEmpty(userName)) {
                    userNameTemp = mobile;
                }

                // 保存用户的userId
                String userId = event.getUserId();
                if (!StringUtil2.isEmpty(userId)) {
                    UserAccountPreferences.saveCurrentUserId(context, userId);
                }

                UserAccountPreferences.saveLoginStatus(context, userNameTemp, 0);
                UserAccountPreferences.saveUserCredentials(context, userNameTemp, password, true);
            }
            onRegisterResult(event.getResult());
            ResultListener listener = eventDataListener;
            if (listener != null) {
                listener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }

    }

    public abstract void onRegisterResult(int result);

    /**
     * Stops a registration in progress: no retry, no reply handled.
     */
    public void release() {
        stopRequest();
        unregisterEvent(this);
    }

}
