/*
 * Coordinates loading every gateway of a user and reports one combined result. LAN uids go to a
 * LoadLocalVicenter, which requests a key and logs in to each of them in parallel. Server uids are
 * loaded one at a time through doLoad. The anonymous LoadLocalVicenter subclass built in
 * initLoadLocal drives the sequence: each load result is recorded in mLoadResults and starts the
 * next server uid that has no result yet, and LAN gateways ready for loading are queued through
 * onNeedLoad. Once the number of results equals mTotalGatewayCount, loadFinish folds them into one
 * code for the listener; the shared lists and the cancel flag are guarded by LOCK.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:加载所有网关 Load all gateways.
 */
public class LoadAll {
    private static final String TAG = LoadAll.class.getSimpleName();

    /**
     * Static and a string literal, so every LoadAll instance synchronizes on this same monitor.
     */
    protected static final String LOCK = "HomeMate_Load_LOCK";
    //所有需要加载网关的UID
    private List<String> mAllUids = new ArrayList<>();
    //指定服务器加载的网关UID
    private List<String> mAllLoadUids;
    //需要使用服务器加载的网关
    private List<GatewayServer> mGatewayServers;
    //所有网关加载结果
    private Map<String, Integer> mLoadResults = new ConcurrentHashMap<>();
    //总共的网关数量
    private volatile int mTotalGatewayCount;
    //加载完成回调接口
    OnLoadAllGatewayListener onLoadAllGatewayListener;
    //取消加载
    private volatile boolean isCancel;

    //加载本地数据
    private LoadLocalVicenter mLoadLocalVicenter;

    /**
     * onLoadGatewayResult fires for each load result and for each failed login;
     * onLoginGatewayResult fires only for failed logins; onLoadFinish receives either the folded
     * result or an error code passed through from onError.
     */
    public interface OnLoadAllGatewayListener {
        void onLoadFinish(int result);

        void onLoadGatewayResult(String uid, int result);

        void onLoginGatewayResult(String uid, int result);
    }

    private Context mContext;

    public LoadAll(Context context, String userName, String md5Password) {
        mContext = context;
        // mContext must be assigned before this call, because the LoadLocalVicenter is constructed
        // with it.
        initLoadLocal(userName, md5Password);
    }

    /**
     * @param allLanUids     All gateway uids which use lan mode.
     * @param allServerUids  All gateway uids which use server mode.
     * @param gatewayServers All gateway server infomation of this user.
     */
    public void startGateways(List<String> allLanUids, List<String> allServerUids, List<GatewayServer> gatewayServers) {
        LogUtil.d(TAG, "startGateways()-allLanUids:" + allLanUids);
        LogUtil.d(TAG, "startGateways()-allServerUids:" + allServerUids);
        LogUtil.d(TAG, "startGateways()-gatewayServers:" + gatewayServers);
        // The flag is cleared first so that callbacks from this run are not dropped by the
        // isCanceled checks.
        setCancel(false);
        // The caller's list object is kept as is, so addLoadUid and reset later change that same
        // list.
        mAllLoadUids = allServerUids;
        if (mAllLoadUids == null) {
            mAllLoadUids = new ArrayList<>();
        }
        this.mGatewayServers = gatewayServers;
        synchronized (LOCK) {
            if (allLanUids != null) {
                for (String uid : allLanUids) {
                    //保存网关的SocketModel
                    SocketModeCache.saveSocketMode(mContext, uid, 0);
                    mAllUids.add(uid);
                }
                // The completion target is LAN count plus server count; for example 2 LAN and 3
                // server uids give 5, and loading ends only when 5 distinct uids have results.
                mTotalGatewayCount = allLanUids.size();
            }
            if (allServerUids != null) {
                mTotalGatewayCount += allServerUids.size();
            }
        }
        // Only the first server uid is started here; each later one is chained from
        // onCallbackGatewayLoadResult, so server loads never overlap.
        if (allServerUids != null && !allServerUids.isEmpty()) {
            synchronized (LOCK) {
                for (String uid : mAllLoadUids) {
                    //保存网关的SocketModel
                    SocketModeCache.saveSocketMode(mContext, uid, 1);
                    mAllUids.add(uid);
                }
            }
            String firstServerUid = getLoadUid();
            mLoadLocalVicenter.doLoad(firstServerUid);
        }

        if (allLanUids != null && !allLanUids.isEmpty()) {
            // LAN gateways are all started at once; when their login succeeds or falls back to the
            // server, they come back through onNeedLoad.
            mLoadLocalVicenter.load(allLanUids, gatewayServers);
        }
        LogUtil.d(TAG, "startGateways()-mTotalGatewayCount:" + mTotalGatewayCount + ",mAllUids:" + mAllUids);
    }

