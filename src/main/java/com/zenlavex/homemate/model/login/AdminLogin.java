/*
 * Logs the current user into the main gateway and loads its data, then reports one result code to
 * the subclass through onLogin() on the main thread. login() checks Wi-Fi, the stored main gateway
 * uid and the password. It then either logs in straight away or first runs a gateway search,
 * logging in only if the main uid is found. A successful gateway login starts a Load. The load
 * listener and the login failure path both record the uid in a fail or success set, and isFinish()
 * compares those sets with the uids to log in. callBack() logs the gateway out when login worked
 * but the overall result is a failure, then cancels every helper and posts the code.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.core.Load;
import com.zenlavex.homemate.core.SearchGateway;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 账号登录.<br/>
 * AdminLogin.ops智能管家账号登录.<br/>
 * V2 登录,依次登陆网关,同步数据.
 */
public abstract class AdminLogin implements Load.OnLoadListener {

    private static final String TAG = AdminLogin.class.getSimpleName();

    private static final int WHAT_CALLBACK = 1;

    /**
     * 主网关为空
     */
    int NONE_GATEWAY = 1;

    private Context mContext;

    private SearchGateway mSearchGateway;

    private Load mLoad;

    private Handler mHandler;
    private ClientLogin mClientLogin;
    /**
     * Last result of the gateway login, -1 until one arrives; callBack() treats 0 here as an open
     * session to log out.
     */
    private volatile int clientLoginResult = -1;
    private String mUserName;
    private String mMd5Password;
    /**
     * Uids that must each land in mFailUids or mSuccessUids before the login is finished; only the
     * main uid is ever added.
     */
    private List<String> mNeedLoginUids = new ArrayList<String>();
    private Set<String> mFailUids = new HashSet<String>();
    private Set<String> mSuccessUids = new HashSet<String>();
    /**
     * 是否第一次登陆网关.
     */
    private volatile boolean isClientLoginFirst = false;
    /**
     * 登陆成功是否加载数据
     */
    private volatile boolean isLoadData = true;
    /**
     * admin账号登录网关是否成功.
     */
    private volatile boolean isAdminLoginVicenterSuccess = false;

    /**
     * 主网关uid
     */
    private String mMainUid;

    public AdminLogin(Context context) {
        mContext = context;
        initHandler(mContext);
        initSearchGateway();
    }

    /**
     * 用户登录网关.
     *
     * @param password   用户登录密码
     * @param isLoadData 是否加载网关数据.
     */
    public void login(String password, boolean isLoadData) {

        //检查密码是否为空
        if (StringUtil.isEmpty(password)) {
            callBack(321);
            return;
        }
        // The password is hashed here, so the three-argument overload expects an MD5 value; it is
        // given the cached user name.
        password = Md5Util.md5(password);
        login(UserCache.getCurrentUserName(mContext), password, isLoadData);
    }

    public void login(String userName, String md5Password, boolean isLoadData) {
        mUserName = userName;
        mMd5Password = md5Password;
        this.isLoadData = isLoadData;
        //判断当前网络类型. 非W-Fi网络不允许登录
        if (!NetUtil.isWifi(mContext)) {
            callBack(316);
            return;
        }

        mMainUid = UserCache.getCurrentMainUid(mContext);

        if (StringUtil.isEmpty(mMainUid)) {// 当前无主网关，不允许登陆
            callBack(NONE_GATEWAY);
            return;
        }

        //检查密码是否为空
        if (StringUtil.isEmpty(md5Password)) {
            callBack(321);
            return;
        }
        // Reset on each attempt, so a result left from an earlier attempt can neither trigger a
        // logout nor skip the first-failure rule.
        clientLoginResult = -1;
        isAdminLoginVicenterSuccess = false;
        isClientLoginFirst = true;
        // When GatewayTool allows it, the main gateway is logged in to directly; otherwise a
        // search must first find it.
        if (GatewayTool.isCanAdminLogin(mContext, mMainUid)) {
            initClientLogin();
            initLoad();
            mNeedLoginUids.clear();
            mNeedLoginUids.add(mMainUid);
            mFailUids.clear();
            mSuccessUids.clear();
            mClientLogin.loginGateway(mMainUid, mUserName, mMd5Password, 1);

        } else {
            doSearchGateway();
        }
    }

    /**
     * Stops the search, the gateway login and the loading, and empties the tracking collections.
     * callBack() calls this before posting, so the helpers are idle when onLogin() runs.
     */
    public void cancel() {
        if (mSearchGateway != null) {
            mSearchGateway.stop();
        }
        if (mClientLogin != null) {
            mClientLogin.cancel();
        }
        if (mLoad != null) {
            mLoad.cancelLoad();
        }
        mNeedLoginUids.clear();
        mFailUids.clear();
        mSuccessUids.clear();

    }

    /**
     * 由子类实现登录成功之后的操作
     *
     * @param resultCode 0 登陆成功<br/>
     *                   其他 登录失败.
     */
    protected abstract void onLogin(int resultCode);

    //------------------------------内部方法----------------------------------

    private void doSearchGateway() {
        // Results come back in the onSearch() override built in initSearchGateway().
        mSearchGateway.search();
    }

