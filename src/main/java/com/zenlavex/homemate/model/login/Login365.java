/*
 * Logs a user into their home gateways by running two branches at the same time and merging what
 * they find. A background thread started by login requests a server key and then a server login,
 * while on Wi-Fi a LAN search looks for gateways. The search and server callbacks each mark their
 * branch done under LOCK, and whichever finishes second runs checkLogin. checkLogin splits the
 * known uids into LAN and server lists and hands them to LoadAll, whose per-gateway results fill
 * the success and failure maps. callback then derives one result code plus gateway and COCO uid
 * lists and posts them to a main-looper Handler, which picks the current main uid, notifies the
 * listener and cancels to clear per-login state.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.core.SearchGateway;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.model.RequestKey;
import com.zenlavex.homemate.model.TokenReport;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 登录365首页
 */
public class Login365 implements LoadAll.OnLoadAllGatewayListener {
    private static final String TAG = Login365.class.getSimpleName();
    /**
     * Server-key request; only its successful result starts the server login through mClientLogin.
     */
    private RequestKey mRequestKey;
    /**
     * Server login; its callback stores mServerLoginResult and mGatewayServers, which checkLogin
     * and callback read later.
     */
    private ClientLogin mClientLogin;
    private OnLoginListener mOnLoginListener;
    private Context mContext;
    private String mUserName, mMd5Password;
    /**
     * LAN search, started only on Wi-Fi; its callback supplies mSearchUids.
     */
    private SearchGateway mSearchGateway;
    /**
     * Gateway list from the latest server login; written under LOCK by the login callback and set
     * to null by reset, so every reader must allow null.
     */
    private volatile List<GatewayServer> mGatewayServers;
    /**
     * Built anew on each login with this object as its listener, so its results arrive in
     * onLoginGatewayResult, onLoadGatewayResult and onLoadFinish.
     */
    private LoadAll mLoadAll;
    /**
     * Uids that checkLogin has handed to LoadAll, both LAN-found ones and online non-COCO server
     * gateways; it stops a gateway from being added twice and limits which loaded gateways
     * setCurrentGateway may pick.
     */
    private ConcurrentHashSet<String> mLoginViHomeUids = new ConcurrentHashSet<>();
    /**
     * 扫描到的uid
     */
    private volatile List<String> mSearchUids = new ArrayList<>();
    /**
     * 平台获取到的coco
     */
    private ConcurrentHashSet<String> mCocoLoadDatas = new ConcurrentHashSet<>();
    /**
     * 记录一次获取成功的网关列表
     */
    private ConcurrentHashMap<String, Integer> mLoginSuccessGateways = new ConcurrentHashMap<String, Integer>();
    /**
     * Load failures by uid with their codes; callback scans these for 12 when no gateway loaded.
     */
    private ConcurrentHashMap<String, Integer> mLoginFailGateways = new ConcurrentHashMap<String, Integer>();
    /**
     * Gateways LoadAll reported as logged in with 0; callback adds these uids to the gateway list
     * even when they did not load.
     */
    private ConcurrentHashMap<String, Integer> mClientLoginSuccessGateways = new ConcurrentHashMap<String, Integer>();
    private String mServerKey = "";
    /**
     * A string literal is interned, so every Login365 instance locks the same monitor; it guards
     * both finish flags and writes to mGatewayServers.
     */
    private static final String LOCK = "loginLock";
    /**
     * 回调消息
     */
    private static final int WHAT_CALLBACK = 1;
    /**
     * Bound to the main looper, so results built on worker threads reach the listener on the main
     * thread.
     */
    private Handler mHandler;
    /**
     * Static, so it reflects the latest login of any instance; set in login and cleared by the
     * callback message, by cancel, or by the timeout message.
     */
    public volatile static boolean isLogining = false;

    private long startTime;