    /**
     * Cancel load.
     */
    public void cancel() {
        // The flag is set before the vicenter is cancelled, so a callback already in flight sees
        // it and returns early.
        setCancel(true);
        if (mLoadLocalVicenter != null) {
            mLoadLocalVicenter.cancel(true);//取消加载
        }
    }

    public void reset() {
        // Clears the counter, the server uid list, the gateway server list and the results, all
        // under LOCK so that callbacks see a consistent state.
        synchronized (LOCK) {
            mTotalGatewayCount = 0;
            if (mAllLoadUids != null) {
                mAllLoadUids.clear();
            }
            if (mGatewayServers != null) {
                mGatewayServers.clear();
            }
            if (mLoadResults != null) {
                mLoadResults.clear();
            }
        }
    }

    /**
     * Returns the first uid in mAllLoadUids order that has no recorded result, or null when every
     * uid has one or the list is empty; for example, with [A, B, C] and only A recorded, it
     * returns B.
     */
    private String getLoadUid() {
        String loadUid = null;
        synchronized (LOCK) {
            if (mAllLoadUids != null && !mAllLoadUids.isEmpty()) {
                for (String uid : mAllLoadUids) {
                    if (!mLoadResults.containsKey(uid)) {
                        loadUid = uid;
                        break;
                    }
                }
            }
        }
        LogUtil.i(TAG, "getLoadUid()-Start to load " + loadUid + ",mAllLoadUids:" + mAllLoadUids + ",mLoadResults:" + mLoadResults);
        return loadUid;
    }

    /**
     * 当网关加载完成时，添加结果
     */
    private void addFinish(String uid, int result) {
        // A null uid is ignored, so it never counts toward completion.
        if (uid != null) {
            synchronized (LOCK) {
                mLoadResults.put(uid, result);
            }
        }
    }

    /**
     * 是否可以结束了
     */
    private boolean isAllFinish() {
        boolean isFinish;
        synchronized (LOCK) {
            // Completion is judged by count only; results are keyed by uid, so a repeated uid
            // overwrites its earlier entry instead of adding to the count.
            if (mTotalGatewayCount == mLoadResults.size()) {
                isFinish = true;
            } else {
                isFinish = false;
            }
        }
        if (!isFinish) {
            // Builds the list of unfinished uids only for the log.
            List<String> notFinish = new ArrayList<>();
            synchronized (LOCK) {
                for (String uid : mAllUids) {
                    if (!mLoadResults.containsKey(uid)) {
                        notFinish.add(uid);
                    }
                }
            }
            LogUtil.w(TAG, "isAllFinish()-mTotalGatewayCount:" + mTotalGatewayCount + ",notFinish:" + notFinish);
            LogUtil.i(TAG, "isAllFinish()-mLoadResults:" + mLoadResults);
        } else {
            LogUtil.i(TAG, "isAllFinish()-Load all gateway finish.");
        }
        return isFinish;
    }

    /**
     * 加载结束完毕回调结果
     */
    private void loadFinish() {
        LogUtil.w(TAG, "loadFinish()-mTotalGatewayCount:" + mTotalGatewayCount + ",mAllUids:" + mAllUids);
        LogUtil.w(TAG, "loadFinish()-mLoadResults:" + mLoadResults);
        if (mLoadLocalVicenter != null) {
            // Closes the sockets of failed LAN gateways before the final result is reported.
            mLoadLocalVicenter.disConnectVicenter();
        }
        // Folding rule: any 12 wins and stops the scan; otherwise any 0 gives 0; otherwise 314
        // remains. For example, {A:5, B:0} gives 0, {A:5, B:7} gives 314, and {A:0, B:12} gives 12
        // in either iteration order, because 12 overwrites an earlier 0 and breaks.
        int result = 314;
        int tempResult = 0;
        synchronized (LOCK) {
            for (Map.Entry<String, Integer> entry : mLoadResults.entrySet()) {
                tempResult = entry.getValue();
                //没有网关
                if (tempResult == 12) {
                    result = tempResult;
                    break;
                    //如果有SUCCESS,就一直为SUCCESS
                } else if (tempResult == 0) {
                    result = tempResult;
                }
            }
        }
        callbackFinish(result);
    }

    /**
     * 需要加载的网关
     */
    private void addLoadUid(String uid) {
        // Null uids are skipped, the list is created if absent, and duplicates are not appended,
        // so each uid is loaded at most once.
        if (uid != null) {
            synchronized (LOCK) {
                if (mAllLoadUids == null) {
                    mAllLoadUids = new ArrayList<>();
                }
                if (!mAllLoadUids.contains(uid)) {
                    mAllLoadUids.add(uid);
                }
            }
        }
    }

