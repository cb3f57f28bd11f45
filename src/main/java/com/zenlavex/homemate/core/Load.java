/*
 * Synchronizes table data for gateways, keyed by uid, and reports the outcome to an
 * OnLoadListener. A load call checks the network and, for one overload, the gateway's cached
 * online state, then registers the uid and asks QueryStatistics for per-table counts.
 * onStatisticsResult turns those counts into per-table page trackers and starts reading through
 * ReadData, and onReadResult records each page and either moves to the next unfinished table or
 * finishes. A main-looper handler re-requests missing pages when replies stop arriving, and gives
 * up after a fixed number of checks. All progress state is static, so it is shared by every
 * instance; it is guarded by LOCK, and uid "server" is stored under the key "".
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.LoadTableStatistics;
import com.zenlavex.homemate.bo.table.Statistics;
import com.zenlavex.homemate.model.QueryStatistics;
import com.zenlavex.homemate.model.ReadData;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用来同步数据的接口。
 */
public class Load {

    private final static String TAG = Load.class.getSimpleName();

    /**
     * 主线程检查数据是否丢失
     */
    private static final int WHAT_CHECK_READ = 0;

    /**
     * Limit on delayed checks: doLoad starts the count at 0, each check that fires and re-reads
     * adds one, and the check that sees 4 ends the load with result 264.
     */
    private static final int CHECK_LOSE_TOTAL_COUNT = 4;

    /**
     * 没有读完所有数据需要重新发送读表命令。
     */
    private static final int TIME_CHECK_READ = 3 * 1000;

    /**
     * readData sleeps a quarter of this, 50 ms, after each readTable request.
     */
    public static final int READ_SLEEP_TIME = 200;

    /**
     * Receives a uid and its result: 0 when every table was read, otherwise the code that was
     * passed to callback.
     */
    public interface OnLoadListener {

        void onLoadFinish(String uid, int result);
    }

    /**
     * String literals are interned, so every Load instance locks the same object, which matches
     * the static maps it guards.
     */
    private static final String LOCK = "LOAD";

    /**
     * 数据库中需要读取的表的信息
     */
    private static ConcurrentHashMap<String, LoadTableStatistics> sLoadTableStatisticses =
            new ConcurrentHashMap<>();

    /**
     * 正在读取的uid
     */
    private static ConcurrentHashMap<String, String> sUids = new ConcurrentHashMap<>();

    /**
     * uid和读表统计信息
     */
    private static ConcurrentHashMap<String, Statistics> sTableStatisticses = new ConcurrentHashMap
            <>();
    /**
     * uid和查询缺失数据的次数
     */
    private static ConcurrentHashMap<String, Integer> sCheckLoseDataCounts = new
            ConcurrentHashMap<>();

    /**
     * uid和检查消息的what
     */
    private static ConcurrentHashMap<String, Integer> sWhats = new ConcurrentHashMap<>();

    /**
     * 上一个分配的what
     */
    private static int sLastWhat = 0;

    /**
     * Only one listener is held; callback does nothing when it is null.
     */
    private OnLoadListener mOnLoadListener;

    private Context mContext;
    /**
     * Each pending check message on this handler uses the uid's own what from sWhats, so one uid's
     * check can be removed without touching another's.
     */
    private Handler mCheckLoseHandler;
    private static Load sLoad;
    private QueryStatistics mQueryStatistics;
    private ReadData mReadData;

    /**
     * 是否使用缓存的updateTime
     */
    private boolean useUpdateTime = true;

    /**
     * mContext must be set first because each init step passes it on; after construction, both
     * callbacks and the handler are ready for load.
     */
    public Load(Context context) {
        mContext = context;
        //初始化读取数据量的准备工作
        initQueryStatistics();
        //初始化读取数据的准备工作
        initQueryData();
        initHandler();
    }

