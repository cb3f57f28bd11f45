/*
 * Sends Command objects over the socket layer, tracks each one by serial, retries them through
 * reconnects or data loads, and delivers results on the main thread. A call to request() goes to
 * the public doRequestAsync, which registers this object on EventBus and stores the command in
 * mSerialCommands. The private doRequestAsync then starts a RequestTimer: its tick sends the
 * message through MinaSocket, and its timeout hook decides between failing and reconnecting.
 * Replies reach onEventBackgroundThread, which clears the serial's bookkeeping and posts the event
 * to a main-looper Handler, and failures are posted the same way as BaseEvents carrying the error
 * code. Serials are tracked either in mSerials or in the SerialManage singleton, as chosen by
 * newSerialManage, and needProcess reads whichever one is active.
 */
package com.zenlavex.homemate.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.core.UserManager;
import com.zenlavex.homemate.core.load.LoadManage;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.core.reconnect.OnReconnectListener;
import com.zenlavex.homemate.core.reconnect.Reconnect;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.core.reconnect.ReconnectHepler;
import com.zenlavex.homemate.core.serial.SerialManage;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.Conf;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.debug.DebugHelper;
import com.zenlavex.homemate.debug.DebugService;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.model.base.HMCommand;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.base.RequestTimer;
import com.zenlavex.homemate.model.control.IRequestCommandCallback;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.socket.NioUdpSocket;
import com.zenlavex.homemate.socket.SocketUtil;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.ReconnectTool;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.HubIpCache;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求基类，负责发送请求、超时、重连及结果回调。
 */
public abstract class BaseRequest {

    /**
     * Starts as the application context and is replaced by context.getApplicationContext() on each
     * public doRequestAsync call. Network checks, broadcasts, command builders and the reconnect
     * and load callbacks all read it.
     */
    public Context mContext = ViHomeApplication.getAppContext();
    protected static final int WHAT_CALLBACK = 666667;
    /**
     * Message code for BaseEvents posted to the handler. initHandler sends it to
     * onMainThreadSuccessResult or onMainThreadFailResult and sends every other code to
     * onHandleMessage, so codes that subclasses use with sendMessage must differ from this value.
     */
    private static final int WHAT_RESULT = 666666;

    /**
     * Serials this object still waits on when newSerialManage is false. saveSerial adds to it,
     * while removeSerial and stopRequest remove from it. A serial missing here makes needProcess
     * false, so later ticks, replies and load results for it are dropped.
     */
    protected ConcurrentHashSet<Long> mSerials = new ConcurrentHashSet<>();
    /**
     * Command code of the concrete request, which the subclass sets. The value -1 means unset and
     * makes getCommand log an error. isProcessResult accepts only events whose cmd equals this
     * value, and callbackFail(int) reports it.
     */
    protected int cmd = -1;
    /**
     * When true, serials go through the SerialManage singleton, cast to int, instead of mSerials.
     * It is false by default and package-private.
     */
    boolean newSerialManage = false;
    /**
     * Holds one timer per serial. doRequestAsync cancels any earlier timer for the serial before
     * putting the new one, and stopTimer removes and cancels it.
     */
    private ConcurrentHashMap<Long, RequestTimer> requestTimers = new ConcurrentHashMap<>();
    /**
     * Pending command per serial, put by doRequestAsync. The reconnect and load callbacks remove
     * the entry before resending, so a second callback for the same serial finds nothing and
     * returns without reporting.
     */
    private ConcurrentHashMap<Long, Command> mSerialCommands = new ConcurrentHashMap<>();
    private final SerialManage mSerialManage = SerialManage.getInstance();
    private DeviceStatusDao mDeviceStatusDao = DeviceStatusDao.getInstance();
    private BroadcastReceiver mLoadReceiver;
    /**
     * Counts reconnects per command. isReconnect refuses once the helper reports the maximum, and
     * the count is dropped by stopRequest(long) and cleared by stopRequest().
     */
    private ReconnectHepler reconnectHepler = new ReconnectHepler();
    protected EventDataListener eventDataListener;
    protected IRequestCommandCallback mIRequestCommandCallback;

    /**
     * Created lazily on the main looper by initHandler. Every method that posts to it calls
     * initHandler first.
     */
    private Handler mHander;
    public static final String JSON_KEY_DATA = "data";

    /**
     * Runtime class name of the concrete subclass, set once in the constructor and used only in
     * log lines.
     */
    private String mChildClassName;

    public BaseRequest() {
        mChildClassName = getClass().getName();
    }

    /**
     * Calls stopProcessResult on each given request. A null array, an empty array or null elements
     * are skipped without error.
     */
    public static void stopRequests(BaseRequest... requests) {
        if (requests != null && requests.length > 0) {
            for (BaseRequest request : requests) {
                if (request != null) {
                    request.stopProcessResult();
                }
            }
        }
    }

    /**
     * 异步发送请求
     *
     * @param command 请求数据对象
     */
    protected void request(Command command) {
        // Sends through the current mContext and uses this object as the request that owns the
        // command.
        doRequestAsync(mContext, this, command);
    }