    /**
     * The Handler must exist before any login can post to it; the three helpers are built once
     * here and reused by every login.
     */
    public Login365(Context context) {
        this.mContext = context;
        initCallbackHandler();
        initSearchGateway();
        initRequestKey();
        initClientLogin();
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // If the cached user name or its stored MD5 password is empty, callback reports at once
        // and no login starts.
        mUserName = UserCache.getCurrentUserName(mContext);
        if (!StringUtil.isEmpty(mUserName)) {
            mMd5Password = UserCache.getMd5Password(mContext, mUserName);
            if (!StringUtil.isEmpty(mMd5Password)) {
                login(mUserName, mMd5Password);
            } else {
                callback();
            }
        } else {
            callback();
        }
    }

    /**
     * 登录
     *
     * @param userName
     * @param md5Password
     */
    public void login(final String userName, final String md5Password) {
        startTime = System.currentTimeMillis();
        int netStatus = NetUtil.judgeNetConnect(mContext);
        // A status of 0 is treated as no connection: callback reports from cache and isLogining is
        // never set.
        if (netStatus == 0) {
            callback();
        } else {
            isLogining = true;
            mUserName = userName;
            mMd5Password = md5Password;
            // Drops a timeout pending from an earlier login, so only one timeout is ever queued.
            cancelSetLoginState();
            // Clears isLogining after 30000 ms (3000 * 10) unless the callback message arrives
            // first.
            mHandler.sendEmptyMessageDelayed(WHAT_SET_NOT_LOGIN_STATE, TIME_SET_NOT_LOGIN_STATE);
            // reset runs before the new LoadAll is built so maps and finish flags from an earlier
            // attempt cannot leak into this one.
            reset();
            mLoadAll = new LoadAll(mContext, userName, md5Password);
            mLoadAll.setOnLoadAllGatewayListener(this);
            // Cache work, the key request and the search start run off the calling thread; their
            // results come back through the helper callbacks.
            new Thread() {
                @Override
                public void run() {
                    mServerLoginResult = -1;
                    resetCurrentMainUid();
                    // 将用户名和MD5保存到本地
                    UserCache.saveUser(mContext, userName, md5Password);
                    // 获取密钥
                    mRequestKey.requestServerKey(false);
                    // Without Wi-Fi no search is started and onSearch never fires, so the search
                    // branch is marked done here; otherwise the server branch would never find
                    // both branches finished and checkLogin would not run.
                    boolean doMDNS = doSearchGateway();
                    if (!doMDNS) {
                        setSearchFinish(true);
                    }
                }

            }.start();
        }
    }

    /**
     * Removes the stored current main uid when it is not among the main uids saved for mUserName;
     * the account lookups below only log what they find. Example: current A with saved [B, C] is
     * removed, with saved [A] it is kept.
     */
    private void resetCurrentMainUid() {
        String curMainUid = UserCache.getCurrentMainUid(mContext);
        LogUtil.d(TAG, "resetCurrentMainUid()-curMainUid:" + curMainUid +
                ",mUserName:" + mUserName);
        if (!StringUtil.isEmpty(curMainUid)) {
            List<String> mainUids = UserCache.getMainUids(mContext, mUserName);
            LogUtil.d(TAG, "resetCurrentMainUid()-mainUids:" + mainUids);
            boolean isContainCurMainUid = false;
            if (mainUids != null && !mainUids.isEmpty()) {
                for (String uid : mainUids) {
                    if (uid.equals(curMainUid)) {
                        isContainCurMainUid = true;
                        break;
                    }
                }
            }

            if (!isContainCurMainUid) {
                AccountDao accountDao = AccountDao.getInstance();
                Account account = accountDao.queryBo("uid=?", new String[]{curMainUid});
                LogUtil.d(TAG, "resetCurrentMainUid(0)-account:" + account);
                if (account != null) {
                    if (!mUserName.equals(account.getPhone()) &&
                            !mUserName.equals(account.getEmail())) {
                        isContainCurMainUid = false;
                    }
                } else {
                    account = accountDao.selAccount(mUserName);
                    LogUtil.d(TAG, "resetCurrentMainUid(1)-account:" + account);
                    if (account != null) {
                        if (!mUserName.equals(account.getPhone()) &&
                                !mUserName.equals(account.getEmail())) {
                            isContainCurMainUid = false;
                        }
                    }
                }
            }

            if (!isContainCurMainUid) {
                UserCache.removeCurrentMainUid(mContext);
            }
            LogUtil.d(TAG, "resetCurrentMainUid()-isContainCurMainUid:" + isContainCurMainUid);
        }
    }