    /**
     * 初始化准备统计的参数
     */
    private void initQueryStatistics() {
        // Receives the reply to mQueryStatistics.statistics(uid) sent by doLoad; the load
        // continues here.
        mQueryStatistics = new QueryStatistics(mContext) {
            @Override
            protected void onStatisticsResult(final String uid, String userName,
                                              final Statistics statistics, final int result) {
                LogUtil.d(TAG, "onStatisticsResult()-uid:" + uid + ",result:" + result);
                // A reply for "server" is accepted while a load registered under "" is pending,
                // and from here on its state is stored under the key "".
                boolean isLoading = isLoading(uid);
                if (!isLoading && "server".equals(uid)) {
                    //是云端处理的（用户下的所有网关的状态等信息）
                    isLoading = isLoading("");
                }
                if (isLoading) {
                    if (result == 0) {
                        // The reply is handled on a new thread rather than on the thread that
                        // delivered it.
                        new Thread() {
                            @Override
                            public void run() {
                                String key = uid;
                                if ("server".equals(uid)) {
                                    key = "";
                                }
                                if (statistics != null) {
                                    // A null statistics leaves any earlier entry for the key
                                    // untouched; readData, onReadResult and isAllGatewaysFinish
                                    // read this uid's progress from here.
                                    sTableStatisticses.put(key, statistics);
                                }
                                // The trackers are merged into the shared map under LOCK so that
                                // onReadResult can find a table's tracker when its pages arrive.
                                synchronized (LOCK) {
                                    //转换成读表的表信息。
                                    ConcurrentHashMap<String, LoadTableStatistics> loadTableStatisticses
                                            = statistics == null
                                            ? new ConcurrentHashMap<String, LoadTableStatistics>()
                                            : statistics.needReadTableStatistics(key, statistics);
                                    for (Map.Entry<String, LoadTableStatistics> entry :
                                            loadTableStatisticses
                                            .entrySet()) {
                                        sLoadTableStatisticses.put(entry.getKey(), entry.getValue
                                                ());
                                    }
                                }
                                LogUtil.d(TAG, "onStatisticsResult()-uid:" + key +
                                        ",sLoadTableStatisticses:" + sLoadTableStatisticses);
                                // With no statistics, only the delayed check is armed; unless an
                                // earlier entry exists, readData then finds nothing for the key,
                                // so each check just raises the count until the limit ends the
                                // load.
                                if (statistics == null) {
                                    LogUtil.e(TAG, "onStatisticsResult()-" + key + "'s statistics "
                                            + "is null.");
                                    sendCheckLoseMessage(key);
                                } else if (statistics.isReadGatewayFinish()) {
                                    LogUtil.i(TAG, "onStatisticsResult()-" + key + " don't have " +
                                            "data " + "to update" +
                                            ".Start to check are all load finish.");
                                    statistics.updateTable(mContext);
                                    // The uid is cleared before the listener runs, so the listener
                                    // can start a new load for it without doLoad rejecting it as
                                    // already loading.
                                    cancelLoad(key);
                                    callback(key, 0);
                                } else {
                                    //开始读取需要读取的表
                                    String tableName = statistics.getNeedReadTable();
                                    // Page 0 asks for every page of the table at once.
                                    readTable(key, tableName, 0);
                                }
                            }
                        }.start();

                    } else {
                        // Any non-zero statistics result ends the load and is passed to the
                        // listener unchanged.
                        String key = uid;
                        if ("server".equals(uid)) {
                            key = "";
                        }
                        cancelLoad(key);
                        callback(key, result);
                    }
                } else {
                    LogUtil.e(TAG, "onStatisticsResult()-没有" + uid + "的读表统计信息。sUids:" +
                            sUids);
                }
            }
        };
    }

    /**
     * 读取表数据。
     *
     * @param tableName tableName
     * @param pageIndex pageIndex，0表示读取所有页
     */
    private void readTable(String uid, String tableName, int pageIndex) {
        if (pageIndex == 0) {
            LogUtil.d(TAG, "readTable()-开始读取[" + uid + "]的[" + tableName + "]表的所有页");
        } else {
            LogUtil.d(TAG, "readTable()-开始读取[" + uid + "]的[" + tableName + "]表的第[" +
                    pageIndex + "]页");
        }
        // The time stays 0 after load(uid, updateTime), because that overload clears useUpdateTime
        // and hands its time to the statistics request instead; this instance field is shared by
        // all loads on the instance.
        long updateTime = 0;
        if (useUpdateTime) {
            updateTime = UpdateTimeCache.getUpdateTime(mContext, uid);
        }
        mReadData.read(uid, tableName, pageIndex, "all",
                updateTime);
    }