    private void initLoadLocal(String userName, String md5Password) {
        mLoadLocalVicenter = new LoadLocalVicenter(mContext, userName, md5Password) {

            @Override
            public void onCallbackGatewayLoginResult(String uid,
                                                     int result) {
                LogUtil.d(LoadAll.TAG, "onCallbackGatewayLoginResult()-uid:" + uid + ",result:" + result);
                if (isCanceled()) {
                    LogUtil.e(LoadAll.TAG, "onCallbackGatewayLoginResult()-Canceled");
                    return;
                }
                // Only failed logins are recorded here; a successful login is recorded later, when
                // its load result arrives.
                if (result != 0) {//登陆失败,该网关加载完成
                    addFinish(uid, result);
                    callbackLoginResult(uid, result);
                    callback(uid, result);
                    if (isAllFinish()) {
                        loadFinish();
                    }
                }
            }

            //加载网关结果回调
            @Override
            public void onCallbackGatewayLoadResult(String uid, int result) {
                LogUtil.i(LoadAll.TAG, "onCallbackGatewayLoadResult()-uid:" + uid + ",result:" + result);

                if (isCanceled()) {
                    LogUtil.e(LoadAll.TAG, "onCallbackGatewayLoadResult()-Canceled");
                    return;
                }
                // The listener hears about the load before it is recorded, so loadFinish always
                // comes after the last per-gateway callback.
                callback(uid, result);
                addFinish(uid, result);//添加这个已经完成
                if (isAllFinish()) {
                    loadFinish();
                } else {//如果还没完成,查找下一个要加载的网关(之前设置的可以用服务器加载的网关)
                    String nextUid = getLoadUid();
                    // A null value means the uids still missing are LAN gateways that are still at
                    // the key or login stage; their onNeedLoad restarts the chain.
                    if (nextUid != null) {
                        mLoadLocalVicenter.doLoad(nextUid);
                    } else {//还有其他的网关在登陆，等待其他网关登陆结束
                        LogUtil.w(LoadAll.TAG, "onCallbackGatewayLoadResult()-Waitting for other gateway login finish.");
                    }
                }
            }

            //切换成服务器加载,需要进行加载的网关
            @Override
            public void onNeedLoad(String uid) {
                LogUtil.d(LoadAll.TAG, "onNeedLoad()-uid:" + uid);
                if (isCanceled()) {
                    LogUtil.e(LoadAll.TAG, "onNeedLoad()-Canceled");
                    return;
                }
                // If every counted gateway already has a result, nothing else is loading, so the
                // uid is queued and loaded at once.
                if (isAllFinish()) {
                    addLoadUid(uid);
                    mLoadLocalVicenter.doLoad(getLoadUid());
                } else {
                    addLoadUid(uid);
                    String loadUid = getLoadUid();
                    // If this uid is the first without a result, no earlier server load is
                    // pending, so it starts now. Otherwise an earlier uid is still loading and the
                    // chain reaches this one later; for example, [S1] loading plus L1 gives [S1,
                    // L1], getLoadUid returns S1, and L1 waits.
                    if (uid.equals(loadUid)) {//没有其他需要登陆的网关,进行加载
                        mLoadLocalVicenter.doLoad(getLoadUid());
                    } else {//有其他网关需要进行登陆
                        LogUtil.d(LoadAll.TAG, "onNeedLoad()-Waitting other gateway load finish.");
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                if (isCanceled()) {
                    LogUtil.e(LoadAll.TAG, "onError()-Canceled");
                    return;
                }
                // An error ends the whole run with its own code and skips the result folding.
                callbackFinish(errorCode);
            }
        };
    }

    private void setCancel(boolean isCancel) {
        synchronized (LOCK) {
            this.isCancel = isCancel;
        }
    }

    private boolean isCanceled() {
        boolean isCancel;
        synchronized (LOCK) {
            isCancel = this.isCancel;
        }
        return isCancel;
    }

    public void setOnLoadAllGatewayListener(
            OnLoadAllGatewayListener onLoadAllGatewayListener) {
        this.onLoadAllGatewayListener = onLoadAllGatewayListener;
    }

    private void callback(String uid, int result) {
        if (onLoadAllGatewayListener != null) {
            onLoadAllGatewayListener.onLoadGatewayResult(uid, result);
        }
    }

    private void callbackLoginResult(String uid, int result) {
        if (onLoadAllGatewayListener != null) {
            onLoadAllGatewayListener.onLoginGatewayResult(uid, result);
        }
    }

    private void callbackFinish(int result) {
        if (onLoadAllGatewayListener != null) {
            onLoadAllGatewayListener.onLoadFinish(result);
        }
    }
}
