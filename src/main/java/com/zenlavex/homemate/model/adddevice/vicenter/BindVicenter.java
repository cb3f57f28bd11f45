/*
 * Binds the gateways found on the local Wi-Fi to the current account and reports the outcome
 * through OnBindVicenterListener on the main thread. bind() starts a search. Each found uid then
 * goes through a key request, a gateway login, a binding request when that login returns 6, a
 * second login and a table load, and each stage is started from the previous stage's callback.
 * Every end path goes through sendCallbackMessage, and the handler then ends the run and reports
 * the successful uids. A one-second countdown ends the run with 322 if nothing finishes first, and
 * the result maps and sets shared by the callbacks are partly guarded by LOCK.
 */
package com.zenlavex.homemate.model.adddevice.vicenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.core.Load;
import com.zenlavex.homemate.core.SearchGateway;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.model.GatewayBinding;
import com.zenlavex.homemate.model.RequestKey;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 小管家绑定
 */
public class BindVicenter implements Load.OnLoadListener {
    private static final String TAG = BindVicenter.class.getSimpleName();
    /**
     * 默认总倒计时20秒
     */
    private static final int DEFAULT_TOTAL_COUNTDOWN_TIME = 20;
    /**
     * Monitor for the unbound-gateway set and the two per-search return sets, which
     * isFoundBindedVicenter and the login callback read together.
     */
    private static final String LOCK = "bindLock";
    /**
     * WHAT_CALLBACK ends the run and reports to the listener; WHAT_COUNTDOWN is the one-second
     * tick that posts itself again.
     */
    private static final int WHAT_CALLBACK = 1;
    private static final int WHAT_COUNTDOWN = 2;
    private Context mContext;
    /**
     * 搜索小管家
     */
    private SearchGateway mSearchGateway;
    private RequestKey mRequestKey;
    private ClientLogin mClientLogin;
    private GatewayBinding mGatewayBinding;
    private Load mLoad;
    /**
     * 默认总倒计时20秒
     */
    private int mTotalCountTime = DEFAULT_TOTAL_COUNTDOWN_TIME;
    /**
     * Seconds left in the current run; startCountdown sets it from mTotalCountTime and only the
     * main-thread handler decrements it.
     */
    private int mCurCountTime;
    /**
     * Bound to the context's main looper, so listener calls and countdown ticks run on the main
     * thread whichever thread posts them.
     */
    private Handler mHandler;
    /**
     * 搜索到的小管家uid
     */
    private ConcurrentHashMap<String, String> mFoundUids = new ConcurrentHashMap<>();
    /**
     * 所有配网成功的uid
     */
    private ConcurrentHashMap<String, Integer> mBindSuccessUids = new ConcurrentHashMap<>();
    /**
     * 所有配网失败的uid
     */
    private ConcurrentHashMap<String, Integer> mFailUids = new ConcurrentHashMap<>();
    /**
     * 当前配网所有小管家的返回结果
     */
    private ConcurrentHashSet<String> mAllGatewayBindReturnUids = new ConcurrentHashSet<>();
    /**
     * 当前配网所有绑定成功的小管家
     */
    private ConcurrentHashSet<String> mAllGatewayBindSuccessUids = new ConcurrentHashSet<>();
    /**
     * Uids whose login returned 6 in this run; only the first one added starts a binding request,
     * and any entry makes isFoundBindedVicenter false.
     */
    private ConcurrentHashSet<String> mUnbindedVicenters = new ConcurrentHashSet<>();

    /**
     * Set under synchronized(this) in bind() and cleared only when the handler processes
     * WHAT_CALLBACK, so a second bind() before a result is ignored.
     */
    private volatile boolean isBinding = false;
    private OnBindVicenterListener mOnBindListener;
    /**
     * True from startSearchGateway until onSearch runs; while it is set, isBindFinish reports the
     * run as unfinished.
     */
    private volatile boolean isSearching = false;

    public BindVicenter(Context context) {
        this.mContext = context;
        mLoad = new Load(context);
        mLoad.setOnLoadListener(this);

        initSearchGateway();
        initRequestKey();
        initGatewayBind();
        initLogin();
        initHandler();
    }

    /**
     * 开始绑定小管家
     */
    public void bind() {
        // Without Wi-Fi the run ends at once with 316 when another network is enabled and 319 when
        // none is, and isBinding is never set.
        if (NetUtil.isWifi(mContext)) {
            // The check and the set share one synchronized block, so two threads calling bind() at
            // the same time cannot both start a run.
            synchronized (this) {
                if (isBinding) {
                    LogUtil.e(TAG, "bind()-binding...");
                    return;
                }
                isBinding = true;
            }
            // The previous run's results are dropped before searching; the return sets are cleared
            // later, in onSearch.
            mFoundUids.clear();
            mBindSuccessUids.clear();
            mFailUids.clear();
            synchronized (LOCK) {
                mUnbindedVicenters.clear();
            }
            startSearchGateway();
            startCountdown();
        } else {
            int result = NetUtil.isNetworkEnable(mContext) ? 316 : 319;
            sendCallbackMessage(result);
        }

    }

