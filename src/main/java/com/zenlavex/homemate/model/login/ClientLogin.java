/*
 * Builds and sends login commands for either the server or a hub, and turns each reply into cache
 * updates and a result callback. Each sent command's serial is mapped to its LoginParam. Every
 * result path (success, failure, async exception) removes that entry to recover the parameters, so
 * a reply is handled at most once, and a reply whose serial is not in the map is logged and
 * dropped. Successes update the user, socket-mode and login-status caches, while failures queue
 * socket disconnects and status writes on the socket task thread. Results reach callers only
 * through the overridable hook methods, which do nothing by default.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.core.UserManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 客户端登录请求，登录服务器或网关。
 */
public class ClientLogin extends BaseRequest {
    public static final String GATEWAY_LIST = "gatewayList";
    public static final String FAMILY_LIST = "familyList";
    public static final String SHOW_INDEX = "showIndex";

    public static final int DEFAULT_FAMILY_INDEX = 1;

    /**
     * Keyed by command serial. It is concurrent because login adds entries while result handlers
     * on the background and main threads remove them.
     */
    private ConcurrentHashMap<Long, LoginParam> loginParams = new ConcurrentHashMap<Long, LoginParam>();

    public ClientLogin(Context context) {
        loginParams.clear();
        mContext = context;
        cmd = 2;
    }

    /**
     * 登录网关时只走本地，登录服务器时只走远程。
     *
     * @param loginParam
     */
    public void login(LoginParam loginParam) {
        RequestConfig config;
        // A hub login uses a local-only config and a server login a remote-only one; the
        // two-argument overload lets the caller pick the config instead.
        if (loginParam.isLoginHub()) {
            config = RequestConfig.getOnlyLocalConfig();
        } else {
            config = RequestConfig.getOnlyRemoteConfig();
        }
        Command command = CmdManager.clientLoginCmd(mContext, loginParam, config);
        // A null command is not recorded, so no result handler can match a serial to it.
        if (command != null) {
            loginParams.put(command.getSerial(), loginParam);
        }
        doRequestAsync(mContext, this, command);
    }

    /**
     * @param loginParam
     * @param config     请求配置
     */
    public void login(LoginParam loginParam, RequestConfig config) {
        Command command = CmdManager.clientLoginCmd(mContext, loginParam, config);
        if (command != null) {
            loginParams.put(command.getSerial(), loginParam);
        }
        doRequestAsync(mContext, this, command);
    }

    /**
     * Result processing is stopped first, then the map is emptied, so any reply that still arrives
     * finds no LoginParam and is dropped.
     */
    public void cancelLogin() {
        stopProcessResult();
        loginParams.clear();
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent baseEvent) {
        MyLogger.kLog().i(baseEvent);
        // Using remove rather than get consumes the serial, so a second reply with the same serial
        // takes the null branch.
        final LoginParam loginParam = loginParams.remove(baseEvent.getSerial());
        if (loginParam == null) {
            MyLogger.commLog().e("Could not get loginParam from " + loginParams);
            return;
        }
        JSONObject payload = baseEvent.getPayloadJson();
        // A user name of "MixPad" is handled as a hub login. Only the payload's hub uid gets
        // status 0 and socket mode 0, and the user credentials are not saved.
        if (StringUtil.isEqual(loginParam.userName, "MixPad")) {
            String hubUid = payload.optString("uid");
            UserCache.setLoginStatus(mContext, hubUid, 0);
            SocketModeCache.saveSocketMode(mContext, hubUid, 0);
            onLoginHubResult(hubUid, baseEvent.getResult());
            return;
        }
        // For every other name the credentials are cached before the login type is checked, so
        // server and hub logins both save them.
        UserCache.saveUser(mContext, loginParam.userName, loginParam.md5Password, loginParam.needSaveLastLoginUserName);

        String userId = payload.optString("userId");
        if (!TextUtils.isEmpty(userId)) {
            UserCache.setCurrentUserId(mContext, userId);
            UserCache.saveUserId(mContext, loginParam.userName, userId);
            //保存userId对应的用户名
            UserCache.saveUserIdToUserName(mContext, userId, loginParam.userName);
        }
        UserCache.setLoginStatus(mContext, loginParam.userName, 0);
        // A server login always reports result 0 here, with the payload's userId, which may be
        // empty.
        if (isServerLoginResult(loginParam)) {
            onLoginServerResult(userId, 0);
        } else {
            String hubUid = payload.optString("uid");
            SocketModeCache.saveSocketMode(mContext, hubUid, 0);
            UserCache.setLoginStatus(mContext, hubUid, 0);

            // versionID falls back to -1 when absent. GatewayTool decides from it whether
            // onHubVersionIdChanged fires before the hub result is reported.
            int hubVerId = payload.optInt("versionID", -1);
            if (GatewayTool.isResetGateway(mContext, hubUid, hubVerId)) {
                onHubVersionIdChanged(hubUid, true);
            }
            onLoginHubResult(hubUid, baseEvent.getResult());
        }
    }

