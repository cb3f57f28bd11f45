/*
 * Reconnects one gateway (by uid) or the "server" entry and reports each outcome to listeners
 * registered under those keys. reconnect() records the uid and its reconnect type under
 * LOCK_RECONNECT, then builds a new SearchGateway, RequestKey and ClientLogin whose callbacks
 * chain search, key request and login. A LAN attempt requests a key directly when the cached
 * gateway IP is on the current LAN and otherwise searches first. Failures on Wifi loop back to a
 * search, and gateways the search misses fall back to the server key path with socket mode 1. The
 * pending uids, found uids and per-uid types are shared across these callbacks, and callBack
 * clears them when it notifies.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.model.RequestKey;
import com.zenlavex.homemate.model.TokenReport;
import com.zenlavex.homemate.sharedPreferences.HostCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 重连
 *
 */
public class Reconnect {

    /**
     * Overwritten by every reconnect call, so the helper callbacks read the most recent caller's
     * context.
     */
    private Context mContext;

    private SearchGateway mSearchGateway;

    private RequestKey mRequestKey;

    private ClientLogin mClientLogin;

    // 当前登录的用户的userName密码
    private String userName;
    /**
     * Both credentials are reread from UserCache on each reconnect before the helpers are built.
     * They are used for gateway logins and server logins; the password is whatever
     * UserCache.getMd5Password returns.
     */
    private String password;

    /**
     * Uids with a reconnect in progress, possibly including the SERVER marker. While a uid is
     * present, another reconnect for it returns early; callBack or removeReconnectUid drops it.
     */
    private volatile ConcurrentHashSet<String> mReconnectUids = new ConcurrentHashSet<>();

    /**
     * Uids found by the latest LAN search. onSearch replaces the set wholesale, so membership
     * reflects only that search. It decides socket modes after a server login and which uids
     * serverCallBack skips.
     */
    private volatile ConcurrentHashSet<String> mMDNSUids = new ConcurrentHashSet<>();

    /**
     * One listener per key (a uid or SERVER); a later reconnect for the same key replaces the
     * stored listener.
     */
    private volatile ConcurrentHashMap<String,OnReconnectListener> mOnReconnectListeners= new ConcurrentHashMap<>();
    /**
     * 保存重连的方式{@link #reconnect(Context, String, int, OnReconnectListener)}
     */
    private volatile ConcurrentHashMap<String, Integer> mReconnectTypes = new ConcurrentHashMap<>();

    /**
     * Only the same-LAN shortcut stores a value here (LOGIN_TYPE_REQUEST_KEY). isMDNS treats a
     * missing entry as MDNS, so after resetLoginType the next failure for that uid is reported
     * instead of retried.
     */
    private volatile ConcurrentHashMap<String, Integer> mLoginTypes = new ConcurrentHashMap<>();

    private static final int LOGIN_TYPE_MDNS = 0;

    private static final int LOGIN_TYPE_REQUEST_KEY = 1;

    private volatile boolean isReconnectingServer = false;

    /**
     * Tcp重连server的标记
     */
    private static final String SERVER = "server";

    /**
     * volatile so the unlocked null check in getInstance sees a fully built instance.
     */
    private static volatile Reconnect sReconnect;

    private static final String TAG = Reconnect.class.getSimpleName();

    /**
     * String literal used as the single monitor for creating the singleton and for all shared uid
     * sets and maps.
     */
    private static final String LOCK_RECONNECT = "reconnecLock";

    private Reconnect() {
    }

    public static Reconnect getInstance() {
        if (sReconnect == null) {
            initObject();
        }
        return sReconnect;
    }


    /**
     * Null is checked again inside the lock so two threads that both passed the first check still
     * create only one instance.
     */
    private static void initObject() {
        synchronized (LOCK_RECONNECT) {
            if (sReconnect == null) {
                sReconnect = new Reconnect();
            }
        }
    }

    /**
     * Runs on every reconnect, replacing earlier helpers. Their callbacks reach each other through
     * fields, so all three must exist before any search or key request starts.
     */
    private void initReconnect(Context context) {
        initSearchGateway();
        initRequestKey();
        initLogin();
    }