    private void initHandler(Context context) {
        // Bound to the main looper, so onLogin() always runs on the main thread, after callBack()
        // has returned.
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what == WHAT_CALLBACK) {
                    onLogin(msg.arg1);
                }
            }
        };
    }

    private void initSearchGateway() {
        mSearchGateway = new SearchGateway(mContext) {
            @Override
            public void onSearch(int resultCode, List<String> uids) {
                // The search leads to a login only when the stored main uid is among the found
                // uids; otherwise 312 is reported.
                if (uids != null && uids.contains(mMainUid)) {
                    mNeedLoginUids.clear();
                    mNeedLoginUids.add(mMainUid);
                    initClientLogin();
                    initLoad();
                    mFailUids.clear();
                    mSuccessUids.clear();
                    for (String gatewayUid : mNeedLoginUids) {
                        SocketModeCache.saveSocketMode(mContext, gatewayUid, 0);
                        mClientLogin.loginGateway(gatewayUid, mUserName, mMd5Password, 1);
                    }
                } else {
                    LogUtil.e(TAG, "onMDNSFinish()-uids:" + uids + ",currentMainUid:" + mMainUid);
                    callBack(312);
                }
            }
        };
    }

    private void initClientLogin() {
        // Built once and reused, unlike mLoad, which initLoad() replaces on every attempt.
        if (mClientLogin == null) {
            mClientLogin = new ClientLogin(mContext) {

                @Override
                public void onCientLoginResult(List<GatewayServer> gatewayServers, int resultCode) {
                }

                @Override
                public void onCientLoginResult(String gatewayUid, int resultCode) {
                    LogUtil.d(TAG, "onCientLoginResult()-" + gatewayUid + ",result:" + resultCode);
                    clientLoginResult = resultCode;
                    // A successful login starts data loading, whose outcome comes to
                    // onLoadFinish(). A load already running for this uid is left alone.
                    if (resultCode == 0) {
                        isAdminLoginVicenterSuccess = true;
                        if (!mLoad.isLoading(gatewayUid)) {
                            mLoad.load(gatewayUid);
                        } else {
                            LogUtil.w(TAG, "onCientLoginResult()-" + gatewayUid + " loading...");
                        }
                    } else {
                        isAdminLoginVicenterSuccess = false;
                        // Chooses between searching again and recording a failure. Wi-Fi off gives
                        // 316 and no search, code 25 gives no search, and the first failure after
                        // login() gives no search. Only a later failure, with Wi-Fi on and another
                        // code, clears the sets and searches again.
                        boolean isDoMDNS = true;
                        //检查网络
                        if (!NetUtil.isWifi(mContext)) {
                            resultCode = 316;
                            isDoMDNS = false;
                        } else if (resultCode == 25) {
                            isDoMDNS = false;
                        } else if (isClientLoginFirst) {
                            isDoMDNS = false;
                        }
                        // Cleared on any failure, so a following failure may lead to a search.
                        isClientLoginFirst = false;
                        if (isDoMDNS) {
                            mNeedLoginUids.clear();
                            mFailUids.clear();
                            mSuccessUids.clear();
                            doSearchGateway();
                        } else {
                            mFailUids.add(gatewayUid);
                            // With the single main uid to log in, this one failure completes the
                            // count and the code is reported.
                            if (isFinish()) {
                                callBack(resultCode);
                            }
                        }
                    }

                }
            };
        }

    }

    private void initLoad() {
        // A fresh Load for each attempt, with this object as its listener.
        mLoad = new Load(mContext);
        mLoad.setOnLoadListener(this);
    }

    @Override
    public void onLoadFinish(String gatewayUid, int resultCode) {
        LogUtil.d(TAG, "onLoadFinish()-uid:" + gatewayUid + ",result:" + resultCode);
        if (resultCode != 0) {
            mFailUids.add(gatewayUid);
        } else {
            mSuccessUids.add(gatewayUid);
        }
        if (isFinish()) {
            // Login succeeded but loading failed, so the gateway is logged out before the failure
            // is reported.
            if (resultCode != 0 && isAdminLoginVicenterSuccess) {
                //登录成功,但是加载失败.退出登陆.
                LogUtil.w(TAG, "onLoadFinish()-Admin login " + gatewayUid + " success,but fail to load it data." +
                        "So logout it and callback fail.");
                new Logout(mContext).logoutVicenter(gatewayUid, 1);
            }
            callBack(resultCode);

        }
    }

    /**
     * 判断数据加载是否完成
     *
     * @return true 加载完成，false 加载未完成
     */
    private boolean isFinish() {
        // Example: one uid to log in and one failed load gives 1 == 1 + 0, so the login is
        // finished; with no outcome yet, 1 == 0 + 0 is false.
        return mNeedLoginUids.size() == mFailUids.size() + mSuccessUids.size();
    }

    /**
     * 数据加载完成之后的回调
     *
     * @param resultCode 0 网关账号登录成功并且数据加载成功<br/>
     *                   其他 账号登录失败或数据加载失败<br/>
     */
    private void callBack(int resultCode) {
        // A failure after the gateway login returned 0 means a session is open without data, so it
        // is logged out using the cached main uid.
        if (resultCode != 0 && clientLoginResult == 0) {
            //登录成功,但是加载失败.退出登陆.
            String gatewayUid = UserCache.getCurrentMainUid(mContext);
            LogUtil.w(TAG, "callBack()-Admin login " + gatewayUid + " success,bug failt to load it's data." +
                    "Logout admin now.");
            new Logout(mContext).logoutVicenter(gatewayUid, 1);
        }
        // cancel() empties mNeedLoginUids, so a load result arriving afterwards gives 0 against 1
        // in isFinish() and does not report a second time.
        cancel();
        sendCallbackMessage(resultCode);
    }

    private void sendCallbackMessage(int resultCode) {
        // Posting rather than calling onLogin() directly delivers the code on the main thread,
        // after the current call has returned.
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK);
        msg.arg1 = resultCode;
        mHandler.sendMessage(msg);

    }


}
