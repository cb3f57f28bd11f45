/*
 * Runs reconnects to a hub on the local network and to the server one at a time, through a static
 * FIFO queue of ReconnectAction objects, and reports each outcome to the action's listener. The
 * queue head becomes currentAction. startReconnect checks the network and credentials, starts a
 * 35-second timeout, and picks local-first or server-first. dispatchReconnect then probes an
 * existing socket with a heartbeat or runs a full reconnect: a LAN search, a key request whose
 * result comes back through onStatus or onDeviceResult, and then a login. Every path ends in
 * checkCallback, which pops the head, notifies its listener, completes other queued actions that
 * can share the result, and starts the next head. Queue changes are made under LOCK, and account
 * and password are reloaded from preferences before they are used.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.common.lib.log.LogCrypto;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.MainThreadUtil;
import com.zenlavex.homemate.model.account.RegisterTypeCache;
import com.zenlavex.homemate.model.base.HubStatusListener;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.base.ResultListener;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.model.heartbeat.HeartbeatRequest;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.model.login.LoginHandler;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceCheckUtils;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.GatewaySearch;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Description: 重连管理，包括局域网重连和服务器重连。
 * <p>
 * 重连入口请统一调用{@link #enqueueReconnect(ReconnectAction)}
 *
 * @see ReconnectListener
 */
public class ReconnectManager implements HubStatusListener, ResultListener {

    public static final String SERVER_TAG = "server";

    /**
     * 重连超时
     */
    private static final int MSG_RECONNECT_TIMEOUT = 1;
    /**
     * 重连超时时长（毫秒）
     */
    private static final int TIMEOUT_MILLIS = 35000;
    /**
     * 连接的是局域网
     */
    private static final int TARGET_LOCAL = 0;
    /**
     * 连接的是服务器
     */
    private static final int TARGET_SERVER = 1;
    /**
     * Monitor for both singleton creation and queue changes; enqueueReconnect, checkCallback,
     * callbackNetworkError and clearQueue all mutate reconnectQueue inside synchronized blocks on
     * it.
     */
    private static final Object LOCK = new Object();
    /**
     * Created lazily by getInstance; the constructor immediately builds the searcher, key manager,
     * login handler and timeout handler.
     */
    private static ReconnectManager instance;

    private Context context;
    /**
     * Its onSearchFinished override continues a local reconnect started by startSearch, so a
     * search only does useful work while currentAction is set.
     */
    private GatewaySearch gatewaySearcher;
    /**
     * 本地或者远程连接
     */
    private RequestKeyManager connectManager;
    /**
     * 重连发起登录请求
     */
    private LoginHandler loginRequester;
    /**
     * 当前用户名
     */
    private String account;
    /**
     * 当前用户密码
     */
    private String password;
    /**
     * 超时控制
     */
    private  Handler timeoutHandler;
    /**
     * 当前重连动作
     */
    private volatile ReconnectAction currentAction;
    /**
     * 重连队列。
     */
    private static volatile LinkedList<ReconnectAction> reconnectQueue = new LinkedList<>();

    /**
     * Uses the application context, so the singleton is bound to the process-wide context and not
     * to whichever component first called getInstance.
     */
    private ReconnectManager() {
        init(ViHomeApplication.getAppContext());
    }