    private void initSearchGateway() {
        mSearchGateway = new SearchGateway(mContext) {
            @Override
            public void onSearch(int result, List<String> uids) {
                LogUtil.d(TAG, "onSearch()-uids:" + uids + ",reconnectUids:" + mReconnectUids);
                // The found set is replaced before the loop below so isMDNSUid sees this search's
                // results.
                synchronized (LOCK_RECONNECT) {
                    mMDNSUids.clear();
                    if (uids != null && !uids.isEmpty()) {
                        mMDNSUids =new ConcurrentHashSet<>(uids);
                    }
                }
                // Each pending uid gets one outcome. Found: request its gateway key. Missing with
                // type 0: report 8. Otherwise: save socket mode 1 and mark a server request.
                // Example: pending {A,B}, found {A}, B type 2: A requests a key, B goes to the
                // server.
                boolean isNeedRequestServer = false;
                synchronized (LOCK_RECONNECT) {
                    final Iterator<String> iterator = mReconnectUids.iterator();
                    while (iterator.hasNext()) {
                        String uid = iterator.next();
                        if (!isMDNSUid(uid)) {
                            // 表示当前mDNS没有搜到该网关
                            if (isOnlyLAN(uid)) {
                                // 如果仅仅是局域网登录，回调网关离线
                                LogUtil.e(TAG, "onSearch()-Could not found " + uid
                                        + "，and could not switch to server,so system think it offline");
                                callBack(uid, 8);
                            } else {
                                // UDP局域网无法连接，切换到Tcp
                                SocketModeCache.saveSocketMode(mContext, uid, 1);
                                isNeedRequestServer = true;
                                LogUtil.e(TAG, "onSearch()-Could not found " + uid);
                            }
                        } else {
                            // 找到网关，去请求Key
                            mRequestKey.requestGatewayKey(uid, null);
                        }
                    }
                }

                // The server key is requested at most once per search, however many pending uids
                // were missed.
                if (isNeedRequestServer) {
                    // 有UDP的网关正在连接，但是没找到
                    doReconnectServerKey();
                }

            }
        };
    }

    private void initRequestKey() {
        mRequestKey = new RequestKey(mContext) {
            @Override
            public void onRequestResult(String uid, int result, String key) {
                LogUtil.d(TAG, "onRequestResult()-uid:" + uid + ",result:" + result + ",key:" + key);
                if (result == 0) {
                    // 获取key成功，执行登录
                    int clientType = 0;
                    if (ViHomeApplication.getInstance().isManage()) {
                        clientType = 1;
                    }
                    mClientLogin.loginGateway(uid, userName, password, clientType);
                } else {
                    if (!isMDNS(uid)) {
                        LogUtil.w(TAG, "onRequestResult()-Login " + uid + " timeout,start to mdns");
                        doMDNSAfterFail(uid, result);
                    } else {
                        // mdns 的登录超时
                        resetLoginType(uid);
                        removeReconnectUid(uid);
                        callBack(uid, result);
                    }
                }
            }

            @Override
            public void onRequestResult(int result, String key) {
                LogUtil.d(TAG, "onRequestResult()-server result:" + result + ",key:" + key);
                if (result == 0) {
                    // 执行登录
                    mClientLogin.loginServer(userName, password, 0);
                } else {
                    serverCallBack(result);
                }
            }
        };
    }