    private Family parseFamily(String userId, JSONObject jsonObject) {
        Family family = Json.get().toObject(jsonObject.toString(), Family.class);
        family.setUserid(userId);
        family.setDelFlag(0);
        return family;
    }

    public boolean processOldHubLoginResult(String uid, int result) {
        return false;
    }

    /**
     * 网关versionID变化时回调
     *
     * @param hubId
     * @param resetGateway
     */
    protected void onHubVersionIdChanged(String hubId, boolean resetGateway) {
    }

    /**
     * 登录服务器结果回调
     *
     * @param userId
     * @param resultCode
     */
    public void onLoginServerResult(String userId, int resultCode) {

    }

    /**
     * 登录网关结果回调
     *
     * @param uid
     * @param resultCode
     */
    public void onLoginHubResult(String uid, int resultCode) {

    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        final LoginParam loginParam = loginParams.remove(event.getSerial());
        if (loginParam == null) {
            MyLogger.kLog().e("Could not get loginParam from " + loginParams + " by serial:" + event.getSerial());
            return;
        }
        if (isServerLoginResult(loginParam)) {
            // The disconnect and status write are queued on the socket task thread, while
            // onLoginServerResult below runs immediately, so the callback can see the old cached
            // status. For example, result 12 stores status 12; any other code stores -1.
            ZenlavexThreadPool.getInstance().submitSocketTask(new Runnable() {
                @Override
                public void run() {
                    MinaSocket.disconnect("server");

                    // set login status of user to offline.
                    if (event.getResult() == 12) {
                        UserCache.setLoginStatus(mContext, loginParam.userName, 12);
                    } else {
                        UserCache.setLoginStatus(mContext, loginParam.userName, -1);
                    }
                }
            });
            onLoginServerResult(null, event.getResult());
            return;
        }
        MyLogger.kLog().d("hub loginParam:" + loginParam);
        processLoginHubFailResult(loginParam, event);
    }

    /**
     * Same ordering as the server path: onLoginHubResult fires at once, and the disconnect and
     * status writes follow later on the socket task thread.
     */
    private void processLoginHubFailResult(final LoginParam loginParam, final BaseEvent event) {
        ZenlavexThreadPool.getInstance().submitSocketTask(new Runnable() {
            @Override
            public void run() {
                if (loginParam.disconnSocketIfLoginFail) {
                    MinaSocket.disconnect(loginParam.hubUid);
                }

                // set login status of hub to offline.
                if (!UserManager.getInstance(mContext).isLoginSuccess()
                        || !MinaSocket.isServerConnected()) {
                    // Hub status changes only when the user is not logged in or the server socket
                    // is down. Tracing the codes: 12 stores status 12, and 109 stores status 1. 6
                    // or 9 store status 1 and also mark the hub online. Any other code sets socket
                    // mode 1 and status -1.
                    if (event.getResult() == 12) {
                        UserCache.setLoginStatus(mContext, loginParam.hubUid, 12);
                    } else if (event.getResult() != 109
                            && event.getResult() != 6
                            && event.getResult() != 9) {
                        SocketModeCache.saveSocketMode(mContext, loginParam.hubUid, 1);
                        UserCache.setLoginStatus(mContext, loginParam.hubUid, -1);
                    } else {
                        UserCache.setLoginStatus(mContext, loginParam.hubUid, 1);
                        if (event.getResult() != 109) {
                            GatewayOnlineCache.setOnline(mContext, loginParam.hubUid);
                        }
                    }
                }
            }
        });
        onLoginHubResult(loginParam.hubUid, event.getResult());
    }

    /**
     * A null param counts as a hub login here, because this check needs a non-null param that is
     * not a hub login.
     */
    private boolean isServerLoginResult(LoginParam loginParam) {
        return loginParam != null && !loginParam.isLoginHub();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // The exception result is routed by login type after the same serial lookup; a server
        // login is reported with a null userId.
        final LoginParam loginParam = loginParams.remove(serial);
        if (loginParam == null) {
            MyLogger.commLog().e("Could not get loginParam from " + loginParams + " by serial:" + serial);
            return;
        }
        if (loginParam.isLoginHub()) {
            onLoginHubResult(loginParam.hubUid, result);
            return;
        }
        onLoginServerResult(null, result);
    }
}