    /**
     * 初始化读取网关数据接口
     */
    private void initQueryData() {
        // Receives each page that readTable requested; it updates the page trackers and drives the
        // load to its next table or to completion.
        mReadData = new ReadData(mContext) {

            /**
             * 读取到网关数据的回调方法，
             * result 不为0时，直接做读表处理
             * result == 0时,根据dataType做相应的插入更新操作
             *
             * @param uid       网关id
             * @param tableName 表名称
             * @param dataType  数据类型
             * @param pageIndex 第几页
             * @param dataList   读取到的数据
             * @param result    下发读取指令应答的结果
             */
            @Override
            protected void onReadResult(String uid, String tableName, String dataType,
                                        int pageIndex, List<?> dataList, int result) {
                LogUtil.d(TAG, "onReadResult()-uid:" + uid + ",tableName:" + tableName + ",dataType:"
                        + dataType + ",pageIndex:" + pageIndex + ",result:" + result + "\ndataList" +
                        ":" + dataList);
                // The "server" handling matches onStatisticsResult, so replies and statistics use
                // the same key.
                boolean isLoading = isLoading(uid);
                if (!isLoading && "server".equals(uid)) {
                    isLoading = isLoading("");
                }
                if (isLoading) {
                    if ("server".equals(uid)) {
                        uid = "";
                    }
                    if (result == 0) {
                        synchronized (LOCK) {
                            // A reply arrived, so the uid's pending check is dropped; every path
                            // below re-arms it, which does nothing once callback has removed the
                            // uid's what and count.
                            Integer what = sWhats.get(uid);
                            if (what != null) {
                                mCheckLoseHandler.removeMessages(what);
                            }

                        }

                        boolean isReadTableFinish = false;
                        // isProcessed stays true when the table has no tracker or the page was
                        // already counted, so repeated pages add no data.
                        boolean isProcessed = true;
                        //同一页的数据可能会被重复读取到。
                        synchronized (LOCK) {
                            LoadTableStatistics loadTableStatistics = sLoadTableStatisticses.get
                                    (getKey(uid, tableName));
                            // A page is counted only once; a repeated pageIndex leaves the
                            // tracker's totals unchanged.
                            if (loadTableStatistics != null && !loadTableStatistics.isReadPageIndex(pageIndex)) {
                                isProcessed = false;
                                loadTableStatistics.addFinishPage(dataType);
                                loadTableStatistics.addFinishCount(dataType, dataList == null ? 0 :
                                        dataList.size());
                                loadTableStatistics.addFinishPage(pageIndex);
                                isReadTableFinish = loadTableStatistics.isReadTableFinish();
                                sLoadTableStatisticses.put(getKey(uid, tableName),
                                        loadTableStatistics);
                            }
                        }
                        Statistics statistics = sTableStatisticses.get(uid);
                        // Repeated or untracked pages store nothing and only re-arm the check.
                        if (isProcessed) {
                            LogUtil.e(TAG, "onReadResult()-" + uid + "的" + tableName + "表的第" + pageIndex
                                    + "页数据已经读取过");
                            //如果读取完表了，则检查所有数据是否读取完整
                            if (isReadTableFinish) {
                                if (statistics.isReadGatewayFinish()) {
                                    statistics.updateTable(mContext);
                                    cancelLoad(uid);
                                    callback(uid, 0);
                                } else {
                                    sendCheckLoseMessage(uid);
                                }
                            } else {
                                sendCheckLoseMessage(uid);
                            }
                        } else {
                            LogUtil.d(TAG, "onReadResult()-uid:" + uid + ",tableName:" + tableName
                                    + ",dataType:" + dataType + ",sTableStatisticses:" +
                                    sLoadTableStatisticses);
                            // The page's rows go to the uid's Statistics before the finish check
                            // below.
                            statistics.addDataList(tableName, dataList);

                            // A finished table either completes the whole uid, with updateTable,
                            // cancelLoad and then result 0, or starts the next unfinished table
                            // through readData.
                            if (isReadTableFinish) {
                                LogUtil.i(TAG, "onReadResult()-Finish load " + uid + "'s " + tableName
                                        + " table.");
                                //检查是否所有数据都读完了
                                if (statistics.isReadGatewayFinish()) {
                                    statistics.updateTable(mContext);
                                    cancelLoad(uid);
                                    callback(uid, 0);
                                } else {
                                    LogUtil.d(TAG, "onReadResult()-Start read next table");
                                    //开始读下一个表.
                                    readData(uid);
                                }
                            } else {
                                LogUtil.w(TAG, "onReadResult()-uid:" + uid + ",tableName:" +
                                        tableName + "表未读取完数据");
                            }
                            // The check is armed even after the next table was requested, so a
                            // lost reply is retried after 3 s.
                            sendCheckLoseMessage(uid);
                        }

                    } else if (result != 264 && result != 322) {
                        cancelLoad(uid);
                        callback(uid, result);
                    } else {
                        sendCheckLoseMessage(uid);
                    }
                } else {
                    LogUtil.w(TAG, "onReadResult()-没有" + uid + "的读表统计。");
                }
            }
        };
    }