    private void initLogin() {
        mClientLogin = new ClientLogin(mContext) {

            @Override
            public void onCientLoginResult(String uid, int result) {
                LogUtil.d(TAG, "onCientLoginResult()-uid:" + uid + ",result:" + result);
                if (!isMDNS(uid)) {
                    resetLoginType(uid);
                    if (result == 0) {
                        callBack(uid, result);
                    } else if (NetUtil.isWifi(mContext) &&
                            (result == 322 ||
                                    result == 261 ||
                                    result == 262)) {//322,261,262
                        LogUtil.w(TAG, "onCientLoginResult()-Login " + uid + " timeout,start to mdns");
                        doMDNSAfterFail(uid, result);
                    } else {
                        // 网关登录失败
                        callBack(uid, result);
                    }
                } else {
                    callBack(uid, result);
                }
            }

            @Override
            public void onCientLoginResult(List<GatewayServer> gatewayServers, int result) {
                LogUtil.d(TAG, "onCientLoginResult()-gatewayServers:" + gatewayServers + ",result:" + result);
                int requestServerResult = result;
                if (gatewayServers != null && !gatewayServers.isEmpty()) {
                    boolean isOnlyLAN = false;
                    synchronized (LOCK_RECONNECT) {
                        isOnlyLAN = mMDNSUids == null || mMDNSUids.isEmpty();
                        for (GatewayServer gatewayServer : gatewayServers) {
                            String uid = gatewayServer.getUid();
                            int socketMode = isOnlyLAN || !mMDNSUids.contains(uid) ? 1 : 0;
                            SocketModeCache.saveSocketMode(mContext, uid, socketMode);
                            // Only pending uids change the single result: an offline gateway
                            // yields 8, an online one the login result. With several pending uids,
                            // the last one in server order decides.
                            if (mReconnectUids.contains(uid)) {
                                // 该网关需要重连
                                if (gatewayServer.isOnline()) {
                                    // 网关是在线的
                                    requestServerResult = result;
                                } else {
                                    requestServerResult = 8;
                                }
                            }
                        }
                    }

                }
                serverCallBack(requestServerResult);
                // 登录成功，上传Token
                if (result == 0) {
                    new TokenReport(mContext) {
                        @Override
                        public void onTokenReportResult(int result) {
                            LogUtil.d(TAG, "onTokenReportResult()-result=" + result);
                        }
                    }.startTokenReport();
                }

            }


        };
    }

    /**
     * 用来快速重连服务器用户的网关列表
     *
     * @param context
     * @param onReconnectListener
     */
    public void reconnectServer(Context context, OnReconnectListener onReconnectListener) {
        // A null uid becomes SERVER inside reconnect, and type 1 sends it straight to the cloud
        // path.
        reconnect(context, null
                , 1, onReconnectListener);
    }

    /**
     * @param context
     * @param uid                 指定要连接的网关
     * @param reconnectType       重连的方式，目前有仅局域网重连和全部重连<br/>
     */
    public void reconnect(Context context, String uid, int reconnectType, OnReconnectListener onReconnectListener) {
        // Registers the listener, checks the network, and marks the uid pending, ignoring repeats.
        // It refreshes credentials and helpers, then takes the LAN path or the cloud path.
        LogUtil.d(TAG, "reconnect()-uid:" + uid + ",reconnectType:" + reconnectType);
        if (StringUtil.isEmpty(uid)) {
            uid = SERVER;
        }
        // The listener is stored before the network check, so even the immediate 319 result
        // reaches it.
        setOnReconnectListener(uid, onReconnectListener);
        mContext = context;
        /* 网络状态 */
        final int netStatus = NetUtil.judgeNetConnect(context);
        // 判断网络是否可用，如果不可用则直接回调
        if (netStatus == 0) {
            // With no network the uid is never added to the pending set; the result goes only to
            // listeners whose socket mode matches.
            callBack(uid, 319);
        } else {
            // For a model accepted by GatewayTool.isCOCO, the mode is forced to Tcp (1) and the
            // type to 1, so the LAN path below is never taken.
            if (GatewayTool.isCOCO(GatewayDao.getInstance().getModel(uid))) {
                // COCO只支持Tcp
                SocketModeCache.saveSocketMode(context, uid, 1);
                reconnectType = 1;
            }
            synchronized (LOCK_RECONNECT) {
                // A second call for a uid already pending returns here; its listener was still
                // replaced above.
                if (mReconnectUids.contains(uid)) {
                    LogUtil.e(TAG, "reconnect()-" + uid + " reconnecting...");
                    return;
                }
                mReconnectUids.add(uid);
                mReconnectTypes.put(uid, reconnectType);
            }
            userName = UserCache.getCurrentUserName(context);
            password = UserCache.getMd5Password(context, userName);

            initReconnect(context);

            // The LAN path needs netStatus 1, a real gateway uid and a type other than 1. Example:
            // uid "A", netStatus 1, type 0 takes the LAN path; the same call with type 1 goes to
            // the server.
            boolean isLANReconnect = netStatus == 1 && !isServerReconnect(uid) && reconnectType != 1 ? true : false;

            if (isLANReconnect) {
                // 局域网重连
                SocketModeCache.saveSocketMode(mContext, uid, 0);
                String ip = HostCache.getGatewayIp(mContext, uid);
                // When the cached IP shares the current LAN, the search is skipped and a key is
                // requested at once; that attempt is marked as a non-MDNS login.
                if (NetUtil.isSameLAN(mContext, ip)) {
                    LogUtil.d(TAG, "reconnect()-网关保存的ip与当前的网络同一LAN，直接requestKey");
                    setLoginType(uid, LOGIN_TYPE_REQUEST_KEY);
                    mRequestKey.requestGatewayKey(uid, null);
                } else {
                    doSearchGateway();
                }
            } else {
                // 直接走云端
                SocketModeCache.saveSocketMode(mContext, uid, 1);
                // The cloud path stores socket mode 1 for the uid (or for SERVER) before
                // requesting the server key.
                doReconnectServerKey();
            }

        }
    }