    /**
     * 异步发送请求
     *
     * @param context     上下文
     * @param baseRequest 触发这次请求的对象，通常为this
     * @param command     请求数据对象
     */
    protected void doRequestAsync(Context context, BaseRequest baseRequest, Command command) {
        // From here on the application context is used, including by the timer and by callbacks
        // that start later.
        mContext = context.getApplicationContext();
        if (command != null) {
            MyLogger.commLog().i("mChildClassName:" + mChildClassName + ",registerEvent: " + baseRequest);
            // Registration happens before sending so that the reply event can reach
            // onEventBackgroundThread. registerEvent does nothing if this object is already
            // registered.
            registerEvent(baseRequest);
            command.setBaseRequest(baseRequest);
            String uid = command.getUid();
            RequestConfig requestConfig = command.getRequestConfig();
            // A server-targeted command (target 1) with no uid is addressed to "server".
            // MinaSocket and isCanReconnectSocket then pick the server host.
            if (requestConfig.target == 1 && uid == null) {
                command.setUid("server");
            }
            // The RequestConf built from the command is kept on its config. The timer reads
            // totalCount and its other settings from it.
            RequestConf requestConf = new RequestConf(command);
            requestConfig.requestConf = requestConf;
            // Keyed by serial so that the reconnect and load callbacks can find the command to
            // resend.
            mSerialCommands.put(command.getSerial(), command);
            doRequestAsync(command);
        } else {
            MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",Can't obtain command.");
            // With no command there is no serial. The failure is posted as cmd -1, serial -1, code
            // 259, and onAsyncException receives uid null and serial -1. For example, getCommand
            // returning null after a JSONException ends up here.
            callbackFail(null, null, 259);
            onAsyncException(null, -1, 259);
        }
    }


    /**
     * 异步发送请求
     *
     * @param command 请求数据对象
     */
    private void doRequestAsync(final Command command) {
        // These values are captured as finals so that the anonymous RequestTimer below can use
        // them on its own thread.
        final byte[] message = command.getMessage();
        final long serial = command.getSerial();
        final RequestConfig requestConfig = command.getRequestConfig();
        final String uid = command.getUid();
        final int requestType = requestConfig.type;
        // Only target 0 counts as local. Any other target is treated as the server for the
        // reconnecting check and in the log lines.
        final boolean isLocal = requestConfig.target == 0;
        final RequestConf requestConf = requestConfig.requestConf;

        // The two overrides are the timer's hooks. The tick sends the message and settles its
        // outcome, and the timeout hook decides between failing and reconnecting when no reply
        // stopped the timer first.
        final RequestTimer requestTimer = new RequestTimer(requestConf) {

            @Override
            public void onAsyncTick() {
                MyLogger.kLog().d("onAsyncTick start requestTimer:" + this);
                // Starts non-zero so that a command with no message is never treated as sent. It
                // falls through to the network, reconnect or failure checks instead of waiting.
                int sendResult = 1;
                int totalCount = requestConf.totalCount;
                // A RequestConf with totalCount 0 fails at once with code 1, without sending
                // anything.
                if (totalCount == 0) {
                    MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",Fail to do request because the totalCount is " + totalCount);
                    stopSendTask(serial);
                    callback(uid, serial, 1, command);
                } else {

                    Context context = mContext;
                    // When the network is down and the command needs it, a type 1 request is
                    // stopped quietly, and any other type has its timer stopped and fails with
                    // 319.
                    if (!NetUtil.isNetworkEnable(context) && !requestConfig.isNoNeedNetwork) {
                        checkMixPadNetwork(context, command);
                        if (requestType == 1) {
                            MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",sendResult:" + sendResult + ",Only do request.command:" + command);
                            // Unlike stopSendTask, stopRequest also drops the serial, the stored
                            // command, its reconnect count and the HMCommand entry, so nothing
                            // processes this serial afterwards.
                            stopRequest(serial);
                        } else {
                            stopSendTask(serial);
                            callback(uid, serial, 319, command);
                        }
                    } else {
                        // The server-reconnecting state applies only to non-local commands whose
                        // cmd ReconnectTool allows to reconnect.
                        boolean serverIsReconnecting = !isLocal && ReconnectTool.canReconnect(command.getCmd())
                                && Reconnect.getInstance().isServerReconnecting();

                        // Command 32 is still sent while the server reconnects. Other commands
                        // queue a type 0 reconnect instead of sending, and that reconnect's
                        // listener resends them or fails them.
                        if (serverIsReconnecting && (command.getCmd() != 32)) {//服务器正在重连，不发socket
                            MyLogger.kLog().w("Server is reconnecting...,don't send socket." + "command:" + command.getJsonObject());
                            if (requestType == 1) {
                                MyLogger.commLog().v("mChildClassName:" + mChildClassName + ",sendResult:" + sendResult + ",Only do request.command:" + command);
                                stopRequest(serial);
                                return;
                            } else {
                                stopSendTask(serial);
                                reconnect(command, 0);
                                return;
                            }
                        }


                        //发送socket
                        if (message != null) {
                            // A return of 0 means the send succeeded. In that case the timer keeps
                            // running and waits for a reply or for onRequestTimeout.
                            sendResult = MinaSocket.send(uid, message, requestConfig, serial);
                        }

                        // stopRequest or stopProcessResult may have removed the serial while the
                        // send was in progress. The attempt is then dropped without any callback.
                        if (!needProcess(serial)) {//请求已被取消
                            MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",Reqeuset has been cannceled." + command);
                            stopRequest(serial);
                            return;
                        }

                        // Type 1 requests are stopped right after the send, whatever its result,
                        // so no reply is ever matched to them.
                        if (requestType == 1) {//本次请求不关心结果
                            MyLogger.commLog().v("mChildClassName:" + mChildClassName + ",sendResult:" + sendResult + ",Only do request.command:" + command);
                            stopRequest(serial);
                            return;
                        }

                        // A network status of 0 replaces any send result with 319 unless
                        // isNoNeedNetwork is set, so even a send that returned 0 is reported as a
                        // failure here.
                        int netStatus = NetUtil.judgeNetConnect(context);
                        if (netStatus == 0 && !requestConfig.isNoNeedNetwork) {
                            sendResult = 319;
                        } else if (sendResult == 0) {//发送成功，等待结果
                            MyLogger.commLog().v("mChildClassName:" + mChildClassName + ",Send command:" + command);
                            return;
                        } else if (isReconnect(command)) {
                            if (isCanRequestAfterReconnectSocket(command)) {
                                stopSendTask(serial);
                                reconnect(command, 1);
                                return;
                            }
                            if (isCanReconnect(command)) {
                                stopSendTask(serial);
                                reconnect(command, 0);
                                return;
                            }
                        }
                        String local = "";
                        if (isLocal) {
                            local = "local";
                        } else {
                            local = "server";
                        }

                        MyLogger.commLog().e("mChildClassName:" + mChildClassName + "," + local + " sendResult(" + sendResult + ").command:" + command);
                        // Only the timer is stopped here. The serial and the stored command stay
                        // recorded while the failure is posted.
                        stopSendTask(serial);
                        callback(uid, serial, sendResult, command);
                    }
                    MyLogger.kLog().d("onAsyncTick end requestTimer:" + this);
                }
            }

            @Override
            public void onRequestTimeout() {
                MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",requestTimer:" + this + ",Request timeout.\n" + command);
                // Starts with code 322. A status-0 network gives 319. Command 15 aimed at a device
                // that DeviceStatusDao reports offline keeps 322 without reconnecting. A socket
                // that SocketUtil refuses to reconnect also keeps 322. Otherwise a type 1 and then
                // a type 0 reconnect are tried, and if both are disallowed, 322 is reported.
                int sendResult = 322;
                int netStatus = NetUtil.judgeNetConnect(mContext);
                if (netStatus == 0 && !requestConfig.isNoNeedNetwork) {
                    sendResult = 319;
                } else {
                    int cmd = command.getCmd();
                    if (cmd == 15 && isCtrlOffline(command)) {
                        sendResult = 322;
                    } else if (!isCanReconnectSocket(uid, requestConfig)) {
                        MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",Could not reconnect " + uid
                                + " because socket time less 10000 ms." + "cmd:" + cmd);

                    } else {
                        if (isCanRequestAfterReconnectSocket(command)) {
                            reconnect(command, 1);
                            return;
                        } else if (isCanReconnect(command)) {
                            reconnect(command, 0);
                            return;
                        }
                    }
                }

                // Type 1 requests are not reported even when they time out.
                if (requestType == 1) {//本次请求不关心结果，不需要处理
                    MyLogger.kLog().d("本次请求不关心结果，不需要处理请求的结果." + "sendResult:" + sendResult);

                } else {
                    String local = "";
                    if (isLocal) {
                        local = "local";
                    } else {
                        local = "server";
                    }
                    MyLogger.commLog().w("mChildClassName:" + mChildClassName + "," + local + " sendResult(" + sendResult + "),this:" + this);
                    callback(uid, serial, sendResult, command);
                }
            }
        };


        // The serial is recorded before the timer starts, so the first tick's needProcess check
        // after sending finds it and does not cancel the request.
        saveSerial(serial);

        // A resend that reuses a serial, such as after a reconnect, replaces the old timer instead
        // of leaving two timers running for one serial.
        stopTimer(serial);//先停止定时器，再启动新的定时器

        MyLogger.kLog().d("Start requestTimer " + requestTimer);
        // The timer is stored before it starts, so a reply or stopRequest arriving during the
        // first tick can still find it and cancel it.
        requestTimers.put(serial, requestTimer);
        requestTimer.start();

        // In debug-interface mode a simulated result is produced. The check uses this object's cmd
        // field, not the command's own cmd.
        if (Conf.MODE_DEBUG_INTERFACE && DebugHelper.isDebugCmd(cmd)) {
            DebugService.getInstance(mContext).simulationResult(command);
        }

    }

    /**
     * 局域网广播异步发送请求
     *
     * @param command
     */
    protected void doLanRequestAsync(final Command command) {
        // Broadcasts over UDP with no serial tracking and no timer, so nothing here waits for a
        // reply.
        final byte[] message = command.getMessage();
        final long serial = command.getSerial();
        final RequestConfig requestConfig = command.getRequestConfig();
        final String uid = command.getUid();

        boolean netWorkValid = NetUtil.isNetworkEnable(mContext) || requestConfig.isNoNeedNetwork;
        // The broadcast is sent inside the condition, and only when the network is usable (or not
        // needed) and a message exists, because of short-circuit evaluation.
        if (!netWorkValid || message == null || NioUdpSocket.sendBroadcast(mContext, message) == 0) {
        }


        if (Conf.MODE_DEBUG_INTERFACE && DebugHelper.isDebugCmd(cmd)) {
            DebugService.getInstance(mContext).simulationResult(command);
        }

    }

    /**
     * Only when AppTool.isMixPadBySource() holds and the command needs the network, this asks for
     * a network check through the "viCenter_action" broadcast with the mixPadCheckNetwork extra
     * set.
     */
    private void checkMixPadNetwork(Context context, Command command) {
        if (!NetUtil.isNetworkEnable(context) && AppTool.isMixPadBySource() && command != null
                && command.getRequestConfig() != null && !command.getRequestConfig().isNoNeedNetwork) {
            MyLogger.kLog().d("请求接口时发现MixPad没有连接网络，开始检查mixpad网络");
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("mixPadCheckNetwork", true);
            BroadcastUtil.sendBroadcast(context, intent);
        }
    }


    /**
     * Posts the failure BaseEvent to the main thread and then calls onAsyncException with the same
     * code. The timer paths use this pair.
     */
    private void callback(String uid, long serial, int sendResult, Command command) {
        callbackFail(uid, command, sendResult);
        onAsyncException(uid, serial, sendResult);
    }


    /**
     * Told of every reconnect this request started, with the reconnected uid and its result (0:
     * success), before the pending command is resent or failed. Subclasses override it.
     */
    protected void onReconnectResult(String uid, int result) {
    }

    /**
     * Both this check and isCanReconnect require isReconnect. They differ only in which
     * ReconnectTool rule the cmd must pass.
     */
    private boolean isCanRequestAfterReconnectSocket(Command command) {
        return isReconnect(command) && ReconnectTool.canReconnectRequestKey(command.getCmd());
    }

    private boolean isCanReconnect(Command command) {
        return isReconnect(command) && ReconnectTool.canReconnect(command.getCmd());
    }

    /**
     * True only for command 15 whose JSON carries a deviceId that DeviceStatusDao reports as not
     * online. A missing JSON, a null deviceId or a JSONException gives false.
     */
    private boolean isCtrlOffline(final Command command){
        if (command == null || command.getCmd() != 15) {
            return false;
        }
        JSONObject jsonObject = command.getJsonObject();
        if (jsonObject == null || jsonObject.isNull("deviceId")) {
            return false;
        }
        try {
            String deviceId = jsonObject.getString("deviceId");
            boolean isOnline = mDeviceStatusDao.isOnline(deviceId);
            return !isOnline;
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return false;
    }

    /**
     * Picks the IP to test. An empty uid or target 1 means the current server host, and any other
     * uid means that gateway's cached IP. SocketUtil then decides whether a reconnect to that IP
     * is allowed.
     */
    private boolean isCanReconnectSocket(String uid, RequestConfig requestConfig) {
        String ip;
        int target = requestConfig.target;
        if (StringUtil.isEmpty(uid) || target == 1) {
            uid = "server";
        }

        if (StringUtil.isEmpty(uid) || uid.equals("server")) {
            ip = HostManager.getCurrentServerHost();
        } else {
            ip = HubIpCache.getHubIp(ViHomeApplication.getAppContext(), uid);
        }
        return SocketUtil.isCanReconnectSocket(ip);
    }


    /**
     * Reconnecting requires four things: a non-zero network status or isNoNeedNetwork, a type
     * other than 1 or 2, the state rule below, and a count under the helper's maximum. For
     * example, type 0, state 1 and network status 2 without isNoNeedNetwork gives false, while the
     * same with status 1 gives true if the count allows it.
     */
    private boolean isReconnect(Command command) {
        boolean isReconnect = false;
        if (command != null) {
            int netStatus = NetUtil.judgeNetConnect(mContext);
            if (netStatus != 0 || command.getRequestConfig() != null && command.getRequestConfig().isNoNeedNetwork) {
                RequestConfig requestConfig = command.getRequestConfig();
                boolean isOnly = requestConfig.type == 1 || requestConfig.type == 2;
                //state为1时，仅在网络类型为1或无需网络时才重连
                boolean isNetworkState = requestConfig.state != 1 || netStatus == 1 || requestConfig.isNoNeedNetwork;
                boolean isMaxRedoCount = reconnectHepler.isMaxReconnectCount(command);
                if (!isOnly && isNetworkState) {
                    if (isMaxRedoCount) {
                        MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",isMaxRedoCount:" + isMaxRedoCount + ",command:" + command);
                    } else {
                        isReconnect = true;
                    }
                }
            }
        }
        return isReconnect;
    }

    /**
     * Gives the serial back to SerialManage (cast to int) or removes it from mSerials, matching
     * where saveSerial put it.
     */
    private void removeSerial(long serial) {
        if (newSerialManage) {
            mSerialManage.putRetrunSerial((int) serial);
        } else {
            synchronized (mSerials) {
                mSerials.remove(serial);
            }
        }
    }

    /**
     * Full cleanup for one serial: its timer, its serial record, its stored command together with
     * that command's reconnect count, and its HMCommand entry.
     */
    protected void stopRequest(long serial) {
        MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",Stop request which serial is " + serial + " on " + this);
        stopSendTask(serial);
        removeSerial(serial);
        Command command = mSerialCommands.remove(serial);
        if (command != null) {
            reconnectHepler.removeReconnectCount(command);
        }
        HMCommand.getInstance().removeCommand(serial);
    }

    /**
     * 停止所有的请求
     */
    public void stopRequest() {
        // Cancels every timer but leaves the entries in requestTimers, where a later stopTimer for
        // the same serial removes them. mSerials and the HMCommand entries are cleared only when
        // newSerialManage is false, and mSerialCommands is left untouched.
        MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",Stop all requests by " + this.getClass().getName());
        for (Map.Entry<Long, RequestTimer> entry : requestTimers.entrySet()) {
            RequestTimer requestTimer = entry.getValue();
            if (requestTimer != null) {
                requestTimer.cancel();
            }
        }

        if (!newSerialManage) {
            synchronized (mSerials) {
                for (Long serial : mSerials) {
                    HMCommand.getInstance().removeCommand(serial);
                }
                mSerials.clear();
            }
        }
        reconnectHepler.clearReconnectCounts();
    }

    /**
     * 停止处理结果。当界面不可见时，可使用该方法停止对请求结果的处理。如果需要重新接收response，需要主动发送请求。
     */
    public void stopProcessResult() {
        // Unregistering comes first so that no further EventBus result reaches this object while
        // its requests are being stopped.
        MyLogger.kLog().w(getClass().getSimpleName() + " stop request and stop process result");
        unregisterEvent(this);
        stopRequest();

    }


    /**
     * 处理加载数据的情况
     *
     * @param serial 关联的序号
     * @param result 返回结果编号
     * @return 是否加载了数据。如果加载了数据，则不进行回调返回值。
     */
    protected final boolean isUpdateData(long serial, int result) {
        // Only result 41 leads to the load path. When LoadManage reports the serial at its
        // maximum, the count is cleared and false is returned, so the caller reports the result
        // normally.
        if (result == 41) {
            if (LoadManage.getInstance().isMaxLoad(serial)) {
                MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",Can not load data because " + serial + " has been loaded more than 3 count");
                LoadManage.getInstance().clearLoadedCount(serial);
            } else {
                Command command = mSerialCommands.get(serial);
                if (command != null && !TextUtils.isEmpty(command.getUid())) {
                    MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",command:" + command);
                    // The load path needs a stored command with a uid. It stops the timer and
                    // waits for the "LOADED_DATA" + serial broadcast, for example "LOADED_DATA12"
                    // for serial 12.
                    stopSendTask(serial);//停止定时器。加载数据结束后继续请求，会生成新的定时器。
                    initLoadReceiver();
                    // The single shared receiver is unregistered before registering it again, so
                    // it listens only for the most recent serial's action.
                    unregisterReciever();
                    registerReciever(serial);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 停止发送
     *
     * @param serial 关联的序号
     */
    protected void stopSendTask(long serial) {
        MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",serial:" + serial);
        stopTimer(serial);
    }

    /**
     * Removes the timer before cancelling it and logs any exception, so callers that stop a
     * request never see an exception from this step.
     */
    private void stopTimer(long serial) {
        try {
            RequestTimer requestTimer = requestTimers.remove(serial);
            if (requestTimer != null) {
                requestTimer.cancel();
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 判断是否需要处理结果
     *
     * @param serial 关联的序号
     * @return true表示需要处理结果，否则反之
     */
    protected boolean needProcess(long serial) {
        // Reads from whichever store saveSerial wrote to, based on newSerialManage.
        boolean needProcess;
        if (newSerialManage) {
            needProcess = mSerialManage.isNeedProcessed((int) serial);
        } else {
            synchronized (mSerials) {
                needProcess = mSerials.contains(serial);
            }
        }
        return needProcess;
    }

    /**
     * 返回是否指定的serial,需要返回结果
     *
     * @param event 推送或者请求返回的数据对象
     * @return false则不需要处理结果
     */
    protected boolean isProcessResult(BaseEvent event) {
        // A null event returns true, but onEventBackgroundThread filters out nulls first. A
        // non-null event needs a tracked serial and a matching cmd. For example, an event with cmd
        // 15 is ignored by a request whose cmd is 20, even if the serial matches.
        return event == null || (needProcess(event.getSerial()) && cmd == event.getCmd());
    }




    /**
     * 对后台线程或主线程的返回数据进行处理，并分发。
     *
     * @param event 返回的数据
     */
    public final void onEventBackgroundThread(BaseEvent event) {
        // EventBus delivers each posted BaseEvent to every registered request on a background
        // thread, so this filter keeps only this object's own pending replies. stopRequest runs
        // first so that the timer cannot time out after the reply has arrived.
        if (event != null && isProcessResult(event)) {
            stopRequest(event.getSerial());//停止当次请求相关的数据，同时也不处理响应的返回数据
            MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",event:" + event);
            if (event.getResult() == 0) {//判断返回结果是成功还是失败的
                onBackgroundThreadSuccessResult(event);//如果有需要先在后台处理
            }
            // The same event goes to the main thread, and the handler chooses the success or fail
            // hook through BaseEvent.isSuccess.
            initHandler();
            Message msg = mHander.obtainMessage(WHAT_RESULT);
            msg.obj = event;
            mHander.sendMessage(msg);
        }
    }

    /**
     * 在后台处理返回成功的结果，比如保存数据相关数据到数据库。
     * 由于是在后台处理的，不用担心阻塞主线程的问题。
     * 不过最后还是通过onMainThreadSuccessResult(BaseEvent event)把结果回调给上一层。
     *
     * @param event
     */
    protected void onBackgroundThreadSuccessResult(BaseEvent event) {
    }

    /**
     * 用于解析当前事件需要在主线程完成的操作,当onBackgroundThreadResult()后调用。
     *
     * @param event
     */
    protected void onMainThreadSuccessResult(BaseEvent event) {
    }

    /**
     * 用于解析当前事件需要在主线程完成的操作,当onBackgroundThreadResult()后调用。
     *
     * @param event
     */
    protected void onMainThreadFailResult(BaseEvent event) {
    }

    /**
     * 异步调用时,异常后回调处理,因为无法调回再由上层处理
     *
     * @param uid       返回此次请求UID
     * @param serial    返回此次请求serial
     * @param errorCode 异常码
     */
    protected void onAsyncException(String uid, long serial, int errorCode) {
    }


    /**
     * Copies the cmd, uid, config and the command itself into the action, with forced reconnect
     * off and login type 0.
     */
    private ReconnectAction getReconnectAction(Command command, int reconnectType) {
        final ReconnectAction reconnectAction = new ReconnectAction();
        reconnectAction.setCmd(command.getCmd());
        reconnectAction.setForceReconnect(false);//不强制重新连接
        reconnectAction.setLoginType(0);
        reconnectAction.setReconnectType(reconnectType);
        reconnectAction.setUid(command.getUid());
        reconnectAction.setRequestConfig(command.getRequestConfig());
        reconnectAction.setCommand(command);
        return reconnectAction;
    }

    /**
     * 重新连接
     *
     * @param command       需重新连接的命令
     * @param reconnectType 是否需要重新获取秘钥
     */
    protected void reconnect(Command command, int reconnectType) {
        // The count rises before the reconnect starts, so repeated failures of the same command
        // reach the helper's maximum and isReconnect then refuses.
        reconnectHepler.addReconnectCount(command);
        Reconnect reconnect = Reconnect.getInstance();
        ReconnectAction reconnectAction = getReconnectAction(command, reconnectType);
        reconnectAction.setReconnectListener(new OnReconnectListener() {

            @Override
            public void onReconnectResult(ReconnectAction action, int result, boolean isLocalConnect) {
                MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",Reconnect result is " + result + ",isLocal:" + isLocalConnect + "\nreconnectAction:" + action);
                // A null action cannot be matched to a command, so nothing is reported.
                if (action == null) {
                    MyLogger.kLog().e("mChildClassName:" + mChildClassName + ",ReconnectAction is null." + "action: is null");
                    return;
                }
                String uid = action.getUid();
                // The subclass hook runs before any of the checks below, so it sees the reconnect
                // result even when the command is no longer pending.
                BaseRequest.this.onReconnectResult(uid, result);
                Command c = (Command) action.getCommand();
                Long key = getCommandMapKey(c);
                // A missing entry means the command was already stopped or handled by another
                // callback, so nothing is reported.
                if (mSerialCommands == null || !mSerialCommands.containsKey(key)) {
                    MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",mSerialCommands" + mSerialCommands + " not contain " + key);
                    return;
                }
                // Removing the entry keeps a later callback for the same serial from resending it
                // a second time.
                Command oldCommand = mSerialCommands.remove(key);
                boolean isCommandOk = oldCommand != null && oldCommand.getBaseRequest() != null && oldCommand.getJsonObject() != null;
                // A complete command whose serial is no longer in mSerials counts as cancelled and
                // is dropped without a callback.
                if (isCommandOk && !mSerials.contains(oldCommand.getSerial())) {
                    MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",mSerials:" + mSerials + " not contain " + oldCommand);
                    return;
                }

                if (result == 0) {//重连成功，可以继续使用上个请求
                    MyLogger.commLog().i("mChildClassName:" + mChildClassName + "," + uid + " reconnect success.");
                    if (isCommandOk) {
                        RequestConfig requestConfig = oldCommand.getRequestConfig();
                        RequestConfig curConfig = null;
                        int state = requestConfig.state;
                        // State 2 accepts only a server connection, so a local reconnect becomes
                        // failure 1. State 1 accepts only a local connection, so a server
                        // reconnect becomes 349, except for commands 15 and 197, where result
                        // stays 0 and the command is rebuilt with a null config. Any other state
                        // reuses the config with its target switched to match the connection: 0
                        // for local, 1 for server.
                        if (state == 2) {
                            if (isLocalConnect) {
                                result = 1;
                                MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",Not process reconnect result when callback on local but ask only server");
                            } else {
                                curConfig = requestConfig;
                            }
                        } else if (state == 1) {
                            if (!isLocalConnect) {
                                if (canCallbackRemoteError(oldCommand.getCmd())) {
                                    result = 349;
                                }
                                MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",Not process reconnect result when callback on server but ask only local");
                            } else {
                                curConfig = requestConfig;
                            }
                        } else {
                            curConfig = requestConfig;
                            curConfig.target = isLocalConnect ? 0 : 1;
                        }

                        if (result == 0) {
                            // The rebuilt command keeps the old serial, so the recorded serial,
                            // the timer key and reply matching stay the same. doRequestAsync
                            // registers the owner and stores the command again.
                            Command command = CmdManager.getReconnectCommand(mContext, oldCommand.getJsonObject(), oldCommand.getCmd(), oldCommand
                                    .getSerial(), curConfig);
                            command.setSerial(oldCommand.getSerial());
                            MyLogger.commLog().d("mChildClassName:" + mChildClassName + "," + uid + " reconnect success,ready to request again.\ncommand:" + command);
                            doRequestAsync(mContext, oldCommand.getBaseRequest(), command);
                            return;
                        }
                    } else {
                        result = 1;
                        MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",uid:" + uid + ",oldCommand:" + oldCommand);
                    }

                } else if (result == 8 && ProductManager.getInstance()
                        .isWifiFlag1Uid(uid) && isCommandOk) {
                    // 设备离线但该指令非coco下发，视为重连成功，重新请求。
                    int cmd = oldCommand.getCmd();
                    // For a uid that ProductManager marks with isWifiFlag1Uid, result 8 resends
                    // any command other than 15 with a null config and the same serial. Command 15
                    // fails with 8.
                    if (cmd != 15) {
                        Command command = CmdManager.getReconnectCommand(mContext, oldCommand.getJsonObject(),
                                oldCommand.getCmd(), oldCommand.getSerial(), null);
                        command.setSerial(oldCommand.getSerial());
                        MyLogger.commLog().i("mChildClassName:" + mChildClassName + "," + uid
                                + " offline but the operate out of coco,system think reconnect success,ready to request again."
                                + "command:" + command);
                        doRequestAsync(mContext, oldCommand.getBaseRequest(), command);
                        return;
                    } else {
                        callbackFail(uid, oldCommand, result);
                        onAsyncException(uid, oldCommand.getSerial(), result);
                        return;
                    }
                } else {
                    // Result 12 asks the main screen to go to login when the uid is the server or
                    // empty, when the user is not logged in, or when the uid's socket mode is not
                    // local. It is then reported as 12.
                    if (result == 12) {
                        if (StringUtil.isEmpty(uid) || uid.equals("server")
                                || !UserManager.getInstance(mContext).isLoginSuccess()
                                || !SocketModeCache.isLocal(mContext, uid)) {
                            AppTool.notifyMainToGoToLoginActivity();
                        }
                    } else if (result == 349 && isCommandOk) {
                        RequestConfig requestConfig = oldCommand.getRequestConfig();
                        // Result 349 is kept only for state-1 commands, and any other state
                        // reports 1 instead.
                        if (requestConfig != null && requestConfig.state != 1) {
                            result = 1;
                        }
                    }
                    MyLogger.commLog().e("mChildClassName:" + mChildClassName + "," + uid + " reconnect fail.");
                }
                callbackFail(uid, oldCommand, result);
                // When no command was found, serial 0 is reported.
                onAsyncException(uid, oldCommand != null ? oldCommand.getSerial() : 0, result);
            }


            @Override
            public void onReRequestKeyResult(ReconnectAction action, int result) {
                if (action == null) {
                    MyLogger.kLog().e("mChildClassName:" + mChildClassName + ",ReconnectAction is null." + "action: is null");
                    return;
                }

                String uid;
                // An action with an empty uid is treated as the server, and that uid is written
                // back into the action.
                if (TextUtils.isEmpty(action.getUid())) {
                    MyLogger.kLog().w("mChildClassName:" + mChildClassName + ",Could not found uid from " + action);
                    uid = "server";
                    action.setUid(uid);
                } else {
                    uid = action.getUid();
                }

                MyLogger.commLog().d("mChildClassName:" + mChildClassName + ",Rerequest key,result is " + result + ",action:" + action);
                Command c = (Command) action.getCommand();
                if (mSerialCommands == null || !mSerialCommands.containsKey(getCommandMapKey(c))) {
                    MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",mSerialCommands" + mSerialCommands + " not contain " + "server");
                    return;
                }
                Command oldCommand = mSerialCommands.remove(getCommandMapKey(c));
                // Unlike onReconnectResult, this check goes through needProcess, so it follows
                // newSerialManage.
                if (oldCommand != null && !needProcess(oldCommand.getSerial())) {
                    MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",serial of " + oldCommand + " is no longer recorded.");
                    return;
                }

                if (result == 0) {//重新请求到了秘钥，可以使用此次的秘钥重连该socket
                    MyLogger.commLog().i("mChildClassName:" + mChildClassName + ",Request server key success.");
                    // A complete command is rebuilt with a null config and its old serial and then
                    // sent again. An incomplete command is reported as failure 1.
                    if ((oldCommand != null && oldCommand.getBaseRequest() != null && oldCommand.getJsonObject() != null)) {
                        Command command = CmdManager.getReconnectCommand(mContext, oldCommand.getJsonObject(),
                                oldCommand.getCmd(), oldCommand.getSerial(), null);
                        command.setSerial(oldCommand.getSerial());
                        MyLogger.commLog().i("mChildClassName:" + mChildClassName + ",ready to request again.command:" + command);
                        doRequestAsync(mContext, oldCommand.getBaseRequest(), command);
                        return;
                    }
                    result = 1;

                    MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",oldCommand:" + oldCommand);
                } else {
                    MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",Fail to request server key");
                }

                callbackFail(uid, oldCommand, result);
                onAsyncException(uid, oldCommand != null ? oldCommand.getSerial() : 0, result);
            }
        });
        reconnect.reconnect(reconnectAction);
    }

    /**
     * False only for commands 15 and 197, which keep result 0 when a local-only request is
     * reconnected through the server.
     */
    private boolean canCallbackRemoteError(int cmd) {
        return cmd != 15 && cmd != 197;
    }

    /**
     * 当前类是否已经注册事件
     *
     * @return 是已注册的事件返回true, 反之则false
     */
    protected boolean isRegisterEvent(BaseRequest baseRequest) {
        // Synchronized on this object, so it does not interleave with registerEvent or
        // unregisterEvent on the same request. A null request returns false and is logged.
        boolean isRegister = false;
        if (baseRequest == null) {
            MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",Request is null");
        } else {
            synchronized (this) {
                isRegister = EventBus.getDefault().isRegistered(baseRequest);
            }
        }
        return isRegister;
    }

    /**
     * Answers a report from a hub with its result command: new device (37), IR download (38),
     * scene bind add/modify (39/40), property report (42), learning (43) and remote bind
     * add/modify/delete (44-46). The answer is sent without waiting for a reply; other commands
     * are not answered.
     */
    protected void returnResult(final String uid, int cmd, long serial, int status) {
        Context context = mContext;
        // The result builders take an int serial, so the long serial is cast.
        int reSerial = (int) serial;
        Command command;
        switch (cmd) {
            case 37:
                command = CmdManage.newDeviceResultCmd(context, uid, reSerial, status);
                break;
            case 38:
                command = CmdManage.irDownloadedResultCmd(context, uid, reSerial, status);
                break;
            case 39:
                command = CmdManage.addSceneBindResultCmd(context, uid, reSerial, status);
                break;
            case 40:
                command = CmdManage.modifySceneBindResultCmd(context, uid, reSerial, status);
                break;
            case 42:
                command = CmdManage.propertyReportResultCmd(context, uid, reSerial, status);
                break;
            case 43:
                command = CmdManage.startLearningResultCmd(context, uid, reSerial, status);
                break;
            case 44:
                command = CmdManage.addRemoteBindResultCmd(context, uid, reSerial, status);
                break;
            case 45:
                command = CmdManage.modifyRemoteBindResultCmd(context, uid, reSerial, status);
                break;
            case 46:
                command = CmdManage.deleteRemoteBindResultCmd(context, uid, reSerial, status);
                break;
            default:
                MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",returnResult()-no result command for cmd " + cmd);
                return;
        }
        if (command == null) {
            return;
        }
        // Marked so that the answer is not handled as a request result.
        command.setIsNoProcessResult(true);
        final byte[] message = command.getMessage();
        final long answerSerial = command.getSerial();
        // Addressed like BaseAppToGatewayOrServer does: no uid goes to the server.
        final boolean toServer = TextUtils.isEmpty(uid);
        // Type 1 means the send is not awaited. An empty uid goes to the server with target 1 and
        // state 2. A gateway uid keeps the default target with state 0.
        final RequestConfig answerConfig = new RequestConfig();
        answerConfig.type = 1;
        if (toServer) {
            answerConfig.target = 1;
            answerConfig.state = 2;
        } else {
            answerConfig.state = 0;
        }
        // Sent on its own thread, so the caller does not run the socket send itself. The answer
        // gets no timer and no recorded serial.
        new Thread() {
            @Override
            public void run() {
                MinaSocket.send(toServer ? "server" : uid, message, answerConfig, answerSerial);
            }
        }.start();
    }

    /**
     * 注册事件
     */
    protected void registerEvent(BaseRequest baseRequest) {
        synchronized (this) {
            // Registration errors are logged, not thrown, so the send still goes ahead, but then
            // no reply can reach this request through EventBus.
            if (!isRegisterEvent(baseRequest)) {
                try {
                    EventBus.getDefault().register(baseRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    }

    /**
     * 反注册事件
     */
    protected void unregisterEvent(BaseRequest baseRequest) {
        synchronized (this) {
            // Unregisters only when EventBus reports the request as registered.
            if (isRegisterEvent(baseRequest)) {
                EventBus.getDefault().unregister(baseRequest);
            }
        }
    }

    /**
     * Returns this so that the setter can be chained with other calls.
     */
    public BaseRequest setEventDataListener(EventDataListener eventDataListener) {
        this.eventDataListener = eventDataListener;
        return this;
    }


    private void initLoadReceiver() {
        if (mLoadReceiver == null) {
            // Created once and reused for every load. It unregisters itself on its first
            // broadcast, so each registration handles a single load result.
            mLoadReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    LoadEvent loadEvent = (LoadEvent) intent.getSerializableExtra("LOAD_EVENT");
                    unregisterReciever();

                    MyLogger.commLog().i("mChildClassName:" + mChildClassName + ",Load data finish,continue to do request.\nevent:" + loadEvent);
                    // The serial must be positive, must still have a stored command with a uid,
                    // and must still be in mSerials. Failing any of these ends the load without a
                    // callback.
                    long serial = loadEvent.getSerial();
                    if (serial <= 0) {
                        MyLogger.kLog().e("mChildClassName:" + mChildClassName + ",Invalid serial:" + serial);
                        return;
                    }
                    if (!mSerialCommands.containsKey(serial)) {
                        MyLogger.kLog().e(mSerialCommands + " not contain " + serial);
                        return;
                    }
                    // Removing the command keeps a second broadcast for the same serial from
                    // resending it.
                    Command oldCommand = mSerialCommands.remove(serial);
                    MyLogger.commLog().d("mChildClassName:" + mChildClassName + ",oldCommand:" + oldCommand);
                    if (oldCommand == null) {
                        MyLogger.kLog().e("mChildClassName:" + mChildClassName + ",oldCommand: is null.");
                        return;
                    }
                    String uid = oldCommand.getUid();
                    if (TextUtils.isEmpty(uid)) {
                        MyLogger.kLog().e("mChildClassName:" + mChildClassName + ",Invalid uid from " + oldCommand);
                        return;
                    }

                    int result = loadEvent.getResult();
                    if (!mSerials.contains(serial)) {
                        MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",mSerials:" + mSerials + " not contain " + serial + ".The interface maybe has been canceled.");
                        return;
                    } else if (result != 0) {
                        reconnectHepler.removeReconnectCount(oldCommand);
                        MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",Fail to load " + uid + " data." + "result:" + result + ",callback now.");
                        registerEvent(oldCommand.getBaseRequest());
                        saveSerial(serial);
                        callbackFail(uid, oldCommand, result);
                        onAsyncException(uid, serial, result);
                    } else {
                        // A subclass returning true from onLoadDataSuccess takes over, and nothing
                        // is resent or reported here.
                        boolean flag = onLoadDataSuccess(oldCommand);
                        if (flag) {//子类已处理，不再继续请求
                            return;
                        }
                        // Command 105 whose deviceId has auth data that AuthUnlockDao accepts
                        // through is9113LockAvailableData fails with 367 instead of being resent.
                        // A JSONException falls through to the resend.
                        if (oldCommand.getCmd() == 105) {
                            JSONObject jsonObject = oldCommand.getJsonObject();
                            if (jsonObject != null && jsonObject.has("deviceId")) {
                                try {
                                    String deviceId = oldCommand.getJsonObject().getString("deviceId");
                                    AuthUnlockData authUnlockData = AuthUnlockDao.getInstance().getAvailableAuth(deviceId);
                                    if (AuthUnlockDao.getInstance().is9113LockAvailableData(authUnlockData)) {
                                        registerEvent(oldCommand.getBaseRequest());
                                        saveSerial(serial);
                                        reconnectHepler.removeReconnectCount(oldCommand);
                                        callbackFail(uid, oldCommand, 367);
                                        onAsyncException(uid, serial, 367);
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    MyLogger.commLog().e(e);
                                }
                            }
                        }
                        // The rebuilt command is made with serial -1L passed to CmdManager, and it
                        // keeps the old uid and owning request.
                        Command command = CmdManager.getCommandAfterLoadData(mContext, oldCommand.getJsonObject(), -1L);
                        command.setUid(uid);
                        command.setBaseRequest(oldCommand.getBaseRequest());
                        int cmd = 0;
                        if (cmd != 0) {
                            reconnectHepler.removeReconnectCount(oldCommand);
                            registerEvent(oldCommand.getBaseRequest());
                            saveSerial(serial);
                            callbackFail(uid, oldCommand, cmd);
                            onAsyncException(uid, serial, cmd);
                        } else {
                            // The old serial is dropped everywhere before the resend. Its load
                            // count moves to the rebuilt command's serial, plus one. For example,
                            // old serial 12 with count 1 gives the new serial a count of 2, so
                            // isMaxLoad keeps counting across loads.
                            mSerialCommands.remove(serial);
                            removeSerial(serial);
                            int loadCount = LoadManage.getInstance().getLoadedCount(serial);
                            LoadManage.getInstance().addLoadCount(command.getSerial(), ++loadCount);
                            LoadManage.getInstance().removeSerial(serial);
                            uid = TextUtils.isEmpty(uid) ? "server" : uid;
                            MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",Has been loaded " + uid + " " + loadCount + " count");
                            doRequestAsync(mContext, command.getBaseRequest(), command);
                        }
                    }

                }
            };
        }
    }

    /**
     * 加载完数据后处理
     *
     * @param oldCommand 加载数据时的命令
     * @return true则不再继续发送请求
     */
    protected boolean onLoadDataSuccess(Command oldCommand) {
        // The default returns false, so the command is rebuilt and sent again after its data
        // loads.
        return false;
    }

    /**
     * Writes to SerialManage (cast to int) or to mSerials, matching removeSerial and needProcess.
     */
    private void saveSerial(long serial) {
        MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",Record serial " + serial + " on " + this);
        if (newSerialManage) {
            mSerialManage.putSendSerial((int) serial);
        } else {
            synchronized (mSerials) {
                mSerials.add(serial);
            }
        }
    }


    /**
     * @param serial 关联的序号
     */
    private void registerReciever(long serial) {
        // The action is "LOADED_DATA" followed by the serial, so only the load for that serial
        // wakes the receiver.
        BroadcastUtil.recBroadcast(mContext, mLoadReceiver, "LOADED_DATA" + serial);
    }

    private void unregisterReciever() {
        BroadcastUtil.unregisterBroadcast(mLoadReceiver, mContext);
    }

    /**
     * Uses the same key that doRequestAsync used when storing the command.
     */
    private Long getCommandMapKey(Command command) {
        return command.getSerial();
    }

    /**
     * Reports this object's cmd with serial -1.
     */
    protected void callbackFail(int error) {
        callbackFail(cmd, -1, error);
    }

    protected void callbackFail(int cmd, long serial, int error) {
        MyLogger.kLog().w("cmd:" + cmd + ",serial:" + serial + ",result:" + error);
        // The event goes through WHAT_RESULT, so which hook runs depends on BaseEvent.isSuccess,
        // not on the fact that this method posted it.
        BaseEvent baseEvent = new BaseEvent(cmd, serial, error);
        initHandler();
        Message msg = mHander.obtainMessage(WHAT_RESULT);
        msg.obj = baseEvent;
        mHander.sendMessage(msg);
    }

    private void callbackFail(String uid, Command command, int error) {
        MyLogger.kLog().w("uid:" + uid + ",errorCode:" + error + ",command:" + command);
        BaseEvent baseEvent;
        if (command == null) {
            // With no command the event carries cmd -1 and serial -1. The uid is still attached.
            baseEvent = new BaseEvent(-1, -1, error);
        } else {
            baseEvent = new BaseEvent(command.getCmd(), command.getSerial(), error);
        }
        baseEvent.setUid(uid);
        initHandler();
        Message msg = mHander.obtainMessage(WHAT_RESULT);
        msg.obj = baseEvent;
        mHander.sendMessage(msg);
    }

    /**
     * The message targets the main-looper handler, so sending it later reaches onHandleMessage or
     * the result hooks on the main thread.
     */
    protected Message obtainMessage(int what) {
        initHandler();
        return mHander.obtainMessage(what);
    }

    protected void sendMessage(Message msg) {
        MyLogger.kLog().w("msg:" + msg);
        initHandler();
        mHander.sendMessage(msg);
    }

    protected void sendMessage(int what, Object obj) {
        MyLogger.kLog().w("what:" + what + ",object:" + obj);
        initHandler();
        Message message = obtainMessage(what);
        message.obj = obj;
        mHander.sendMessage(message);
    }

    /**
     * The code travels in arg1 and obj stays unset, so onHandleMessage must read arg1.
     */
    protected void sendFailMessage(int what, int failCode) {
        MyLogger.kLog().w("what:" + what + ",errorCode:" + failCode);
        initHandler();
        Message message = obtainMessage(what);
        message.arg1 = failCode;
        mHander.sendMessage(message);
    }

    protected void sendMessage(int what, int arg1, Object obj) {
        MyLogger.kLog().w("what:" + what + ",arg1:" + arg1 + ",object:" + obj);
        initHandler();
        Message message = obtainMessage(what);
        message.obj = obj;
        message.arg1 = arg1;
        mHander.sendMessage(message);
    }

    public void setIRequestCommandCallback(IRequestCommandCallback IRequestCommandCallback) {
        mIRequestCommandCallback = IRequestCommandCallback;
    }

    /**
     * Receives every message whose code is not WHAT_RESULT, on the main thread.
     */
    protected void onHandleMessage(Message msg) {
    }


    private void initHandler() {
        if (mHander == null) {
            // Bound to the main looper, so every result hook runs on the main thread whatever
            // thread posted the message. A WHAT_RESULT message whose obj is not a BaseEvent is
            // ignored.
            mHander = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case WHAT_RESULT:
                            if (msg.obj instanceof BaseEvent) {
                                BaseEvent baseEvent = (BaseEvent) msg.obj;
                                if (baseEvent.isSuccess()) {
                                    onMainThreadSuccessResult(baseEvent);
                                } else {
                                    onMainThreadFailResult(baseEvent);
                                }
                            }
                            break;
                        default:
                            onHandleMessage(msg);
                            break;
                    }
                }
            };
        }
    }

    /**
     * 生成只走远程的命令对象
     *
     * @return Command
     */
    protected Command getCommand(JSONObject jsonObject) {
        // Builds the command with the remote-only config from RequestConfig.getOnlyRemoteConfig().
        RequestConfig requestConfig = RequestConfig.getOnlyRemoteConfig();
        return getCommand(jsonObject, requestConfig);
    }


    protected Command getCommand(JSONObject data, RequestConfig requestConfig) {
        Command command = null;
        try {
            // An unset cmd is only logged, and the command is still built with -1.
            if (cmd == -1) {
                MyLogger.kLog().e("cmd is error." + this);
            }
            // Passes CmdManager.NULL_SERIAL as the serial. A JSONException makes this method
            // return null, and doRequestAsync then reports failure 259.
            command = CmdManager.getCommand(mContext, data, cmd, CmdManager.NULL_SERIAL, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 生成请求数据对象
     *
     * @return jsonObject
     */
    protected JSONObject getRequestObject() {
        // Returns null unless a subclass overrides it.
        return null;
    }

}
