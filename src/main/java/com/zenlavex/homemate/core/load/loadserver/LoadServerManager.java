/*
 * Loads the current family's tables from the server page by page, watches for missing pages and
 * reports the outcome to listeners. startLoad creates a fresh LoadTableStatistics, arms a long
 * timeout message and sends the first SyncTableData request. Results come back through
 * onResultReturn into handleQueryResult, which records pages and re-arms a check message while
 * pages are missing. Check and timeout messages arrive on the main-thread Handler and are handled
 * on a pool thread under LOCK. The final result message is handled on the main thread, where
 * listeners are notified and a follow-up load may start. A pending timeout message is what marks a
 * load as running.
 */
package com.zenlavex.homemate.core.load.loadserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.PortOffsetHelper;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.device.property.PropertyManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.SyncTableData;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import executor2.ThreadPoolManager;
import app.callback.ResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 从服务器分页读取当前家庭的数据表，并定时检测缺失的页码。
 */
public class LoadServerManager implements ResultListener {
    /**
     * A static String that serves as the shared monitor for the singleton, the callback set, the
     * serial counter and the pool-thread handling of check and timeout messages.
     */
    private static final String LOCK = "loadServerDataLock";
    private static final int MSG_RESULT = 0x01;
    private static final int MSG_CHECK = 0x02;
    private static final int MSG_TIMEOUT = 0x03;

    private static final int READ_PAGE_MAX = 5;//每次尝试读的页面数量
    private LoadTableStatistics statistics;
    /**
     * Copy-on-write set, so a listener added twice is kept once and the set may change while
     * notifyLoadFinish iterates it.
     */
    private CopyOnWriteArraySet<LoadServerListener> callbacks = new CopyOnWriteArraySet<>();
    private SyncTableData syncTableData;
    private String userId;
    private String sessionId;
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile LoadServerManager instance;
    private Handler handler;
    /**
     * Set when startLoad is called while a load runs; when the result arrives, a follow-up load
     * then starts from lastUpdateTime.
     */
    private volatile boolean dataUpdatedDuringLoad;//读表过程数据有更新
    private Context context;
    private volatile int messageSerial;
    /**
     * Copied from the LoadParam in startLoad; a value of zero disables the follow-up load in
     * dispatchMessage.
     */
    private volatile long lastUpdateTime;//当前读表时使用的updateTime

