/*
 * Drives paged loading of server tables. startLoad sends the first read with the saved update
 * time, and the request object's onDataLoaded callback routes each reply into onReadResult, where
 * a LoadTableStatistics per target key tracks which pages came back. Rows from all pages are
 * merged per key; once every page is in, the newest time is saved through LoadTableCache, and the
 * result and rows are posted to a main-thread Handler for the state and data listeners. Missing
 * pages are retried by delayed check messages, and a 60 s timeout or too many checks end the load
 * with 10322. The statistics map, state listeners and sequence counter are guarded by LOCK_KEY.
 */
package com.zenlavex.homemate.core.load.loadtable;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ReadDataRequest;
import com.zenlavex.homemate.util.CollectionUtils;
import executor2.ThreadPoolManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 通用的表分页加载控制器
 *
 */
public class LoadTableController {
    private static final String LOCK_KEY = "loadTableLock";//mLoadTableStates,loadStatistics,instance
    private static final String TARGET_KEY = "LoadTarget";
    private static volatile LoadTableController instance;
    private Context context;
    private ReadDataRequest requester;
    /**
     * 每张表的状态信息
     */
    private ConcurrentHashMap<String, LoadTableStatistics> loadStatistics;
    private Handler handler;
    /**
     * Rows received so far for each load key, merged page by page and removed when the load
     * completes or when a new load of the key starts.
     */
    private ConcurrentHashMap<String, List<?>> cachedDatas = new ConcurrentHashMap<>();
    private CopyOnWriteArraySet<TableDataListener> dataListeners = new CopyOnWriteArraySet<>();
    /**
     * 加载结果的监听者
     */
    private CopyOnWriteArraySet<LoadStateListener> stateListeners;
    /**
     * Last parameters given to startLoad per key, reused so retries send the same request config;
     * entries are replaced here but never removed.
     */
    private ConcurrentHashMap<String, LoadParam> loadParams = new ConcurrentHashMap<>();
    /**
     * Source of the per-load message codes; starting at 10 keeps them clear of RESULT_WHAT and
     * DATA_WHAT.
     */
    private volatile int sequence ;
    private static final int RESULT_WHAT = 1;
    private static final int DATA_WHAT = 2;


