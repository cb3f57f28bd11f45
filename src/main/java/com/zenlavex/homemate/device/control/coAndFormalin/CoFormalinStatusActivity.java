/*
 * Shows the live reading of a carbon monoxide sensor (device type 66) or a formaldehyde sensor
 * (type 65) on a circular gauge, with alarm, mute and clear-alarm controls. Each onResume reads
 * the latest stored SensorData and SensorEvent for the device uid and configures the gauge. It
 * then asks LoadTableController to reload both tables, and onLoadResult refreshes the gauge from
 * the database when the sensorDataLast load ends. EventBus reports update the level, alarm and
 * mute state between loads. The gauge's tag holds the timestamp of the reading last applied, both
 * database paths skip older readings, and onNewIntent clears the tag when the device changes.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.ResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.manage.FormalinFixActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ClearArmEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.model.ClearArmRequest;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ArmCircleProressBar;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

// CHECKSTYLE:OFF
public class CoFormalinStatusActivity extends BaseControlActivity implements ArmCircleProressBar.StatusColorListener, ArmCircleProressBar.LevelOnClickListener, ArmCircleProressBar.ClearOnClistener, LoadTableController.LoadStateListener, ResultListener {

    /**
     * Request code for the settings screen; onActivityResult only inspects results that carry it.
     */
    private static final int REQUEST_DEVICE_SETTING = 1;
    private ArmCircleProressBar armCircleBar;
    private TextView historyText;
    private ImageView historyImage;
    private TextView formalinManageText;
    private FrameLayout containerLayout;
    private RelativeLayout historyLayout;
    private NavigationBar navigationBar;

    /**
     * Set by initData from the device type and 0 until then; onLoadResult uses it to pick which
     * concentration to show, and it is passed on to the chart screen.
     */
    private int style;// 显示的类型 一氧化碳：1 甲醛：2
    private SensorDataLastDao sensorDataDao;
    private SensorEventDao sensorEventDao;
    /**
     * Created on the first clear-alarm request and reused afterwards, with this activity as its
     * result listener.
     */
    private ClearArmRequest armClearController;
    /**
     * Recreated on every initData call; this screen only uses its SharedPreferences alarm counter.
     */
    private ConcentrationHelper helper;

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    /**
     * Updates the gauge's alarm flag and the formaldehyde-management hint from one reading; a null
     * reading changes nothing. For type 65 the hint check runs before setArm(true), so
     * shouldShowArmHint sees the gauge's previous alarm state.
     */
    private void updateArmState(SensorData sensorData) {
        if (sensorData != null) {
            if (sensorData.getAlarmStatus() != 0) {
                if (device.getDeviceType() == 65) {
                    boolean show = false;
                    if (helper != null) {
                        show = helper.shouldShowArmHint(armCircleBar.isArm());
                    }
                    if (show) {
                        formalinManageText.setVisibility(View.VISIBLE);
                    } else {
                        formalinManageText.setVisibility(View.GONE);
                    }
                }
                armCircleBar.setArm(true);
            } else {
                // Any reading without an alarm hides the hint, whatever the device type.
                armCircleBar.setArm(false);
                formalinManageText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the gauge from the database on each resume: SensorData from sensorDataLast and
     * SensorEvent from sensorEvent, both looked up by uid. It ends by requesting a fresh load of
     * those tables.
     */
    private void initData() {
        helper = new ConcentrationHelper(this, style);
        SensorData sensorData = sensorDataDao.findLatestByUid(uid);
        SensorEvent sensorEvent = sensorEventDao.findByUid(uid);
        if (sensorData != null) {
            // The tag holds the timestamp of the reading last shown; it is null on first entry and
            // after onNewIntent switches device.
            Object object = armCircleBar.getTag();
            if (object != null) {
                int time = (int) object;
                //此操作是为了确保时间戳最大的<code>SensorData</code>取到了当前值
                //需要保证彻底将<code>armCircleBar</code>界面的值刷新
                //如果不彻底刷新,等到加载任务完成之后,会判断时间戳条件
                if (time > sensorData.getTimestamp()) {
                    // This return also skips the style, title, mute and listener setup and the
                    // reload below, so the gauge keeps what it showed before.
                    return;
                }
            }
            armCircleBar.setTag(sensorData.getTimestamp());
            armCircleBar.setArm(sensorData.getAlarmStatus() != 0);
        } else {
            armCircleBar.setArm(false);
        }
        // Runs after the setArm call above, so for an alarming reading the hint check already sees
        // isArm() as true and the stored counter is not raised.
        updateArmState(sensorData);
        if (device != null && device.getDeviceType() == 66) {
            style = 1;
            armCircleBar.setStyle(1);

            int value = 0;
            if (sensorData != null) {
                value = sensorData.getCoConcentration();
            }
            // The CO concentration goes to the gauge as stored, with no scaling.
            armCircleBar.setLevel_value(value, 1500);
            navigationBar.setCenterTitleText(deviceName);
            armCircleBar.setIsShowMute(false);
        } else if (device != null && device.getDeviceType() == 65) {
            style = 2;
            armCircleBar.setStyle(2);

            int value = 0;
            if (sensorData != null) {
                value = sensorData.getHchoConcentration();
            }

            // Stored HCHO values are in hundredths: a stored 8 shows as 0.08.
            float formalin = value / 100.0f;
            armCircleBar.setLevel_value(formalin, 1500);
            navigationBar.setCenterTitleText(deviceName);
            if (sensorEvent != null) {
                // The mute control shows when the last stored event has a nonzero voice status.
                armCircleBar.setIsShowMute(!(sensorEvent.getVoiceStatus() == 0));
            } else {
                armCircleBar.setIsShowMute(false);
            }
        }
        armCircleBar.setClearOnClistener(this);
        // The results arrive later, in onLoadResult.
        loadSensorData();
    }

    /**
     * Builds a single-table load for this family and device, filtered to this sensor's uid.
     */
    private LoadParam buildSensorLoadParam(String tableName) {
        return LoadParam.getLoadDeviceSingleTableParam(mAppContext, familyId, deviceId, tableName, new String[]{uid});
    }

    /**
     * 发送清除报警
     */
    private void requestClearArm() {
        // Without a network it shows a toast and sends nothing.
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            ToastUtil.showMessage(mContext.getString(R.string.network_canot_work));
            return;
        }

        if (armClearController == null) {
            armClearController = new ClearArmRequest(this);
            armClearController.setEventDataListener(this);
        }
        // The outcome reaches onResultReturn through the listener set above.
        armClearController.sendClearArm(uid, deviceId, 0);
    }

    /**
     * Both tables are requested, but onLoadResult only acts on the sensorDataLast result.
     */
    private void loadSensorData() {
        LoadTableController.getInstance(getApplicationContext()).load(buildSensorLoadParam("sensorEvent"));
        LoadTableController.getInstance(getApplicationContext()).load(buildSensorLoadParam("sensorDataLast"));
    }

    /**
     * Called by LoadTableController for every table load, because onCreate registers this
     * activity. The refresh runs only for a successful sensorDataLast load that reports a main
     * table size of 0, and it re-reads the newest row from the database.
     */
    @Override
    public void onLoadResult(LoadTarget loadTarget, boolean isSuccessful, int mainTableSize) {
        // A load can finish after the activity closes; the views are not touched then.
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (mainTableSize == 0 && isSuccessful && loadTarget != null && "sensorDataLast".equals(loadTarget.tableName)) {
            MyLogger.kLog().i("Load finish,ready to refresh view.");
            if (sensorDataDao != null) {
                SensorData sensorData = sensorDataDao.findLatestByUid(uid);
                if (sensorData != null) {
                    if (style == 1) {//CO
                        int value = sensorData.getCoConcentration();
                        // The level is set before the timestamp check below, so it changes even
                        // when the tag holds a newer reading.
                        armCircleBar.setLevel_value(value);
                    } else if (style == 2) {//HCHO
                        int value = sensorData.getHchoConcentration();
                        armCircleBar.setLevel_value(value / 100.0f);
                    }
                    // Unlike in initData, a newer tag here skips only the alarm update and the tag
                    // write.
                    Object object = armCircleBar.getTag();
                    if (object != null) {
                        int time = (int) object;
                        //如果<code>armCircleBar</code>中由其他方式赋值的<code>SensorData</code>的时间戳大于`sensorData`,
                        //则不需要进行armCircleBar刷新(需要使用armCircleBar当前的值)
                        if (time > sensorData.getTimestamp()) {
                            return;
                        }
                    }
                    armCircleBar.setTag(sensorData.getTimestamp());
                    armCircleBar.setArm(sensorData.getAlarmStatus() != 0);
                }
            }
        }
    }

    /**
     * Used by setColor to tint the status bar with the gauge's current color.
     */
    public void applyStatusBarColor(int color) {
        StatusBarHelper.setStatusBarColorAndDark(this, color, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen reports a deletion through the isDeleteDevice extra, and this screen
        // then closes.
        if (requestCode == REQUEST_DEVICE_SETTING && data != null) {
            boolean isDeleteDevice = data.getBooleanExtra("isDeleteDevice", false);// 设备是否被删除
            if (isDeleteDevice) {
                finish();
            }
        }
    }

    /**
     * Opens device settings for a result, so that a deletion there can close this screen.
     */
    @Override
    public void onBarRightClick(View view) {
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivityForResult(intent, REQUEST_DEVICE_SETTING);
    }

    /**
     * Invoked by the gauge's clear control.
     */
    @Override
    public void onClearClick() {
        requestClearArm();
    }

    /**
     * Only the history row and the formaldehyde-management text are handled; clicks on any other
     * view do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.history_layout:// 历史记录
                Intent intent = new Intent(this, SensorStatusRecordActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            case R.id.formalin_manage:// 甲醛管理
                Intent intent_formalin = new Intent(this, FormalinFixActivity.class);
                // The fix screen receives only the device type, not the whole device.
                intent_formalin.putExtra("deviceType", device.getDeviceType());
                startActivity(intent_formalin);
                break;
        }
    }

    /**
     * Finds the views and wires the listeners only; initData fills the gauge in onResume and needs
     * the views found here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_co_formalin_sensor);
        StatusBarHelper.setDefaultStatusBarColor(this);
        // Paired with removeLoadListener in onDestroy; the controller is obtained through the
        // application context.
        LoadTableController.getInstance(getApplicationContext()).addLoadListener(this);

        sensorDataDao = new SensorDataLastDao();
        sensorEventDao = new SensorEventDao();

        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        containerLayout = (FrameLayout) findViewById(R.id.container_layout);
        historyLayout = (RelativeLayout) findViewById(R.id.history_layout);
        armCircleBar = (ArmCircleProressBar) findViewById(R.id.armCircleBar);
        historyText = (TextView) findViewById(R.id.history_tv);
        historyImage = (ImageView) findViewById(R.id.history_img);
        formalinManageText = (TextView) findViewById(R.id.formalin_manage);
        navigationBar = (NavigationBar) findViewById(R.id.nb_title);
        // The gauge reports color changes to setColor.
        armCircleBar.setColorListener(this);
        armCircleBar.setListener(this);
        historyLayout.setOnClickListener(this);
        containerLayout.setOnClickListener(this);
        formalinManageText.setOnClickListener(this);
    }

    /**
     * Releases both registrations made in onCreate, so neither EventBus nor the load controller
     * calls into a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LoadTableController.getInstance(getApplicationContext()).removeLoadListener(this);
    }

    /**
     * 接收SensorDataReportEvent 更改甲醛、一氧化碳浓度显示
     */
    public void onEventMainThread(SensorDataReportEvent sensorDataReportEvent) {
        // Reports for other devices are ignored by comparing uids.
        if (sensorDataReportEvent != null && sensorDataReportEvent.getSensorData() != null && device != null) {
            SensorData sensorData = sensorDataReportEvent.getSensorData();
            if (sensorData.getUid().equals(device.getUid())) {
                // Runs before the level update, so the hint check sees the gauge's previous alarm
                // state.
                updateArmState(sensorData);
                // 一氧化碳
                if (device.getDeviceType() == 66) {// 一氧化碳
                    int value = sensorData.getCoConcentration();
                    // The tag is not updated here, so the timestamp checks in initData and
                    // onLoadResult do not take this report into account.
                    armCircleBar.setLevel_value(value);
                    armCircleBar.setIsShowMute(false);
                } else if (device.getDeviceType() == 65) {// 甲醛
                    int value = sensorData.getHchoConcentration();
                    armCircleBar.setLevel_value(value / 100.0f);
                }
            }
        }
    }

    /**
     * Opens the chart screen with the device and style; style is 1 or 2 only after initData has
     * run for a CO or formaldehyde device.
     */
    @Override
    public void onLevelClick() {
        Intent intent = new Intent(this, CoFormalinSensorChartActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("style", style);
        startActivity(intent);
    }

    /**
     * Switches a reused activity to another device. The fields are replaced only when the incoming
     * device is not equal to the current one. The tag is cleared so that the next onResume, which
     * follows onNewIntent, applies the new device's reading whatever its timestamp.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Serializable s = intent.getSerializableExtra("device");
        if (s != null && s instanceof Device) {
            Device newDevice = (Device) s;
            if(!newDevice.equals(device)){
                device = newDevice;
                deviceId = device.getDeviceId();
                uid = device.getUid();
                deviceName = device.getDeviceName();
                deviceType = device.getDeviceType();
                armCircleBar.setTag(null);
            }
        }
    }

    /**
     * Receives ClearArmRequest results. A result of 0 is a success, and for a ClearArmEvent it
     * hides the mute control; any other result code is shown as an error toast.
     */
    @Override
    public void onResultReturn(final BaseEvent eventData) {
        if (eventData != null) {
            if (eventData.getResult() == 0) {
                if (eventData instanceof ClearArmEvent) {
                    armCircleBar.setIsShowMute(false);
                    ToastUtil.showMessage(getString(R.string.device_mute));// 关闭蜂鸣器成功
                }
            } else {
                ToastUtil.showErrorToast(eventData.getResult());
            }
        }
    }

    /**
     * Because initData runs on every resume, the screen re-reads the database and reloads both
     * tables each time it returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Called by the gauge with its current color; the status bar, history label and history icon
     * all follow it.
     */
    @Override
    public void setColor(int color) {
        applyStatusBarColor(color);
        historyText.setTextColor(color);
        historyImage.setColorFilter(color);
    }

    /**
     * 接收SensorReportEvent 更改甲醛蜂鸣器状态
     */
    public void onEventMainThread(SensorReportEvent sensorEvent) {
        // Only formaldehyde devices (type 65) change the mute control from events, matched by uid.
        // A voice status of 0 hides the control, and any other value shows it.
        SensorEvent event = sensorEvent.getSensorEvent();
        if (event != null && event.getUid() != null) {
            if (device.getDeviceType() == 65 && event.getUid().equals(device.getUid())) {// 甲醛,这个UID 每个产品是唯一确定的。不同的产品Uid一样的概率极低。
                if (event.getVoiceStatus() == 0) {// 关闭
                    armCircleBar.setIsShowMute(false);
                } else {// 打开
                    armCircleBar.setIsShowMute(true);
                }
            }
        }
    }
}
// CHECKSTYLE:ON