    /**
     * Returns this object to its pre-login state: cancel flag, both finish flags, server list and
     * result, every uid set and map, and LoadAll's own state; both login and cancel call it.
     */
    private void reset() {
        LogUtil.e(TAG, "reset()");
        isCanceled = false;
        setSearchFinish(false);
        setServerLoginFinish(false);
        synchronized (LOCK) {
            if (mGatewayServers != null) {
                mGatewayServers = null;
            }
        }
        mCocoLoadDatas.clear();
        mSearchUids.clear();
        mLoginViHomeUids.clear();
        mClientLoginSuccessGateways.clear();
        mLoginFailGateways.clear();
        mLoginSuccessGateways.clear();
        this.mServerLoginResult = -1;
        if (mLoadAll != null) {
            mLoadAll.reset();
        }
    }

    /**
     * 3000 * 10 = 30000 ms before the timeout message clears isLogining.
     */
    private static final int TIME_SET_NOT_LOGIN_STATE = 3000 * 10;
    /**
     * Differs from WHAT_CALLBACK (1), so both kinds of message can share one Handler.
     */
    private static final int WHAT_SET_NOT_LOGIN_STATE = 2;

    private void cancelSetLoginState() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_SET_NOT_LOGIN_STATE);
        }
    }

    /**
     * Stops the search, key request, server login and LoadAll and clears collected state; it runs
     * after every delivered result as well as when called from outside.
     */
    public void cancel() {
        LogUtil.e(TAG, "cancel()");
        isLogining = false;
        cancelSetLoginState();
        isCanceled = true;
        if (mSearchGateway != null) {
            mSearchGateway.stop();
        }
        if (mRequestKey != null) {
            mRequestKey.cancel();
        }
        if (mClientLogin != null) {
            mClientLogin.cancel();
        }
        reset();
        if (mLoadAll != null) {
            mLoadAll.cancel();
        }
    }

    /**
     * Returns whether a search was started; only a Wi-Fi connection starts one.
     */
    private boolean doSearchGateway() {
        boolean doSearchGateway = false;
        boolean isWifi = NetUtil.isWifi(mContext);
        if (isWifi) {
            doSearchGateway = true;
            mSearchGateway.search();
        }
        return doSearchGateway;
    }

    private void initCallbackHandler() {
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Final result: isLogining is cleared and the timeout dropped, the current main
                // uid is picked from the gateway list, the listener gets the lists plus the raw
                // server result, then all per-login state is cleared.
                if (msg.what == WHAT_CALLBACK) {
                    isLogining = false;
                    cancelSetLoginState();
                    int result = msg.arg1;
                    Bundle bundle = msg.getData();
                    // Read under the same keys that sendCallbackFinishMessage put them under.
                    List<String> gateways = (List<String>) bundle.getSerializable("gateways");
                    setCurrentGateway(gateways);
                    List<String> cocos = (List<String>) bundle.getSerializable("cocos");
                    long curTime = System.currentTimeMillis();
                    LogUtil.e(TAG, "handleMessage()-Login cast total time is " +
                            (curTime - startTime) + " ms");
                    LogUtil.i(TAG, "handleMessage()-gateways:" + gateways +
                            ",cocos:" + cocos);
                    callbackFinish(gateways, cocos, result, mServerLoginResult);
                    // Runs last because setCurrentGateway must read mLoginSuccessGateways and
                    // mLoginViHomeUids before reset clears them.
                    cancel();
                } else if (msg.what == WHAT_SET_NOT_LOGIN_STATE) {
                    isLogining = false;
                    cancelSetLoginState();
                }
            }
        };
    }

    /**
     * Acts only when gateways is non-empty. In that case a loaded current main uid is kept, else a
     * loaded gateway is chosen when possible, otherwise the stored current main uid ends as
     * gateways.get(0).
     */
    private void setCurrentGateway(List<String> gateways) {
        String curMainUid = UserCache.getCurrentMainUid(mContext);
        LogUtil.d(TAG, "setCurrentGateway()-curMainUid:" + curMainUid);
        boolean isNotSetCurMainUid = StringUtil.isEmpty(curMainUid);
        // A current main uid that loaded successfully already counts as chosen, so it is kept.
        boolean isChosen = !isNotSetCurMainUid && mLoginSuccessGateways.containsKey(curMainUid);
        if (gateways != null && !gateways.isEmpty()) {
            if (mLoginSuccessGateways != null && !mLoginSuccessGateways.isEmpty()) {
                for (Map.Entry<String, Integer> entry : mLoginSuccessGateways
                        .entrySet()) {
                    String uid = entry.getKey();
                    // Only uids checkLogin handed to LoadAll can replace the current main uid.
                    if (mLoginViHomeUids.contains(uid)) {
                        if (isNotSetCurMainUid) {
                            UserCache.setCurrentMainUid(mContext, uid);
                            isChosen = true;
                            break;
                        } else {
                            if (!mLoginSuccessGateways.containsKey(curMainUid)) {
                                UserCache.setCurrentMainUid(mContext, uid);
                                isChosen = true;
                                break;
                            }
                        }
                    }
                }
            }
            // Example: gateways [G1, G2] and no qualifying loaded uid, so the current main uid
            // becomes G1.
            if (!isChosen) {
                UserCache.setCurrentMainUid(mContext, gateways.get(0));
            }
        }
        LogUtil.d(TAG, "setCurrentGateway()-mLoginSuccessGateways:" + mLoginSuccessGateways +
                ",gateways:" + gateways);
    }

    private void initSearchGateway() {
        mSearchGateway = new SearchGateway(mContext) {
            @Override
            public void onSearch(int result, List<String> uids) {
                LogUtil.i(TAG, "onSearch()-result:" + result +
                        ",uids:" + uids);
                // Results that arrive after a cancel are dropped.
                if (isCanceled) {
                    LogUtil.w(TAG, "onSearch()-Canceled!");
                    return;
                }
                // The list is replaced, not merged; checkLogin reads it.
                mSearchUids = uids;
                // finishSearch marks this branch done and reports whether the server branch
                // already finished, so only the later of the two runs checkLogin.
                if (finishSearch()) {
                    checkLogin();
                } else {
                    LogUtil.d(TAG, "onSearch()-Waitting for server finish login.");
                }
            }

        };
    }

    private void initRequestKey() {
        mRequestKey = new RequestKey(mContext) {
            @Override
            public void onRequestResult(int result, String key) {
                if (isCanceled) {
                    LogUtil.w(TAG, "onRequestResult()-Canceled!");
                    return;
                }
                // With no network, callback has already reported and this key result is ignored.
                if (isCallbackNetDisconnect()) {
                    return;
                }
                if (result != 319 && !NetUtil.isNetworkEnable(mContext)) {
                    result = 319;
                }
                // Only a successful key request goes on to the server login.
                if (result == 0) {
                    mClientLogin.loginServer(mUserName, mMd5Password, result);
                } else {
                    // A failed key request still finishes the server branch, with
                    // mServerLoginResult left at -1, so checkLogin builds its lists from the LAN
                    // search alone.
                    if (finishServerLogin()) {
                        checkLogin();
                    }
                }
            }

            @Override
            public void onRequestResult(String uid, int result, String key) {
                // Per-uid result is only logged.
                LogUtil.d(TAG, "onRequestResult()-uid:" + uid +
                        ",result:" + result +
                        ",key:" + key);
            }
        };
    }

    private void initClientLogin() {
        mClientLogin = new ClientLogin(mContext) {
            @Override
            public void onCientLoginResult(List<GatewayServer> gatewayServers, int result) {
                if (isCanceled) {
                    LogUtil.w(TAG, "onCientLoginResult()-Canceled!");
                    return;
                }
                if (isCallbackNetDisconnect()) {
                    return;
                }
                // Stored before the 319 substitution below, so callback and the listener see the
                // code as the server reported it.
                mServerLoginResult = result;
                synchronized (LOCK) {
                    mGatewayServers = gatewayServers;
                }

                LogUtil.d(TAG, "onClientLoginResult()-gatewayServers:" + gatewayServers +
                        ",result:" + result);

                if (result != 319) {
                    if (!NetUtil.isNetworkEnable(mContext)) {
                        result = 319;
                    }
                }
                if (result == 0) {
                    if (gatewayServers != null
                            && !gatewayServers.isEmpty()) {
                        synchronized (LOCK) {
                            if (gatewayServers != null && !gatewayServers.isEmpty()) {
                                for (GatewayServer gatewayServer : gatewayServers) {
                                    String uid = gatewayServer.getUid();
                                    String model = gatewayServer.getModel();
                                    // COCO uids are kept for checkLogin and callback; Vicenter
                                    // uids are saved as this user's main uids, which callback and
                                    // resetCurrentMainUid read back.
                                    if (GatewayTool.isCOCO(model)) {
                                        mCocoLoadDatas.add(uid);
                                    } else if (GatewayTool.isVicenter(model)) {
                                        UserCache.saveMainUid(mContext, mUserName, uid);
                                    }
                                }
                            }
                        }
                    }
                    if (finishServerLogin()) {
                        checkLogin();
                    } else {
                        LogUtil.d(TAG, "onClientLoginResult(0)-Waitting for server local gateway finish.");
                    }

                } else if (result == 12) {
                    // Result 12 ends the login at once: LoadAll is cancelled and callback runs
                    // without waiting for the search branch, reporting 12 unless a gateway already
                    // loaded.
                    if (mLoadAll != null) {
                        mLoadAll.cancel();
                    }
                    callback();
                } else {
                    // Any other code finishes the server branch with that code kept in
                    // mServerLoginResult, so checkLogin adds no server gateways.
                    if (finishServerLogin()) {
                        checkLogin();
                    } else {
                        LogUtil.d(TAG, "onClientLoginResult(1)-Waitting for server local gateway finish.");
                    }
                }
            }

            @Override
            public void onCientLoginResult(String uid, int result) {
                LogUtil.d(TAG, "onCientLoginResult()-uid:" + uid +
                        ",result:" + result);
            }
        };
    }


    @Override
    public void onLoginGatewayResult(String uid, int result) {
        LogUtil.d(TAG, "onLoginGatewayResult()-uid:" + uid +
                ",result:" + result);
        // Only successes are recorded, and with no cancel check; callback merges these uids into
        // the gateway list.
        if (result == 0) {
            mClientLoginSuccessGateways.put(uid, result);
        }
    }

    @Override
    public void onLoadGatewayResult(String uid, int result) {
        LogUtil.d(TAG, "onLoadGatewayResult()-uid:" + uid +
                ",result:" + result);
        if (isCanceled) {
            LogUtil.w(TAG, "onLoadGatewayResult()-Canceled!");
            return;
        }
        if (isCallbackNetDisconnect()) {
            return;
        }
        // 0 goes to the success map, which alone makes callback report 0; any other code is kept
        // for the 12 check in callback.
        if (result == 0) {
            mLoginSuccessGateways.put(uid, result);
        } else {
            mLoginFailGateways.put(uid, result);
        }
    }

    @Override
    public void onLoadFinish(int result) {
        LogUtil.i(TAG, "onLoadFinish()");
        // Ends the login whatever the result value; callback reads the maps filled by the two
        // methods above.
        callback();
    }

    private void checkLogin() {
        LogUtil.d(TAG, "checkLogin()");
        int netStatus = NetUtil.judgeNetConnect(mContext);
        // With no connection, or after a server result of 12, nothing is loaded and callback
        // reports straight away.
        if (netStatus == 0 || mServerLoginResult == 12) {
            callback();
        } else {
            int count = 0;
            List<String> lanUids = new ArrayList<>();
            List<String> serverUids = new ArrayList<>();
            // Every LAN-found uid is loaded over LAN (socket mode 0) and recorded in
            // mLoginViHomeUids.
            if (mSearchUids != null && !mSearchUids.isEmpty()) {
                for (String uid : mSearchUids) {
                    mLoginViHomeUids.add(uid);
                    lanUids.add(uid);
                    count++;
                    SocketModeCache.saveSocketMode(mContext, uid, 0);
                }
            }

            // A successful server login adds one to count, plus one per COCO uid; a uid already in
            // serverUids is not added again but is still counted.
            if (mServerLoginResult == 0) {
                serverUids.add(mServerKey);
                count++;
                if (mCocoLoadDatas != null && !mCocoLoadDatas.isEmpty()) {
                    for (String uid : mCocoLoadDatas) {
                        if (!serverUids.contains(uid)) {
                            serverUids.add(uid);
                        }
                        count++;
                    }
                }
            }

            // Only online non-COCO gateways the search did not find are added. One whose local IP
            // is on the same LAN, when judgeNetConnect gave 1, gets socket mode 0 and goes to
            // lanUids; any other gets mode 1 and goes to serverUids. Example: search found [u1],
            // server lists u1 and u2 online with u2 off-LAN: u1 is skipped, u2 goes to serverUids,
            // count = 1 + 1 + 1 = 3.
            if (mServerLoginResult == 0 && mGatewayServers != null && !mGatewayServers.isEmpty()) {
                for (GatewayServer gatewayServer : mGatewayServers) {
                    String uid = gatewayServer.getUid();
                    if (gatewayServer.isOnline() && !mLoginViHomeUids.contains(uid)) {
                        boolean isCoco = GatewayTool.isCOCO(gatewayServer
                                .getModel());
                        if (!isCoco) {
                            mLoginViHomeUids.add(uid);
                            String gatewayIp = gatewayServer.getLocalIP();
                            if (netStatus == 1
                                    && !StringUtil.isEmpty(gatewayIp)
                                    && NetUtil.isSameLAN(mContext, gatewayIp)) {
                                SocketModeCache.saveSocketMode(mContext, uid, 0);
                                if (!lanUids.contains(uid)) {
                                    lanUids.add(uid);
                                }
                            } else {
                                SocketModeCache.saveSocketMode(mContext, uid, 1);
                                if (!serverUids.contains(uid)) {
                                    serverUids.add(uid);
                                }
                            }
                            count++;
                            if (GatewayTool.isResetGateway(mContext, uid, gatewayServer.getVersionId())) {
                                LogUtil.e(TAG, "checkLogin(0)-远程登录，主机" + uid + "被重置，清除客户端数据");
                                GatewayTool.resetGateway(mContext, uid);
                            }
                        }
                    }
                    // This check also covers offline and COCO gateways; when GatewayTool reports a
                    // gateway as reset, its client data is cleared.
                    if (GatewayTool.isResetGateway(mContext, uid, gatewayServer.getVersionId())) {
                        LogUtil.e(TAG, "checkLogin(1)-远程登录，主机" + uid + "被重置，清除客户端数据");
                        GatewayTool.resetGateway(mContext, uid);
                    }
                }
            }

            LogUtil.i(TAG, "checkLogin()-mLoginViHomeUids:" + mLoginViHomeUids);
            // With nothing to load, callback reports at once; otherwise LoadAll's onLoadFinish
            // later leads to callback.
            if (count == 0 && mCocoLoadDatas.isEmpty()) {
                callback();
            } else {
                mLoadAll.startGateways(lanUids, serverUids, mGatewayServers);
            }
        }
    }

    /**
     * Set when the server branch ends; read by finishSearch under LOCK.
     */
    private volatile boolean isServerLoginFinish = false;

    private void setServerLoginFinish(boolean isFinish) {
        synchronized (LOCK) {
            isServerLoginFinish = isFinish;
        }
    }

    /**
     * 是否搜索完成,完成后会返回mSearchUids
     */
    private volatile boolean isSearchFinish = false;
    /**
     * 服务器登录返回码
     */
    private volatile int mServerLoginResult = -1;

    private void setSearchFinish(boolean isFinish) {
        synchronized (LOCK) {
            isSearchFinish = isFinish;
        }
    }

    /**
     * Marks the search branch done and reads the server flag in one locked step, so of this and
     * finishServerLogin only the later call gets true.
     */
    private boolean finishSearch() {
        synchronized (LOCK) {
            isSearchFinish = true;
            return isServerLoginFinish;
        }
    }

    /**
     * Mirror of finishSearch for the server branch.
     */
    private boolean finishServerLogin() {
        synchronized (LOCK) {
            isServerLoginFinish = true;
            return isSearchFinish;
        }
    }

    /**
     * Checked at the top of the helper callbacks so that late results are dropped.
     */
    private volatile boolean isCanceled = false;

    private void callback() {
        List<String> gateways = new ArrayList<String>();
        List<String> cocos = new ArrayList<String>();
        int result;
        // Without network the result is 319 and the lists hold only cached uids: current main uid,
        // saved main uids and database gateways.
        if (!NetUtil.isNetworkEnable(mContext)) {
            result = 319;
        } else {
            if (mServerLoginResult == 0) {
                // The token report runs only after a successful server login; its code is only
                // logged.
                new TokenReport(mContext) {
                    @Override
                    public void onTokenReportResult(int code) {
                        LogUtil.d(TAG, "onTokenReportResult()-result=" + code);
                    }
                }.startTokenReport();
            }
            // Result rule: any loaded gateway gives 0; else a 12 from a gateway or the server
            // gives 12; else 8 when the server listed gateways and none is online, otherwise 314.
            // Example: two listed gateways, both offline, none loaded, gives 8; a null or empty
            // server list gives 314.
            if ((mLoginSuccessGateways != null && !mLoginSuccessGateways
                    .isEmpty())) {
                result = 0;
            } else {
                boolean isUserError = false;
                if (mLoginFailGateways != null && !mLoginFailGateways.isEmpty()) {
                    for (Map.Entry<String, Integer> entry : mLoginFailGateways.entrySet()) {
                        int errorCode = entry.getValue();
                        if (errorCode == 12) {
                            isUserError = true;
                            break;
                        }
                    }
                }

                if (isUserError || mServerLoginResult == 12) {
                    result = 12;
                } else {
                    boolean isAllOffline = false;
                    if (mGatewayServers != null && !mGatewayServers.isEmpty()) {
                        isAllOffline = true;
                        for (GatewayServer gatewayServer : mGatewayServers) {
                            if (gatewayServer.isOnline()) {
                                isAllOffline = false;
                                break;
                            }
                        }
                    }
                    result = isAllOffline ? 8 : 314;
                }
            }
            // After a successful server login the lists start from the server gateways split by
            // model; with no server gateways, COCO uids come from the database gateways bound to
            // the current user id.
            if (mServerLoginResult == 0) {
                if (mGatewayServers != null && !mGatewayServers.isEmpty()) {
                    String uid;
                    for (GatewayServer gatewayServer : mGatewayServers) {
                        uid = gatewayServer.getUid();
                        if (GatewayTool.isCOCO(gatewayServer.getModel())) {
                            cocos.add(uid);
                        } else {
                            gateways.add(uid);
                        }
                    }
                } else {
                    String curUserId = UserCache
                            .getCurrentUserId(mContext);
                    if (!StringUtil.isEmpty(curUserId)) {
                        GatewayDao gatewayDao = GatewayDao.getInstance();
                        cocos = new ArrayList<>();
                        for (Gateway gateway : gatewayDao.getGatewaysByUids(UserGatewayBindDao.getInstance().getUidsByUserId(curUserId))) {
                            if (GatewayTool.isCOCO(gateway.getModel())) {
                                cocos.add(gateway.getUid());
                            }
                        }
                    }
                }
            }
            if (mClientLoginSuccessGateways != null && !mClientLoginSuccessGateways.isEmpty()) {
                String uid;
                for (Map.Entry<String, Integer> entry : mClientLoginSuccessGateways.entrySet()) {
                    uid = entry.getKey();
                    if (!gateways.contains(uid)) {
                        gateways.add(uid);
                    }
                }
            }
        }

        // The current and saved main uids are always appended, so they appear even when nothing
        // loaded.
        String curUid = UserCache.getCurrentMainUid(mContext);
        if (!StringUtil.isEmpty(curUid) && !gateways.contains(curUid)) {
            gateways.add(curUid);
        }
        List<String> mainUids = UserCache.getMainUids(mContext, mUserName);
        if (mainUids != null && !mainUids.isEmpty()) {
            for (String uid : mainUids) {
                if (!gateways.contains(uid)) {
                    gateways.add(uid);
                }
            }
        }
        String curUserId = UserCache.getCurrentUserId(mContext);
        LogUtil.d(TAG, "callback()-curUserId:" + curUserId);
        LogUtil.d(TAG, "callback()-curUserName:" + mUserName);
        List<Gateway> gatewayList = null;
        // With no cached user id it is looked up by user name and, when found, cached.
        if (StringUtil.isEmpty(curUserId)) {
            curUserId = AccountDao.getInstance().selUserIdByUserName(mUserName);
        }
        if (!StringUtil.isEmpty(curUserId)) {
            UserCache.setCurrentUserId(mContext, curUserId);
            gatewayList = GatewayDao.getInstance().selGatewaysByUserId(curUserId);
        } else {
            gatewayList = GatewayDao.getInstance().selGatewayListByUserName(mUserName);
        }

        // Database gateways with an empty model are skipped; COCO and Vicenter models fill their
        // lists, and other models are ignored.
        if (gatewayList != null && !gatewayList.isEmpty()) {
            for (Gateway gateway : gatewayList) {
                LogUtil.d(TAG, "callback()-gateway:" + gateway);
                String model = gateway.getModel();
                if (!StringUtil.isEmpty(model)) {
                    String uid = gateway.getUid();
                    boolean isCoco = GatewayTool.isCOCO(model);
                    if (isCoco) {
                        if (!cocos.contains(uid)) {
                            LogUtil.d(TAG, "callback()-Add COCO uid:" + uid);
                            cocos.add(uid);
                        }
                    } else if (GatewayTool.isVicenter(model)) {
                        if (!gateways.contains(uid)) {
                            LogUtil.d(TAG, "callback()-Add Vicenter uid:" + uid);
                            gateways.add(uid);
                        }
                    }
                }
            }
        } else {
            LogUtil.w(TAG, "callback()-Could't found gateways(" + gatewayList +
                    ") by " + curUserId + " or " + mUserName);
        }

        // callback may run on a worker thread; the message carries the lists to the main-looper
        // Handler.
        sendCallbackFinishMessage(gateways, cocos, result);
    }

    private void sendCallbackFinishMessage(List<String> gateways,
                                           List<String> cocos, int result) {
        // The message is tagged WHAT_CALLBACK so handleMessage takes the final-result path.
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK);
        msg.arg1 = result;
        Bundle bundle = msg.getData();
        // Both lists are ArrayLists, which are Serializable, so the casts hold.
        bundle.putSerializable("gateways", (Serializable) gateways);
        bundle.putSerializable("cocos", (Serializable) cocos);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private void callbackFinish(List<String> gateways, List<String> cocos, int result, int serverLoginResult) {
        if (mOnLoginListener != null) {
            // serverLoginResult is the raw server login code, -1 when no server login result
            // arrived.
            mOnLoginListener.onLoginFinish(gateways, cocos, result, serverLoginResult);
        }
    }

    private boolean isCallbackNetDisconnect() {
        // Returns true after it has already run callback because the network is down; callers must
        // stop at once.
        boolean isCallback = false;
        if (!NetUtil.isNetworkEnable(mContext)) {
            isCallback = true;
            callback();
        }
        return isCallback;
    }


    /**
     * 设置登录监听器
     *
     * @param onLoginListener
     */
    public void setOnLogin365Listener(OnLoginListener onLoginListener) {
        // The listener is read only when the Handler delivers the result, so it can be set after
        // login starts.
        mOnLoginListener = onLoginListener;
    }
}
