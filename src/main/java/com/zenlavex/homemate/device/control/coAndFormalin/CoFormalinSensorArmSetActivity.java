/*
 * Lets the user choose an alarm level from 1 to 3 for a sensor whose deviceType extra is 66 (the
 * default) or 65, each with its own titles, tips and backgrounds. Tapping a tab sends an
 * AlarmLevelSetRequest and keeps the requested level in pendingAlarmLevel. onResultReturn then
 * posts either an error toast or MSG_SAVE_LEVEL, which writes the level to the local SensorEvent
 * and redraws. The level can also change through a SensorReportEvent from EventBus or a reload of
 * the sensorEvent table via LoadTableController. Every one of these paths posts to the handler,
 * which performs the view updates. The EventBus, request and load listeners set up in onCreate are
 * released in onDestroy.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import app.callback.ResultListener;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.model.detector.AlarmLevelSetRequest;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.HorizontalLevelBar;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

public class CoFormalinSensorArmSetActivity extends BaseControlActivity implements
		HorizontalLevelBar.LevelTabListener, ResultListener,
        LoadTableController.LoadStateListener {
    /**
     * Message codes for the handler; each one selects a branch in handleMessage.
     */
    private static final int MSG_CANCEL_PROGRESS = 1;
    private static final int MSG_SAVE_LEVEL = 2;
    private static final int MSG_SENSOR_REPORT = 3;
    private static final int MSG_RESULT_ERROR = 4;
    private NavigationBar navigationBar;
    private TextView levelTipText; //level提示语句
    private TextView levelTitleText; //level标题
    private ImageView backgroundImage; //背景图
    private HorizontalLevelBar levelBar;
    private AlarmLevelSetRequest sensorDetector;

    private int deviceType;
    /**
     * The level sent in the latest request, applied only after a successful reply; a second tap
     * before the reply overwrites it.
     */
    private int pendingAlarmLevel;
    private SensorEvent sensorEvent;
    private SensorEventDao sensorEventDao;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registered before anything can be loaded, and removed again in onDestroy.
        LoadTableController.getInstance(getApplicationContext()).addLoadStateListener(this);
        setContentView(R.layout.activity_arm_concentration);
        sensorEventDao = new SensorEventDao();
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        levelTipText = (TextView) findViewById(R.id.model_tip);
        levelTitleText = (TextView) findViewById(R.id.center_level_show);
        levelBar = (HorizontalLevelBar) findViewById(R.id.bottom_level_bar);
        backgroundImage = (ImageView) findViewById(R.id.style_back);
        levelBar.setTopicColor(Color.parseColor(AppSettingUtil.getTopicColor()));
        levelBar.setLevelTabListener(this);
        initDetector();

	}

    private void initDetector() {
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        sensorDetector = new AlarmLevelSetRequest(mAppContext);
        sensorDetector.setEventDataListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sensorDetector != null) {
            sensorDetector.stopRequest();
        }
        // Dropping the queued messages keeps them from touching views after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        LoadTableController.getInstance(getApplicationContext()).removeStateListener(this);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * every branch below runs there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESULT_ERROR:
                    ToastUtil.toastError(msg.arg1);
                    break;
                case MSG_CANCEL_PROGRESS:
                    navigationBar.cancelLoadProgressBar();
                    levelBar.setIsProgress(false);                    
                    break;
                case MSG_SENSOR_REPORT:
                    navigationBar.cancelLoadProgressBar();
                    int alarmLevel = msg.arg1;
                    updateLevelView(alarmLevel);
                    break;
                // Upserts the local SensorEvent keyed by uid with the pending level, then
                // redraws.
                case MSG_SAVE_LEVEL:
                    // uid and deviceId are inherited from BaseControlActivity.
                    SensorEvent sensorEvent = sensorEventDao.findByUid(uid);
                    if (sensorEvent != null) {
                        sensorEvent.setAlarmLevel(pendingAlarmLevel);
                        sensorEventDao.saveSensorEvent(sensorEvent);
                        updateLevelView(pendingAlarmLevel);
                    } else {
                        SensorEvent newSensorEvent = new SensorEvent();
                        newSensorEvent.setDeviceId(deviceId);
                        newSensorEvent.setUid(uid);
                        newSensorEvent.setAlarmLevel(pendingAlarmLevel);
                        sensorEventDao.saveSensorEvent(newSensorEvent);
                        updateLevelView(pendingAlarmLevel);
                    }
                    break;
            }
        }
    };

    /**
     * The tab is 4 minus the level, e.g. level 3 selects tab 1 and level 1 selects tab 3; levels
     * outside 1 to 3 keep the level-1 title and tip, and other device types update only the tab
     * and background.
     */
    private void updateLevelView(int level) {
        // tab index runs opposite to the alarm level
        levelBar.setSelectTab(4 - level);
        if (deviceType == 66) {
            String titleText = getString(R.string.arm_level1);
            String tipText = getString(R.string.co_stand_tip);
            if (level == 3) {
                titleText = getString(R.string.arm_level3);
                tipText = getString(R.string.co_pregnant_tip);
            } else if (level == 2) {
                titleText = getString(R.string.arm_level2);
                tipText = getString(R.string.co_health_tip);
            } else if (level == 1) {
                titleText = getString(R.string.arm_level1);
                tipText = getString(R.string.co_stand_tip);
            }
            levelTitleText.setText(titleText);
            levelTipText.setText(tipText);
        } else if (deviceType == 65) {
            String titleText = getString(R.string.formalin_arm_level1);
            String tipText = getString(R.string.formalin_office_tip);
            if (level == 3) {
                titleText = getString(R.string.formalin_arm_level3);
                tipText = getString(R.string.formalin_green_tip);
            } else if (level == 2) {
                titleText = getString(R.string.formalin_arm_level2);
                tipText = getString(R.string.formalin_home_tip);
            } else if (level == 1) {
                titleText = getString(R.string.formalin_arm_level1);
                tipText = getString(R.string.formalin_office_tip);
            }
            levelTitleText.setText(titleText);
            levelTipText.setText(tipText);
        }
        updateBackgroundImage(level);
    }

    /**
     * Levels outside 1 to 3, or other device types, leave the current image unchanged.
     */
    private void updateBackgroundImage(int level) {
        if (deviceType == 66) {
            if (level == 3) {
                backgroundImage.setImageResource(R.drawable.bg_co_woman);
            } else if (level == 2) {
                backgroundImage.setImageResource(R.drawable.bg_co_home);
            } else if (level == 1) {
                backgroundImage.setImageResource(R.drawable.bg_co_safe);
            }
        } else if (deviceType == 65) {
            if (level == 3) {
                backgroundImage.setImageResource(R.drawable.bg_co_woman);
            } else if (level == 2) {
                backgroundImage.setImageResource(R.drawable.bg_co_healthy);
            } else if (level == 1) {
                backgroundImage.setImageResource(R.drawable.bg_formaldehyde_office);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // deviceType is read again on every resume; the cached event, or level 1 when absent, is
        // drawn at once, and the load below may refresh it.
        sensorEvent = sensorEventDao.findByUid(uid);
        deviceType = getIntent().getIntExtra("deviceType", 66);
        if (deviceType == 66) {
            navigationBar.setCenterTitleText(getString(R.string.co_arm_title));
            levelBar.setTabName(new String[]{getString(R.string.tab_name_left), getString(R.string.tab_name_center), getString(R.string.tab_name_right)});
        } else if (deviceType == 65) {
            navigationBar.setCenterTitleText(getString(R.string.formalin_arm_title));
            levelBar.setTabName(new String[]{getString(R.string.formalin_tab_name_left), getString(R.string.formalin_tab_name_center), getString(R.string.formalin_tab_name_right)});
        }
        updateLevelView(sensorEvent != null ? sensorEvent.getAlarmLevel() : 1);
        loadSensorEvent();
    }

    private void loadSensorEvent() {
        // Requests a reload of the single sensorEvent row for this uid; completion arrives in
        // onLoadResult.
        LoadTableController.getInstance(getApplicationContext())
                .load(LoadParam.getLoadDeviceSingleTableParam(mAppContext, familyId, deviceId, "sensorEvent", new String[]{uid}));
    }

    /**
     * Converts the tab to a level, e.g. tab 1 gives level 3; with no network it shows a toast and
     * returns without showing progress or sending anything.
     */
    @Override
    public void tableSelected(int tab) {
        if (sensorDetector != null) {
            if (!NetworkUtil2.isNetworkAvailable(mContext)) {
                ToastUtil.showToast(mContext.getString(R.string.network_canot_work));
                return;
            }
            navigationBar.showLoadProgressBar();
            int alarmLevel = 4 - tab;
            levelBar.setIsProgress(true);
            String userName = UserCache.getUserName(mAppContext);
            pendingAlarmLevel = alarmLevel;
            // device is inherited from the base class; the request's outcome comes back through
            // onResultReturn.
            sensorDetector.setAlarmLevel(userName, device.getUid(),
                    device.getDeviceId(), alarmLevel, 0);
        }
    }

    /**
     * 终端上报传感器事件返回值时可能调用
     */
    public void onEventMainThread(SensorReportEvent event) {
        // Only events whose uid equals this activity's uid are used; the reported level is redrawn
        // through the handler but not stored here.
        if (event != null && event.getSensorEvent() != null) {
            String uid = event.getSensorEvent().getUid();
            if (uid.equals(this.uid)) {
                SensorEvent sensorEvent = event.getSensorEvent();
                if (sensorEvent != null) {
                    int alarmLevel = sensorEvent.getAlarmLevel();
                    Message msg = new Message();
                    msg.what = MSG_SENSOR_REPORT;
                    msg.arg1 = alarmLevel;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Progress is always cancelled first; a non-zero result is shown as an error toast and
        // leaves the local store untouched, while zero or a null event leads to the save.
        handler.sendEmptyMessage(MSG_CANCEL_PROGRESS);
        if (event != null && event.getResult() != 0) {
            Message msg = handler.obtainMessage();
            if (msg != null) {
                msg.what = MSG_RESULT_ERROR;
                msg.arg1 = event.getResult();
                handler.sendMessage(msg);
            }
            return;
        }       
        handler.sendEmptyMessage(MSG_SAVE_LEVEL);
    }

    @Override
    public void onLoadResult(LoadTarget loadTarget, boolean succeed, int errorCode) {
        // Redraws only when the activity is alive, the load succeeded with error code 0, and the
        // loaded table is sensorEvent, re-reading the row from the local DAO.
        if (!isFinishingOrDestroyed() && errorCode == 0) {
            if (succeed) {
                if (loadTarget != null) {
                    if ("sensorEvent".equals(loadTarget.tableName)) {
                        sensorEvent = sensorEventDao.findByUid(uid);
                        updateLevelView(sensorEvent != null ? sensorEvent.getAlarmLevel() : 1);
                    }
                }
            }
        }
    }
}