    private LoadTableController(Context context) {
        this.context = context;
        // Replies to every request made through this object are routed back into onReadResult.
        requester = new ReadDataRequest(context) {
            @Override
            protected void onDataLoaded(LoadTarget loadTarget, ReadDataResult readDataResult) {
                onReadResult(loadTarget, readDataResult);
            }
        };
        synchronized (LOCK_KEY) {
            stateListeners = new CopyOnWriteArraySet<>();
        }
        loadStatistics = new ConcurrentHashMap<>();
        // Bound to the main looper, so result and data callbacks run on the main thread;
        // dispatchMessage hands check and timeout messages off to a pool thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadTableController.this.dispatchMessage(msg);
            }
        };
        //消息序列
        sequence = 10;
    }

    /**
     * Double-checked locking on the volatile field; only the Context of the first call is kept,
     * and later ones are ignored.
     */
    public static LoadTableController getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK_KEY) {
                if (instance == null) {
                    instance = new LoadTableController(context);
                }
            }
        }
        return instance;
    }

    private String buildKey(LoadTarget loadTarget) {
        if (loadTarget == null) {
            return "";
        }
        return loadTarget.getUpdateTimeKey();
    }

    public void removeStateListener(LoadStateListener listener) {
        // A null target removes no load state, but if no load is running the request object is
        // still stopped.
        cancelLoad(null, listener);
    }

    public final void startHubSingleTableLoad(String uid, String hubId,
                                              String tableName) {
        // The saved time for the hub table is read, and a negative value becomes 0 before
        // startLoad runs.
        LoadParam loadParam = LoadParam.getLoadHubSingleTableParam(context,
                uid, hubId, tableName);
        String key = buildKey(loadParam.loadTarget);
        long latestUpdateTime = LoadTableCache.getLatestUpdateTime(context, key);
        if (latestUpdateTime < 0) {
            latestUpdateTime = 0;
        }
        loadParam.lastUpdateTime = latestUpdateTime;
        startLoad(loadParam);
    }

    public final void startLoad(LoadParam loadParam) {
        if (loadParam == null) {
            throw new NullPointerException("读表参数没有设置");
        }
        LoadTarget loadTarget = loadParam.loadTarget;
        String key = loadTarget.getUpdateTimeKey();
        long lastUpdateTime = loadParam.lastUpdateTime;
        // -1表示使用缓存的更新时间
        if (lastUpdateTime == -1L) {
            lastUpdateTime = LoadTableCache.getLatestUpdateTime(context, key);
        }
        // A read failure (-1) and a time that was never saved (0) both end up as time 0, in the
        // statistics and in the stored param.
        if (lastUpdateTime <= 0) {
            lastUpdateTime = 0L;
            loadParam.lastUpdateTime = 0;
        }
        // The param is stored even when the key is already loading, so a second call for a running
        // key only replaces the config that later retries use.
        loadParams.put(key, loadParam);
        MyLogger.commLog().d("loadParam:" + loadParam);
        synchronized (LOCK_KEY) {
            // Only one load per key runs at a time; a repeat call while one is running just logs.
            if (!loadStatistics.containsKey(key)) {
                LoadTableStatistics loadTableStatistics = new LoadTableStatistics(loadTarget, lastUpdateTime);
                loadTableStatistics.startTime = System.currentTimeMillis();
                // Two fresh codes per load let dispatchMessage tell this load's check timer from
                // its timeout timer and from the timers of other loads.
                int what = nextSequence();
                loadTableStatistics.checkWhat = what;
                what = nextSequence();
                loadTableStatistics.timeoutWhat = what;
                loadStatistics.put(key, loadTableStatistics);
                // Rows cached by an earlier load of this key that never finished are dropped.
                cachedDatas.remove(key);
                removeTimeoutMessage(what);
                // The timeout is set only here and is not restarted as pages arrive, so a load has
                // 60 s in all.
                scheduleTimeout(loadTarget, what);
                // The first read asks for page 0; the reply's tPage then gives the page count.
                requester.readDataWithConfig(loadTarget, 0, "all", lastUpdateTime, loadParam.requestConfig);
            } else {
                MyLogger.commLog().w("Loading " + key);
            }
        }
    }


    /**
     * @param loadTarget
     * @param loadStateListener 不为空时会从结果监听者中移除
     */
    public void cancelLoad(LoadTarget loadTarget, LoadStateListener loadStateListener) {
        MyLogger.kLog().d("Cancel load data." + "loadTarget:" + loadTarget + ",listener:" + loadStateListener);
        String key = buildKey(loadTarget);
        try {

            // Removing the statistics first makes later replies, checks and timeouts for this key
            // be ignored, since each of them looks the key up.
            LoadTableStatistics currentState = loadStatistics.remove(key);
            MyLogger.commLog().d("Cancel load " + currentState);
            if (currentState != null) {
                removeTimeoutMessage(currentState.timeoutWhat);
                removeCheckMessage(currentState.checkWhat);
            }
            // The shared request object is stopped only once no load of any key is left.
            if (loadStatistics.isEmpty()) {
                if (requester != null) {
                    requester.stopRequest();
                }
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        if (loadStateListener != null) {
            try {
                synchronized (LOCK_KEY) {
                    stateListeners.remove(loadStateListener);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Drops every pending Handler message of all loads and clears the statistics and state
     * listeners; data listeners, cached rows and saved params are left as they are.
     */
    public void reset() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (requester != null) {
            requester.stopRequest();
        }
        synchronized (LOCK_KEY) {
            loadStatistics.clear();
            stateListeners.clear();
        }
    }

    public void clearListeners() {
        MyLogger.kLog().e("Clear all load listeners " + stateListeners);
        // Unlike reset, this leaves running loads and their timers in place.
        stateListeners.clear();
    }

    private void checkAndReadPages(LoadTarget loadTarget) {
        if (loadTarget == null) {
            MyLogger.commLog().e("loadTarget is empty");
            return;
        }
        String key = buildKey(loadTarget);
        LoadTableStatistics loadTableStatistics = loadStatistics.get(key);
        if (loadTableStatistics == null) {
            MyLogger.kLog().e("Could not found " + key + "'s statistics " + loadStatistics);
            return;
        }

        // If every page is already in, the load ends with success.
        if (loadTableStatistics.isLoadComplete()) {
            sendResultMessage(loadTarget, 0);
            return;
        }
        // After four recovery rounds the load fails with 10322, the same code the timeout uses.
        if (loadTableStatistics.isCheckLimitReached()) {
            MyLogger.commLog().e("Read loadTarget:" + loadTarget + " timeout.");
            int result = 10322;
            sendResultMessage(loadTarget, result);
            return;
        }
        loadTableStatistics.increaseCheckCount();
        List<Integer> needRequest = loadTableStatistics.getUnreadPages();
        int size = needRequest.size();

        MyLogger.commLog().w("There are(" + size + ") " + needRequest + " datas still no read,start to try read these data." + "loadTarget:" + loadTarget + "");
        long updateTime = loadTableStatistics.updateTime;
        // With no page count, or with no page received yet, page 0 is asked for again; if no param
        // was saved for the key, plain readData is used without a request config.
        if (loadTableStatistics.needsFullReload()) {
            LoadParam loadParam = loadParams.get(key);
            if (loadParam != null) {
                requester.readDataWithConfig(loadTarget, 0, "all", updateTime, loadParam.requestConfig);
            } else {
                MyLogger.kLog().w("获取不到读表参数 by " + loadTarget + ",allLoadParams:" + loadParams);
                requester.readData(loadTarget, 0, "all", updateTime);
            }
        } else {
            requestPages(loadTarget, needRequest, updateTime);
        }
    }

    private void requestPages(LoadTarget loadTarget, List<Integer> needRequest, long updateTime) {
        List<Integer> needReadPages = needRequest;
        // At most the first five unread pages go out per round, 50 ms apart. For example, unread
        // pages [2,3,4,5,6,7] send pages 2 to 6 and leave 7 for the next check. This runs on a
        // pool thread, so the sleep does not hold up the main thread.
        if (needReadPages.size() > 5) {
            needReadPages = needReadPages.subList(0, 5);
        }
        String key = buildKey(loadTarget);
        MyLogger.commLog().d("needReadPages:" + needReadPages);
        LoadParam loadParam = loadParams.get(key);
        for (int pageIndex : needReadPages) {
            // Rechecked before each page, so a cancel during the loop stops further requests.
            if (loadStatistics.containsKey(key)) {
                if (loadParam != null) {
                    requester.readDataWithConfig(loadTarget, pageIndex, "all", updateTime, loadParam.requestConfig);
                } else {
                    MyLogger.kLog().w("获取不到读表参数 by " + loadTarget + ",allLoadParams:" + loadParams);
                    requester.readData(loadTarget, pageIndex, "all", updateTime);
                }
            } else {
                MyLogger.commLog().e("Ready to load " + key + " data " + needReadPages + ".But user has been cancelLogin.");
                break;
            }
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    private void cancelLoadTarget(LoadTarget loadTarget) {
        cancelLoad(loadTarget, null);
    }

    /**
     * 根据表的总页数计算此表检测间隔时间
     */
    private void scheduleCheck(LoadTarget loadTarget, int what, int count) {
        String key = buildKey(loadTarget);
        MyLogger.commLog().d("Start to check " + key + " data." + "what:" + what + ",type:" + count);
        Message msg = createTargetMessage(loadTarget, what);
        if (msg == null) return;
        // Any pending check under this code is removed first, so each load has at most one check
        // queued.
        handler.removeMessages(what);
        // Count 0 is used while the page count is still unknown and waits 12 s.
        if (count == 0) {
            handler.sendMessageDelayed(msg, 12000L);
        } else {
            LoadTableStatistics loadTableStatistics = loadStatistics.get(key);
            int dataErrCount = 1;
            if (loadTableStatistics != null) {
                dataErrCount = loadTableStatistics.totalPage;
            } else {
                dataErrCount = 1;
            }
            // The wait is 6 s plus 1 s for each unit of totalPage mod 10; for example, 23 pages
            // give 3 × 1000 + 6000 = 9000 ms, and 10 pages give 6000 ms.
            long interval = dataErrCount % 10 * 1000 + 6000;
            handler.sendMessageDelayed(msg, interval);
        }
    }

    private Message createTargetMessage(LoadTarget loadTarget, int what) {
        if (handler == null) {
            MyLogger.commLog().e("Handler is " + handler);
            return null;
        }
        // Each message carries the target in its data Bundle, so dispatchMessage can find the
        // load's key when it fires.
        Message msg = handler.obtainMessage(what);
        Bundle bundle = msg.getData();
        bundle.putSerializable(TARGET_KEY, loadTarget);
        msg.setData(bundle);
        return msg;
    }

    private void scheduleTimeout(LoadTarget loadTarget, int what) {
        Message msg = createTargetMessage(loadTarget, what);
        if (msg == null) return;
        handler.removeMessages(what);
        handler.sendMessageDelayed(msg, 60000L);
    }

    private void notifyResult(LoadTarget loadTarget, int result) {
        String key = buildKey(loadTarget);
        // Stays true when the statistics are already gone, so listeners are then told that data
        // exists.
        boolean hasData = true;
        try {
            synchronized (LOCK_KEY) {
                LoadTableStatistics loadTableStatistics = loadStatistics.get(key);
                if (loadTableStatistics != null) {
                    hasData = loadTableStatistics.isDataPresent();
                    long time = System.currentTimeMillis();
                    long cost = time - loadTableStatistics.startTime;
                    MyLogger.commLog().i("Load " + loadTarget + " cost " + cost + " ms.");
                } else {
                    MyLogger.kLog().e("Could not found " + key + "'s loadTableStatistics from " + loadStatistics);
                }
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        // The ViewEvent is posted only for a success that brought rows, while state listeners hear
        // every result, empty or failed.
        if (result == 0 && hasData) {
            EventBus.getDefault().post(new ViewEvent(loadTarget.uid, 10, loadTarget.tableName, result));
        }
        synchronized (LOCK_KEY) {
            if (stateListeners != null && !stateListeners.isEmpty()) {
                for (LoadStateListener listener : stateListeners) {
                    listener.onLoadResult(loadTarget, hasData, result);
                }
            }
            MyLogger.commLog().i("loadTarget:" + loadTarget + ",result:" + result + ",mLoadTableListeners:" + stateListeners);
        }
        // Every result, success or failure, ends the load: its statistics and timers are removed.
        cancelLoadTarget(loadTarget);
    }

    private void removeCheckMessage(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    private void removeTimeoutMessage(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    private void sendDataMessage(LoadTarget loadTarget, List<?> datas) {
        if (handler != null) {
            Message msg = handler.obtainMessage(DATA_WHAT);
            msg.obj = datas;
            Bundle bundle = msg.getData();
            bundle.putSerializable(TARGET_KEY, loadTarget);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            MyLogger.commLog().e("Handler is " + handler);
        }
    }

    private void sendResultMessage(LoadTarget loadTarget, int result) {
        if (handler != null) {
            Message msg = handler.obtainMessage(RESULT_WHAT);
            msg.arg1 = result;
            Bundle bundle = msg.getData();
            bundle.putSerializable(TARGET_KEY, loadTarget);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            MyLogger.commLog().e("Handler is " + handler);
        }
    }

    private void onReadResult(LoadTarget loadTarget, ReadDataResult readDataResult) {
        if (readDataResult != null) {
            MyLogger.kLog().d("loadTarget:" + loadTarget + ",readDataResult:" + readDataResult + ",datas:" + readDataResult.datas);
        }
        String key = buildKey(loadTarget);
        // A null reply counts as success with no pages, which ends the load through the tPage
        // branch below.
        int result = readDataResult != null ? readDataResult.result : 0;
        int tPage = readDataResult != null ? readDataResult.tPage : 0;
        int pageIndex = readDataResult != null ? readDataResult.pageIndex : 0;
        synchronized (LOCK_KEY) {
            if (loadStatistics.containsKey(key)) {
                LoadTableStatistics loadTableStatistics = loadStatistics.get(key);
                if (loadTableStatistics == null) {
                    MyLogger.commLog().e("Couldn't found loadTableStatistics by " + key);
                    if (readDataResult != null) {
                        requester.stopRequest(readDataResult.serial);
                    }
                    return;
                }
                int checkWhat = loadTableStatistics.checkWhat;
                // Any reply cancels the pending check; a new one is scheduled below if pages are
                // still missing.
                removeCheckMessage(checkWhat);
                if (result == 0) {
                    // A page count of 0 or less ends the load at once. It is marked as having data
                    // only if rows came, but those rows are neither passed to data listeners nor
                    // followed by a saved update time.
                    if (tPage <= 0) {
                        if (readDataResult != null && CollectionUtils.isNotEmptyCollection(readDataResult.datas)) {
                            loadTableStatistics.setDataPresent(true);
                            requester.stopRequest(readDataResult.serial);
                        }
                        MyLogger.kLog().w("tPage less than 0");
                        sendResultMessage(loadTarget, result);
                    } else {
                        // A page that arrives twice is not merged again; only the check timer is
                        // rearmed.
                        if (loadTableStatistics.isPageRead(pageIndex)) {
                            MyLogger.commLog().w("loadTarget:" + loadTarget + ",pageIndex:" + pageIndex + " has been processed,don't process again.");
                            scheduleCheck(loadTarget, checkWhat, 1);
                            return;
                        }
                        loadTableStatistics.setDataPresent(true);
                        loadTableStatistics.markPageRead(pageIndex);
                        if (tPage > 0) {
                            loadTableStatistics.totalPage = tPage;
                        }
                        // Rows are appended in arrival order into a new list rather than into the
                        // stored one.
                        List<?> previousDatas = cachedDatas.get(key);
                        if (previousDatas == null) {
                            cachedDatas.put(key, readDataResult.datas);
                        } else {
                            List<Object> mergedDatas = new ArrayList<Object>(previousDatas);
                            mergedDatas.addAll(readDataResult.datas);
                            cachedDatas.put(key, mergedDatas);
                        }
                        // The reply's time is divided by 1000 before it is kept, and the largest
                        // value across pages is the one saved at completion.
                        loadTableStatistics.updateLatestTime(readDataResult.latestTableUpdateTime / 1000);
                        // For example, with tPage 3, replies for pages 1 and 3 leave page 2
                        // unread, and a check round then asks for it.
                        if (loadTableStatistics.isLoadComplete()) {
                            MyLogger.commLog().i(loadTarget + " has been load finish.");

                            //更新表数据完毕
                            LoadTableCache.saveLatestUpdateTime(context, loadTarget.getUpdateTimeKey(),
                                    loadTableStatistics.latestUpdateTime);
                            // The result message is queued before the data message, so state
                            // listeners run first and the load is already cancelled when data
                            // listeners get the rows.
                            sendResultMessage(loadTarget, result);
                            List<?> datas = cachedDatas.remove(key);
                            if (CollectionUtils.isNotEmptyCollection(datas)) {
                                sendDataMessage(loadTarget, datas);
                            } else {
                                MyLogger.kLog().d(key + "'s data is empty.");
                            }
                            requester.stopRequest(readDataResult.serial);
                        } else {
                            scheduleCheck(loadTarget, checkWhat, 1);
                        }
                    }
                } else {
                    // 这两种错误需要客户端重新检测
                    if (result == 10264 || result == 10322) {
                        // Waits 12 s if the page count is still unknown, otherwise for the
                        // interval based on the page count.
                        scheduleCheck(loadTarget, checkWhat, loadTableStatistics.totalPage > 0 ? 1 : 0);
                    } else {
                        // 其它任何错误，加载数据有问题
                        sendResultMessage(loadTarget, result);
                    }

                }
            } else {
                MyLogger.commLog().w(loadStatistics + " not contain " + key);
            }
        }
    }

    private void dispatchMessage(Message msg) {
        final int what = msg.what;
        // Result and data messages are handled here on the main thread; any other code is one
        // load's check or timeout.
        final LoadTarget loadTarget = (LoadTarget) msg.getData().getSerializable(TARGET_KEY);
        if (what == RESULT_WHAT) {
            int result = msg.arg1;
            MyLogger.commLog().d("Ready to callback." + "result:" + result);
            notifyResult(loadTarget, result);
        } else if (what == DATA_WHAT) {
            MyLogger.commLog().d("Ready to callback data.mICallbackTableData:" + dataListeners);
            if (CollectionUtils.isNotEmptyCollection(dataListeners)) {
                List<?> datas = (List<?>) msg.obj;
                for (TableDataListener tableDataListener : dataListeners) {
                    if (tableDataListener != null) {
                        tableDataListener.onDataLoaded(loadTarget, datas);
                    }
                }
            } else {
                MyLogger.kLog().w("mICallbackTableData is empty");
            }
        } else {
            // Check and timeout work moves to a pool thread because a check round sleeps between
            // page requests.
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    synchronized (LOCK_KEY) {
                        String key = buildKey(loadTarget);
                        MyLogger.commLog().w("what:" + what + ",key:" + key + ",mLoadTableStates:" + loadStatistics);
                        // Messages of a cancelled load are dropped here, because cancelLoad
                        // removed its statistics.
                        if (loadStatistics.containsKey(key)) {
                            LoadTableStatistics loadTableStatistics = loadStatistics.get(key);
                            if (loadTableStatistics != null) {
                                int checkWhat = loadTableStatistics.checkWhat;
                                // The message code picks the action: the load's checkWhat runs a
                                // recovery round, and its timeoutWhat fails the load with 10322.
                                if (checkWhat == what) {
                                    checkAndReadPages(loadTarget);
                                } else {
                                    int timeout = loadTableStatistics.timeoutWhat;
                                    if (timeout == what) {
                                        MyLogger.commLog().e("Timeout to load " + loadTarget);
                                        int result = 10322;
                                        sendResultMessage(loadTarget, result);
                                    } else {
                                        MyLogger.commLog().w("Other message action " + what + " from " + key);
                                    }
                                }
                            } else {
                                MyLogger.commLog().e("Don't load " + key + " data.loadTableStatistics: null");
                            }
                        } else {
                            MyLogger.commLog().w("Don't load " + key + " data because it has been canceled.");
                        }
                    }
                }
            });

        }
    }

    private int nextSequence() {
        synchronized (LOCK_KEY) {
            // Successive calls yield 11, 12, 13 and so on from the starting value of 10.
            sequence++;
            return sequence;
        }
    }

    public void removeDataListener(TableDataListener tableDataListener) {
        if (tableDataListener == null) {

            return;
        }
        dataListeners.remove(tableDataListener);
    }

    public void addDataListener(TableDataListener tableDataListener) {
        if (tableDataListener == null) {
            return;
        }
        // The set ignores duplicates, so a listener added twice gets the data once.
        dataListeners.add(tableDataListener);
    }

    public final void addStateListener(LoadStateListener loadStateListener) {
        synchronized (LOCK_KEY) {
            // Nulls and duplicates are ignored.
            if (loadStateListener != null && !stateListeners.contains(loadStateListener)) {
                stateListeners.add(loadStateListener);
            }
        }
    }

    // ===================== names the screens use for the methods above =====================

    public final void load(LoadParam loadParam) {
        startLoad(loadParam);
    }

    public final void addLoadListener(LoadStateListener loadStateListener) {
        addStateListener(loadStateListener);
    }

    public final void addLoadStateListener(LoadStateListener loadStateListener) {
        addStateListener(loadStateListener);
    }

    public void removeLoadListener(LoadStateListener listener) {
        removeStateListener(listener);
    }

    public interface TableDataListener {
        /**
         * Receives, on the main thread, all rows merged from every page of a completed load.
         */
        void onDataLoaded(LoadTarget tableName, List<?> datas);
    }

    /**
     * 用于表数据加载结果的回调
     *
     */
    public interface LoadStateListener {
        /**
         * dateNotEmpty is true when some reply carried rows or when the load's state was already
         * gone; the controller treats result 0 as success.
         */
        void onLoadResult(LoadTarget loadTarget, boolean dateNotEmpty, int result);
    }

    /** The load result listener under the name the settings screens use. */
    public interface OnLoadStateListener extends LoadStateListener {
    }
}
