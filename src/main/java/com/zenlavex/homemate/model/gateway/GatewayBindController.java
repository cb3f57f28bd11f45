/*
 * Runs the bind flow for a current hub and turns its outcome into listener calls on the main
 * thread. bindHub stores the hub. A hub from the server is bound directly. Otherwise the hub is
 * marked as in progress in stateCache and bound either after a UDP domain request (when it has a
 * version) or at once. Bind replies go to BindEventCallback, which may retry through the handler
 * or call sendResult. Every result passes through messageHandler, so dispatchResult runs on the
 * main looper and the hub's cached state is removed only after the listener has been called.
 * cancelBind stops the task, clears the cache and drops every pending message and delayed
 * runnable.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.constant.HomeMateActionState;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.socket.netty.udp.DomainRequest;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.searchgateway.udp.UdpResult;

/**
 * <p>
 * 绑定网关的流程控制：
 * 重试等逻辑
 */
public class GatewayBindController {

    // Messages
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;
    /**
     * BindEventCallback obtains the retry message with the literal 3, so this value must stay
     * equal to it or retries stop being handled.
     */
    private static final int MSG_RETRY = 3;
    private static final int MSG_STATE_CHANGED = 4;

    // Delays and limits
    private static final int BIND_DELAY_MS = 3000;
    private static final int RETRY_DELAY_MS = 3000;


    /**
     * The hub from the last bindHub call; BindEventCallback binds it again on code 560.
     */
    HubBaseBean hub;
    Context context;
    // Holds the state of all hubs
    GatewayBindStateCache stateCache = new GatewayBindStateCache();
    /**
     * Created once in the constructor; BindEventCallback reads its password field when it builds
     * retries.
     */
    GatewayBindingHandler bindTask; // The active bind task
    // Message handler to post events to the main thread
    Handler messageHandler;
    // Try count
    int tryNumber = 3;

    // Set after error 554 for a hub bound from server, cleared again after 30 seconds
    boolean inRetryWindow = false;
    /** 从服务器获取的网关开始绑定后，第一次收到554时进入retry window */
    boolean awaitingHubOnline = false;
    /**
     * Set by each bindHub call; together with tryNumber it decides whether code 117 can trigger a
     * server reload.
     */
    boolean addAlarmHost;
    private HubUpgradeListener listener;

    /**
     * The handler is bound to the main looper explicitly, so the controller can be constructed on
     * any thread and its results still arrive on the main thread.
     */
    public GatewayBindController(Context ctx) {
        this.context = ctx;
        initTask();
        initHandler();
        addAlarmHost = false;
        MyLogger.kLog().w("isAddAlarmHost =  " + addAlarmHost + " tryNumber = " + tryNumber);
    }

    private void initTask() {
        bindTask = new BindEventCallback(this, context);
    }

