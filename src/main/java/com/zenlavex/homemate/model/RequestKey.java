/*
 * Gets the 255-protocol key either from the server or from a gateway uid and reports the outcome
 * through the two abstract onRequestResult callbacks. A server request runs on the socket thread
 * pool. It resets the login status, records the current host as oldServerIp and may look the host
 * up again through ObtainServerHost. checkRequest then decides whether to (re)connect the server
 * socket, and doRequestServer either sends the command or posts the connect failure as an event. A
 * gateway request connects to the uid and stores a serial-to-uid pair in mSerialToUids, which
 * onEventMainThread uses to tell gateway replies from server replies. On the server path the
 * volatile isCanceled flag is checked before queued work runs, so cancel() can drop a pending
 * lookup.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.NetworkCache;
import com.zenlavex.homemate.sharedPreferences.SessionIdCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;

/**
 * 1.请求服务端或网关的255协议。
 * 2.请求服务端的255协议时，先获取服务器ip，再由checkRequest()自动判断是否需要重连Socket。
 * 3.请求网关的255协议需要传入网关uid。
 */
public abstract class RequestKey extends BaseRequest {

    /**
     * Reconnect request from the latest requestServerKey call; the host callback starts from this
     * value and only ever turns it on.
     */
    private boolean reConnectSocket;
    /**
     * Host in use before a lookup, taken from the in-memory current host or else the user's saved
     * host; comparing it with the obtained IP decides whether a reconnect is forced.
     */
    private String oldServerIp;
    private Context mContext;
    private ZenlavexThreadPool mZenlavexThreadPool;
    // ConcurrentHashMap对get、put等方法都做了同步处理。
    private ConcurrentHashMap<Long, String> mSerialToUids = new ConcurrentHashMap<Long,
            String>();
    /**
     * Written by cancel() and the request methods on the caller's thread, and read on socket-pool
     * and host-callback threads, hence volatile.
     */
    private volatile boolean isCanceled = false;
    private ObtainServerHost mObtainServerHost;
    /**
     * Both version strings are computed once in the constructor and passed into every rk command
     * this object builds.
     */
    private String mAppVersion;
    private String mHardwareVersion;

    public RequestKey(Context context) {
        this.mContext = context;
        this.mAppVersion = AppTool.getAppVersionCode(context) + "";
        this.mHardwareVersion = AppTool.getPhoneCompany() + " " + AppTool.getPhoneModel();
        mSerialToUids.clear();
        mZenlavexThreadPool = ZenlavexThreadPool.getInstance();
    }