    /**
     * 检查是否读取完所有网关的所有表
     *
     * @return 返回是否读取完
     */
    private boolean checkFinish(String uid, Statistics statistics) {
        boolean finished = false;
        if (statistics.isReadGatewayFinish()) {
            statistics.updateTable(mContext);
            LogUtil.i(TAG, "checkFinish()-" + uid + " 网关所有表读取完成");
            if (uid.equals("") || "server".equals(uid)) {
                //如果是用户下的没有网关的,或者是云端,则直接回调.
                LogUtil.d(TAG, "checkFinish()-" + uid + " has been load finish," +
                        "callback now.");
                callback(uid, 0);
            }
            if (isAllGatewaysFinish()) {
                LogUtil.i(TAG, "checkFinish()-所有网关读取完数据,sUids:" + sUids);
                callBackAll();
                finished = true;
            } else {
                LogUtil.e(TAG, "checkFinish()-已完成" + uid + "，还有网关没有读完数据，等待剩余gateway读取完成。sUids：" + sUids);
            }
        } else {
            LogUtil.d(TAG, "checkFinish()-" + uid + "未读取完所有表，读取下一个表");
        }
        return finished;
    }

    /**
     * Reports 0 for every registered uid except "" and "server", then stops reading and clears all
     * state through cancelLoad().
     */
    private void callBackAll() {
        LogUtil.w(TAG, "callBackAll()-sUids:" + sUids);
        for (Map.Entry<String, String> entry : sUids.entrySet()) {
            String finishUid = entry.getKey();
            if (finishUid.equals("") || finishUid.equals("server")) {
                LogUtil.w(TAG, "callBackAll()-Don't callback " + finishUid + ".");
                continue;
            }
            callback(finishUid, 0);
        }
        cancelLoad();
    }

    private void initHandler() {
        // 检查数据是否丢失的Handler
        mCheckLoseHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                final String uid = (String) msg.obj;
                // A missing count means callback or cancelLoad already ran for the uid, so a late
                // message is ignored.
                final Integer lastCount = sCheckLoseDataCounts.get(uid);
                if (lastCount != null) {
                    final int count = lastCount;
                    LogUtil.w(TAG, "handleMessage()-检查" + uid + "数据是否丢失，已检查了" + count + "次");
                    new Thread() {
                        @Override
                        public void run() {
                            // Example: the count starts at 0, and the checks that fire see 0, 1, 2
                            // and 3 and re-read; the next one sees 4 and ends the load with 264.
                            if (count >= CHECK_LOSE_TOTAL_COUNT) {
                                LogUtil.e(TAG, "handleMessage()-已经检查过数据丢失，但未成功读取到数据，返回读表超时");
                                cancelLoad(uid);
                                callback(uid, 264);
                            } else if (isAllGatewaysFinish()) {
                                LogUtil.i(TAG, "handleMessage()-所有网关读取完数据");
                                callBackAll();
                            } else {
                                // The count is raised before re-reading so that the next check
                                // sees the new total.
                                sCheckLoseDataCounts.put(uid, count + 1);
                                readData(uid);
                            }
                        }
                    }.start();
                } else {
                    LogUtil.w(TAG, "handleMessage()-sCheckLoseDataCounts没有" + uid + "网关");
                }
            }

