/*
 * Starts a login to the cloud server or to a hub and turns the reply into stored account state.
 * Access-token and password logins are sent from here. SMS and one-key logins go to helper
 * handlers created on first use; each sends its own request, registers its parameters in this
 * object's pendingParams map through putPendingParam and passes results back into the callbacks
 * here. Every reply is matched to its LoginParam by command serial and the entry is removed, so
 * each serial is handled once. The outcome reaches subclasses through onServerLoginResult,
 * onHubLoginResult and onUserLoggedIn, which do nothing here.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.StringUtil2;

import executor2.ThreadPoolManager;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Description:登录类
 */
public class LoginHandler extends BaseRequest2 {

    public static final String FAMILY_LIST_KEY = "familyList";
    public static final String GATEWAY_LIST_KEY = "gatewayList";
    public static final String SHOW_INDEX_KEY = "showIndex";

    public static final int RESULT_SUCCESS_CODE = 1;

    private SmsLoginHandler smsLoginHandler;
    private ServerLoginHandler serverLoginHandler;
    /**
     * Maps each sent command's serial to the parameters it was sent with. Every result callback
     * removes its entry, and a result whose serial has no entry is only logged.
     */
    private ConcurrentHashMap<Long, LoginParam> pendingParams = new ConcurrentHashMap<>();

    public LoginHandler(Context context) {
        pendingParams.clear();
        mContext = context;
        // cmd is overwritten before each direct request: 334 for access-token login and 2 for
        // password login.
        cmd = 2;
    }

    public void cancelLogin() {
        // Clearing the map after stopping means any reply that still arrives finds no LoginParam
        // and is only logged. The helper handlers are cancelled too, since their results come back
        // here.
        stopProcessResult();
        pendingParams.clear();
        if (smsLoginHandler != null) {
            smsLoginHandler.cancelLogin();
        }
        if (serverLoginHandler != null) {
            serverLoginHandler.cancelLogin();
        }
    }

    /***
     * 解析家庭
     */
    private Family parseFamily(String userId, JSONObject familyJson) {
        Family family = JsonParser2.getInstance().fromJson2(familyJson.toString(), Family.class);
        family.setUserid(userId);
        family.setDelFlag(0);
        return family;
    }

    /**
     * Hub failure path. The status bookkeeping is submitted to the pool while onHubLoginResult is
     * called straight away on the calling thread, so the hook can run before the preferences are
     * written.
     */
    private void handleLoginFailure(final LoginParam param, final BaseEvent event) {
        ThreadPoolManager.getInstance().submitPool2(new Runnable() {
            @Override
            public void run() {
                if (param.disconnSocketIfLoginFail) {
                    SocketConnectionManager.getInstance().disconnect(param.hubUid);
                }
                // Statuses are only rewritten when the user is not logged in or the server socket
                // is down; otherwise the stored hub status is left as it was.
                if (!LoginSessionManager.getInstance(mContext).isCurrentUserLoggedIn() || !SocketConnectionManager.getInstance().isServerConnected()) {
                    // Example: result 12 stores status 12. Results 109, 6 and 9 store status 1
                    // and, except for 109, also mark the hub online. Any other result stores
                    // socket mode 1 and status -1.
                    if (event.getResult() == 12) {
                        UserAccountPreferences.saveLoginStatus(mContext, param.hubUid, 12);
                    } else if (
                            event.getResult() == 109 ||
                            event.getResult() == 6 ||
                           event.getResult() == 9
                            ) {
                        UserAccountPreferences.saveLoginStatus(mContext, param.hubUid, 1);
                        if (event.getResult() != 109) {
                            OnlineCache.setOnline2(mContext, param.hubUid);
                        }
                    } else {
                        SocketModeCache.setSocketMode(mContext, param.hubUid, 1);
                        UserAccountPreferences.saveLoginStatus(mContext, param.hubUid, -1);
                    }
                }
            }
        });
        onHubLoginResult(param.hubUid, event.getResult());
    }

    /**
     * A LoginParam without a hub uid is a server login; null counts as neither.
     */
    private boolean isServerLoginParam(LoginParam param) {
        return param != null && !param.isLoginHub();
    }