    /**
     * 开始去搜索网关
     */
    private void doSearchGateway() {
        mSearchGateway.search();
    }

    /**
     * 登录失败后，仍是Wifi则重新搜索网关，否则回调结果
     */
    private void doMDNSAfterFail(String uid, int result) {
        // Status 1 (Wifi) searches again and leaves the uid pending for onSearch to resolve.
        // Otherwise the uid is dropped and the result reported: 319 for status 0, 316 for status
        // 2, and the original code for any other status.
        int netStatus = NetUtil.judgeNetConnect(mContext);
        if (netStatus == 1) {
            //还是处于Wifi可能网络波动了,用局域网搜索一下网关
            resetLoginType(uid);
            doSearchGateway();
        } else {
            if (netStatus == 0) {
                result = 319;
            } else if (netStatus == 2) {
                result = 316;
            }
            resetLoginType(uid);
            removeReconnectUid(uid);
            callBack(uid, result);
        }

    }

    /**
     * 去请求服务器Key
     */
    private void doReconnectServerKey() {
        LogUtil.d(TAG, "doReconnectServerKey()");
        // The server key request is issued while holding LOCK_RECONNECT, which serializes it with
        // changes to the shared sets.
        synchronized (LOCK_RECONNECT) {
            mRequestKey.requestServerKey(false);
        }
    }

    /**
     * 判断是否正在重连[uid]网关
     *
     * @param uid 网关id
     * @return
     */
    public boolean isReconnecting(String uid) {
        boolean reconnecting = false;
        if (uid != null) {
            synchronized (LOCK_RECONNECT) {
                if (mReconnectUids.contains(uid)) {
                    LogUtil.e(TAG, "isReconnecting()-" + uid + " reconnecting...");
                    reconnecting = true;
                }
            }
        }
        return reconnecting;
    }

    /**
     * 是否是重连Server
     */
    private boolean isServerReconnect(String uid) {
        return SERVER.equals(uid);
    }

    /**
     * Reads under the lock because onSearch swaps the whole set.
     */
    private boolean isMDNSUid(String uid) {
        boolean isMdns = false;
        synchronized (LOCK_RECONNECT) {
            isMdns = mMDNSUids.contains(uid);
        }
        return isMdns;
    }

    /**
     * Type 0 is the LAN-only reconnect; such a uid is reported as 8 when the search misses it,
     * instead of falling back to the server.
     */
    private boolean isOnlyLAN(String uid) {
        return getReconnectType(uid) == 0;
    }

    private boolean isAll(String uid) {
        return getReconnectType(uid) == 2;
    }

    /**
     * Returns true unless a non-MDNS type is stored, so an unknown uid counts as MDNS.
     */
    private boolean isMDNS(String uid) {
        boolean isMdns = true;
        synchronized (mLoginTypes) {
            if (mLoginTypes.containsKey(uid) && mLoginTypes.get(uid) != LOGIN_TYPE_MDNS) {
                isMdns = false;
            }
        }
        return isMdns;
    }

    private void resetLoginType(String uid) {
        synchronized (mLoginTypes) {
            mLoginTypes.remove(uid);
        }
    }

    private void setLoginType(String uid, int type) {
        synchronized (mLoginTypes) {
            mLoginTypes.put(uid, type);
        }
    }