    public boolean isBinding() {
        return isBinding;
    }

    /**
     * Stops the countdown and every pending stage but posts no result, so isBinding keeps its
     * value until a WHAT_CALLBACK message is handled.
     */
    public void cancel() {
        stopCountdown();
        if (mSearchGateway != null) {
            mSearchGateway.stop();
        }
        if (mRequestKey != null) {
            mRequestKey.cancel();
        }
        if (mClientLogin != null) {
            mClientLogin.cancel();
        }
        if (mLoad != null) {
            mLoad.cancelLoad();
        }
        if (mGatewayBinding != null) {
            mGatewayBinding.cancel();
        }
    }

    /**
     * 是否找到已绑定的小管家
     */
    public boolean isFoundBindedVicenter() {
        boolean foundBindedVicenter;
        synchronized (LOCK) {
            //有配网成功的，且都不是未绑定的小管家
            foundBindedVicenter = !mBindSuccessUids.isEmpty() && mUnbindedVicenters.isEmpty();
        }
        return foundBindedVicenter;
    }

    private void startSearchGateway() {
        isSearching = true;
        mSearchGateway.search();
    }

    private void initSearchGateway() {
        // The search callback fans out: each distinct found uid gets its own key request, and the
        // later stages then run per uid.
        mSearchGateway = new SearchGateway(mContext) {
            @Override
            public void onSearch(int errorCode, List<String> uids) {
                LogUtil.d(TAG, "onSearch()-uids:" + uids
                        + ",result:" + errorCode);
                // Cleared before any failure can be recorded, so isBindFinish can report
                // completion for this search.
                isSearching = false;
                if (uids == null || uids.isEmpty()) {
                    sendCallbackMessage(312);
                } else {
                    mFoundUids.clear();
                    synchronized (LOCK) {
                        mAllGatewayBindReturnUids.clear();
                        mAllGatewayBindSuccessUids.clear();
                    }
                    // A uid listed twice is stored once, so mFoundUids.size() counts distinct
                    // gateways, which is the figure isBindFinish compares against.
                    for (String uid : uids) {
                        if (!mFoundUids.containsKey(uid)) {
                            mFoundUids.put(uid, uid);
                        }
                    }
                    if (mFoundUids.isEmpty()) {
                        sendCallbackMessage(312);
                    } else {
                        LogUtil.i(TAG, "onSearch()-There are mFoundUids：" + String.valueOf(mFoundUids) + " gateways need to bind.");
                        for (Map.Entry<String, String> entry : mFoundUids.entrySet()) {
                            requestKey(entry.getKey());
                        }
                    }
                }
            }


        };
    }