            ;
        };
    }

    /**
     * 延时检查是否丢数据
     *
     * @param uid uid
     */
    private void sendCheckLoseMessage(String uid) {
        // At most one check is pending per uid: the old message is removed before a new one is
        // posted. A check is posted only between doLoad and the callback or cancelLoad that
        // removes the count or what.
        synchronized (LOCK) {
            Integer what = sWhats.get(uid);
            if (sCheckLoseDataCounts.containsKey(uid) && what != null) {
                mCheckLoseHandler.removeMessages(what);
                Message msg = mCheckLoseHandler.obtainMessage(what, uid);
                mCheckLoseHandler.sendMessageDelayed(msg, getCheckLoseTime(uid, ""));
                LogUtil.d(TAG, "sendCheckLoseMessage(loseData)-uid:" + uid + ",what:" + what);
            }
        }
    }

    /**
     * 读表检查时间
     *
     * @param uid       uid
     * @param tableName tableName
     */
    private int getCheckLoseTime(String uid, String tableName) {
        // Returns TIME_CHECK_READ, 3000 ms, whatever the arguments are.
        return TIME_CHECK_READ;
    }

    /**
     * 读取下一个未读取完的表
     *
     * @param uid uid
     */
    private void readData(String uid) {
        // Finds the first table whose tracker is not finished and requests only the pages it still
        // lacks; tables that have no tracker are skipped.
        if (!sTableStatisticses.containsKey(uid)) {
            LogUtil.e(TAG, "readData()-找不到" + uid + "的数据统计");
            return;
        }
        Statistics statistics = sTableStatisticses.get(uid);
        if (statistics != null) {
            ConcurrentHashMap<String, LoadTableStatistics> tableStatisticses = statistics
                    .getNeedReadTableStatistics();
            Set<String> tableNames = statistics.getReadTableNames();
            boolean hasTableToLoad = false;
            // The loop holds the Statistics object's own monitor, not LOCK.
            synchronized (statistics) {
                for (String tableName : tableNames) {
                    LoadTableStatistics tableStatistics = tableStatisticses.get(statistics
                            .getKey(uid, tableName));
                    if (tableStatistics == null || tableStatistics.isReadTableFinishOrNull()) {
                        continue;
                    }
                    LogUtil.w(TAG, "readData()-" + tableName + " not load finish.tableStatistics:"
                            + tableStatistics);
                    hasTableToLoad = true;
                    Set<Integer> readPageIndexes = tableStatistics.getReadPages();
                    // With no pages received, the whole table is requested as page 0; otherwise
                    // each missing page from 1 to the count is requested. Example: count 5 with
                    // pages {1, 2, 4} read requests 3 and then 5, with 50 ms between them.
                    if (readPageIndexes.isEmpty()) {
                        try {
                            readTable(uid, tableName, 0);
                            Thread.sleep(READ_SLEEP_TIME / 4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        int pageIndexCount = tableStatistics.getPageIndexCount();
                        LogUtil.d(TAG, "readData()-" + uid + "'s " + tableName + " has " +
                                pageIndexCount + " total pages.");
                        for (int i = 1; i <= pageIndexCount; i++) {
                            if (!readPageIndexes.contains(i)) {
                                try {
                                    readTable(uid, tableName, i);
                                    Thread.sleep(READ_SLEEP_TIME / 4);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Only one table is requested per call; the next one is requested when
                    // onReadResult sees this one finish.
                    break;
                }
                if (!hasTableToLoad) {
                    LogUtil.e(TAG, "readData()-" + uid + " don't has any table to load." +
                            "Maybe not callback alway time.");
                }
            }
        } else {
            LogUtil.e(TAG, "readData()-sTableStatisticses:" + sTableStatisticses + ",没有" + uid +
                    "的统计数据");
        }
    }

    /**
     * 复位。
     */
    public void reset() {
        // Clears the static maps but leaves handler messages; a message that fires later finds no
        // count for its uid and is ignored.
        LogUtil.d(TAG, "reset()");
        synchronized (LOCK) {
            sCheckLoseDataCounts.clear();
            sUids.clear();
            sLoadTableStatisticses.clear();
            sTableStatisticses.clear();
            sWhats.clear();
        }
    }

    /**
     * 读取数据,使用缓存的updateTime,请查看{@link #load(String, long)}
     *
     * @param uid   网关的id
     * @param model 网关的型号
     */
    public final void load(String uid, String model) {
        LogUtil.d(TAG, "load()-uid:" + uid + ",model:" + model);
        useUpdateTime = true;
        // useUpdateTime has already been set when a null uid throws here.
        if (uid == null) {
            throw new NullPointerException("uid is null");
        }
        // When judgeNetConnect returns 0, the load ends at once with 319 and the uid is never
        // registered. Otherwise an empty uid always proceeds, and a gateway uid proceeds only if
        // it is cached as online and GatewayTool.isCOCO is false for its model; else the result is
        // 8.
        if (NetUtil.judgeNetConnect(mContext) == 0) {
            callback(uid, 319);
        } else if ((GatewayOnlineCache.isOnline(mContext, uid) && !GatewayTool
                    .isCOCO(model)) ||
                uid.isEmpty() || "".equals(uid)) {
            // 云端或者网关在线的时候,则进行读取操作
            doLoad(uid);
        } else {
            // 网关离线的情况下
            callback(uid, 8);
        }
    }

    /**
     * 读取数据,使用缓存的updateTime,请查看{@link #load(String, long)} <br>
     *
     * @param uid 网关的id
     */
    public final void load(String uid) {
        // Unlike load(uid, model), this overload skips the online and model checks and loads
        // whenever the network check passes.
        useUpdateTime = true;
        if (uid == null) {
            throw new NullPointerException("uid is null");
        }
        if (NetUtil.judgeNetConnect(mContext) == 0) {
            callback(uid, 319);
        } else {
            doLoad(uid);
        }
    }

    /**
     * 延用传入的updateTime去同步数据,uid不能为空 <br>
     *
     * @param uid        网关的id
     * @param updateTime 表的更新时间
     */
    public final void load(String uid, long updateTime) {
        // Cached update times stay off for readTable on this instance until another load overload
        // turns them back on.
        useUpdateTime = false;
        if (NetUtil.judgeNetConnect(mContext) == 0) {
            callback(uid, 319);
        } else {
            doLoad(uid, updateTime);
        }
    }

    /**
     * 开始读取数据
     */
    private void doLoad(String uid) {
        LogUtil.d(TAG, "doLoad()-Start to load " + uid);
        // Registering under LOCK makes a second load for a uid that is already running return
        // silently; the count of 0 starts its check budget.
        synchronized (LOCK) {
            if (sUids.containsKey(uid)) {
                LogUtil.e(TAG, "doLoad()-uid:" + uid + "正在读表，一个gateway不能同时读表。");
                return;
            }
            sUids.put(uid, uid);
            sCheckLoseDataCounts.put(uid, 0);
        }
        // No check is armed yet; the first reply schedules it through sendCheckLoseMessage.
        sWhats.put(uid, getWhat());
        mQueryStatistics.statistics(uid);
        LogUtil.d(TAG, "doLoad(0)-sUids:" + sUids + ",uid:" + uid);
    }

    /**
     * 开始读取数据,延用传入的updateTime去同步数据
     */
    private void doLoad(String uid, long updateTime) {
        // This works like doLoad(uid), but the given updateTime goes to the statistics request.
        LogUtil.d(TAG, "doLoad()-Start to load " + uid + ",updateTime:" + updateTime);
        synchronized (LOCK) {
            if (sUids.containsKey(uid)) {
                LogUtil.e(TAG, "doLoad()-uid:" + uid + "正在读表，一个gateway不能同时读表。");
                return;
            }
            sUids.put(uid, uid);
            sCheckLoseDataCounts.put(uid, 0);
        }
        sWhats.put(uid, getWhat());
        mQueryStatistics.statistics(uid, updateTime);
        LogUtil.d(TAG, "doLoad(1)-sUids:" + sUids + ",uid:" + uid);
    }

    /**
     * 检查是否所有网关都读取完数据
     *
     * @return true/false
     */
    private boolean isAllGatewaysFinish() {
        LogUtil.d(TAG, "isAllGatewaysFinish()-sUids:" + sUids);
        // With no registered uids the loop never runs, so the result is true; a registered uid
        // that has no statistics makes it false.
        boolean isAllFinish = true;
        synchronized (LOCK) {
            for (Map.Entry<String, String> entry : sUids.entrySet()) {
                String uid = entry.getKey();
                Statistics gatewayStatistics = sTableStatisticses.get(uid);
                if (gatewayStatistics == null) {
                    isAllFinish = false;
                    LogUtil.e(TAG, "isAllGatewaysFinish()-" + uid + "'s statistics is null");
                    continue;
                }
                if (!gatewayStatistics.isReadGatewayFinish()) {
                    //有表未读取完成
                    isAllFinish = false;
                }
            }
        }
        return isAllFinish;
    }

    /**
     * 是否正在加载uid的数据
     *
     * @param uid 网关uid
     * @return true:正在加载uid的数据
     */
    public boolean isLoading(String uid) {
        // An empty uid counts as loading while any uid is registered. Example: with sUids {"a1"},
        // "" is true and "b2" is false.
        boolean loading;
        synchronized (LOCK) {
            loading = (StringUtil.isEmpty(uid) && !sUids.isEmpty()) || sUids
                    .containsKey(uid);
            if (!loading) {
                LogUtil.e(TAG, "isLoading()-uid:" + uid + ",sUids:" + sUids);
            }
        }
        return loading;
    }

    /**
     * 获取下一个what
     *
     * @return 1-N
     */
    private int getWhat() {
        // Returns a what not handed out before, at least 1, so each load's check can be removed
        // on its own.
        synchronized (LOCK) {
            // sLastWhat is never reset by reset or cancelLoad, so whats keep rising across loads:
            // the first call returns 1, the next 2.
            sLastWhat++;
            return sLastWhat;
        }
    }

    /**
     * Example: uid "gw1" and table "device" give "gw1_device", the key used for trackers in
     * sLoadTableStatisticses.
     */
    private String getKey(String uid, String tableName) {
        return uid + "_" + tableName;
    }

    /**
     * 取消读取数据
     */
    public void cancelLoad(String uid) {
        // A null uid clears every map and every handler message. A non-null uid removes only that
        // uid's entries and pending check, and empties its Statistics' tracker map; ReadData is
        // not stopped, so later replies fail isLoading and are only logged.
        LogUtil.e(TAG, "cancelLoad()-" + uid);
        mCheckLoseHandler.removeMessages(WHAT_CHECK_READ);
        synchronized (LOCK) {
            if (uid == null) {
                mCheckLoseHandler.removeCallbacksAndMessages(null);
                sUids.clear();
                sWhats.clear();
                sLoadTableStatisticses.clear();
                sTableStatisticses.clear();
                sCheckLoseDataCounts.clear();
            } else {
                sUids.remove(uid);
                Integer what = sWhats.remove(uid);
                if (what != null) {
                    mCheckLoseHandler.removeMessages(what);
                }
                Statistics statistics = sTableStatisticses.remove(uid);
                if (statistics != null) {
                    ConcurrentHashMap<String, LoadTableStatistics> tableStatisticses = statistics
                            .getNeedReadTableStatistics();
                    if (tableStatisticses != null) {
                        tableStatisticses.clear();
                    }
                }
                sCheckLoseDataCounts.remove(uid);
            }
        }
    }

    /**
     * 取消所有读网关的数据
     */
    public void cancelLoad() {
        // Reading is stopped first, then all state and pending checks are cleared.
        mReadData.stopRead();
        cancelLoad(null);
    }

    /**
     * 回调函数
     *
     * @param uid    网关uid
     * @param result 加载结果
     */
    private void callback(String uid, int result) {
        LogUtil.d(TAG, "callback()-uid:" + uid + ",result:" + result + ",mOnLoadListener:" +
                mOnLoadListener);
        // Removing the count and the what stops sendCheckLoseMessage from re-arming for this uid,
        // and makes any pending check ignore it; sUids is left to cancelLoad.
        sCheckLoseDataCounts.remove(uid);
        sWhats.remove(uid);
        if (mOnLoadListener != null) {
            // The listener runs on whichever thread got here, which may be a worker thread started
            // by this class.
            mOnLoadListener.onLoadFinish(uid, result);
        }
    }

    /**
     * 设置加载监听器
     *
     * @param onLoadListener 监听器
     */
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        // A later call replaces the listener; null turns the notifications off.
        mOnLoadListener = onLoadListener;
    }

}
