/*
 * Drives a screen that shows and changes the on/off state, mode, fan speed and set temperature of
 * one air-conditioning device. The device's state is decoded from the four values of an Action or
 * DeviceStatus into the fields onOff, modeType, windLevel, settingTemp and tmpValue, and
 * refreshViews redraws everything from them. Button clicks and wheel picks edit those fields and
 * call controlDevice. Outside action mode, controlDevice sends the command to the device; in
 * action mode, it stores the values in settingAction, which is handed back to the caller on back
 * press.
 */
package com.zenlavex.homemate.device.controlbox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ConditionerUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;

import app.callback.ExtendedResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are filled by initView, which onCreate calls after reading the is_action and action
 * extras, because initView already branches on isAction.
 */
public class ModBusAcControlActivity extends BaseControlActivity {

    private NavigationBar navigationBar;

    private RelativeLayout stateContentLayout;
    private FrameLayout selectTemperatureLayout;
    private ImageView stateIconView;

    //状态栏内容
    private TextView stateContentTextView;

    //控制按钮
    private ImageView powerView;                // 开关
    private ImageView closeStateView;           // 开关关闭的状态的图标
    private IrKeyButton switchModeButton;       // 切换模式
    private IrKeyButton firstModeButton;
    private IrKeyButton secondModeButton;
    private IrKeyButton windLevel1Button;
    private IrKeyButton windLevel2Button;
    private IrKeyButton windLevel3Button;
    private IrKeyButton windLevel4Button;
    //风速
    private LinearLayout windLevelLayout;

    //选择温度的控制View
    private HorizontalView temperatureView;

    /**
     * Command label sent with the next control call; each click branch or temperature pick sets it
     * before controlDevice runs.
     */
    private String order;
    /**
     * Last known reported state; it is passed to ControlBoxTemperatureUtil when building the
     * current-temperature text and the packed value2.
     */
    private DeviceStatus deviceStatus;
    private int modeType;           //模式
    private int settingTemp;        //温度
    /**
     * Decoded from value4 and sent back multiplied by 100, e.g. 25 becomes 2500.
     */
    private int tmpValue;
    private int windLevel;          //风速
    private int onOff;              //开关，1表示关闭

    /**
     * True when the screen only edits an action rather than controlling the device live; set once
     * in onCreate from the is_action extra.
     */
    private boolean isAction;
    /**
     * Action being edited; it comes from the intent, or is created by controlDevice on the first
     * change in action mode.
     */
    protected Action settingAction;

    @Override
    protected void onDeviceStatusChanged(DeviceStatus status) {
        super.onDeviceStatusChanged(status);

        // The stored copy is kept so updateStateText and adjustStatusValue use the latest report.
        deviceStatus = status;
        showStatus(status);
    }