    /**
     * 根据loginFlag选择登录方式
     */
    public void doLogin(LoginParam param, RequestConfig config) {
        // 1: access token, 2: sms code, 3/4: server login, others: password
        if (param.loginFlag == 1) {
            // Access-token login uses the remote-only config and ignores the caller's config. Here
            // userName carries the token, as LoginParam.createParam sets it.
            cmd = 334;
            RequestConfig loginConfig = RequestConfig.getOnlyRemoteConfig();
            Command command = ServerRequestBuilder.loginWithAccessToken(mContext,param,loginConfig);
            // Registered before sending so the reply can find its parameters by serial.
            pendingParams.put(command.getSerial(), param);
            doRequestAsync(mContext, this, command);
        } else if (param.loginFlag == 2) {
            if (smsLoginHandler == null) {
                smsLoginHandler = new SmsLoginHandler(LoginHandler.this);
            }
            smsLoginHandler.login(param);
        } else if (param.loginFlag == 3 || param.loginFlag == 4) {
            if (serverLoginHandler == null) {
                serverLoginHandler = new ServerLoginHandler(LoginHandler.this);
            }
            serverLoginHandler.login(param);
        } else {
            cmd = 2;
            // The password branch uses the caller's config as given, instead of picking local or
            // remote from hubUid as login() does.
            Command command = ServerRequestBuilder.loginWithPassword(mContext, param, config);
            pendingParams.put(command.getSerial(), param);
            doRequestAsync(mContext, this, command);
        }
    }

    /**
     * Hook for subclasses. It is called with reloadAllUserData true after a hub login whose
     * reported version differs from the stored data.
     */
    protected void onUserLoggedIn(String userId, boolean reloadAllUserData) {

    }

    public void onHubLoginResult(String uid, int result) {
    }

    public void onServerLoginResult(String userId, int result) {
    }

    public boolean shouldRetryLogin(String uid, int result) {
        return false;
    }

    /**
     * Lets the SMS and one-key handlers register their own command serials so their results
     * resolve here.
     */
    protected void putPendingParam(long serial, LoginParam pendingParam) {
        this.pendingParams.put(serial, pendingParam);
    }

    @Override
    protected final void onAsyncException(String result, long serial, int cmd) {
        // The cmd argument is passed on as the result code, and a server failure reports a null
        // user id.
        LoginParam loginParam = pendingParams.remove(serial);
        if (loginParam != null) {
            if (!loginParam.isLoginHub()) {
                onServerLoginResult(null, cmd);
            } else {
                onHubLoginResult(loginParam.hubUid, cmd);
            }
        } else {
            MyLogger.commLog().e("Could not get loginParam from " + pendingParams + " by serial:" + serial);
        }
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent event) {
        MyLogger.kLog().i(event);
        LoginParam loginParam = pendingParams.remove(event.getSerial());
        if (loginParam == null) {
            MyLogger.commLog().e("Could not get loginParam from " + pendingParams);
            return;
        }
        JSONObject jsonObject = event.getPayloadJson();

        // A login under the user name MixPad only records the returned uid as logged in over the
        // socket, and skips all credential saving below.
        if (StringUtil2.isSameAs(loginParam.userName, "MixPad")) {//MIXPAD登录
            String uid = jsonObject.optString("uid");
            UserAccountPreferences.saveLoginStatus(mContext, uid, 0);
            SocketModeCache.setSocketMode(mContext, uid, 0);
            onHubLoginResult(uid, event.getResult());
            return;
        }

        String userId = jsonObject.optString("userId");

        // For access-token login, userName held the token. The token is stored under the returned
        // userId, and userName is switched back to that id before credentials are saved.
        if (loginParam.loginFlag == 1 && !TextUtils.isEmpty(userId)) {
            String accessToken = loginParam.userName;
            UserAccountPreferences.saveLoginAccessToken(userId, accessToken);
            loginParam.userName = userId;
            UserAccountPreferences.saveLoginFlag(loginParam.userName, loginParam.loginFlag);
        }

        // SMS and one-key replies carry a token that the helper handler put into the payload.
        // Saving flag 1 makes the next LoginParam for this user load the token and take the
        // access-token path. Example: after an SMS login, createParam reads flag 1 and a token, so
        // doLogin sends cmd 334 with userName set to the token.
        if ((loginParam.loginFlag == 2
                || loginParam.loginFlag == 3
                || loginParam.loginFlag == 4)
                && !TextUtils.isEmpty(userId)) {
            loginParam.userName = userId;
            String accessToken = jsonObject.optString("accessToken");
            UserAccountPreferences.saveLoginAccessToken(userId, accessToken);
            UserAccountPreferences.saveLoginFlag(loginParam.userName, 1);
        }

        // Saved after the rewrites above, so credentials and login status are keyed by the user id
        // rather than the token whenever a userId came back.
        UserAccountPreferences.saveUserCredentials(mContext, loginParam.userName,
                loginParam.md5Password, loginParam.needSaveLastLoginUserName);
        if (!TextUtils.isEmpty(userId)) {
            UserAccountPreferences.saveCurrentUserId(mContext, userId);
        }
        AppPreferences.setLastLoginFlag(loginParam.loginFlag);
        UserAccountPreferences.saveLoginStatus(mContext, loginParam.userName, 0);
        // The server path reports success with result 0; the hub path reports the event's own
        // result.
        if (isServerLoginParam(loginParam)) {
            onServerLoginResult(userId, 0);
            // 保存localCode
            String localCode = jsonObject.optString("localCode");
            if (!TextUtils.isEmpty(localCode)) {
                UserAccountPreferences.saveLocalCode(userId, localCode);
            }
        } else {// 登录hub
            String uid = jsonObject.optString("uid");
            SocketModeCache.setSocketMode(mContext, uid, 0);
            UserAccountPreferences.saveLoginStatus(mContext, uid, 0);
            // A missing versionID reads as -1 and goes to the mismatch check like any other value.
            // On a mismatch, subclasses are asked to reload all user data.
            int serverVersion = jsonObject.optInt("versionID", -1);
            if (DeviceDataUtil.isVersionMismatch(mContext, uid, serverVersion)) {
                onUserLoggedIn(uid, true);
            }
            onHubLoginResult(uid, event.getResult());
        }
    }