    /**
     * First checks without locking; createInstance repeats the null check under LOCK so two racing
     * callers still construct only one manager.
     */
    public static ReconnectManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static void createInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ReconnectManager();
            }
        }
    }

    /**
     * context is assigned first because the searcher, key manager and login handler are all built
     * from it.
     */
    private void init(Context context) {
        this.context = context;
        initGatewaySearcher();
        initConnectManager();
        initLoginRequester();
        initTimeoutHandler();
    }

    /**
     * Bound to the main looper, so the timeout message is handled on the main thread whichever
     * thread called startTimeout.
     */
    private void initTimeoutHandler() {
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_RECONNECT_TIMEOUT:
                        MyLogger.commLog().e("Reconnect timeout.\n" +
                                "mCurrentReconnectAction:" + currentAction);
                        // With no current action there is nothing to finish, so the queue is only
                        // logged and left as it is.
                        if (currentAction == null || null == currentAction.getUid()) {
                            MyLogger.kLog().e(reconnectQueue);
                            break;
                        }
                        // Ends the stuck action with code 10322 as a non-local result;
                        // checkCallback then pops it and starts the next queued action, so one
                        // hung reconnect cannot block the queue for more than 35 seconds.
                        checkCallback(currentAction.getUid(), 10322, false);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initLoginRequester() {
        // Routes both hub and server login results into checkCallback, which ends the reconnect
        // that triggered the login in onStatus or onDeviceResult.
        loginRequester = new LoginHandler(context) {
            @Override
            protected void onUserLoggedIn(String uid, boolean isHubLogin) {
                MyLogger.kLog().w(uid + " is reset.");
            }

            @Override
            public void onHubLoginResult(String uid, int result) {
                MyLogger.commLog().d("uid:" + uid + ",result:" + result);
                // Passed on with isHubLocalRequest true, so callbackOtherActions shares a success
                // only with queued actions for the same uid that accept a local result.
                checkCallback(uid, result, true);
            }

            @Override
            public void onServerLoginResult(String userId, int result) {
                MyLogger.commLog().d("userId:" + userId + ",result:" + result);
                // A token report is fired on success; its outcome is only logged and does not
                // affect the reconnect result.
                if (result == 0) {
                    reportToken();
                }
                if (currentAction != null && currentAction.getUid() != null) {
                    // Captured before checkCallback, because checkCallback replaces currentAction
                    // with the next queue head; the registry must be told about the action that
                    // just finished.
                    ReconnectAction finishedAction = currentAction;
                    checkCallback(finishedAction.getUid(), result, false);
                    if (result == 0) {
                        ReconnectCallbackRegistry.getInstance().notifyServerReconnectSuccess(finishedAction, result);
                    }
                } else {
                    MyLogger.commLog().e("mCurrentReconnectAction:" + currentAction);
                }
                if (result == 0) {
                    // After a successful server login the online status of the current family's
                    // gateways is queried.
                    loadGatewayStates();
                }
            }
        };
    }

    private void initConnectManager() {
        connectManager = RequestKeyManager.getInstance(context);
    }

    /**
     * 初始化网关搜索器。
     */
    private void initGatewaySearcher() {
        gatewaySearcher = new GatewaySearch(context) {
            @Override
            public void onSearchFinished(List<GatewayInfo> gatewayInfos) {
                MyLogger.commLog().i("Search hub result." +
                        "gatewayInfos:" + gatewayInfos + "\n" +
                        " mCurrentReconnectAction:" + currentAction);
                // Without a current action with a uid the search result cannot be matched to
                // anything, so it is only logged.
                if (currentAction != null && currentAction.getUid() != null) {
                    String uid = currentAction.getUid();
                    RequestConfig requestConfig = currentAction.getRequestConfig();
                    // The hub answered on the LAN, so a local-only key request is sent, keeping
                    // the action's isNoNeedNetwork flag; the result comes back through onStatus
                    // because this manager is registered as hub key listener first.
                    if (hasLocalGateway(uid, gatewayInfos)) {
                        MyLogger.kLog().i("本地搜索到主机" + uid + ",本地重连");
                        RequestConfig reconfig = RequestConfig.getOnlyLocalConfig();
                        reconfig.isNoNeedNetwork = requestConfig.isNoNeedNetwork;
                        connectManager.addHubKeyListener(ReconnectManager.this);
                        connectManager.requestWithConfig(uid, true, reconfig);
                    } else {
                        // Not found locally: any socket for this uid is dropped on a pool thread
                        // before falling back or failing.
                        ThreadPoolManager.getInstance().submitPool2(new Runnable() {
                            @Override
                            public void run() {
                                SocketConnectionManager.getInstance().disconnect(uid);
                            }
                        });
                        // A local-only action (state 1) cannot fall back to the server, so it ends
                        // with 10349 when its command has a usable device, otherwise 10258; the
                        // code is also stored as the action's hub result.
                        if (requestConfig != null && requestConfig.state == 1) {
                            int error;
                            if (hasUsableCommand(currentAction)) {
                                error = 10349;
                            } else {
                                error = 10258;
                            }
                            MyLogger.commLog().w("Could not found " + uid + " at local and"
                                    + " can not switch to server,checkCallback now.");
                            currentAction.setReconnectHubResult(error);
                            checkCallback(uid, error, false);
                        } else if (requestConfig != null && requestConfig.originalTarget == TARGET_LOCAL) {
                            MyLogger.commLog().w("Could not found " + uid + " at local,try to server");
                            setActionTarget(currentAction, TARGET_SERVER);
                            currentAction.setCurrentTarget(TARGET_SERVER);
                            if (!requestConfig.isNoNeedNetwork) {
                                SocketModeCache.setSocketMode(context, uid, 1);
                            }
                            // If the server socket is already up and the cached account is logged
                            // in, the action succeeds at once with 0 instead of reconnecting
                            // again.
                            if (isServerLoggedIn()) {
                                MyLogger.kLog().i("Found app has been connected server,callback now.");
                                checkCallback(uid, 0, false);
                            } else {
                                dispatchReconnect(currentAction, uid, false);
                            }
                        } else {
                            // Reached when the server side was tried first (originalTarget is the
                            // server) and the LAN search also failed, so the result stored by
                            // onDeviceResult is reported.
                            MyLogger.kLog().w("服务器、本地均重连失败，回调重连结果");
                            checkCallback(uid, currentAction.getReconnectServerResult(), false);
                        }
                    }
                } else {
                    MyLogger.kLog().e("mCurrentReconnectAction is null or uid is empty."
                            + "mCurrentReconnectAction:" + currentAction);
                }
            }
        };
    }

    /**
     * Answers from DeviceDataUtil.isDeviceOnline; dispatchReconnect uses it to choose a hub
     * heartbeat probe over a full local reconnect.
     */
    public boolean isSocketConnecting(Context context, String uid) {
        return DeviceDataUtil.isDeviceOnline(context, uid);
    }

    /**
     * True when the server socket is connected and the current user is logged in;
     * dispatchReconnect then probes the server with a heartbeat instead of reconnecting it.
     */
    public boolean isLocalReady() {
        return SocketConnectionManager.getInstance().isServerConnected()
                && LoginSessionManager.getInstance(context).isCurrentUserLoggedIn();
    }

    private boolean isQueueEmpty() {
        synchronized (LOCK) {
            return reconnectQueue == null || reconnectQueue.isEmpty();
        }
    }

    /**
     * 获取队列中的第一个重连动作，队列为空时返回null。
     */
    private ReconnectAction getFirstAction() {
        synchronized (LOCK) {
            if (reconnectQueue.isEmpty()) {
                return null;
            }
            return reconnectQueue.getFirst();
        }
    }

    /**
     * Linear scan by uid; a null or empty search result gives false.
     */
    private boolean hasLocalGateway(String uid, List<GatewayInfo> gatewayInfos) {
        if (CollectionUtils.isNotEmptyCollection(gatewayInfos)) {
            for (GatewayInfo gatewayInfo : gatewayInfos) {
                if (StringUtil2.isEqual(uid, gatewayInfo.uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A missing config counts as needing the network.
     */
    private boolean isNoNeedNetwork(RequestConfig config) {
        return config != null && config.isNoNeedNetwork;
    }

    /**
     * 队列的重连超时定时器是否正在等待中。
     */
    private boolean hasPendingTimeout() {
        // Any pending timeout message means a reconnect is in flight, since startTimeout is the
        // only sender and callbackAction removes it.
        return timeoutHandler.hasMessages(MSG_RECONNECT_TIMEOUT);
    }

    /**
     * 判断指定重连对象是否有可用的指令。
     */
    private boolean hasUsableCommand(ReconnectAction reconnectAction) {
        // The outcome selects between error 10349 and the plain failure codes used when a
        // local-only action cannot run.
        return reconnectAction != null && DeviceCheckUtils.hasUsableDevice((Command) reconnectAction.getCommand());
    }

    /**
     * Depends on the account field, which startReconnect, onStatus and onDeviceResult refresh from
     * preferences.
     */
    private boolean isServerLoggedIn() {
        return SocketConnectionManager.getInstance().isServerConnected()
                && UserAccountPreferences.getLoginStatus(context, account) == 0;
    }

    /**
     * 是否本地优先连接。
     * <p>
     * 仅限本地时返回true；不限时，无需网络或目标为局域网且当前为wifi时返回true，否则false。
     */
    private boolean isLocalFirst(int networkType, RequestConfig requestConfig) {
        // Example: state 0, isNoNeedNetwork false, target local: network type 1 gives true (local
        // first), network type 2 gives false (server first). State 0 with a server target gives
        // false. State 1 is always true, and state 2 and any other value give false.
        int state = requestConfig.state;
        if (state == 1) {
            return true;
        } else if (state == 2) {
            return false;
        } else {
            if (state == 0) {
                if (requestConfig.isNoNeedNetwork) {
                    return true;
                } else if (requestConfig.target == TARGET_LOCAL) {
                    return networkType == 1;
                }
            }
        }
        return false;
    }

    /**
     * Refreshes gateway online status for the current family after a server login;
     * stopProcessResult runs after the base result handling.
     */
    private void loadGatewayStates() {
        OnlineStatusRequest onlineStatusRequest = new OnlineStatusRequest() {
            @Override
            protected void onOnlineStatusResult(int result, Map<String, Integer> onlineStatusMap) {
                super.onOnlineStatusResult(result, onlineStatusMap);
                stopProcessResult();
            }
        };
        onlineStatusRequest.queryOnlineStatus(FamilyHelper.getCurrentFamilyId());
    }

    /**
     * 执行局域网重连操作。
     */
    private void reconnectLocal(ReconnectAction reconnectAction, String uid) {
        // A null action is only logged, so nothing calls checkCallback here; the running timeout
        // is what then ends the current action.
        if (reconnectAction != null) {
            // Only target changes here; originalTarget keeps the side chosen in startReconnect so
            // later fallbacks know whether the server is still untried.
            setActionTarget(reconnectAction, TARGET_LOCAL);
            reconnectAction.setCurrentTarget(TARGET_LOCAL);
            // A local-only action that needs the network cannot reach the hub without Wi-Fi or a
            // cable, so it ends at once with 10349 or 1.
            if (!reconnectAction.getRequestConfig().isNoNeedNetwork
                    && !NetworkUtil.isWifiConnected(context)
                    && reconnectAction.getRequestConfig().state == 1) {
                MyLogger.kLog().d("设置了仅限本地操作，但当前网络非wifi或者网线，结束重连");
                int error;
                if (hasUsableCommand(reconnectAction)) {
                    error = 10349;
                } else {
                    error = 1;
                }
                checkCallback(uid, error, false);
                return;
            }
            // Login type 0 makes a failed key result in onStatus use the fallback branch rather
            // than starting another LAN search.
            reconnectAction.setLoginType(0);
            // An action that does not need the network skips the search and asks the hub for a key
            // directly; otherwise the search runs first and onSearchFinished continues.
            if (reconnectAction.getRequestConfig().isNoNeedNetwork) {
                connectManager.addHubKeyListener(this);
                connectManager.requestWithConfig(uid, true, RequestConfig.getOnlyLocalConfig(true));
            } else {
                startSearch();
            }
        } else {
            MyLogger.kLog().w("reconnectAction is null.uid:" + uid);
        }
    }

    /**
     * 请求连接服务器。
     */
    private void connectRemote() {
        // The server key result arrives in onDeviceResult, because reconnectServer registers the
        // server key listener before calling this.
        MyLogger.commLog().d();
        connectManager.sendRequest(account, true, false, null);
    }

    /**
     * 启动网关扫描。
     */
    private void startSearch() {
        gatewaySearcher.startSearch();
    }

    /**
     * 检测主机心跳，失败时进行局域网重连。
     */
    private void checkHubHeartbeat(final ReconnectAction reconnectAction, String uid) {
        // Sends a local-only heartbeat (state 1, target local) that carries the action's
        // isNoNeedNetwork flag; if the socket still answers, no new connection is built.
        MyLogger.kLog().i("Test hub heartbeat is ok?");
        RequestConfig config = new RequestConfig();
        config.state = 1;//重连请求默认仅限本地
        config.type = 2;
        config.target = TARGET_LOCAL;
        if (reconnectAction != null && reconnectAction.getRequestConfig() != null) {
            config.isNoNeedNetwork = reconnectAction.getRequestConfig().isNoNeedNetwork;
        }
        new HeartbeatRequest(context) {
            @Override
            public void onProductResult(int result, String reUid) {
                super.onProductResult(result, reUid);
                MyLogger.kLog().d("reUid:" + reUid + ",result:" + result);
                // The request unregisters itself once answered, so a later event for it does not
                // run this callback again.
                unregisterEvent(this);
                if (result == 0) {
                    // The socket works, so the earlier failure was in the command and not the
                    // connection; the mode is set back to local and the action finishes as a local
                    // success. Any other result falls through to a full local reconnect.
                    reconnectAction.isSocketNormalButCmdFail = true;
                    SocketModeCache.setSocketMode(mContext, reUid, 0);// 确保心跳成功后 第一时间置为局域网模式
                    checkCallback(reUid, result, true);
                } else {
                    reconnectLocal(reconnectAction, reUid);
                }
            }
        }.sendLocalHeartbeat(uid, config);
    }

    /**
     * 检测服务器心跳，失败时进行服务器重连。
     */
    private void checkServerHeartbeat(final ReconnectAction reconnectAction, String uid) {
        // Server-only heartbeat (state 2, target server) used when the server socket and login
        // already look healthy.
        MyLogger.kLog().d("Test server heartbeat is ok ?");
        RequestConfig config = new RequestConfig();
        config.state = 2;
        config.type = 2;
        config.target = TARGET_SERVER;

        new HeartbeatRequest(context) {
            @Override
            public void onServerResult(int result) {
                super.onServerResult(result);
                MyLogger.kLog().d("result:" + result + ",uid:" + uid);
                stopProcessResult();
                // On success the action is marked as socket-normal, the token is reported, the uid
                // is switched to server mode and the registry is notified; on failure a full
                // server reconnect follows.
                if (result == 0) {
                    reconnectAction.isSocketNormalButCmdFail = true;
                    reportToken();
                    if (!TextUtils.isEmpty(uid)) {
                        SocketModeCache.setSocketMode(mContext, uid,
                                1);// 确保心跳成功后 第一时间置为服务器模式
                    }
                    checkCallback(uid, result, false);
                    ReconnectCallbackRegistry.getInstance().notifyServerReconnectSuccess(currentAction, result);
                } else {
                    reconnectServer(reconnectAction);
                }
            }
        }.sendHeartbeat(config);
    }

    /**
     * 请求连接局域网或服务器。
     */
    private void dispatchReconnect(ReconnectAction reconnectAction, String uid, boolean isHubLocalRequest) {
        // Decision table: local request with the device online gives a hub heartbeat, otherwise
        // reconnectLocal; server request with isLocalReady gives a server heartbeat, otherwise
        // reconnectServer.
        if (isHubLocalRequest) {
            if (isSocketConnecting(context, uid)) {
                checkHubHeartbeat(reconnectAction, uid);
            } else {
                reconnectLocal(reconnectAction, uid);
            }
        } else {
            if (isLocalReady()) {
                checkServerHeartbeat(reconnectAction, uid);
            } else {
                reconnectServer(reconnectAction);
            }
        }
    }

    /**
     * 执行服务器重连操作。
     */
    private void reconnectServer(ReconnectAction reconnectAction) {
        // Registers the server key listener before sending, so onDeviceResult receives the answer.
        // Reconnect type 1 sends the request with the action's isObtainServerDomain flag, and
        // onDeviceResult then ends the action without a login.
        if (currentAction != null) {
            connectManager.addServerKeyListener(this);
            setActionTarget(reconnectAction, 1);
            reconnectAction.setCurrentTarget(TARGET_SERVER);
            if (currentAction.getReconnectType() == 1) {
                connectManager.sendRequest(account, false, reconnectAction.isObtainServerDomain, null);
            } else {
                //执行完此步骤后，后面会回调到{@link onDeviceResult}进行判断
                connectRemote();
            }
        }
    }

    /**
     * 移除本地或服务器密钥结果的监听器。
     *
     * @param isLocal 是否为本地连接。
     */
    private void setConnectListener(boolean isLocal) {
        // Removes this manager as hub or server key listener, whatever the name says; it is called
        // once a key result is accepted and from cancelAll.
        if (connectManager != null) {
            if (isLocal) {
                connectManager.removeHubKeyListener(this);
            } else {
                connectManager.removeServerKeyListener(this);
            }
        }
    }

    /**
     * 登录成功后上报Token
     */
    private void reportToken() {
        new TokenReportRequest(context) {
            @Override
            public void onTokenReported(int result) {
                MyLogger.commLog().d("onTokenReportResult()-result=" + result);
            }
        }.startReport();
    }

    /**
     * 设置当前重连动作{@code requestConfig}的{@code target}和{@code originalTarget}字段。
     */
    private void setTarget(int target) {
        // Writes both target and originalTarget, preferring the command's config over the
        // action's, and stores it on the action. originalTarget set here is what later fallbacks
        // compare: a local-first action has originalTarget 0, so a failed LAN search may still try
        // the server.
        if (currentAction != null) {
            Command2 command = currentAction.getCommand();
            RequestConfig requestConfig;
            if (command != null) {
                requestConfig = command.getRequestConfig();
            } else {
                requestConfig = currentAction.getRequestConfig();
            }
            if (requestConfig != null) {
                requestConfig.target = target;
                requestConfig.originalTarget = target;
                currentAction.setRequestConfig(requestConfig);
            } else {
                MyLogger.kLog().e("requestConfig is null.");
            }
        }
    }

    /**
     * 设置重连动作目标。
     */
    private void setActionTarget(ReconnectAction reconnectAction, int target) {
        // Changes only target, which onStatus and onDeviceResult check to ignore key results from
        // the side the action is no longer using.
        RequestConfig requestConfig = reconnectAction.getRequestConfig();
        if (requestConfig != null) {
            requestConfig.target = target;
        } else {
            MyLogger.kLog().w("requestConfig is null." + reconnectAction);
        }
    }

    /**
     * 移除回调超时控制。
     */
    private void removeTimeout() {
        // Removing all messages is enough because MSG_RECONNECT_TIMEOUT is the only message this
        // handler receives.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 回调重连经过。
     */
    private void callbackAction(ReconnectAction reconnectAction, int result, boolean isHubLocalRequest) {
        // Runs for every action called back, including actions completed together with the current
        // one.
        removeTimeout();//回调结果时，移除超时设定

        if (reconnectAction != null && reconnectAction.getReconnectListener() != null) {
            ReconnectListener listener = reconnectAction.getReconnectListener();
            // Reconnect type 1 is reported through onReconnectStart; every other type gets
            // onReconnectFinished with the local flag.
            if (reconnectAction.getReconnectType() == 1) {
                listener.onReconnectStart(reconnectAction, result);
            } else {
                listener.onReconnectFinished(reconnectAction, result, isHubLocalRequest);
            }
        }
    }

    /**
     * 清空所有需要网络才能执行的动作，直接回调网络异常。
     */
    private void callbackNetworkError() {
        // Matching actions are collected into a separate list and removed afterwards, so the
        // LinkedList is not modified while it is being iterated; actions marked as not needing the
        // network stay queued.
        MyLogger.commLog().d("Net error,callback now");
        synchronized (LOCK) {
            if (reconnectQueue != null && !reconnectQueue.isEmpty()) {
                List<ReconnectAction> actions = new ArrayList<>();
                for (ReconnectAction action : reconnectQueue) {
                    if (action != null && !action.isNoNeedNetwork()) {
                        actions.add(action);
                    }
                }
                if (CollectionUtils.isNotEmptyCollection(actions)) {
                    for (ReconnectAction action : actions) {
                        callbackAction(action, 10319, false);
                        reconnectQueue.remove(action);
                    }
                }
            }
        }
    }

    /**
     * 取消所有本地和服务器请求。
     */
    public void cancelAll() {
        // Stops the search, cancels pending key requests, removes both key listeners, cancels any
        // login and drops the timeout before emptying the queue.
        MyLogger.kLog().e("取消所有重连");
        if (gatewaySearcher != null) {
            gatewaySearcher.stopSearch();
        }
        connectManager.cancelAllRequests();
        setConnectListener(true);
        setConnectListener(false);

        if (loginRequester != null) {
            loginRequester.cancelLogin();
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        clearQueue();
    }

    /**
     * 根据重连结果回调本地或服务器ReconnectAction，并判断队列中是否有ReconnectAction需要重连。
     */
    private void checkCallback(String uid, int result, boolean isHubLocalRequest) {
        MyLogger.commLog().d("Before checkCallback " + uid + " reconnect result is "
                + result + ",isLocal:" + isHubLocalRequest + "\n" +
                "mCurrentReconnectAction:" + currentAction);
        // A result arriving when nothing is current, such as a late login after cancelAll cleared
        // the queue, is ignored.
        if (currentAction == null) {
            return;
        }
        String curUid = currentAction.getUid();
        // Drops results for another uid, for example a late hub result that arrives after the
        // timeout already moved on to the next action.
        if ((curUid == null) || !curUid.equals(uid)) {
            MyLogger.commLog().e("checkCallback object is error." +
                    "curUid:" + curUid + ",uid:" + uid);
            return;
        }
        int networkType = NetworkUtil.getNetworkType(context);
        // The head is removed as the finished action, since currentAction was taken from the head
        // in startReconnect; the empty check keeps removeFirst from throwing.
        synchronized (LOCK) {
            if (!reconnectQueue.isEmpty()) {
                try {
                    MyLogger.kLog().d("start-----------回调重连结果前队列");
                    for (ReconnectAction reconnectAction : reconnectQueue) {
                        MyLogger.kLog().d(reconnectAction);
                    }
                    MyLogger.kLog().d("end-------------回调重连结果前队列");
                    reconnectQueue.removeFirst();
                } catch (Exception e) {
                    MyLogger.commLog().e(e);
                }
            }
        }

        // Example: an action that needs the network fails with 1 while network type is 0, so its
        // listener gets 10319; a result of 0 or an action that does not need the network passes
        // through unchanged.
        int actionResult;
        if (currentAction != null && !isNoNeedNetwork(currentAction.getRequestConfig())) {
            if (result != 0 && networkType == 0) {
                actionResult = 10319;
            } else {
                actionResult = result;
            }
        } else {
            actionResult = result;
        }
        callbackAction(currentAction, actionResult, isHubLocalRequest);

        // With no network, every queued action that needs it is ended at once with 10319.
        if (networkType == 0) {
            callbackNetworkError();
        }
        // Other actions get the raw result, not actionResult, and this runs while currentAction
        // still points at the finished action, which callbackOtherActions needs.
        synchronized (LOCK) {
            //callback所有需要重连的操作
            callbackOtherActions(result, isHubLocalRequest);
        }
        // The next head becomes current and starts. When it fails immediately, startReconnect
        // calls back here, so a run of immediately failing actions nests these calls.
        ReconnectAction nextReconnectAction = getFirstAction();
        currentAction = nextReconnectAction;
        if (currentAction != null) {
            startReconnect(currentAction);
        } else {
            MyLogger.commLog().i("没有需要等待重连操作。nextReconnectAction："
                    + nextReconnectAction);
        }
    }

    /**
     * 回调队列中其他可以共用本次重连结果的ReconnectAction。
     *
     * @param result              重连结果
     * @param isHubLocalRequest 重连是否为局域网
     */
    private void callbackOtherActions(int result, boolean isHubLocalRequest) {
        // Uses the finished action's state, uid and isNoNeedNetwork to decide which queued actions
        // would get the same answer from another reconnect, so they are completed without one.
        if (currentAction == null) {
            MyLogger.kLog().e("mCurrentReconnectAction is null");
            return;
        }
        RequestConfig curRequestConfig = currentAction.getRequestConfig();
        if (curRequestConfig == null) {
            MyLogger.kLog().e("curRequestConfig is null");
            return;
        }
        int curState = curRequestConfig.state;
        String uid = currentAction.getUid();
        List<ReconnectAction> actions = new ArrayList<>();
        if (result == 0) {
            // After a local-only success, only actions for the same uid with the same state and
            // isNoNeedNetwork flag share it; uid is non-null here because checkCallback already
            // checked it.
            if (curState == 1) {
                //如果当前action是仅限本地，result是本地成功
                for (ReconnectAction action : reconnectQueue) {
                    if (uid.equals(action.getUid())) {//相同UID的action
                        RequestConfig otherConfig = action.getRequestConfig();
                        if (otherConfig != null) {
                            // 已经重连成功了，状态（是否用连接或仅限本地）一样的action直接回调
                            if (otherConfig.state == curState && curRequestConfig.isNoNeedNetwork == otherConfig.isNoNeedNetwork) {
                                actions.add(action);
                            }
                        } else {
                            MyLogger.kLog().e("requestConfig is null.");
                        }
                    }
                }
            } else if (curState == 2) {
                //如果当前action是仅限远程，result是远程成功
                for (ReconnectAction action : reconnectQueue) {
                    RequestConfig otherConfig = action.getRequestConfig();
                    if (otherConfig != null) {
                        int otherState = otherConfig.state;
                        if (otherState == 2 || otherState == 0) {
                            actions.add(action);
                        }
                    } else {
                        MyLogger.kLog().e("requestConfig is null.");
                    }
                }
            } else {
                //如果当前action是不限，result是远程或本地成功
                for (ReconnectAction action : reconnectQueue) {
                    String otherUid = action.getUid();
                    RequestConfig otherConfig = action.getRequestConfig();
                    if (otherConfig != null) {
                        int otherState = otherConfig.state;
                        // For an unrestricted action, only actions with the same isNoNeedNetwork
                        // flag qualify. A local success is shared with same-uid actions of state 0
                        // or 1, and a server success with any action of state 2 or 0.
                        if (curRequestConfig.isNoNeedNetwork != otherConfig.isNoNeedNetwork) {
                            continue;
                        }
                        if (isHubLocalRequest) {
                            //相同的UID，而且之前要求不限或仅限本地，则回调
                            if (StringUtil2.isEqual(uid, otherUid) &&
                                    (otherState == 0
                                            || otherState == 1)) {
                                actions.add(action);
                            }
                        } else {
                            if (otherState == 2
                                    || otherState == 0) {
                                actions.add(action);
                            }
                        }
                    } else {
                        MyLogger.kLog().e("requestConfig is null.");
                    }
                }
            }
        } else {
            // The network type is read again because it may have changed since checkCallback
            // sampled it.
            int networkType = NetworkUtil.getNetworkType(context);
            boolean isNoNetwork = (networkType == 0);
            for (ReconnectAction action : reconnectQueue) {
                String otherUid = action.getUid();
                RequestConfig otherConfig = action.getRequestConfig();
                if (otherConfig != null) {
                    int otherState = otherConfig.state;
                    // When there is no network or the result is 10319, queued actions that need
                    // the network are failed directly (the else branch). Otherwise failures are
                    // shared by the rules below: a current action that does not need the network
                    // only matches same-uid actions that also do not need it.
                    if ((!isNoNetwork && result != 10319) || otherConfig.isNoNeedNetwork) {
                        if (curRequestConfig.isNoNeedNetwork) {
                            // 双方都无需网络且UID一样时回调
                            if (otherConfig.isNoNeedNetwork && StringUtil2.isEqual(uid, otherUid)) {
                                actions.add(action);
                            }
                        } else if (!otherConfig.isNoNeedNetwork) {
                            // For a failed local-only action, only same-uid local-only actions
                            // fail with it; for remote-only, state 2 actions fail, plus state 0
                            // actions while on network type 2, where they would also go to the
                            // server.
                            if (curState == 1) {
                                //本地请求失败时
                                //相同的UID，并且需要本地连接
                                if (otherState == 1
                                        && StringUtil2.isEqual(uid, otherUid)) {
                                    actions.add(action);
                                }
                            } else if (curState == 2) {
                                // 当前action是仅限远程的接口
                                if (otherState == 2) {
                                    // 仅限远程
                                    actions.add(action);
                                } else if (otherState == 0) {
                                    // 不限，但当前网络为移动网络
                                    if (networkType == 2) {
                                        actions.add(action);
                                    }
                                }
                            } else if (otherState == 2
                                    || otherState == 0) {
                                actions.add(action);
                            } else if (StringUtil2.isEqual(uid, otherUid)) {
                                // 仅限本地，同UID则回调
                                actions.add(action);
                            }
                        }
                    } else {
                        // 无网络或网络异常时，需要网络的action直接回调
                        actions.add(action);
                    }
                } else {
                    MyLogger.kLog().e("requestConfig is null.");
                }
            }
        }
        MyLogger.commLog().i("All other reconnect callback actions:" + actions.size());
        if (!actions.isEmpty()) {
            MyLogger.kLog().d("start----------回调的其他重连");
            for (ReconnectAction reconnectAction : actions) {
                MyLogger.kLog().d(reconnectAction);
            }
            MyLogger.kLog().d("end------------回调的其他重连");
            // Each match is called back and then removed; removal happens after the scan, so the
            // queue is not changed while it is iterated.
            for (ReconnectAction action : actions) {
                callbackAction(action, result, isHubLocalRequest);
                try {
                    reconnectQueue.remove(action);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    }

    /**
     * 开始执行一个重连。
     */
    private void startReconnect(ReconnectAction reconnectAction) {
        MyLogger.commLog().d("reconnectAction:" + reconnectAction);
        int networkType = NetworkUtil.getNetworkType(context);
        // With no network, the passed action is flushed with the others if it needs the network,
        // and the new head (one that does not need the network) is run instead.
        if (networkType == 0) {
            callbackNetworkError();
            reconnectAction = getFirstAction();
            MyLogger.kLog().d("网络异常，回调所有需要网络环境才能操作的重连动作。当前重连动作："
                    + String.valueOf(reconnectAction));
            currentAction = reconnectAction;
            if (currentAction == null) {
                MyLogger.commLog().i("没有需要等待重连操作");
                return;
            }
        } else {
            currentAction = reconnectAction;
        }
        String uid = currentAction.getUid();
        RequestConfig requestConfig = currentAction.getRequestConfig();
        // A missing config cannot be routed, so the action fails with 1 and the queue moves on.
        if (requestConfig == null) {
            MyLogger.kLog().e("requestConfig is null.");
            checkCallback(uid, 1, false);
            return;
        }

        int requestState = requestConfig.state;
        // On network type 2 a local-only action that needs the network cannot reach the hub, so it
        // ends with 10349 or 1 before any connection attempt.
        if (networkType == 2
                && requestState == 1
                && !requestConfig.isNoNeedNetwork) {
            MyLogger.kLog().d("连接移动网络，但当前请求只能与主机通信，回调：仅限本地操作");
            int error;
            if (hasUsableCommand(currentAction)) {
                error = 10349;
            } else {
                error = 1;
            }
            checkCallback(uid, error, false);
            return;
        }
        // Credentials are reloaded on every start. Reconnect type 0 needs a non-empty account and
        // a password, except register type 8, which may have no password; otherwise code 12 ends
        // it.
        account = UserAccountPreferences.getLastLoginUserName(context);
        password = UserAccountPreferences.getMd5Password(context, account);
        if (currentAction != null
                && currentAction.getReconnectType() == 0) {//服务器重连那边就跳过密码的校验
            if (StringUtil2.isEmpty(account) //账号为空
                    || (StringUtil2.isEmpty(password) && RegisterTypeCache.getRegisterType(account) != 8)) {
                MyLogger.kLog().w("重连发现账号密码异常");
                checkCallback(uid, 12, false);
                return;
            }
        }

        // The timeout starts only after the fast-failure checks, which finish synchronously
        // through checkCallback.
        startTimeout();

        boolean isHubLocalRequest = isLocalFirst(networkType, requestConfig);
        // Stores the chosen side in both target and originalTarget, so the fallbacks in
        // onSearchFinished, onStatus and onDeviceResult know which side came first.
        setTarget(!isHubLocalRequest ? TARGET_SERVER : TARGET_LOCAL);
        if (MainThreadUtil.isMainThread()) {
            // On the main thread the dispatch moves to a pool thread. The Runnable reads
            // currentAction when it runs, so it uses whatever is current at that moment.
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    dispatchReconnect(currentAction, uid, isHubLocalRequest);
                }
            });
        } else {
            dispatchReconnect(currentAction, uid, isHubLocalRequest);
        }
    }

    /**
     * 重连开始时启动超时。
     */
    private void startTimeout() {
        removeTimeout();//先移除原来的超时设定
        // Any earlier timeout is removed first; after 35000 ms the handler ends the current action
        // with 10322.
        timeoutHandler.sendEmptyMessageDelayed(MSG_RECONNECT_TIMEOUT, TIMEOUT_MILLIS);
    }

    public boolean isServerReconnecting() {
        synchronized (LOCK) {
            // True while a reconnect is in flight (timeout pending, queue non-empty) and the
            // current action is targeting the server.
            return hasPendingTimeout()
                    && !reconnectQueue.isEmpty()
                && currentAction != null
                        && currentAction
                        .getRequestConfig() != null
                        &&
                        currentAction
                                .getRequestConfig().target == TARGET_SERVER;
        }
    }

    /**
     * 加入一个重连操作到重连队列中。
     * <p>
     * 如果当前没有重连动作，则立刻执行本次重连操作。
     */
    public void enqueueReconnect(ReconnectAction reconnectAction) {
        boolean isEmpty;
        synchronized (LOCK) {
            RequestConfig requestConfig = reconnectAction.getRequestConfig();
            if (requestConfig != null) {
                // An action that does not need the network can only talk to the hub, so a server
                // target is changed to local.
                if (requestConfig.isNoNeedNetwork
                        && requestConfig.target != TARGET_LOCAL) {
                    MyLogger.kLog().w("不需要网络，但requestTarget为服务器，请求配置异常，重新修正。");
                    requestConfig.target = TARGET_LOCAL;
                }
                // originalTarget starts equal to the requested target; startReconnect overwrites
                // both through setTarget.
                requestConfig.originalTarget = requestConfig.target;
                // A config reconnectType of -1 keeps the action's own type; any other value
                // replaces it.
                if (requestConfig.reconnectType != -1) {
                    reconnectAction.setReconnectType(requestConfig.reconnectType);
                }
            }
            // Emptiness is checked before adding, inside the lock, so only the caller that found
            // the queue empty starts; for example, A on an empty queue starts at once, and B
            // enqueued meanwhile waits until checkCallback pops A.
            isEmpty = reconnectQueue.isEmpty();
            reconnectQueue.add(reconnectAction);
            if (!isEmpty) {
                MyLogger.commLog().d("Reconnect queue has reconnect action.\n"
                        + "All reconnect actions are " + reconnectQueue.size());
                MyLogger.kLog().d("start-------加入重连队列");
                for (ReconnectAction action : reconnectQueue) {
                    MyLogger.kLog().d(action);
                }
                MyLogger.kLog().d("end---------加入重连队列");
            }
        }
        if (isEmpty) {
            // Started outside the lock, since startReconnect may run callbacks and call
            // checkCallback, which takes LOCK itself.
            startReconnect(reconnectAction);
        }
    }

    /**
     * 清空重连队列。
     */
    public void clearQueue() {
        // Leaves currentAction and the timeout as they are; cancelAll clears those around this
        // call.
        synchronized (LOCK) {
            reconnectQueue.clear();
        }
    }

    /**
     * 继续{@link #startReconnect(ReconnectAction)}向网关申请key的操作。
     *
     * @see RequestKeyManager#addHubKeyListener(
     *HubStatusListener) 监听器注册
     */
    @Override
    public void onStatus(String uid, String targetDomain, int result) {
        // The hub key result continues a local reconnect from reconnectLocal or onSearchFinished.
        MyLogger.commLog().d("uid:" + uid + ",result:" + result + ",key:" + targetDomain);
        if (currentAction == null) {
            MyLogger.commLog().e("mCurrentReconnectAction is null");
            return;
        }
        RequestConfig requestConfig = currentAction.getRequestConfig();
        if (requestConfig != null) {
            // Results are ignored for a remote-only action or one whose target is no longer local,
            // because they belong to a request the action has moved past.
            if (requestConfig.state == 2) {
                MyLogger.kLog().e("当前重连action仅仅支持远程操作，不处理申请网关密钥结果。"
                        + currentAction);
                return;
            }
            if (requestConfig.target != TARGET_LOCAL) {
                MyLogger.kLog().e("当前重连action正在跟服务器通信，不处理申请网关密钥结果。"
                        + currentAction);
                return;
            }
        }

        // The hub listener is removed only after the result is accepted, so an ignored stale
        // result leaves registration in place.
        setConnectListener(true);

        // On failure, an action that needs the network switches the uid's socket mode to 1
        // (server).
        if (result != 0) {
            //如果失败了，设置为远程
            if (requestConfig != null
                    && !requestConfig.isNoNeedNetwork) {
                SocketModeCache.setSocketMode(context, uid, 1);
            }
        }
        int actionType = currentAction.getLoginType();
        // With a key, the hub login runs using fresh credentials. If the parameters are not a hub
        // login, a remote-only config is used, and the answer arrives in onHubLoginResult or
        // onServerLoginResult.
        if (result == 0) {
            account = UserAccountPreferences.getLastLoginUserName(context);
            password = UserAccountPreferences.getMd5Password(context, account);
            LoginParam loginParam = LoginParam.getLoginHubParam(uid, account, password, FamilyHelper.getCurrentFamilyId());
            RequestConfig loginRequestConfig;
            if (loginParam.isLoginHub()) {
                loginRequestConfig = RequestConfig.getOnlyLocalConfig();
                if (currentAction.getRequestConfig() != null) {
                    loginRequestConfig.isNoNeedNetwork = currentAction.getRequestConfig().isNoNeedNetwork;
                }
            } else {
                loginRequestConfig = RequestConfig.getOnlyRemoteConfig();
            }
            loginRequester.doLogin(loginParam, loginRequestConfig);
        } else if (actionType == 1) {
            MyLogger.commLog().w("Request " + uid + " key is failed,try do search ");
            if (NetworkUtil.isWifiConnected(context)) {
                currentAction.setLoginType(0);
                startSearch();
            } else if (requestConfig.state == 1) {
                int error;
                if (hasUsableCommand(currentAction)) {
                    error = 10349;
                } else {
                    error = 1;
                }
                checkCallback(uid, error, false);
            } else {
                // If not logged in to the server and local came first, the server is still
                // untried, so it is tried now; if the server came first, both sides have failed,
                // so the action ends with 1.
                if (!isServerLoggedIn()) {
                    if (requestConfig.originalTarget == TARGET_LOCAL) {
                        MyLogger.commLog().w("Request " + uid + " key fail and user not login server,try server.");
                        setActionTarget(currentAction, TARGET_SERVER);
                        currentAction.setCurrentTarget(TARGET_SERVER);
                        dispatchReconnect(currentAction, uid, false);
                    } else {
                        MyLogger.kLog().w("服务器、本地均重连失败，回调重连结果");
                        checkCallback(uid, 1, false);
                    }
                } else {
                    MyLogger.commLog().w("Request " + uid + " key fail and server is not login,checkCallback fail now.");
                    // The server session is already up, so the action ends as a success with 0
                    // even though the hub key failed.
                    checkCallback(uid, 0, false);
                }
            }
        } else {
            // After a search or a direct key request, an unrestricted action uses the same server
            // fallback; other states report the hub result as final.
            if (requestConfig.state == 0) {
                if (!isServerLoggedIn()) {
                    //用户未在服务器上登录
                    if (requestConfig.originalTarget == TARGET_LOCAL) {
                        //尝试在服务器上登录用户并请求操作
                        MyLogger.commLog().w("Request " + uid + " key fail and user not login server,try server.");
                        setActionTarget(currentAction, 1);
                        currentAction.setCurrentTarget(TARGET_SERVER);
                        dispatchReconnect(currentAction, uid, false);
                    } else {
                        MyLogger.commLog().w("Request " + uid + " key fail and server is not login,checkCallback fail now");
                        checkCallback(uid, 1, false);
                    }
                } else {
                    MyLogger.commLog().i("Request " + uid + " key fail but user has been logined server,checkCallback success now.");
                    // 用户已在服务器上登录，回调成功
                    checkCallback(uid, 0, false);
                }
            } else {
                // 操作设置为只能在本地，最终结果即为当前结果
                checkCallback(uid, result, false);
            }
        }
    }

    /**
     * 继续{@link #startReconnect(ReconnectAction)}向服务器申请key的操作。
     *
     * @see RequestKeyManager#addServerKeyListener(
     *HubStatusListener)  (HubStatusListener)} 监听器注册
     */
    @Override
    public void onDeviceResult(String uid, int result) {
        // The uid is encrypted only for the log line.
        String key = LogCrypto.encryptString(true, uid);
        MyLogger.commLog().d("server result:" + result + ",key:" + key);
        if (currentAction == null) {
            MyLogger.commLog().e("mCurrentReconnectAction is null");
            return;
        }
        RequestConfig requestConfig = currentAction.getRequestConfig();
        if (requestConfig != null) {
            // Results are ignored for a local-only action or one whose target is no longer the
            // server, since those came from a request the action has left.
            if (requestConfig.state == 1) {
                MyLogger.kLog().e("当前重连action仅仅支持本地操作，不处理申请服务器密钥结果。"
                        + currentAction);
                return;
            }
            if (requestConfig.target != TARGET_SERVER) {
                MyLogger.kLog().e("当前重连action正在跟网关通信，不处理申请服务器密钥结果。"
                        + currentAction);
                return;
            }
        }

        // The server result is stored so onSearchFinished can report it if the local side then
        // fails as well.
        setConnectListener(false);
        currentAction.setReconnectServerResult(result);
        String curUid = currentAction.getUid();
        // Reconnect type 1 ends right after the server key result, with no login step.
        if (currentAction.getReconnectType() == 1) {
            checkCallback(curUid, result, false);
            return;
        }
        // With a server key, a server login runs and its outcome arrives in onServerLoginResult.
        if (result == 0) {
            account = UserAccountPreferences.getLastLoginUserName(context);
            password = UserAccountPreferences.getMd5Password(context, account);
            LoginParam loginParam = LoginParam.getLoginServerParam(account, password, FamilyHelper.getCurrentFamilyId());
            loginRequester.login(loginParam);
        } else {
            if (requestConfig != null) {
                // On Wi-Fi, an unrestricted action that tried the server first still has the LAN
                // to try. If the device is already online it succeeds as local with mode 0;
                // otherwise reconnectLocal runs.
                if (NetworkUtil.isWifiConnected(context)
                        && requestConfig.state == 0
                        && requestConfig.originalTarget == TARGET_SERVER) {
                    //尝试本地重连
                    if (DeviceDataUtil.isDeviceOnline(context, curUid)) {
                        MyLogger.kLog().d("申请服务器密钥失败，本到socket正在连接且登录状态为成功，不再局域网重连主机，回调重连成功");
                        SocketModeCache.setSocketMode(context, curUid, 0);
                        checkCallback(curUid, 0, true);
                    } else {
                        MyLogger.kLog().d("连接wifi且允许本地重连，当重连服务器失败时尝试本地重连");
                        reconnectLocal(currentAction, curUid);
                    }
                } else {
                    checkCallback(curUid, result, false);
                }
            } else {
                // No checkCallback is made here, so the action stays current until the 35-second
                // timeout ends it with 10322.
                MyLogger.kLog().e("requestConfig is null,stop reconnect.");
            }
        }
    }

}