    /**
     * Reads the type stored by reconnect under the same lock that writes it.
     */
    private int getReconnectType(String uid) {
        int type = -1;
        synchronized (LOCK_RECONNECT) {
            type = mReconnectTypes.get(uid);
        }
        return type;
    }

    private void removeReconnectUid(String uid) {
        synchronized (LOCK_RECONNECT) {
            mReconnectUids.remove(uid);
        }
    }

    /**
     * 批量判断所有的uid回调
     *
     * @param result
     */
    private void serverCallBack(int result) {
        // Pending uids are copied under the lock and notified afterwards, so callBack's removals
        // do not disturb the iteration. Uids the LAN search found are skipped because they
        // continue on the LAN path. Example: pending {server, A, B}, found {A}: callBack runs for
        // server and B.
        List<String> callbackUids = new ArrayList<>();
        synchronized (LOCK_RECONNECT) {
            LogUtil.d(TAG, "serverCallBack()-mReconnectUids:" + mReconnectUids + ",mMDNSUids:" + mMDNSUids);
            final Iterator<String> iterator = mReconnectUids.iterator();
            while (iterator.hasNext()) {
                final String uid = iterator.next();
                if (!mMDNSUids.contains(uid)) {
                    callbackUids.add(uid);
                }
            }
        }
        LogUtil.d(TAG, "serverCallBack()-callbackUids:" + callbackUids + ",result:" + result);
        for (String callbackUid : callbackUids) {
            callBack(callbackUid, result);
        }
    }

    private void setOnReconnectListener(String uid, OnReconnectListener onReconnectListener) {
        if (!StringUtil.isEmpty(uid) && onReconnectListener != null) {
            synchronized (LOCK_RECONNECT) {
                mOnReconnectListeners.put(uid, onReconnectListener);
            }
        }
    }

    public void removeOnReconnectListener(OnReconnectListener onReconnectListener) {
        synchronized (LOCK_RECONNECT) {
            // 监听器以uid为key保存，按值移除
            mOnReconnectListeners.values().removeAll(Collections.singleton(onReconnectListener));
        }
    }

    private void callBack(String uid, int result) {
        // Notifies every listener whose key has the same cached socket mode as uid; SERVER also
        // qualifies when the mode is 1. An empty uid counts as mode 1. Each notified key is
        // removed from the pending set, the found set and the type map, but its listener stays
        // registered.
        LogUtil.d(TAG, "callBack()-uid:" + uid + ",result:" + result + ",mOnReconnectListeners:" + mOnReconnectListeners);
        synchronized (LOCK_RECONNECT) {
            // 是否是Tcp连接，区别对待
            int socketMode = 1;
            if (!StringUtil.isEmpty(uid)) {
                socketMode = SocketModeCache.getSocketMode(mContext, uid);
            }
            for (Map.Entry<String, OnReconnectListener> entry : mOnReconnectListeners.entrySet()) {
                final String key = entry.getKey();
                final OnReconnectListener value = entry.getValue();
                if (value != null) {
                    boolean canCallBack = false;
                    if (socketMode == 1 &&
                            (key.equals(SERVER) || SocketModeCache.getSocketMode(mContext, key) == socketMode)) {
                        canCallBack = true;
                    } else if (socketMode == 0 &&
                            SocketModeCache.getSocketMode(mContext, key) == socketMode) {
                        canCallBack = true;
                    }
                    LogUtil.d(TAG, "callBack()-Check " + key + " is can callback[" + canCallBack + "],listener is " + value);
                    if (canCallBack) {
                        value.onReconnectResult(key, result);
                        mReconnectUids.remove(key);
                        mMDNSUids.remove(key);
                        mReconnectTypes.remove(key);
                    }

                }
            }
            // The uid itself leaves the pending set even when no listener matched it.
            if (!StringUtil.isEmpty(uid)) {
                mReconnectUids.remove(uid);
            }
        }
    }

    /**
     * A single callback that receives the key (uid or SERVER) and the result code.
     */
    public interface OnReconnectListener {
        /**
         * 重连结果回调
         *
         * @param uid    网关id
         * @param result 重连结果
         */
        void onReconnectResult(String uid, int result);
    }

}