    @Override
    public void onDeviceStatusChanged(String uid, int msgId, int errorCode, int deviceId, int type, int key, int valueType, PayloadData data) {
        if (!isFinishingOrDestroyed()) {
            if (isAction) {
                MyLogger.wlog().i("当前在设置动作，不需要更新设备状态");
            } else {
                // Only one delayed message 10 is queued at a time, so a burst of reports within
                // 500 ms leads to a single pending message; controlDevice removes it before
                // sending.
                if (!handler.hasMessages(10)) {
                    handler.sendEmptyMessageDelayed(10, 500L);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        MyLogger.kLog().d("Click view " + v);
        // Clicks within 1000 ms of the previous one are dropped entirely, including the share,
        // settings and timing buttons.
        if (ClickUtil.isFastClickWithin(1000)) {
            MyLogger.hlog().v("不处理快速点击");
            return;
        }

        if (v.getId() == R.id.shareTextView || v.getId() == R.id.settingsTextView || v.getId() == R.id.timingModeTextView) {
            super.onClick(v);
            return;
        }

        // In action mode, any non-power key forces the edited state to on (0), since onOff uses 1
        // for off.
        if (v.getId() != R.id.iv_power && isAction) {
            onOff = 0;
        }

        switch (v.getId()) {
            //开关
            case R.id.iv_power:
                // Toggle: 0 (on) becomes 1 with order "off"; anything else becomes 0 with order
                // "on".
                if (onOff == 0) {
                    onOff = 1;
                    order = "off";
                } else {
                    onOff = 0;
                    order = "on";
                }
                break;
            //模式
            case R.id.irBtn_line_1_1:
                modeType = 1;
                order = "mode setting";
                break;
            case R.id.irBtn_line_1_2:
                modeType = 0;
                order = "mode setting";
                break;
            case R.id.irBtn_line_1_3:
                // If nextMode returns the current mode, it is called a second time and that result
                // is used.
                int temp = ConditionerUtils.nextMode(device, modeType);

                if (temp != modeType) {
                    modeType = temp;
                } else {
                    modeType = ConditionerUtils.nextMode(device, modeType);
                }

                order = "mode setting";
                break;
            //风速
            case R.id.irBtn_line_2_1:
                // The first wind button stores level 4; the next three store 1, 2 and 3, matching
                // the field names set in initView.
                windLevel = 4;
                order = "wind setting";
                break;
            case R.id.irBtn_line_2_2:
                windLevel = 1;
                order = "wind setting";
                break;
            case R.id.irBtn_line_2_3:

                order = "wind setting";
                windLevel = 2;
                break;
            case R.id.irBtn_line_2_4:
                windLevel = 3;
                order = "wind setting";
                break;
        }

        // A non-power key pressed while off (onOff 1) makes controlDevice send "on" before the
        // real command.
        boolean isSend = v.getId() != R.id.iv_power && onOff == 1;
        controlDevice(isSend);
    }


    /**
     * 刷新界面状态
     */
    private void refreshViews() {
        // The range must be set first: setTemperatureData resets the wheel to index 0, and
        // selectTemperature then moves it to settingTemp.
        initTemperatureRange();
        updatePowerState();
        showTemperatureView();
        selectTemperature();
        updateStateText();
    }

    private void updateWindButtonsEnabled() {
        // The wind buttons are disabled only when the mode is 6 and the device is not off; in
        // every other case they are enabled.
        boolean init = modeType != 6 || onOff == 1;
        setWindButtonsEnabled(init);
    }

    private void setWindButtonsEnabled(boolean enabled) {
        windLevel4Button.setEnabled(enabled);
        windLevel1Button.setEnabled(enabled);
        windLevel2Button.setEnabled(enabled);
        windLevel3Button.setEnabled(enabled);
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // When an action was loaded or built, it is returned with the device as RESULT_OK before
        // the activity closes; otherwise no result is set.
        if (settingAction != null) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            data.putExtra("device", device);
            bundle.putSerializable("action", settingAction);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrv_control);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), false);
        // Where the status bar can be recolored, the root layout is padded by its height so
        // content starts below it.
        if (StatusBarHelper.isSupported()) {
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
            LinearLayout rootLayout = findViewById(R.id.rootLayout);
            rootLayout.setPaddingRelative(0, statusBarHeight, 0, 0);
        }

        isAction = getIntent().getBooleanExtra("is_action", false);
        settingAction = (Action) getIntent().getSerializableExtra("action");
        initView();
        initRightButton();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(isAction ?
                    getString(R.string.device_set_action_tip) : device.getDeviceName());
            if (isAction) {
                navigationBar.setRightImageViewVisibility(View.GONE);
            } else {
                initRightButton();
            }
        }
    }

    private void initView() {

        navigationBar = findViewById(R.id.nbTitle);

        stateContentLayout = findViewById(R.id.rl_state_content);
        selectTemperatureLayout = findViewById(R.id.fl_select_temperature);

        stateContentTextView = findViewById(R.id.tv_state_content);

        firstModeButton = findViewById(R.id.irBtn_line_1_1);
        secondModeButton = findViewById(R.id.irBtn_line_1_2);
        switchModeButton = findViewById(R.id.irBtn_line_1_3);
        powerView = findViewById(R.id.iv_power);
        stateIconView = findViewById(R.id.iv_state_icon);

        windLevel4Button = findViewById(R.id.irBtn_line_2_1);
        windLevel1Button = findViewById(R.id.irBtn_line_2_2);
        windLevel2Button = findViewById(R.id.irBtn_line_2_3);
        windLevel3Button = findViewById(R.id.irBtn_line_2_4);
        windLevelLayout = findViewById(R.id.layout_wind_level);

        temperatureView = findViewById(R.id.hv_temperature);
        closeStateView = findViewById(R.id.iv_close_state);


        temperatureView.setTextColorResId(R.color.white);
        temperatureView.setMaxTextSize(CommonUtil2.dpToPxRounded(getApplicationContext(), 90));
        temperatureView.setMinTextSize(CommonUtil2.dpToPxRounded(getApplicationContext(), 80));
        temperatureView.setDataLimit(1, 1, 3);
        int screenWidthPixels = CommonUtil2.getScreenSizePixels(this)[0];
        // Text width is a third of the screen width plus 25 dp, e.g. 1080 px plus 75 px at density
        // 3 gives 435 px.
        int maxTextWidth = (screenWidthPixels / 3) + CommonUtil2.dpToPxRounded(getApplicationContext(), 25);
        temperatureView.setTextWidth(maxTextWidth);
        temperatureView.setWidthMatchParent();
        temperatureView.setMarginCenter(CommonUtil2.dpToPxRounded(getApplicationContext(), 50));
        temperatureView.setUnitMarginTop(CommonUtil2.dpToPxRounded(getApplicationContext(), 0));
        temperatureView.setUnitTextSize(24);
        temperatureView.setUnitTextColor(getResources().getColor(R.color.white));

        windLevel3Button.setOnClickListener(this);
        secondModeButton.setOnClickListener(this);
        windLevel2Button.setOnClickListener(this);
        firstModeButton.setOnClickListener(this);
        windLevel1Button.setOnClickListener(this);
        powerView.setOnClickListener(this);


        switchModeButton.setOnClickListener(this);
        windLevel4Button.setOnClickListener(this);

        stateIconView.setVisibility(View.GONE);
        navigationBar.setRightImageViewVisibility(isAction ? View.GONE : View.VISIBLE);
        // Devices without fan speeds hide the wind row and the cycle-mode key, and the second mode
        // key gets weight 1 to fill the row.
        if (ProductManager.hasNoWindLevel(device)) {
            windLevelLayout.setVisibility(View.GONE);
            switchModeButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) secondModeButton.getLayoutParams();
            params.weight = 1;
            secondModeButton.setLayoutParams(params);
        }
    }

    private void initRightButton() {
        if (isAction) {
            // Action mode uses INVISIBLE here, while onResume uses GONE, so the title bar's right
            // slot may keep its space.
            navigationBar.setRightImageViewVisibility(View.INVISIBLE);
        } else {
            if (FamilyHelper.isCurrentUserAdmin())
                navigationBar.setRightImageViewVisibility(View.VISIBLE);
            else
                navigationBar.setRightImageViewVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置可选择的温度范围
     */
    private void setTemperatureData(int min, int max) {

        // Builds one label per whole degree, inclusive; for example, min 16 and max 30 give 15
        // items, with index 0 being "16".
        List<String> items = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            items.add(i + "");
        }
        temperatureView.setData(items, 0);
        // The listener is replaced on every refresh, so it always reads the items list of the
        // latest range.
        temperatureView.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index) {
                try {
                    // Out-of-range indexes are ignored; the catch also covers
                    // NumberFormatException, a subclass of IllegalArgumentException.
                    if (index < items.size() && index >= 0) {
                        String selectedTemp = items.get(index);
                        int temperature = Integer.parseInt(selectedTemp);
                        MyLogger.kLog().d("设置温度到：" + temperature);
                        settingTemp = temperature;
                        order = ControlBoxTemperatureUtil.getTemperatureLabel(device, modeType);
                        // Picking a temperature while off (onOff 1) first sends "on", as a key
                        // press does.
                        controlDevice(onOff == 1);
                    }
                } catch (IllegalArgumentException e) {
                    MyLogger.kLog().e(e);
                }
            }
        });
    }

    private void initData() {

        DeviceStatus ds = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);

        // Without a stored status, an action being edited is still shown, but deviceStatus stays
        // as it was.
        if (ds != null) {
            deviceStatus = ds;
        } else {
            if (isAction && settingAction != null) {
                showStatus(settingAction);
            }
            MyLogger.kLog().w("找不到deviceStatus记录，无法更新设备状态。deviceId：" + deviceId);
            return;
        }
        showStatus(deviceStatus);
    }

    /**
     * A DeviceStatus is accepted here, so the status and action paths share one decoder.
     */
    private void showStatus(Action action) {

        // In action mode, the edited action's four values are copied into the incoming object,
        // which mutates it, so a status report displays the action being edited instead of the
        // live state.
        if (isAction && settingAction != null) {
            action.setValue1(settingAction.getValue1());
            action.setValue2(settingAction.getValue2());
            action.setValue3(settingAction.getValue3());
            action.setValue4(settingAction.getValue4());
        }

        onOff = action.getValue1();
        modeType = ConditionerUtils.extractMode(action.getValue2());
        // value2 packs mode, fan speed and set temperature; the temperature is clamped through
        // ControlBoxTemperatureUtil for this device.
        settingTemp = ControlBoxTemperatureUtil.clampTemperature(device, action.getValue2());
        tmpValue = ConditionerUtils.decodeTemperature(action.getValue4());
        windLevel = ConditionerUtils.extractWind(action.getValue2());

        refreshViews();
    }


    private void showTemperatureView() {
        temperatureView.setVisibility(View.VISIBLE);
        stateIconView.setVisibility(View.GONE);
    }

    private void updatePowerState() {
        // Off (1) hides the status text and temperature picker and shows a large closed icon;
        // INVISIBLE keeps the picker's space so the layout doesn't shift.
        if (onOff == 1) {
            stateContentLayout.setVisibility(View.GONE);
            selectTemperatureLayout.setVisibility(View.INVISIBLE);
            closeStateView.setVisibility(View.VISIBLE);
            closeStateView.setImageResource(R.drawable.icon_airconditioning);
        } else {
            stateContentLayout.setVisibility(View.VISIBLE);
            selectTemperatureLayout.setVisibility(View.VISIBLE);
            closeStateView.setVisibility(View.GONE);
        }
    }

    private void selectTemperature() {
        // The wheel selects by label text, so a settingTemp outside the current range finds no
        // matching item.
        temperatureView.setSelectedValue(settingTemp + "");
    }

    private void updateStateText() {
        MyLogger.wlog().i("属性报告");

        String temp = ControlBoxTemperatureUtil.getCurrentTemperatureText(device, deviceStatus);
        String model = ConditionerUtils.getModeName(modeType);
        String windLevelText = "";

        // The fan-speed name is appended only for devices with fan levels and only when the name
        // is not empty, e.g. mode plus a space plus the speed.
        if (ProductManager.hasWindLevel(device)) {
            windLevelText = ConditionerUtils.getWindNameById(windLevel);
        }

        if (!TextUtils.isEmpty(windLevelText)) {
            model = model + " " + windLevelText;
        }

        // Line one is the current temperature text from deviceStatus; line two is the mode, with
        // the speed when one was added.
        stateContentTextView.setText(temp + "\n" + model);
    }

    private void initTemperatureRange() {
        // Limits depend on the mode, so a mode change rebuilds the wheel's items on the next
        // refresh.
        int min = ControlBoxTemperatureUtil.getMinTemperature(device, modeType);
        int max = ControlBoxTemperatureUtil.getMaxTemperature(device, modeType);

        setTemperatureData(min, max);
    }

    /**
     * 适通用的一些动作的控制
     *
     * @param isSend 是否需要多发一条命令
     */
    public void controlDevice(boolean isSend) {

        MyLogger.hlog().d("控制设备：" + "settingTemp:" + settingTemp + ",order:" + order + ",onOff(value1):" + onOff + ",modeType(value2):" + modeType + ",windLevel(value3):" + windLevel + ",tmp(value4):" + tmpValue);
        // In action mode, nothing is sent; the fields are written into settingAction, and
        // refreshViews redraws the screen from the same fields.
        if (isAction) { //如果在set action，什么都不发，直接刷新界面
            if (settingAction == null) {
                settingAction = new Action();
            }
            settingAction.setCommand("status control");
            settingAction.setValue1(onOff);
            settingAction.setDeviceId(deviceId);
            settingAction.setValue2(ControlBoxTemperatureUtil.adjustStatusValue(device, deviceStatus, modeType, windLevel, settingTemp));
            // value3 is always 0 here; value4 carries the decoded temperature times 100.
            settingAction.setValue4(tmpValue * 100);
            settingAction.setValue3(0);

            // The generated label is used both as the action's name and as its action name.
            String actionName = DeviceIconUtil.getActionName(this, settingAction);
            settingAction.setName(actionName);
            settingAction.setActionName(actionName);
            refreshViews();
            return;
        }

        // The click sound and loading spinner start before sending; the spinner stops in the
        // second callback below.
        SoundPlayer.getInstance().playSwitchSound(4);
        navigationBar.showLoadProgressBar();
        int corVal;
        // Drawing before sending shows the new state at once, and removing message 10 drops a
        // pending status refresh so it doesn't redraw stale values over the change.
        refreshViews();
        handler.removeMessages(10);

        if (isSend) {
            //控制时，如果开关为关闭的状态，先发送打开命令，再发送设置的值
            onOff = 0;
            refreshViews();
            // The "on" command's result is ignored, and the main command is sent right away
            // without waiting for it.
            DeviceControlApi.controlAc(userName, device.getUid(), device.getDeviceId(), "on", 0, 0, 0, 0, new ExtendedResultListener() {

                @Override
                public void onResultReturn(BaseEvent event) {

                }
            });
        }

        // Mode, fan speed and temperature are packed back into the single value2 form, using
        // deviceStatus as the base.
        corVal = ControlBoxTemperatureUtil.adjustStatusValue(device, deviceStatus, modeType, windLevel, settingTemp);

        DeviceControlApi.controlAc(userName, device.getUid(), device.getDeviceId(), order, onOff, corVal, 0, tmpValue * 100, new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // Callbacks after the screen closes are skipped. On failure, the screen rolls back
                // to the stored status, if any, and shows the server error as a toast.
                if (!isFinishingOrDestroyed()) {
                    navigationBar.cancelLoadProgressBar();
                    if (!event.isSuccess()) {

                        DeviceStatus stored = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
                        if (stored != null) {
                            deviceStatus = stored;
                            showStatus(deviceStatus);
                        }
                        ToastUtil.showErrorToast(event.getResult());
                    }

                }
            }
        });

    }
}