    /**
     * Registers itself as the SyncTableData result listener, so every server response reaches
     * onResultReturn, and binds the Handler to the main looper so all delayed messages arrive on
     * the main thread.
     */
    private LoadServerManager(Context context) {
        this.context = context;
        syncTableData = new SyncTableData();
        syncTableData.setEventDataListener(this);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                LoadServerManager.this.dispatchMessage(message);
            }
        };
        messageSerial = 10;
    }

    /**
     * 取消当前请求，停止定时检测缺少数据的状态
     */
    private void cancelSync() {
        // Passing null removes every pending message, including the timeout, so isLoading reports
        // false afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (syncTableData != null) {
            MyLogger.ylog().i("cancel http sync table Request: ");
            syncTableData.cancelRequest();
        }
    }

    /**
     * 通知读表结束
     *
     * @param result 读表结果
     */
    private void notifyLoadFinish(int result) {
        // The family id is read when notifying, not taken from statistics.targetId.
        String familyId = FamilyHelper.getCurrentFamilyId();
        List<String> tableNames = null;
        if (statistics != null) {
            long cost = System.currentTimeMillis() - statistics.startTime;
            long serial = statistics.getSerial();
            tableNames = statistics.getTableNames();
            MyLogger.commLog().i("Load wifi datas cost " + cost + " ms." + "tmpTableNames:" + tableNames);
            if (tableNames == null) {
                tableNames = new ArrayList<>();
            }
            // Listeners get a new list rather than the statistics' internal list, so later
            // additions to that list don't reach them; if statistics is null they get null.
            List<String> newTableNames = new ArrayList<>();
            newTableNames.addAll(tableNames);
            tableNames = newTableNames;
            // The ViewEvent is posted only when at least one table name was returned; listeners
            // are called either way.
            if (CollectionUtil.isNotEmptyCollection(tableNames)) {
                EventBus.getDefault().post(new ViewEvent(serial, familyId, 3, tableNames, result));
            }
        } else {
            MyLogger.commLog().e("mLoadServerStatistics is null");
        }

        synchronized (LOCK) {
            MyLogger.kLog().d(callbacks);
            if (CollectionUtil.isNotEmptyCollection(callbacks)) {
                for (LoadServerListener loadServerListener : callbacks) {
                    if (loadServerListener != null) {
                        loadServerListener.onLoadServerFinish(familyId, tableNames, result);
                    }
                }
            }
        }
    }

    private void cancelMessage(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    private void cancelMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * Runs when no response arrived within the check delay. A finished load reports 0; otherwise
     * it counts the check and either restarts the whole sync when no page has been read yet, or
     * re-requests the unread pages.
     */
    private void checkLoseData() {
        if (statistics == null) {
            MyLogger.commLog().e("mLoadServerStatistics is null");
            return;
        }
        if (statistics.isLoadFinished()) {
            if (syncTableData != null) {
                MyLogger.ylog().i("checkLoseDataSync cancel http sync table");
                syncTableData.cancelRequest();
            }
            cancelSync();
            sendResult(0);
            return;
        }

        statistics.incrementLoseCheckCount();

        List<Integer> unreadPages = statistics.getUnreadPages();
        int needReadPageCount = unreadPages.size();
        MyLogger.commLog().w("There are(" + needReadPageCount + ") " + unreadPages + " datas still no read,start to try read again.");

        long updateTime = statistics.updateTime;
        // Example: totalPage 3 with no page read gives unread [1, 2, 3], size 3, so the whole sync
        // restarts; with page 2 read, unread [1, 3] goes to readPages.
        if (statistics.isAllPagesRequested()) {
            syncTableData.startSyncTableData(userId, sessionId, statistics.targetId, updateTime);
        } else {
            readPages(unreadPages);
        }
    }

    private void readPages(List<Integer> unreadPages) {
        // At most READ_PAGE_MAX requests go out per check: unread pages 1 to 8 become 1 to 5, and
        // the rest wait for the next check.
        if (unreadPages.size() > READ_PAGE_MAX) {
            unreadPages = unreadPages.subList(0, READ_PAGE_MAX);
        }
        MyLogger.commLog().d("needReadPages:" + unreadPages);
        if (statistics != null) {
            for (int page : unreadPages) {
                syncTableData.startSyncTableData(userId, sessionId, statistics.targetId, statistics.updateTime);
                try {
                    // Spaces the requests 50 ms apart; this sleeps the pool thread that runs
                    // checkLoseData.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        } else {
            MyLogger.commLog().e("mLoadServerStatistics is null");
        }
    }

    /**
     * Double-checked locking; the Context passed on the first call is kept for the singleton's
     * lifetime.
     */
    public static LoadServerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new LoadServerManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 按顺序组装key：key_subKey
     */
    private String joinKeys(String key, String subKey) {
        return key + "_" + subKey;
    }

    /**
     * Returns null when there is no Handler, and callers then skip scheduling.
     */
    private Message obtainMessage(int what) {
        Message message = null;
        if (handler != null) {
            message = handler.obtainMessage(what);
        } else {
            MyLogger.commLog().e("Handler is " + handler);
        }
        return message;
    }

    /**
     * Increments under LOCK; starting from 10, the first call returns 11.
     */
    private int nextSerial() {
        synchronized (LOCK) {
            messageSerial++;
            return messageSerial;
        }
    }

    /**
     * 消息分发处理
     */
    private void dispatchMessage(Message message) {
        final int what = message.what;
        // The result message runs on the main thread: it clears pending messages and requests,
        // notifies listeners, then starts a follow-up load if startLoad was called meanwhile.
        if (what == MSG_RESULT) {
            final int result = message.arg1;
            MyLogger.commLog().d("Ready to callback." + "result:" + result);
            cancelSync();
            notifyLoadFinish(result);
            // Because cancelSync removed the timeout message, isLoading is false here and the
            // follow-up startLoad is not turned away. A load that began from updateTime 0 gets no
            // follow-up.
            if (dataUpdatedDuringLoad && lastUpdateTime > 0) {
                MyLogger.kLog().w("Data updated when loading data,reload data base on updateTime:" + lastUpdateTime);
                LoadParam serverParam = LoadParam.getLoadServerParam(context, UserAccountPreferences.getCurrentUserId(context), FamilyHelper.getCurrentFamilyId());
                serverParam.lastUpdateTime = lastUpdateTime;
                startLoad(serverParam);
            }
        } else {//检测缺少数据的子线程处理队列
            // Check and timeout messages are handled on a pool thread under LOCK; checkLoseData
            // may sleep there between page requests.
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    synchronized (LOCK) {
                        MyLogger.commLog().w("what:" + what + ",mLoadServerStatistics:" + statistics);
                        if (statistics != null) {
                            // The what value is matched against the current statistics, so a
                            // message left over after cancelLoad finds null statistics and is only
                            // logged.
                            if (statistics.msgWhat == what) {
                                checkLoseData();
                            } else if (statistics.msgTimeoutWhat == what) {
                                MyLogger.commLog().e("Timeout to load wifi device data");
                                cancelSync();
                                sendResult(10322);
                            } else {
                                MyLogger.commLog().w("Unknown message action " + what);
                            }
                        } else {
                            MyLogger.commLog().e("mLoadServerStatistics is null");
                        }
                    }
                }
            });
        }
    }

    /**
     * 处理读表结果：记录已读页码，全部读完时通知结果，否则定时检测缺失的页码。
     */
    private void handleQueryResult(QueryWifiDeviceDataEvent event) {
        MyLogger.commLog().d("event:" + event);
        if (statistics != null) {
            long serial = event.getSerial();
            final int result = event.getResult();
            int tPage = event.gettPage();
            int pageIndex = event.getPageIndex();
            final int what = statistics.msgWhat;
            // Each response clears the pending check, so a check fires only after a full delay
            // with no further response.
            cancelMessage(what);
            if (result == 0) {
                statistics.setSerial(serial);
                statistics.updateLatestTime(event.getLastUpdateTime());
                statistics.addTableNames(event.getTableNames());
                // A successful response with no pages ends the load at once with result 0.
                if (tPage <= 0) {
                    MyLogger.commLog().e("tPage:" + tPage);
                    cancelSync();
                    sendResult(result);
                } else {
                    if (statistics.isPageRead(pageIndex)) {//判断该页码是否已经存在，避免重复处理
                        MyLogger.commLog().w("pageIndex:" + pageIndex + " has been processed,don't process again.");
                        //直接开启定时器检测是否存在还有缺少的数据
                        scheduleCheck(what, 1);
                        return;
                    }
                    statistics.markPageRead(pageIndex);
                    statistics.totalPage = tPage;//在有效请求发起下会多次赋值，但对结果并不产生影响。
                    // Example: totalPage 3 with pages {1, 2, 3} read is finished; with {1, 3}
                    // read, another check is scheduled.
                    if (statistics.isLoadFinished()) {
                        cancelSync();
                        MyLogger.commLog().i("Wifi devices have been load finish.");
                        // The newest updateTime is saved under the target's key only when the
                        // whole load finished, so a partial load does not advance it.
                        if (statistics.latestUpdateTime > 0) {
                            UpdateTimePreferences.saveUpdateTime(context, LoadTarget.getServerTarget(statistics.targetId).getUpdateTimeKey(), statistics.latestUpdateTime);
                        }
                        sendResult(result);
                        // Runs on a pool thread after sendResult has queued the result, passing
                        // the family's bound ids to PropertyManager.
                        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                            @Override
                            public void run() {
                                List<String> uidList = FamilyHelper.getCurrentFamilyBindIds();
                                PropertyManager.getInstance().setAllowedUids(FamilyHelper.getCurrentFamilyId(), uidList);
                            }
                        });
                    } else {
                        //直接开启定时器检测是否存在还有缺少的数据
                        scheduleCheck(what, 1);
                    }
                }
            } else if (result == 10264 || result == 10322) {
                // Result codes 10264 and 10322 retry: with the total page count still unknown, the
                // check uses the delay derived from 6000, otherwise the one derived from 4000. Any
                // other failing code ends the load.
                scheduleCheck(what, statistics.totalPage <= 0 ? 0 : 1);
            } else {
                cancelSync();
                sendResult(result);
            }
        } else {
            MyLogger.commLog().w("mLoadServerStatistics is null");
        }
    }

    /**
     * Every outcome goes through the main-thread result message, so listeners are always called on
     * the main thread.
     */
    private void sendResult(int result) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_RESULT);
            message.arg1 = result;
            handler.sendMessage(message);
        } else {
            MyLogger.commLog().e("Handler is " + handler);
        }
    }

    /**
     * @param type 0：尚未得到总页数，延时较长；其他：按已得到结果检测
     */
    private void scheduleCheck(int what, int type) {
        MyLogger.commLog().w("Start to check data is lose." + "what:" + what + ",type:" + type);
        Message message = obtainMessage(what);
        if (message != null) {
            // Only one check message is pending at a time; rescheduling replaces the earlier one.
            handler.removeMessages(what);
            if (type == 0) {
                long delayTime = PortOffsetHelper.offsetPortByNetwork(context, 6000);
                handler.sendMessageDelayed(message, delayTime);
            } else {
                long delayTime = PortOffsetHelper.offsetPortByNetwork(context, 4000);
                handler.sendMessageDelayed(message, delayTime);
            }
        }
    }

    /**
     * The 100000 ms timeout message doubles as the running flag read by isLoading.
     */
    private void scheduleTimeout(int what) {
        Message message = obtainMessage(what);
        if (message != null) {
            handler.removeMessages(what);
            handler.sendMessageDelayed(message, 100000L);
        }
    }

    /**
     * Null listeners are ignored; a duplicate is kept once by the set.
     */
    public final void addCallback(LoadServerListener loadServerListener) {
        synchronized (LOCK) {
            if (loadServerListener != null) {
                callbacks.add(loadServerListener);
            }
        }
    }

    /**
     * Dropping statistics and the timeout message makes isLoading false, so later server responses
     * are discarded in onResultReturn; listeners are not notified.
     */
    public void cancelLoad() {
        MyLogger.commLog().d("Cancel load " + statistics);
        try {
            cancelSync();
            if (statistics != null) {
                statistics = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Responses are handled only while a load runs; anything other than a QueryWifiDeviceDataEvent
     * is logged and dropped.
     */
    @Override
    public void onResultReturn(BaseEvent data) {
        MyLogger.ylog().i("onResultReturn: " + data);
        if (data instanceof QueryWifiDeviceDataEvent) {
            if (isLoading()) {
                handleQueryResult((QueryWifiDeviceDataEvent) data);
            } else {
                MyLogger.commLog().e("已不再进行读表操作");
            }
        } else {
            MyLogger.commLog().e("丢弃，无匹配类型：" + data);
        }
    }

    /**
     * True only while statistics exists and its timeout message is still pending, that is, between
     * startLoad and the result, the timeout or cancelLoad.
     */
    public boolean isLoading() {
        return handler != null && statistics != null && handler.hasMessages(statistics.msgTimeoutWhat);
    }

    /**
     * Loads using the default server param for the current user and family.
     */
    public final void loadServerData() {
        startLoad(LoadParam.getLoadServerParam(context, UserAccountPreferences.getCurrentUserId(context), FamilyHelper.getCurrentFamilyId()));
    }

    public final void startLoad(LoadParam loadParam) {
        if (isLoading()) {
            MyLogger.commLog().w("已经有操作在读表，等待此读表结束\n" + loadParam + "\n" + "mLoadServerStatistics:" + statistics);
            // A call during a running load is not queued: its LoadParam is dropped and only the
            // flag is set, so the follow-up load uses the running load's lastUpdateTime.
            dataUpdatedDuringLoad = true;
            return;
        }
        String userId = UserAccountPreferences.getCurrentUserId(context);
        if (loadParam == null) {
            // A null param falls back to the default server param; its loadTarget familyId becomes
            // the request target.
            loadParam = LoadParam.getLoadServerParam(context);
        }
        MyLogger.commLog().d("start to load " + loadParam);
        this.userId = userId;
        // The session id sent with each request is the last login user name.
        this.sessionId = UserAccountPreferences.getLastLoginUserName(context);
        dataUpdatedDuringLoad = false;
        // Fresh statistics start with an unknown page count and no pages read. They must exist
        // before scheduleTimeout so that isLoading turns true.
        statistics = new LoadTableStatistics(loadParam.lastUpdateTime);
        statistics.msgWhat = MSG_CHECK;
        statistics.msgTimeoutWhat = MSG_TIMEOUT;
        statistics.startTime = System.currentTimeMillis();
        statistics.targetId = loadParam.loadTarget.familyId;
        lastUpdateTime = loadParam.lastUpdateTime;

        cancelMessages(statistics.msgTimeoutWhat);
        scheduleTimeout(statistics.msgTimeoutWhat);
        syncTableData.startSyncTableData(this.userId, this.sessionId, loadParam.loadTarget.familyId, loadParam.lastUpdateTime);
    }

    /**
     * 重置lastUpdateTime=0并重新将所有新的数据更新到本地数据库
     */
    public final void reloadAll() {
        LoadParam loadParam = LoadParam.getLoadServerParam(context, UserAccountPreferences.getCurrentUserId(context), FamilyHelper.getCurrentFamilyId());
        // Zero requests everything; like any startLoad call, it only sets the follow-up flag if a
        // load is already running.
        loadParam.lastUpdateTime = 0;
        startLoad(loadParam);
    }

    /**
     * 删除一个回调
     */
    public void removeCallback(final LoadServerListener callback) {
        if (callback != null) {
            synchronized (LOCK) {
                callbacks.remove(callback);
            }
        }
    }

    /** Adds the listener of the next loads (same as addCallback). */
    public final void setListener(LoadServerListener loadServerListener) {
        addCallback(loadServerListener);
    }

    /** Starts a load for the given parameters (same as startLoad). */
    public final void load(LoadParam loadParam) {
        startLoad(loadParam);
    }

}
