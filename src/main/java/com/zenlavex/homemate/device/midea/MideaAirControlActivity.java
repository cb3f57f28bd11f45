/*
 * Shows and controls one Midea air conditioner through mode, wind-level, scan and power buttons
 * and a horizontal temperature wheel. Each click first edits the shared deviceStatus fields.
 * sendControl then either records the settings into an Action (scene-editing mode, flagged by the
 * launching Intent) or shows progress and sends a command through MideaDeviceControl. refreshViews
 * reads mode, temperature, wind level and scan bits back from deviceStatus into fields and views,
 * so the screen follows local edits at once. A failed send reloads the stored status and shows an
 * error, and in scene mode the Action goes back as the activity result on back.
 */
package com.zenlavex.homemate.device.midea;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.thirdplatform.midea.MideaDeviceControl;
import com.zenlavex.homemate.model.thirdplatform.status.ThirdPlatformStatusRefresh;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;

import java.util.ArrayList;
import java.util.List;

/**
 * 美的空调控制界面
 */
public class MideaAirControlActivity extends BaseControlActivity {

    //控制按钮，控制命令
    private String order;
    //当前模式
    private int mode;
    //当前温度
    private int temperature;
    //当前风级
    private int windLevel;

    private NavigationBar navBar;

    //状态指示
    //"制冷模式26°C 自动风"
    private TextView stateContentText;
    //状态指示布局
    private RelativeLayout stateContentLayout;
    private FrameLayout temperatureLayout;
    private ImageView closeStateIcon;

    //电源开关，电源图标
    private ImageView powerIcon;
    /**
     * 1 while the unit is shown as on, 0 when off; updatePowerViews sets it from the status, and
     * the power button reads it to choose between the "on" and "off" orders.
     */
    private int powerState;
    private boolean isOff;
    //模式按钮
    private IrKeyButton firstModeButton;
    private IrKeyButton secondModeButton;
    private IrKeyButton thirdModeButton;
    //风级按钮
    private IrKeyButton windLevelButton;
    //风向按钮
    private IrKeyButton upDownScanButton;
    private IrKeyButton leftRightScanButton;
    private HorizontalView temperatureWheel;
    private ImageView stateIcon;

    //根据这个对象刷新界面状态
    private DeviceStatus deviceStatus;
    //如果是情景模式，不发送控制命令
    private boolean actionMode;
    /**
     * Scene being edited: taken from the Intent, or created on the first control in scene mode,
     * and returned as the activity result by onBackPressed.
     */
    protected Action action;

