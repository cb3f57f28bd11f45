/*
 * Obtains a session key from the server or from one gateway by sending a client-info report and
 * handling the RequestKeyEvent with command 0 that comes back. For the server,
 * requestServerKeyInternal runs on a pool thread, picks the host from the memory or per-user cache
 * and optionally asks ObtainServerHost for a fresh one. checkRequest then connects the socket if
 * needed, and onServerConnectResult sends the report or posts a failure event. For a gateway,
 * requestGatewayKey connects by uid on a pool thread and records the command serial in
 * serialToUidMap. onEventMainThread uses that map to tell gateway replies from server ones, and
 * the canceled flag set by cancel stops pending pool work.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.NetworkStatusPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.GooglePlayReviewConstant;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import executor2.ThreadPoolManager;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ServerKeyRequest extends BaseRequest2 {
    private ObtainServerHost serverHostObtainer;
    /**
     * The reconnect request passed in by the caller. onHostObtained keeps it when the obtained
     * host equals serverIp and forces a reconnect otherwise.
     */
    private boolean reConnectSocket;
    /**
     * The host read from the caches at the start of each server key request, compared with the
     * host that ObtainServerHost returns.
     */
    private String serverIp;
    /**
     * Checked before and after each hand-off to the thread pool, so work queued before cancel()
     * returns without connecting or sending.
     */
    private volatile boolean canceled = false;
    /**
     * Maps the serial of each gateway key command to its uid; a reply whose serial is absent is
     * treated as the server's.
     */
    private ConcurrentHashMap<Long, String> serialToUidMap = new ConcurrentHashMap<>();
    private Context context;
    //客户端信息
    private String clientId;
    private String phoneInfo;
    private ThreadPoolManager executor;

    public ServerKeyRequest(Context context) {
        this.context = context;
        // The client ID sent with every report is the app version code as a string.
        clientId = AppUtils.getVersionCode(context) + "";
        phoneInfo = AppUtils.getDeviceManufacturer() + " " + AppUtils.getDeviceModel();
        serialToUidMap.clear();
        executor = ThreadPoolManager.getInstance();
    }

    private void checkRequest(boolean reConnectSocket) {
        MyLogger.commLog().i("申请通讯秘钥 checkRequest reConnectSocket：" + reConnectSocket);
        // Starts at 10258 when the socket is not connected; a connect attempt below replaces it
        // with its own result.
        int connectResult;
        boolean isServerConnected = SocketConnectionManager.getInstance().isServerConnected();
        if (isServerConnected) {
            connectResult = 0;
        } else {
            connectResult = 10258;
        }
        String curServerHost = HostCache.getCurrentHost();
        // When the memory cache has no host, the host stored for the last logged-in user is used
        // and copied back into memory.
        if (TextUtils.isEmpty(curServerHost)) {
            String lastLoginUserName = UserAccountPreferences.getLastLoginUserName(context);
            curServerHost = HostCache.getHost2(context, lastLoginUserName);
            MyLogger.kLog().w("内存缓存找不到当前ip，使用本地缓存ip。本地缓存ip为：" + curServerHost + ",userName:" + lastLoginUserName);
            if (!TextUtils.isEmpty(curServerHost)) {
                HostCache.setCurrentHost(curServerHost);
            }
        }
        // An already connected socket is still reconnected when its remote host for "server"
        // differs from the cached host. For example, cached host A while connected to B gives a
        // reconnect to A.
        if (!reConnectSocket && connectResult == 0) {
            reConnectSocket = isServerChanged(curServerHost);
        }
        if (reConnectSocket || connectResult != 0) {
            connectResult = SocketConnectionManager.getInstance().connectServer(curServerHost);
        }
        onServerConnectResult(connectResult);
    }

    /**
     * 服务器连接结果
     * @param connectResult
     */
    private void onServerConnectResult(int connectResult) {
        String osVersion = CommonUtil2.getOsVersion();
        String languageCode = CommonUtil2.getLanguageCode(context);
        // Unlike the gateway path, this report carries the language code rather than the language
        // name, and an empty uid until success sets it.
        Command command = ServerRequestBuilder.reportClientInfo(context, "", clientId, osVersion,phoneInfo,languageCode, null);
        if (connectResult == 0) {
            command.setUid("server");
            RequestConfig requestConfig = command.getRequestConfig();
            requestConfig.state = 2;
            requestConfig.target = 1;
            doRequestAsync(context, this, command);
        } else {
            // On a failed connection no command is sent. Instead the serial is registered and a
            // RequestKeyEvent carrying the connect result is posted, so the failure reaches
            // onUnmatchedKey through the normal reply handler.
            MyLogger.commLog().e("Fail to connect server,connectResult:" + connectResult);
            registerEvent(this);
            synchronized (mSerials) {
                mSerials.add(command.getSerial());
            }
            EventBus.getDefault().post(new RequestKeyEvent(0, command.getSerial(),connectResult, null, null));
        }
    }

    private void initServerHostObtainer() {
        // Created once and reused, so every later host lookup goes through the same callback.
        if (serverHostObtainer == null) {
            serverHostObtainer = new ObtainServerHost() {

                @Override
                public void onHostObtained(final String userName, final String ip, final int result) {
                    MyLogger.commLog().d("userName:" + userName + ",ip:" + ip
                            + ",result:" + result + ",reConnectSocket:" + reConnectSocket);
                    // The callback can arrive after cancel(); checking here and again on the pool
                    // thread drops it either way.
                    if (canceled) {
                        MyLogger.commLog().w("Obtain server host has been canceled.");
                        return;
                    }
                    executor.submitPool2(new Runnable() {
                        @Override
                        public void run() {
                            if (canceled) {
                                return;
                            }
                            if (result == 0) {
                                // 服务器ip未变化时沿用原来的重连标志，否则重连
                                boolean reConnSocket = true;
                                // A reconnect is forced only when the host changed. For example,
                                // previous host A and obtained host A keep the caller's flag,
                                // while obtained host B forces it.
                                if (!TextUtils.isEmpty(serverIp) && serverIp.equals(ip)) {
                                    reConnSocket = reConnectSocket;
                                }
                                MyLogger.kLog().d("oldServerIp:" + serverIp + ",newIp:" + ip + ",reConnSocket:" + reConnSocket);
                                checkRequest(reConnSocket);
                            } else {
                                // When the lookup fails, the first host found is used: the one
                                // stored for this user, then the in-memory host, then a fallback
                                // chosen by whether
                                // GooglePlayReviewConstant.googlePlayLoginUserName is one of two
                                // listed accounts. The choice is saved to both caches before a
                                // forced reconnect.
                                String serverHost = HostCache.getHost2(context, userName);
                                if (TextUtils.isEmpty(serverHost)) {
                                    serverHost = HostCache.getCurrentHost();
                                    MyLogger.commLog().w("Could not obtain host,use last host " + serverHost);
                                }
                                if (TextUtils.isEmpty(serverHost)) {
                                    if (!TextUtils.isEmpty(GooglePlayReviewConstant.googlePlayLoginUserName)&&("reviewer.one@mail.example".equals(GooglePlayReviewConstant.googlePlayLoginUserName)||"reviewer.two@mail.example".equals(GooglePlayReviewConstant.googlePlayLoginUserName))) {
                                        serverHost = SocketConfig.fallbackServerHost("us.server.example");
                                    } else {
                                        serverHost = SocketConfig.fallbackServerHost("cn.server.example");
                                    }

                                    MyLogger.commLog().w("Could not obtain last host,use default host " + serverHost);
                                }
                                HostCache.setCurrentHost(serverHost);
                                HostCache.saveHost2(context, userName, serverHost);
                                checkRequest(true);
                            }
                        }
                    });

                }
            };
        }
    }

    /**
     * 当前ip对应的服务器是否发生了变化。
     *
     * @return true 服务器ip变化了
     */
    private boolean isServerChanged(String curServerIp) {
        try {
            String remoteIp = SocketConnectionManager.getInstance().getRemoteIp("server");
            MyLogger.kLog().d("curServerHost:" + curServerIp + ",hostName:" + remoteIp);
            // Any exception counts as unchanged, so checkRequest keeps the current connection.
            return !StringUtil2.isEqual(curServerIp, remoteIp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends nothing; it posts result 1 for a fresh serial so the subclass receives it through
     * onUnmatchedKey.
     */
    private void requestKeyOffline() {
        Command command = ServerRequestBuilder.reportClientInfo(context, "", clientId, "", phoneInfo, "",null);
        registerEvent(this);
        synchronized (mSerials) {
            mSerials.add(command.getSerial());
        }
        EventBus.getDefault().post(new RequestKeyEvent(0, command.getSerial(), 1, null, null));
    }

    public void requestGatewayKey(final String uid, RequestConfig requestConfig) {
        MyLogger.commLog().d("requestGatewayKey uid:" + uid);
        canceled = false;
        String osVersion = CommonUtil2.getOsVersion();
        String languageName = CommonUtil2.getLanguageName(context);
        final Command command = ServerRequestBuilder.reportClientInfo(context, uid, clientId, osVersion, phoneInfo, languageName, requestConfig);

        executor.submitPool2(new Runnable() {

            @Override
            public void run() {
                UserAccountPreferences.saveLoginStatus(context, uid, -1);
                int connectResult = SocketConnectionManager.getInstance().connectByUid(uid);
                long serial = command.getSerial();
                // The serial is recorded before the command is sent, so the reply, even a fast
                // one, is matched to this gateway; the failure events posted below are matched the
                // same way.
                synchronized (mSerials) {
                    serialToUidMap.put(serial, uid);
                }
                if (connectResult == 0) {
                    command.setUid(uid);
                    RequestConfig requestConfig = command.getRequestConfig();
                    requestConfig.state = 1;
                    requestConfig.target = 0;
                    doRequestAsync(context, ServerKeyRequest.this, command);
                } else {
                    // Whatever connectByUid returned is replaced by 10319 when the network is
                    // unavailable.
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        connectResult = 10319; // 网络未打开
                    }
                    MyLogger.commLog().e("Fail to connect " + uid + ",connectResult:" + connectResult);
                    registerEvent(ServerKeyRequest.this);
                    synchronized (mSerials) {
                        mSerials.add(command.getSerial());
                    }
                    EventBus.getDefault().post(new RequestKeyEvent(0, serial, connectResult, null, null));
                }
            }
        });
    }

    public void requestLocalKey() {
        canceled = false;
        // Skips host lookup and connection checks and sends the report as if the server connection
        // had succeeded.
        onServerConnectResult(0);
    }


    public void requestServerKey(boolean reConnectedSocket) {
        MyLogger.wlog().i("requestServerKey reConnectSocket=" + reConnectedSocket);
        reConnectSocket = reConnectedSocket;
        String lastLoginUserName = UserAccountPreferences.getLastLoginUserName(context);
        // Uses the last logged-in user and no family ID, and always asks for a fresh server host.
        requestServerKeyForUser(reConnectedSocket, lastLoginUserName, null);
    }

    public void requestServerKeyForUser(boolean reConnectedSocket, String userName, String familyId) {
        requestServerKeyInternal(reConnectedSocket, userName, familyId, true);
    }

    public void requestServerKeyInternal(boolean reConnectSocket, final String userName, final String familyId, final boolean isObtainServerIp) {
        this.reConnectSocket = reConnectSocket;
        canceled = false;
        // When retryCountValue is 1, no thread or network work is done; requestKeyOffline reports
        // result 1 instead.
        if (AppConstants.retryCountValue == 1) {
            requestKeyOffline();
            return;
        }
        final boolean reConnect = reConnectSocket;
        MyLogger.commLog().i("requestServerKey reConnectSocket=" + reConnectSocket + ",userName=" + userName + ",familyId=" + familyId + ",isObtainServerIp=" + isObtainServerIp);
        ThreadPoolManager.getInstance().submitPool2(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                UserAccountPreferences.saveLoginStatus(context, userName, -1);
                serverIp = HostCache.getCurrentHost();
                if (TextUtils.isEmpty(serverIp)) {
                    serverIp = HostCache.getHost2(context, userName);
                }
                // A fresh host is requested when the caller asks for it or no cached host exists;
                // otherwise the cached host is checked directly.
                if (isObtainServerIp || TextUtils.isEmpty(serverIp)) {
                    initServerHostObtainer();
                    serverHostObtainer.obtainForAccount(context, userName, familyId);
                } else {
                    checkRequest(reConnect);
                }
            }
        });
    }

    /**
     * Pending pool tasks and host callbacks see the flag and stop. Serials already sent are
     * dropped from tracking, and gateway mappings are cleared.
     */
    public void cancel() {
        canceled = true;
        unregisterEvent(this);
        stopRequest();
        serialToUidMap.clear();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        MyLogger.commLog().e("uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
        RequestKeyEvent event = new RequestKeyEvent(0, serial, errorCode, null, null);
        // If this object is not registered, the posted event would reach no handler, so it is
        // handled directly on the current thread.
        if (isRegisterEvent(this)) {
            MyLogger.commLog().i("EventBus has been register this event." + "uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
            EventBus.getDefault().post(event);
        } else {
            MyLogger.commLog().w("No register this EventBus." + "uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
            onEventMainThread(event);
        }
    }

    public final void onEventMainThread(RequestKeyEvent event) {
        MyLogger.commLog().d("event:" + event);
        long serial = event.getSerial();
        if (needProcess(serial)
                && event.getCmd() == 0) {
            stopRequest(serial);
            synchronized (this) {
                // A serial found in the map marks a gateway reply; the entry is removed so that
                // reply is handled once.
                if (serialToUidMap.containsKey(serial)) {
                    String uid = serialToUidMap.remove(serial);
                    //单个网关设备去保存
                    SessionPrefs.saveGatewaySessionId2(uid, event.getSessionId());
                    //上报服务器后，无论什么结果都直接赋值
                    if (event.getResult() != 0) {
                        // Any non-zero gateway result sets socket mode 1 for that uid before the
                        // subclass is told.
                        SocketModeCache.setSocketMode(context, uid, 1);
                    }
                    onGatewayKeyResult(uid, event.getResult(), event.getKey());
                } else {
                    SessionPrefs.saveServerSessionId2(event.getSessionId());
                    onUnmatchedKey(event.getResult(), event.getKey());
                    // Only a successful server reply marks the network online, while the session
                    // ID is saved whatever the result.
                    if (event.isSuccess()) {
                        NetworkStatusPrefs.markNetworkOnline();
                    }
                }
            }
        } else {
            MyLogger.commLog().e("Serial not equal.reSerial:" + serial + ",serials:" + mSerials);
        }
    }

    public abstract void onUnmatchedKey(int result, final String key);

    public abstract void onGatewayKeyResult(String uid, int result, String key);
}
