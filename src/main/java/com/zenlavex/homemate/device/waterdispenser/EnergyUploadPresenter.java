/*
 * Loads a device's day, week or month energy records from local DAOs on a pool thread and hands
 * the newest requested list to an EnergyDataCallback on the main thread. loadAllTables asks the
 * shared LoadTableController to fetch all three tables. When a fetch finishes, onLoadResult
 * re-reads only the table that matches the granularity last requested through loadDayData,
 * loadWeekData or loadMonthData. The volatile loadType is the shared switch: each load method sets
 * it before querying and posts its message only if it is unchanged afterwards, so a slower,
 * superseded query never reaches the callback. The constructor registers the listener, and release
 * must be called to unregister it and stop deliveries.
 */
package com.zenlavex.homemate.device.waterdispenser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.energy.EnergyUploadDayDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadWeekDao;

import executor2.ThreadPoolManager;

import java.util.List;

public class EnergyUploadPresenter implements LoadTableController.LoadStateListener {

    private Context context;
    private EnergyUploadDayDao dayDao;
    private EnergyUploadWeekDao weekDao;
    private EnergyUploadMonthDao monthDao;
    private String userId;
    private Device device;
    private EnergyDataCallback callback;
    /**
     * Written by pool threads and read on the main thread when the matching message is handled;
     * each field holds the last query result, even one that was never delivered.
     */
    private List<EnergyUploadDay> dayData;
    private List<EnergyUploadWeek> weekData;
    private List<EnergyUploadMonth> monthData;
    /**
     * Stays 0 until a load method runs, so onLoadResult re-reads nothing for tables fetched before
     * any granularity was chosen; it is read on pool threads, hence volatile.
     */
    private volatile int loadType = 0;
    private volatile boolean released;
    private int energyType;
    /**
     * Message codes for the handler; they share values with the TYPE_ codes but only select which
     * cached list is passed to the callback.
     */
    private static final int MSG_DAY = 1;
    private static final int MSG_WEEK = 2;
    private static final int MSG_MONTH = 3;
    private static final int TYPE_DAY = 1;
    private static final int TYPE_WEEK = 2;
    private static final int TYPE_MONTH = 3;


    /**
     * Bound to the main looper, so every callback method runs on the UI thread no matter which
     * pool thread posted the message.
     */
    private Handler his = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (released) {
                return;
            }
            switch (msg.what) {
                case MSG_DAY:
                    callback.onDayDataLoaded(dayData);
                    break;
                case MSG_WEEK:
                    callback.onWeekDataLoaded(weekData);
                    break;
                case MSG_MONTH:
                    callback.onMonthDataLoaded(monthData);
                    break;
            }
        }
    };

    public EnergyUploadPresenter(Context context, String userId, com.zenlavex.homemate.bo.Device device, int energyType, EnergyDataCallback callback) {
        this.context = context;
        dayDao = EnergyUploadDayDao.getInstance();
        weekDao = EnergyUploadWeekDao.getInstance();
        monthDao = EnergyUploadMonthDao.getInstance();
        this.device = device;
        this.userId = userId;
        this.callback = callback;
        this.energyType = energyType;
        // The registration lasts until release; without calling release the controller keeps
        // notifying this presenter.
        LoadTableController.getInstance(this.context).addStateListener(this);
    }

    @Override
    public void onLoadResult(LoadTarget target, boolean finish, int result) {
        MyLogger.commLog().i("hasData:" + finish + " ,result:" + result);
        try {
            // Unfinished loads and null targets are ignored. A finished table is re-read only when
            // its name matches the current granularity: for example, loadType 2 reacts to
            // energyUploadWeek and ignores energyUploadDay and energyUploadMonth.
            if (finish && target != null) {
                String tableName = target.tableName;
                if (loadType == TYPE_DAY && tableName.equals("energyUploadDay")) {
                    loadDayData();
                } else if (loadType == TYPE_WEEK && tableName.equals("energyUploadWeek")) {
                    loadWeekData();
                } else if (loadType == TYPE_MONTH && tableName.equals("energyUploadMonth")) {
                    loadMonthData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadDayData() {
        // Without a device there is no id to query, so nothing is loaded and the callback is never
        // called.
        if (device == null) {
            return;
        }
        // Set on the calling thread before the query starts, so any earlier in-flight query sees
        // the change and drops its result.
        loadType = TYPE_DAY;
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                dayData = dayDao.getDaysByDeviceAndTypeDesc(userId, device.getDeviceId(), energyType);
                // Superseded check: if loadWeekData or loadMonthData ran while this query was
                // running, loadType no longer equals TYPE_DAY, and the day list is stored but not
                // delivered.
                if (loadType != TYPE_DAY) {
                    return;
                }
                // Clearing all three pending codes leaves at most one message queued, so the
                // callback sees only the latest granularity even if earlier messages had not yet
                // been handled.
                his.removeMessages(MSG_DAY);
                his.removeMessages(MSG_WEEK);
                his.removeMessages(MSG_MONTH);
                his.sendEmptyMessage(MSG_DAY);
            }
        });
    }

    public void loadWeekData() {
        if (device == null) {
            return;
        }
        loadType = TYPE_WEEK;
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                weekData = weekDao.getWeeksByTypeDesc(userId, device.getDeviceId(), energyType);
                if (loadType != TYPE_WEEK) {
                    return;
                }
                his.removeMessages(MSG_DAY);
                his.removeMessages(MSG_WEEK);
                his.removeMessages(MSG_MONTH);
                his.sendEmptyMessage(MSG_WEEK);
            }
        });
    }

    public void loadMonthData() {
        if (device == null) {
            return;
        }
        loadType = TYPE_MONTH;
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                monthData = monthDao.getMonthsByTypeDesc(userId, device.getDeviceId(), energyType);
                // Month results follow the same rule: they are dropped when another granularity
                // was requested meanwhile, and otherwise become the only queued message.
                if (loadType != TYPE_MONTH) {
                    return;
                }
                his.removeMessages(MSG_DAY);
                his.removeMessages(MSG_WEEK);
                his.removeMessages(MSG_MONTH);
                his.sendEmptyMessage(MSG_MONTH);
            }
        });
    }

    public void release() {
        // A null token removes every pending message, and the released flag drops any posted
        // later, so no callback runs after release.
        released = true;
        his.removeCallbacksAndMessages(null);
        LoadTableController.getInstance(context).removeStateListener(this);
    }

    public void loadAllTables() {
        if (device == null) {
            return;
        }
        // The three startLoad calls run off the caller's thread. Their completion arrives later
        // through onLoadResult, which reloads only the table matching loadType, so a load method
        // must have run first for fetched data to be delivered.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                LoadParam loadParam;
                // Each request targets one table for this device and energy type, passing the
                // device uid as a single-element array.
                loadParam = LoadParam.getLoadDeviceSingleTableParam(context, userId, device.getDeviceId(), "energyUploadDay", energyType, new String[]{device.getUid()});
                LoadTableController.getInstance(context).startLoad(loadParam);

                loadParam = LoadParam.getLoadDeviceSingleTableParam(context, userId, device.getDeviceId(), "energyUploadWeek", energyType, new String[]{device.getUid()});
                LoadTableController.getInstance(context).startLoad(loadParam);

                loadParam = LoadParam.getLoadDeviceSingleTableParam(context, userId, device.getDeviceId(), "energyUploadMonth", energyType, new String[]{device.getUid()});
                LoadTableController.getInstance(context).startLoad(loadParam);
            }
        });

    }
}