    private void initHandler() {
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SUCCESS:
                    case MSG_FAILURE:
                        String uid = (String) msg.obj;
                        dispatchResult(uid, msg.arg1);
                        // The order matters: the listener runs first, and only then is the hub's
                        // entry removed from stateCache.
                        clearHubState(uid); // Only remove state after notifying the listener
                        break;
                    case MSG_RETRY:
                        // obj is "uid" or "uid:password"
                        String obj = (String) msg.obj;
                        String hubUid;
                        String password = null;
                        String[] params;
                        // Example: "abc:pw" gives hubUid "abc" and password "pw". "abc" has no
                        // colon, so it is used whole with a null password.
                        if (obj.contains(":") && (params = obj.split(":")).length > 0) {
                            hubUid = params[0];
                            if (params.length > 1)
                                password = params[1];
                        } else {
                            hubUid = obj;
                        }
                        bindTask.bindGatewayWithKey(hubUid, FamilyHelper.getCurrentFamilyId(), password);
                        break;
                }
            }
        };
    }

    final void sendResult(String uid, int result) {
        // A result of 0 selects MSG_SUCCESS and any other value selects MSG_FAILURE; both carry
        // the code in arg1, so the handler treats them the same way.
        Message msg = messageHandler.obtainMessage(result == 0 ? MSG_SUCCESS : MSG_FAILURE);
        msg.obj = uid;
        msg.arg1 = result;
        // Posting instead of calling dispatchResult directly moves the listener call onto the main
        // thread, after any messages already queued.
        messageHandler.sendMessage(msg);
    }

    /**
     * Code 0 calls onUpgradeFinished and any other code calls onUpgradeRequired with that code;
     * with no listener the result is dropped.
     */
    private void dispatchResult(String uid, int resCode) {
        if (this.listener != null) {
            if (resCode == 0) {
                this.listener.onUpgradeFinished(uid);
            } else {
                this.listener.onUpgradeRequired(uid, resCode);
            }
        }
    }

    /**
     * The hub is first asked over UDP, using the current user's host and family idc, and is bound
     * only inside the reply handler. If the hub has left stateCache in the meantime, through
     * cancelBind or a reported result, no bind is sent.
     */
    final void searchAndBind(final HubBaseBean hub, String pass) {
        String userId = HostCache.getHostForCurrentUser();
        int familyIdc = FamilyHelper.getCurrentFamilyIdc();
        final String uid = hub.getUid();
        // Send a domain request to the hub first, then bind it

        final String key = pass;

        DomainRequest domainRequest = new DomainRequest(context) {

            @Override
            public void onResponse(UdpResult result) {
                super.onResponse(result);
                stopUdpClient();

                if (stateCache.isUnbound(uid)) {
                    MyLogger.kLog().d("已取消" + uid + "绑定，不再尝试绑定网关");
                    return;
                }

                // On status 644, retries are disabled for this uid and the bind is sent on the
                // main looper after BIND_DELAY_MS (3 s); any other status binds at once.
                if (result.status == 644) {
                    stateCache.disableRetry(uid);
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindTask.bindGatewayWithKey(hub.getUid(), FamilyHelper.getCurrentFamilyId(), key);
                        }
                    }, BIND_DELAY_MS);
                } else {
                    bindTask.bindGatewayWithKey(uid, FamilyHelper.getCurrentFamilyId(), key);
                }
            }

        };

        domainRequest.sendDomainRequest(uid, userId, familyIdc, hub.getIp());
    }

    /**
     * A null hub throws. Each call with isAddAlarmHost lowers tryNumber, and nothing in this class
     * raises it again.
     */
    public void bindHub(HubBaseBean hub, boolean isAddAlarmHost, String pwd, boolean fromServer) {
        if (hub == null)
            throw new NullPointerException("hubBaseBean is null");

        this.hub = hub;
        this.addAlarmHost = isAddAlarmHost;
        if (isAddAlarmHost) {
            tryNumber--;
        }

        // A hub fetched from server is bound directly; error 554 then opens the retry window
        if (fromServer) {
            // This path skips stateCache, so the hub is not marked as DOING and is not added to
            // the cache.
            awaitingHubOnline = true;
            bindTask.bindGatewayWithOptions(hub.getUid(), FamilyHelper.getCurrentFamilyId(), pwd, true);
            return;
        }

        if (NetworkUtil.isNetworkAvailable(context)) {
            stateCache.setActionState(hub.getUid(), HomeMateActionState.DOING);
            stateCache.addHub(hub);
            if (!TextUtils.isEmpty(hub.getVersion())) {
                searchAndBind(hub, pwd);
            } else {
                bindTask.bindGatewayWithKey(hub.getUid(), FamilyHelper.getCurrentFamilyId(), pwd);
            }
        } else {
            // Even without a network, the failure goes through sendResult with 10319, so the
            // listener still gets it on the main thread.
            sendResult(hub.getUid(), 10319);
        }

    }

    public void clearHubState(String uid) {
        stateCache.removeHub(uid);
    }

    /**
     * removeCallbacksAndMessages(null) removes every pending message and runnable of this handler,
     * including delayed retries and the 3-second delayed bind.
     */
    public void cancelBind() {
        bindTask.cancel();
        stateCache.clearAll();
        messageHandler.removeCallbacksAndMessages(null);
    }

    public void setListener(HubUpgradeListener listener) {
        this.listener = listener;
    }
}