    //上下风向
    private int upDownWind;
    //左右风向
    private int leftRightWind;
    /**
     * Created on the first send and reused afterwards, so a single callback object handles every
     * control result.
     */
    private MideaDeviceControl controlCallback;
    //查询美的类设备状态
    private ThirdPlatformStatusRefresh statusCallback;

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_midea_ac_control);
        // Makes the status bar transparent, then pads the root layout by the status bar height so
        // the content starts below it; the padding is only added where the helper reports support.
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), false);
        if (StatusBarHelper.isSupported()) {
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
            LinearLayout rootLayout = findViewById(R.id.rootLayout);
            rootLayout.setPaddingRelative(0, statusBarHeight, 0, 0);
        }
        //是不是情景模式
        actionMode = getIntent().getBooleanExtra("is_action", false);
        //如果是情景模式，通过Action给Device反馈状态
        action = (Action) getIntent().getSerializableExtra("action");
        // Views must exist before the visibility update and initData touch them;
        // updateRightImageVisibility replaces the scene-mode choice made in initView, and onResume
        // applies the scene-mode rule again.
        initView();
        updateRightImageVisibility();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            // In scene mode the title is a fixed tip string and the right image is hidden;
            // otherwise the title is the device name and visibility follows the admin check.
            navBar.setCenterTitleText(actionMode ? getString(R.string.device_set_action_tip) : device.getDeviceName());
            if (actionMode) {
                navBar.setRightImageViewVisibility(View.GONE);
            } else {
                updateRightImageVisibility();
            }
        }
    }

    private void initData() {
        // The wheel is filled with "17" to "30" (14 entries) before any status is applied, so
        // updateTemperatureView has values to select from.
        initTemperatureWheel(17, 30);
        deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
        if (deviceStatus != null) {
            applyStatus(deviceStatus);
        } else {
            // With no stored status, deviceStatus stays null and onClick ignores every button.
            MyLogger.kLog().e("找不到deviceStatus记录，无法更新设备状态。deviceId：" + deviceId);
        }
    }

    private void initView() {
        navBar = findViewById(R.id.nbTitle);
        stateContentLayout = findViewById(R.id.rl_state_content);
        temperatureLayout = findViewById(R.id.fl_select_temperature);
        stateContentText = findViewById(R.id.tv_state_content);
        firstModeButton = findViewById(R.id.irBtn_line_1_1);
        secondModeButton = findViewById(R.id.irBtn_line_1_2);
        thirdModeButton = findViewById(R.id.irBtn_line_1_3);
        windLevelButton = findViewById(R.id.irBtn_wind_level);
        upDownScanButton = findViewById(R.id.irBtn_up_down_scan);
        leftRightScanButton = findViewById(R.id.irBtn_left_right_scan);
        powerIcon = findViewById(R.id.iv_power);
        stateIcon = findViewById(R.id.iv_state_icon);
        temperatureWheel = findViewById(R.id.hv_temperature);
        closeStateIcon = findViewById(R.id.iv_close_state);

        temperatureWheel.setTextColorResId(R.color.white);
        //字体的大一下
        temperatureWheel.setMaxTextSize(CommonUtil2.dpToPxRounded(getApplicationContext(), 90));
        temperatureWheel.setMinTextSize(CommonUtil2.dpToPxRounded(getApplicationContext(), 80));
        temperatureWheel.setDataLimit(1, 1, 3);
        int[] screenSize = CommonUtil2.getScreenSizePixels(this);
        //x组坐标
        int mW = screenSize[0] / 3;
        int textWidth = mW + CommonUtil2.dpToPxRounded(getApplicationContext(), 25);
        temperatureWheel.setTextWidth(textWidth);
        temperatureWheel.setWidthMatchParent();
        //选中值 整体y轴位移
        temperatureWheel.setMarginCenter(CommonUtil2.dpToPxRounded(getApplicationContext(), 50));
        //单位上边距
        temperatureWheel.setUnitMarginTop(CommonUtil2.dpToPxRounded(getApplicationContext(), 0));
        //单位 “℃”
        temperatureWheel.setUnitTextSize(24);
        temperatureWheel.setUnitTextColor(getResources().getColor(R.color.white));

        firstModeButton.setOnClickListener(this);
        secondModeButton.setOnClickListener(this);
        thirdModeButton.setOnClickListener(this);
        windLevelButton.setOnClickListener(this);
        upDownScanButton.setOnClickListener(this);
        leftRightScanButton.setOnClickListener(this);
        powerIcon.setOnClickListener(this);
        // Scene mode hides the right image.
        navBar.setRightImageViewVisibility(actionMode ? View.GONE : View.VISIBLE);
        stateIcon.setVisibility(View.GONE);
    }

    /**
     * 控制右侧图标是否显示
     */
    private void updateRightImageVisibility() {
        // Non-admins get INVISIBLE rather than GONE, so the image keeps its space in the bar.
        if (FamilyHelper.isCurrentUserAdmin()) {
            navBar.setRightImageViewVisibility(View.VISIBLE);
        } else {
            navBar.setRightImageViewVisibility(View.INVISIBLE);
        }
    }

    private void initTemperatureWheel(int startNum, int endNum) {
        //是否声音反馈，反馈的声音资源
        temperatureWheel.setVoice(true, 4);
        List<String> values = new ArrayList<>();
        for (int i = startNum; i <= endNum; i++) {
            values.add("" + i);
        }
        temperatureWheel.setData(values, 0);
        temperatureWheel.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                try {
                    // Only valid positions are used. Example: position 9 is "26", so temperature
                    // becomes 26 and sendControl passes 260. The catch also covers
                    // NumberFormatException, which is a subclass of IllegalArgumentException.
                    if (position < values.size() && position >= 0) {
                        String s = values.get(position);
                        temperature = Integer.parseInt(s);
                        MyLogger.kLog().d("设置温度到：" + temperature);
                        order = "temperature setting";
                        //设置温度
                        MideaAcHelper.setTemperature(deviceStatus, temperature);
                        sendControl();
                    }
                } catch (IllegalArgumentException e) {
                    MyLogger.kLog().e(e);
                }
            }
        });
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A result is set only when an action exists; it carries the device and the edited action
        // back to the caller. Without one, the activity closes with no result set here.
        if (action != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtra("device", device);
            bundle.putSerializable("action", action);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * 控制设备
     */
    private void sendControl() {
        MyLogger.wlog().d("控制设备：order:" + order + ", upDownWindScan:" + upDownWind + ", leftRightWindScan:" + leftRightWind +
                ", modeType:" + mode + ", windLevel:" + windLevel);
        // The sound plays on both paths, before the scene/device split.
        SoundPlayer.getInstance().playSwitchSound(4);
        //如果是情景,不调用接口,只记录，不发送控制到服务器
        if (actionMode) {
            if (action == null) {
                action = new Action();
            }
            // The action stores MideaAcHelper.toScanFlags of the status word rather than the raw
            // word; applyStatus later reads bits 2, 4 and 0 of this value back.
            int setICEVal = deviceStatus.getValue1();
            int scanFlag = MideaAcHelper.toScanFlags(setICEVal);
            action.setValue1(scanFlag);
            action.setDeviceId(deviceId);
            action.setValue2(mode);
            action.setValue3(windLevel);
            // Temperature is stored in tenths, e.g. 26 becomes 260; applyStatus divides by 10
            // again.
            action.setValue4(temperature * 10);
            action.setCommand("group control");
            //给情景取个名字
            String actionDescription = MideaAcHelper.getActionDescription(action);
            action.setName(actionDescription);
            action.setActionName(actionDescription);
            // Scene mode only redraws and returns, with no progress bar and no network call.
            refreshViews();
            return;
        }
        // The progress bar is cancelled in onControlResult. refreshViews runs before the send, so
        // the screen already shows the locally edited status.
        navBar.showLoadProgressBar();
        refreshViews();
        // The scan argument depends on the order. "udWindMode setting" sends only upDownWind (0 or
        // 4), and "lrWindMode setting" sends only leftRightWind (0 or 16). Any other order sends
        // their sum, e.g. 20 when both scans are on.
        int scanMode = 0;
        if (order.equals("udWindMode setting")) {
            scanMode = upDownWind;
        } else if (order.equals("lrWindMode setting")) {
            scanMode = leftRightWind;
        } else {
            scanMode = upDownWind + leftRightWind;
        }
        sendControlCommand(deviceId, order, scanMode, mode, windLevel, temperature * 10);
    }

    /**
     * 获取当前状态，不管是服务器状态变化还是手动发控制命令都调用
     */
    private void refreshViews() {
        //更新开关状态
        isOff = !MideaAcHelper.isPowerOn(deviceStatus);
        //显示关状态的提示
        updatePowerViews();
        //根据是否有温度步进来显示上相关的图标
        updateStateIcon();
        //更新界面温度变化
        updateTemperatureView();
        //更新风级
        updateWindLevel();
        //更新扫风状态
        updateScanState();
        //更新状态显示文本
        updateStateText();
    }

    private void updateStateIcon() {
        // Sets the mode field that updateWindLevel reads, so refreshViews must call this first.
        mode = MideaAcHelper.getMode(deviceStatus);
        if (MideaAcHelper.hasTemperature(mode)) {
            temperatureWheel.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
        } else {
            temperatureWheel.setVisibility(View.GONE);
            stateIcon.setVisibility(View.VISIBLE);
            // Modes 7, 1 and 2 each pick their own drawable; any other mode without a temperature
            // keeps the image shown last.
            if (mode == 7) {
                stateIcon.setImageResource(R.drawable.icon_airsupply);
            } else if (mode == 1) {
                stateIcon.setImageResource(R.drawable.icon_auto);
            } else if (mode == 2) {
                stateIcon.setImageResource(R.drawable.icon_dehumidification);
            }
        }
    }

    private void updatePowerViews() {
        // powerState is set here from the status for the next power click. Off hides the state
        // text and makes the temperature area INVISIBLE, keeping its space, and shows the off
        // icon.
        if (isOff) {
            powerState = 0;
            stateContentLayout.setVisibility(View.GONE);
            temperatureLayout.setVisibility(View.INVISIBLE);
            closeStateIcon.setVisibility(View.VISIBLE);
            closeStateIcon.setImageResource(R.drawable.icon_airconditioning);
        } else {
            powerState = 1;
            stateContentLayout.setVisibility(View.VISIBLE);
            temperatureLayout.setVisibility(View.VISIBLE);
            closeStateIcon.setVisibility(View.GONE);
        }
    }

    private void updateTemperatureView() {
        // setSelectedValue is given a string, so the value read from value4 is matched against the
        // "17" to "30" labels.
        temperature = MideaAcHelper.getTargetTemperature(deviceStatus.getValue4());
        temperatureWheel.setSelectedValue("" + temperature);
    }

    /**
     * 更新风级
     */
    private void updateWindLevel() {
        windLevel = MideaAcHelper.toWindLevel(deviceStatus.getValue3());
        Drawable levelDrawable = MideaAcHelper.getWindLevelIcon(windLevel);
        setDrawableOnView(levelDrawable, windLevelButton);
        // Enabling depends on the mode that updateStateIcon has just refreshed.
        windLevelButton.setEnabled(MideaAcHelper.hasWindLevel(mode));
    }

    /**
     * 更新状态text
     */
    private void updateStateText() {
        // Builds up to three lines: the current temperature, then mode and wind level separated by
        // a space, then the scan text only when the helper returns a non-empty string.
        String tempTip = String.format(getString(R.string.vrv_current_temp), MideaAcHelper.getTemperature(deviceStatus.getValue4()));
        String modeDesc = MideaAcHelper.getModeText(deviceStatus);
        String windLevelDesc = MideaAcHelper.getWindLevelText(deviceStatus);
        String scanDesc = MideaAcHelper.getScanText(deviceStatus);
        StringBuffer statusText = new StringBuffer();
        statusText.append(tempTip);
        statusText.append("\n");
        statusText.append(modeDesc);
        statusText.append(" ");
        statusText.append(windLevelDesc);
        if (!TextUtils.isEmpty(scanDesc)) {
            statusText.append("\n");
            statusText.append(scanDesc);
        }
        stateContentText.setText(statusText.toString());
    }

    /**
     * 更新扫风状态
     */
    private void updateScanState() {
        // upDownWind holds 4 or 0 and leftRightWind 16 or 0, so their sum (0, 4, 16 or 20) is the
        // scan value written back on toggles. Scan modes 4, 16 and 20 map to those pairs; any
        // other value clears both.
        int scanMode = MideaAcHelper.getScanMode(deviceStatus);
        if (scanMode == 4) {
            //上下开，左右关
            upDownWind = 4;
            leftRightWind = 0;
            return;
        }
        if (scanMode == 16) {
            //左右开，上下关
            upDownWind = 0;
            leftRightWind = 16;
            return;
        }
        if (scanMode == 20) {
            //左右开，上下开
            upDownWind = 4;
            leftRightWind = 16;
            return;
        }
        //都是关
        upDownWind = 0;
        leftRightWind = 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        MyLogger.kLog().d("Click view " + v);
        // Clicks within 1000 ms of the previous one are dropped before any state change.
        if (ClickUtil.isFastClickWithin(1000)) {
            MyLogger.hlog().v("不处理快速点击");
            return;
        }
        if (deviceStatus == null) {
            return;
        }
        // The share, settings and timing views return before any status edit or send.
        if (v.getId() == R.id.shareTextView || v.getId() == R.id.settingsTextView || v.getId() == R.id.timingModeTextView) {
            return;
        } else if (v.getId() != R.id.iv_power) {
            // Every other control first forces power on: powerState becomes 1 and bit 0 of value1
            // is set. So choosing a mode while off also switches the unit on; e.g. value1 4
            // becomes 5, while 5 stays 5.
            powerState = 1;
            int setICEVal = deviceStatus.getValue1();
            setICEVal |= 1;
            deviceStatus.setValue1(setICEVal);
        }
        switch (v.getId()) {
            case R.id.irBtn_line_1_1:
                mode = 4;
                order = "mode setting";
                deviceStatus.setValue2(4);
                break;
            case R.id.irBtn_line_1_2:
                mode = 3;
                order = "mode setting";
                deviceStatus.setValue2(3);
                break;
            case R.id.irBtn_line_1_3:
                order = "mode setting";
                // The third mode button steps through modes via MideaAcHelper.nextMode instead of
                // picking a fixed mode like the first two.
                int nextMode = MideaAcHelper.nextMode(mode);
                if (nextMode != mode) {
                    mode = nextMode;
                } else {
                    mode = MideaAcHelper.nextMode(mode);
                }
                deviceStatus.setValue2(mode);
                break;
            case R.id.irBtn_wind_level:
                windLevel = MideaAcHelper.nextWindLevel(windLevel);
                order = "wind setting";
                deviceStatus.setValue3(windLevel);
                break;
            case R.id.irBtn_up_down_scan:
                order = "udWindMode setting";
                // Toggles between 4 and 0 and combines the result with the unchanged left/right
                // value. Example: upDown 0 and leftRight 16 become upDown 4, writing 20.
                if (upDownWind == 4) {
                    //当前上下开，目标关
                    upDownWind = 0;
                } else {
                    //当前上下关，目标开
                    upDownWind = 4;
                }
                int upDownScan = upDownWind + leftRightWind;
                MideaAcHelper.setScanMode(deviceStatus, upDownScan);
                break;
            case R.id.irBtn_left_right_scan:
                order = "lrWindMode setting";
                // Same toggle with 16 and 0. Example: upDown 4 and leftRight 0 become leftRight
                // 16, writing 20.
                if (leftRightWind == 16) {
                    //当前左右开，目标关
                    leftRightWind = 0;
                } else {
                    //当前左右关，目标开
                    leftRightWind = 16;
                }
                int LeftRightScan = upDownWind + leftRightWind;
                MideaAcHelper.setScanMode(deviceStatus, LeftRightScan);
                break;
            case R.id.iv_power:
                if (powerState == 1) {
                    powerState = 0;
                    order = "off";
                    // Shifting right and then left by 3 clears the low three bits and keeps the
                    // rest. Example: 13 (1101b) becomes 1, then 8.
                    int val = deviceStatus.getValue1();
                    val = val >> 3;
                    val = val << 3;
                    deviceStatus.setValue1(val);
                } else {
                    powerState = 1;
                    order = "on";
                    int val = deviceStatus.getValue1();
                    // Power on sets only bit 0, e.g. 8 becomes 9.
                    val |= 1;
                    deviceStatus.setValue1(val);
                }
                // isOff is set here as well, but refreshViews in sendControl recomputes it from
                // the edited status.
                isOff = powerState == 0 ? true : false;
                break;
        }
        // Every click that reaches this point sends, using the order chosen in its case.
        sendControl();
    }

    protected void setDrawableOnView(Drawable drawable, TextView targerView) {
        // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set to
        // its minimum size first. The drawable goes in the top slot, above the button text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        targerView.setCompoundDrawablesRelative(null, drawable, null, null);
    }

    @Override
    protected void onDeviceStatusChanged(DeviceStatus deviceStatus) {
        super.onDeviceStatusChanged(deviceStatus);
        // Later clicks and sends edit this same object, so it is stored before it is drawn.
        this.deviceStatus = deviceStatus;
        applyStatus(deviceStatus);
    }

    private void applyStatus(DeviceStatus deviceStatus) {
        // In scene mode the Action's values overwrite the status before drawing, so the screen
        // shows the scene rather than the live device. Action bits 2 and 4 move to status bits 3
        // and 6, and bit 0 is kept.
        if (actionMode && action != null) {
            int setICEVal = this.action.getValue1();
            // 将Action中的扫风位转换为设备状态中的扫风位
            int upDownWind = (setICEVal >> 2) & 1;
            int leftRightWind = (setICEVal >> 4) & 1;
            // Shifts bind tighter than &, and & tighter than |. Example: setICEVal 21 (10101b)
            // gives upDown 1 and leftRight 1, so the result is 64 | 8 | 1 = 73. On the next line,
            // value4 260 becomes 26.
            int setICE2 = leftRightWind << 6 | upDownWind << 3 | setICEVal & 1;
            deviceStatus.setValue1(setICE2);
            deviceStatus.setValue2(this.action.getValue2());
            deviceStatus.setValue3(this.action.getValue3());
            MideaAcHelper.setTemperature(deviceStatus, action.getValue4() / 10);
        }
        refreshViews();
    }

    @Override
    public void onDeviceStatusChanged(String entity, int cmd, int actionNo, int offset, int value1, int value2, int hour, PayloadData payload) {
        // Pushes are ignored while finishing and in scene mode. Otherwise message 10 is posted
        // after 500 ms only when none is pending, so a burst of pushes within that window yields
        // one message.
        if (!isFinishingOrDestroyed()) {
            if (actionMode) {
                //设置动作，不需要更新设备状态
                MyLogger.wlog().i("当前在设置动作，不需要更新设备状态");
                return;
            }
            if (!handler.hasMessages(10)) {
                handler.sendEmptyMessageDelayed(10, 500);
            }
        }
    }

    /**
     * 发送控制
     */
    private void sendControlCommand(String deviceId, String order, int upDownWindScan, int modeType, int windLevel, int setpoint) {
        if (controlCallback == null) {
            controlCallback = new MideaDeviceControl() {
                @Override
                public void onControlResult(String deviceId, int offset, String msg) {
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    navBar.cancelLoadProgressBar();
                    // Offset 0 means success and leads to a status query. Any other offset reloads
                    // the stored status, which undoes the edits onClick made, and shows a toast:
                    // the third-party text when msg is non-empty, else the server message for the
                    // offset.
                    if (offset == 0) {
                        queryDeviceStatus(deviceId);
                    } else {
                        deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
                        applyStatus(deviceStatus);
                        ToastUtil.showMessage(!TextUtils.isEmpty(msg) ? ErrorMessages.getThirdPartyErrorMessage(ViHomeProApp.getAppContext(), msg) :
                                ErrorMessages.getServerErrorMessage(ViHomeProApp.getAppContext(), offset));
                    }
                }
            };
        }
        // With an empty id the command is not sent.
        if (StringUtil2.isEmpty(deviceId)) {
            MyLogger.wlog().e("要控制的美的空调 deviceId 为空，不处理控制操作");
            return;
        }
        controlCallback.sendControl(deviceId, order, upDownWindScan, modeType, windLevel, setpoint);
    }

    //查询美的状态
    private void queryDeviceStatus(String deviceId) {
        if (statusCallback == null) {
            // Created once and reused; its result callback leaves the screen unchanged.
            statusCallback = new ThirdPlatformStatusRefresh() {
                @Override
                public void onStatusResult(int offset, String msg, DeviceStatus deviceStatus) {
                    //不在此处更新状态
                }
            };
        }
        if (StringUtil2.isEmpty(deviceId)) {
            MyLogger.wlog().w("要查询的美的空调状态 deviceId为空，无法查询");
            return;
        }
        // The query uses the id of the activity's device object.
        statusCallback.refreshStatus(device.getDeviceId());
    }
}