    private void initHandler() {
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The result is 0 whenever at least one uid has loaded, otherwise the code in
                // arg1; for example, one success followed by a 322 timeout still reports 0 with
                // that uid.
                if (msg.what == WHAT_CALLBACK) {
                    isBinding = false;
                    stopCountdown();
                    if (mOnBindListener != null) {
                        List<String> uids = new ArrayList<>(mBindSuccessUids.keySet());
                        int result = 0;
                        if (uids.size() <= 0) {
                            result = msg.arg1;
                        }
                        mOnBindListener.onBindVicenterResult(uids, result);
                    }
                } else if (msg.what == WHAT_COUNTDOWN) {
                    // Each tick checks the network first; any value other than 1 ends the run,
                    // with 319 for 0 and 316 otherwise.
                    int networkState = NetUtil.judgeNetConnect(mContext);
                    if (networkState != 1) {
                        int result = networkState == 0 ? 319 : 316;
                        sendCallbackMessage(result);
                    } else {
                        // With the default 20 seconds, the first tick runs at once and reports 19,
                        // then one tick follows per second, so 0 and the 322 result arrive about
                        // 19 seconds after bind().
                        mCurCountTime = mCurCountTime - 1;
                        if (mOnBindListener != null) {
                            mOnBindListener.onCountdown(mCurCountTime);
                        }
                        if (mCurCountTime <= 0) {
                            Message message = obtainMessage(WHAT_CALLBACK);
                            message.arg1 = 322;
                            sendMessage(message);
                        } else {
                            // Removing pending ticks before posting the next one keeps a single
                            // WHAT_COUNTDOWN queued.
                            stopCountdown();
                            //继续倒计时
                            sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
                        }
                    }
                }
            }
        };
    }

    private void initRequestKey() {
        mRequestKey = new RequestKey(mContext) {
            @Override
            public void onRequestResult(String uid, int errorCode, String key) {
                LogUtil.d(TAG, "onRequestResult()-uid:" + uid
                        + ",result:" + errorCode
                        + ",mFoundUids:" + String.valueOf(mFoundUids));

                // Replies for uids outside the current search are ignored.
                if (mFoundUids.containsKey(uid)) {
                    if (errorCode == 0) {
                        String userName = UserCache.getCurrentUserName(mContext);
                        String password = UserCache.getMd5Password(mContext, userName);
                        // A key that arrives is followed by a gateway login with the cached user
                        // name and MD5 password; that result comes back in onCientLoginResult.
                        mClientLogin.loginGateway(uid, userName, password, Constant.CLIENT_TYPE);
                    } else {
                        // A failed key request still counts as a returned uid, which is why
                        // isBindSuccess looks only at the success set.
                        addBindReturnUid(uid, errorCode);
                        LogUtil.e(TAG, "onRequestResult()-uid:" + uid + ",result:" + errorCode + ",mAllGatewayBindReturnUids:" + String.valueOf(mAllGatewayBindReturnUids));
                        onFail(uid, errorCode);
                    }
                }
            }

            @Override
            public void onRequestResult(int errorCode, String key) {

            }
        };
    }

    private void requestKey(String uid) {
        mRequestKey.requestGatewayKey(uid, null);
    }

    /**
     * Every uid that answers is recorded, and a result of 0 also puts it in the success set that
     * isBindSuccess reads.
     */
    private void addBindReturnUid(String uid, int result) {
        synchronized (LOCK) {
            mAllGatewayBindReturnUids.add(uid);
            if (result == 0) {
                mAllGatewayBindSuccessUids.add(uid);
            }
        }
    }

    private void initGatewayBind() {
        mGatewayBinding = new GatewayBinding(mContext) {
            @Override
            public void onBindResult(String uid, int serialId, int result) {
                addBindReturnUid(uid, result);
                if (result == 0) {
                    LogUtil.d(TAG, "onBindResult()-uid:" + uid + ",result:" + result);
                    LogUtil.d(TAG, "onBindResult()-mFoundUids:" + String.valueOf(mFoundUids)
                            + ",mAllGatewayBindReturnUids:" + String.valueOf(mAllGatewayBindReturnUids));
                    String userName = UserCache.getCurrentUserName(mContext);
                    List<String> mainUids = UserCache.getMainUids(mContext, userName);
                    LogUtil.d(TAG, "onBindResult()-userName:" + userName + ",mainUids:" + mainUids);
                    // With no main uids cached, only the last-login gateway is saved. An existing
                    // list is updated only if it does not yet hold this uid.
                    if (mainUids == null || mainUids.isEmpty()) {
                        UserCache.saveLastLoginGateway(mContext, uid);
                    } else {
                        if (!mainUids.contains(uid)) {
                            UserCache.saveMainUid(mContext, userName, uid);
                        }
                    }
                    // Whichever branch ran, the bound uid becomes the current main uid and the
                    // last-login gateway before the second login.
                    UserCache.setCurrentMainUid(mContext, uid);
                    UserCache.saveLastLoginGateway(mContext, uid);
                    login(uid);
                } else {
                    onFail(uid, result);
                }
            }

            ;
        };
    }

    private void initLogin() {
        mClientLogin = new ClientLogin(mContext) {
            @Override
            public void onCientLoginResult(String uid, int errorType) {
                // 0 loads the gateway's tables next, 6 leads to a binding request, and any other
                // value fails the uid.
                if (errorType == 0) {
                    readTable(uid);
                } else if (errorType == 6) {
                    boolean isBinded;
                    // Only the first uid that reports 6 in a run is bound; once the set is
                    // non-empty, this branch does nothing for later uids.
                    synchronized (LOCK) {
                        isBinded = mUnbindedVicenters != null && !mUnbindedVicenters.isEmpty();
                    }
                    if (!isBinded) {
                        synchronized (LOCK) {
                            mUnbindedVicenters.add(uid);
                        }
                        String userName = UserCache.getCurrentUserName(mContext);
                        String md5Password = UserCache.getMd5Password(mContext, userName);
                        boolean isEmail = StringUtil.isEmail(userName);
                        String phone = "";
                        String email = "";
                        String userId = null;

                        String niceName = "";

                        // Contact details come from the stored account if one exists; otherwise
                        // the user name fills phone or email, depending on whether it looks like
                        // an email address.
                        Account account = AccountDao.getInstance().selAccount(userName);
                        LogUtil.d(TAG, "onCientLoginResult()-userName:" + userName + ",account:" + account);
                        if (account != null) {
                            phone = account.getPhone();
                            email = account.getEmail();
                            userId = account.getUserId();
                            niceName = account.getUserName();
                            LogUtil.d(TAG, "onCientLoginResult()-Get userId:" + userId + " by account");
                        } else {
                            if (!isEmail) {
                                phone = userName;
                            } else {
                                email = userName;
                            }
                        }
                        // The user id falls back first to the per-user cache, then to the current
                        // user id.
                        if (StringUtil.isEmpty(userId)) {
                            userId = UserCache.getUserId(mContext, userName);
                            LogUtil.d(TAG, "onCientLoginResult()-Get userId:" + userId + " by getUserId()");
                        }
                        if (StringUtil.isEmpty(userId)) {
                            userId = UserCache.getCurrentUserId(mContext);
                            LogUtil.d(TAG, "onCientLoginResult()-Get userId:" + userId + " by getCurrentUserId()");
                        }
                        // The binding result comes back in onBindResult, which logs in again on
                        // success.
                        mGatewayBinding.bind(uid, userId, niceName, md5Password, phone, email,
                                0, 0);
                    }
                } else {
                    onFail(uid, errorType);
                }

            }

            @Override
            public void onCientLoginResult(List<GatewayServer> list, int errorType) {

            }
        };
    }

    /**
     * Closes the uid's socket and records its code; the run ends with this code only once every
     * found uid has succeeded or failed and the search is over.
     */
    private void onFail(String uid, int errorCode) {
        disconnect(uid);
        mFailUids.put(uid, errorCode);
        if (isBindFinish()) {
            sendCallbackMessage(errorCode);
        }
    }

    /**
     * 设置倒计时总时间，最少20秒
     *
     * @param countTime 倒计时总时间（秒）
     */
    public void setCountdownTime(int countTime) {
        // Values under 20 are raised to 20, so 10 becomes 20 while 30 stays 30; the new value
        // applies from the next startCountdown.
        countTime = countTime < DEFAULT_TOTAL_COUNTDOWN_TIME ? DEFAULT_TOTAL_COUNTDOWN_TIME : countTime;
        this.mTotalCountTime = countTime;
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        mCurCountTime = mTotalCountTime;
        stopCountdown();
        mHandler.sendEmptyMessage(WHAT_COUNTDOWN);
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        mHandler.removeMessages(WHAT_COUNTDOWN);
    }

    /**
     * The second login, after binding, uses client type 1 instead of Constant.CLIENT_TYPE, and its
     * result reaches onCientLoginResult like the first.
     */
    private void login(String uid) {
        String userName = UserCache.getCurrentUserName(mContext);
        String md5Password = UserCache.getMd5Password(mContext, userName);
        mClientLogin.loginGateway(uid, userName, md5Password, 1);
    }

    private void readTable(String uid) {
        mLoad.load(uid);
    }

    @Override
    public final void onLoadFinish(String uid, int errorCode) {
        // A single successful load ends the run at once with 0, even while other found uids are
        // still in progress.
        if (errorCode == 0) {
            mBindSuccessUids.put(uid, errorCode);
            sendCallbackMessage(errorCode);
        } else {
            onFail(uid, errorCode);
        }
    }

    /**
     * 是否配网完成
     */
    private boolean isBindFinish() {
        //找到的小管家数量 = 绑定成功+绑定失败数量，且搜索已结束
        return mFoundUids.size() == mBindSuccessUids.size() + mFailUids.size() && !isSearching;
    }

    /**
     * True once any gateway has returned binding result 0 since the last search; unlike
     * mBindSuccessUids, it does not need the later login and load to succeed.
     */
    public boolean isBindSuccess() {
        boolean success = !mAllGatewayBindSuccessUids.isEmpty();
        return success;
    }

    /**
     * The disconnect runs on a new thread, so the calling thread, which may be the main thread,
     * does not wait for MinaSocket.disconnect.
     */
    private void disconnect(final String uid) {
        new Thread() {
            @Override
            public void run() {
                LogUtil.w(TAG, "initLogin()-disconnect " + uid);
                MinaSocket.disconnect(uid);
            }
        }.start();
    }

    /**
     * Every end path goes through here, and posting to the handler moves the listener call onto
     * the main thread.
     */
    private void sendCallbackMessage(int result) {
        Message message = mHandler.obtainMessage(WHAT_CALLBACK);
        message.arg1 = result;
        mHandler.sendMessage(message);
    }

    public void setOnBindListener(OnBindVicenterListener listener) {
        this.mOnBindListener = listener;
    }

    /**
     * The handler calls both methods on the main thread; onCountdown receives the seconds left
     * after each tick.
     */
    public interface OnBindVicenterListener {
        /**
         * 找到的小管家绑定结果
         *
         * @param uids   绑定成功的小管家
         * @param result 绑定结果
         */
        void onBindVicenterResult(List<String> uids, int result);

        /**
         * 配网倒计时
         *
         * @param countdown 剩余倒计时
         */
        void onCountdown(int countdown);
    }
}