    /**
     * Creates the lookup callback lazily and reuses it afterwards; it must exist before
     * obtainForAccount is called on it.
     */
    private void initObtainServerHost() {
        if (mObtainServerHost == null) {
            mObtainServerHost = new ObtainServerHost() {
                @Override
                public void onHostObtained(final String userName, final String ip, final int result) {
                    MyLogger.commLog().d("userName:" + userName + ",ip:" + ip + ",result:" + result
                            + ",reConnectSocket:" + reConnectSocket);
                    // A cancel that arrives after the lookup finishes drops the result here,
                    // before any task is queued.
                    if (isCanceled) {
                        MyLogger.commLog().w("Obtain server host has been canceled.");
                    } else {
                        mZenlavexThreadPool.submitSocketTask(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because cancel() may have run while this task
                                // waited in the pool.
                                if (isCanceled) {
                                    return;
                                }
                                // A result of 0 means the lookup returned an IP. A reconnect is
                                // forced when there was no old host or the IP changed: with old
                                // host A and new host B it becomes true even if the caller passed
                                // false.
                                if (result == 0) {
                                    boolean reConnSocket = reConnectSocket;
                                    if (TextUtils.isEmpty(oldServerIp) || !oldServerIp.equals(ip)) {
                                        reConnSocket = true;
                                    }
                                    MyLogger.kLog().d("oldServerIp:" + oldServerIp + ",newIp:" + ip
                                            + ",reConnSocket:" + reConnSocket);
                                    checkRequest(reConnSocket);
                                } else {
                                    // Lookup failed: the user's saved host is tried first, then
                                    // the in-memory current host, then the fixed default. The
                                    // chosen host is saved to both caches, and a reconnect is
                                    // always requested because the open socket may point
                                    // elsewhere.
                                    String cacheIP = HostManager.getHost(mContext, userName);
                                    if (TextUtils.isEmpty(cacheIP)) {
                                        cacheIP = HostManager.getCurrentServerHost();
                                        MyLogger.commLog().w("Could not obtain host,use last host " +
                                                cacheIP);
                                    }
                                    if (TextUtils.isEmpty(cacheIP)) {
                                        cacheIP = "203.0.113.10";
                                        MyLogger.commLog().w("Could not obtain last host,use " +
                                                "default host " + cacheIP);
                                    }
                                    HostManager.saveCurrentServerHost(cacheIP);
                                    HostManager.saveHost(mContext, userName, cacheIP);
                                    checkRequest(true);
                                }
                            }
                        });
                    }
                }
            };
        }
    }


    /**
     * 请求服务端255协议
     *
     * @param reConnectSocket 是否重连Socket
     */
    public void requestServerKey(final boolean reConnectSocket) {
        // Uses the current user's name and always performs a fresh host lookup through the
        // overloads.
        this.reConnectSocket = reConnectSocket;
        String userName = UserCache.getCurrentUserName(mContext);
        requestServerKey(reConnectSocket, userName);
    }

    /**
     * 请求服务端255协议
     *
     * @param reConnectSocket 是否重连Socket
     * @param userName        用户名
     */
    public void requestServerKey(final boolean reConnectSocket, String userName) {
        requestServerKey(reConnectSocket, userName, true);
    }

    /**
     * 请求服务端255协议
     *
     * @param reConnectSocket   是否重连Socket
     * @param userName          用户名
     * @param isObtainServerIp  是否要做获取服务器ip动作
     */
    public void requestServerKey(final boolean reConnectSocket, final String userName,
                                 final boolean isObtainServerIp) {
        this.reConnectSocket = reConnectSocket;
        // Clearing the flag lets the same object be reused after cancel().
        isCanceled = false;
        // With SDK equal to 1 no socket is touched and an event is posted at once.
        if (Constant.SDK == 1){
            requestNewLandKey();
        } else {
            ZenlavexThreadPool.getInstance().submitSocketTask(new Runnable() {
                @Override
                public void run() {
                    if (isCanceled) {
                        return;
                    }
                    //先重置登录状态,直连服务器前为未登录状态
                    UserCache.setLoginStatus(mContext, userName, -1);
                    // Captured before any lookup so the callback can detect a host change.
                    oldServerIp = HostManager.getCurrentServerHost();
                    if (TextUtils.isEmpty(oldServerIp)) {
                        oldServerIp = HostManager.getHost(mContext, userName);
                    }
                    // The lookup is skipped only when the caller asked to skip it and some host is
                    // already known; with no known host a lookup runs anyway.
                    if (!isObtainServerIp && !TextUtils.isEmpty(oldServerIp)) {
                        checkRequest(reConnectSocket);
                    } else {
                        initObtainServerHost();
                        mObtainServerHost.obtainForAccount(mContext, userName, null);
                    }
                }
            });
        }
    }

    /**
     * 专为亲伴请求255，不连接服务器，直接投递结果
     */
    private void requestNewLandKey() {
        // The rk command serves only to supply a serial. That serial is registered and recorded so
        // the posted event, with command 0 and result 1, is handled like a real reply.
        Command command = CmdManager.rkCmd(mContext,"", mAppVersion, "", mHardwareVersion,"",null);
        registerEvent(this);
        synchronized (mSerials) {
            mSerials.add(command.getSerial());
        }
        EventBus.getDefault().post(new RequestKeyEvent(0, command.getSerial(), 1, null, null));
    }

    private void checkRequest(boolean reConnectSocket) {
        // connectResult stays 258 unless a server connection is already open; a connection attempt
        // below replaces it with its own result.
        int connectResult = 258;
        if (MinaSocket.isServerConnected()) {
            connectResult = 0;
        }
        // If memory has no current host, the current user's saved host is used and promoted into
        // memory.
        String curServerHost = HostManager.getCurrentServerHost();
        if (TextUtils.isEmpty(curServerHost)) {
            String userName = UserCache.getCurrentUserName(mContext);
            curServerHost = HostManager.getHost(mContext, userName);
            MyLogger.kLog().w("内存缓存找不到当前ip，使用本地缓存ip。本地缓存ip为：" + curServerHost + ",userName:" + userName);
            if (!TextUtils.isEmpty(curServerHost)) {
                HostManager.saveCurrentServerHost(curServerHost);
            }
        }
        // When no reconnect was asked for and a socket is open, the socket's remote host is
        // compared with the current host, and a mismatch turns the reconnect on.
        if (!reConnectSocket && connectResult == 0) {
            reConnectSocket = isReConnectSocket(curServerHost);
        }
        // Example: reConnectSocket false with no open socket leaves connectResult at 258, so
        // needReconnect is true and connectServer's result is what doRequestServer sees.
        boolean needReconnect = reConnectSocket || connectResult != 0;
        // 如果有必要，则重连
        if (needReconnect) {
            connectResult = MinaSocket.connectServer(curServerHost);
        }
        doRequestServer(connectResult);
    }

    /**
     * Returns true only when an open server session has a remote address whose host name differs
     * from curServerHost; no session, no address or an exception all give false, which keeps the
     * socket.
     */
    private boolean isReConnectSocket(String curServerHost) {
        boolean reConnectSocket = false;
        try {
            IoSession ioSession = MinaSocket.getIoSession("server");
            if (ioSession != null) {
                InetSocketAddress inetSocketAddress = (InetSocketAddress) ioSession.getRemoteAddress();
                if (inetSocketAddress != null) {
                    String hostName = inetSocketAddress.getHostName();
                    MyLogger.kLog().d("curServerHost:" + curServerHost + ",hostName:" + hostName);
                    reConnectSocket = !StringUtil.isEqual(curServerHost, hostName);
                }
            }
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        return reConnectSocket;
    }

    /**
     * On 0 the command goes to uid "server" with state 2 and target 1 and is sent asynchronously.
     * Otherwise the connect code is posted as the event result, so the caller still gets
     * onRequestResult through the same handler.
     */
    private void doRequestServer(int connectResult) {
        String sysVer = PhoneUtil.getPhoneSystemVersion();
        Command command = CmdManager.rkCmd(mContext, "", mAppVersion, sysVer, mHardwareVersion,
                PhoneUtil.getLocalLanguage(mContext),null);

        if (connectResult == 0) {
            command.setUid("server");// 设置UID,请求255协议时必须
            RequestConfig requestConfig = command.getRequestConfig();
            requestConfig.state = 2;
            requestConfig.target = 1;
            doRequestAsync(mContext, this, command);
        } else {
            MyLogger.commLog().e("Fail to connect server,connectResult:" + connectResult);
            // Done before posting so the event reaches this object and its serial is among the
            // recorded ones when onEventMainThread checks it.
            registerEvent(this);// 注册EventBus
            synchronized (mSerials) {
                mSerials.add(command.getSerial());// 记录流水号
            }
            EventBus.getDefault().post(new RequestKeyEvent(0,
                    command.getSerial(), connectResult, null, null));
        }
    }

    /**
     * 在内网时请求255时，设备也可能断开socket，所以这时候要主动连接设备
     */
    public void requestGatewayKey(final String uid, final RequestConfig requestConfig) {
        // The command, and so its serial, is built on the calling thread; connecting and sending
        // happen on the socket pool.
        MyLogger.commLog().d("uid:" + uid);
        isCanceled = false;
        String sysVer = PhoneUtil.getPhoneSystemVersion();
        final Command command = CmdManager.rkCmd(mContext, uid, mAppVersion, sysVer,
                mHardwareVersion, PhoneUtil.getHubLanguage(mContext),requestConfig);
        mZenlavexThreadPool.submitSocketTask(new Runnable() {
            @Override
            public void run() {
                // The gateway is marked not logged in before the connect attempt.
                UserCache.setLoginStatus(mContext, uid, -1);
                int connectResult = MinaSocket.connectGateway(uid);
                long serial = command.getSerial();
                // The serial is mapped to the uid before sending or posting, so the reply is
                // routed to the gateway callback and not the server one.
                synchronized (mSerials) {
                    // 记录流水号，流水号用于唯一确认一条请求
                    mSerialToUids.put(serial, uid);
                }
                if (connectResult == 0) {
                    command.setUid(uid);// 设置UID,请求255协议时必须
                    RequestConfig requestConfig = command.getRequestConfig();
                    requestConfig.state = 1;
                    requestConfig.target = 0;
                    doRequestAsync(mContext, RequestKey.this, command);
                } else {
                    // A failed connect with no usable network is reported as 319 instead of the
                    // socket's own code.
                    if (!NetUtil.isNetworkEnable(mContext)) {
                        connectResult = 319;
                    }
                    MyLogger.commLog().e("Fail to connect " + uid + ",connectResult:" + connectResult);
                    registerEvent(RequestKey.this);// 注册EventBus
                    synchronized (mSerials) {
                        mSerials.add(command.getSerial());// 记录流水号
                    }
                    EventBus.getDefault().post(new RequestKeyEvent(0,
                            serial, connectResult, null, null));
                }
            }
        });
    }

    public void cancel() {
        // The flag is set first so queued server tasks and host callbacks return early once they
        // run.
        isCanceled = true;
        unregisterEvent(this);
        stopRequest();
        mSerialToUids.clear();
    }

    /**
     * Turns an async failure into a command-0 event whose result is the error code. If this object
     * is not registered with EventBus, the handler is called directly so the callback still runs.
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        MyLogger.commLog().e("uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
        RequestKeyEvent requestKeyEvent = new RequestKeyEvent(0,
                serial, errorCode, null, null);
        if (isRegisterEvent(this)) {
            MyLogger.commLog().i("EventBus has been register this event.uid:" + uid + ",serial:"
                    + serial + ",errorCode:" + errorCode);
            EventBus.getDefault().post(requestKeyEvent);
        } else {
            MyLogger.commLog().w("No register this EventBus.uid:" + uid + ",serial:" + serial +
                    ",errorCode:" + errorCode);
            onEventMainThread(requestKeyEvent);
        }
    }

    /**
     * 请求服务端结果回调
     *
     * @param result  请求结果
     * @param key     255的key
     */
    public abstract void onRequestResult(int result, String key);

    /**
     * 请求网关结果回调
     *
     * @param uid     网关uid
     * @param result  请求结果
     * @param key     255的key
     */
    public abstract void onRequestResult(String uid, int result, String key);

    /**
     * Only command-0 events whose serial passes needProcess are handled. A serial present in
     * mSerialToUids is a gateway reply: the entry is removed, its session id is saved, a non-zero
     * result stores socket mode 1 for that uid, and the gateway callback runs. Any other serial is
     * treated as a server reply, and a successful one also records a normal server socket status.
     */
    public final void onEventMainThread(RequestKeyEvent event) {
        MyLogger.commLog().d("event:" + event);
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 0) {
            stopRequest(reSerial);
            synchronized (this) {
                if (mSerialToUids.containsKey(reSerial)) {
                    String uid = mSerialToUids.remove(reSerial);
                    // 保存sessionId
                    SessionIdCache.saveGatewaySessionId(uid, event.getSessionId());
                    if (event.getResult() != 0) {
                        SocketModeCache.saveSocketMode(mContext, uid, 1);
                    }
                    onRequestResult(uid, event.getResult(), event.getKey());
                } else {
                    SessionIdCache.saveServerSessionId(event.getSessionId());
                    onRequestResult(event.getResult(), event.getKey());
                    if (event.isSuccess()) {
                        NetworkCache.saveServerSocketNormalStatus();
                    }
                }
            }
        } else {
            MyLogger.commLog().e("Serial not equal.reSerial:" + reSerial + ",serials:" + mSerials);
        }
    }
}