    @Override
    protected final void onMainThreadFailResult(final BaseEvent event) {
        // Helper handlers route their failures here too, so the serial on the event must be the
        // login command's serial for the lookup to succeed.
        final LoginParam loginParam = pendingParams.remove(event.getSerial());
        if (loginParam == null) {
            MyLogger.kLog().e("Could not get loginParam from " + pendingParams + " by serial:" + event.getSerial());
            return;
        }
        if (isServerLoginParam(loginParam)) {
            ThreadPoolManager.getInstance().submitPool2(new Runnable() {
                @Override
                public void run() {
                    // A failed server login drops the server socket. It stores status 12 for
                    // special codes and -1 otherwise, keyed by the param's user name.
                    SocketConnectionManager.getInstance().disconnect("server");
                    if (AppUtils.isSpecialCode(event.getResult())) {
                        UserAccountPreferences.saveLoginStatus(mContext, loginParam.userName, 12);
                    } else {
                        UserAccountPreferences.saveLoginStatus(mContext, loginParam.userName, -1);
                    }
                }
            });
            onServerLoginResult(null, event.getResult());
        } else {
            MyLogger.kLog().d("hub loginParam:" + loginParam);
            handleLoginFailure(loginParam, event);
        }
    }

    /**
     * Reads without removing, so the entry stays in place for the result callback.
     */
    protected LoginParam getPendingParam(long serial) {
        return pendingParams.get(serial);
    }

    /**
     * Same routing as doLogin, except that the password request uses the local-only config for a
     * hub login and the remote-only config for a server login. A command is registered only when
     * one was built.
     */
    public void login(LoginParam loginParam) {
        if (loginParam.loginFlag == 1) {
            cmd = 334;
            RequestConfig loginConfig = RequestConfig.getOnlyRemoteConfig();
            Command command = ServerRequestBuilder.loginWithAccessToken(mContext,loginParam,loginConfig);
            if (command != null){
                pendingParams.put(command.getSerial(), loginParam);
            }
            doRequestAsync(mContext, this, command);
        } else if (loginParam.loginFlag == 2) {
            if (smsLoginHandler == null) {
                smsLoginHandler = new SmsLoginHandler(LoginHandler.this);
            }
            smsLoginHandler.login(loginParam);
        } else if (loginParam.loginFlag == 3
                || loginParam.loginFlag == 4) {
            if (serverLoginHandler == null) {
                serverLoginHandler = new ServerLoginHandler(LoginHandler.this);
            }
            serverLoginHandler.login(loginParam);
        } else {
            cmd = 2;
            RequestConfig requestConfig;
            if (loginParam.isLoginHub()) {
                requestConfig = RequestConfig.getOnlyLocalConfig();
            } else {
                requestConfig = RequestConfig.getOnlyRemoteConfig();
            }
            Command command = ServerRequestBuilder.loginWithPassword(mContext, loginParam, requestConfig);
            if (command != null) {
                pendingParams.put(command.getSerial(), loginParam);
            }
            doRequestAsync(mContext, this, command);
        }
    }
}
