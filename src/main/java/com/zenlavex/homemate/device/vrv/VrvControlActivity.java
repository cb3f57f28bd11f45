/*
 * Shows and edits the state of one air-conditioner channel, either live, where changes go to the
 * device through DeviceControlApi, or in action mode (the "is_action" extra), where changes build
 * an Action that goes back to the caller on back press. applyAction decodes a DeviceStatus or
 * Action into the fields onOff, modeType, settingTemp, currentTemp and windLevel. The click
 * handlers and the temperature wheel edit those fields, and sendControl then either sends them or
 * packs them into actionToSend. refreshUi redraws every view from the fields after each change.
 * Device type 142 packs mode, temperature and wind into value4, while other types spread them over
 * value2 to value4.
 */
package com.zenlavex.homemate.device.vrv;

import android.app.Activity;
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

import app.callback.ExtendedResultListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.AirConditionerStatusUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;

import java.util.ArrayList;
import java.util.List;

/**
 * vrv页面
 */

public class VrvControlActivity extends BaseControlActivity {

    private ImageView powerButton;
    private TextView stateText;

    private IrKeyButton btnLine11, btnLine12, btnLine13;
    private IrKeyButton btnLine21, btnLine22 ,btnLine23, btnLine24;

    private int modeType;//模式
    /**
     * Inverted from what the name suggests: 1 means off and 0 means on, as the power toggle and
     * updatePowerState show.
     */
    private int onOff;//开关
    private int settingTemp;//设置温度
    private int currentTemp;//环境温度
    private int windLevel;//风速
    private int fanFlag;
    private RelativeLayout stateContentLayout;
    private FrameLayout temperatureLayout;
    private ImageView closeStateIcon;
    private ImageView stateIcon;
    /**
     * Mode most recently decoded from a status or action; the mode-cycle button compares it with
     * lastMode to tell whether a status update arrived between clicks.
     */
    private int lastModeType;


    /**
     * Set from the intent; when true, status pushes are ignored and sendControl builds
     * actionToSend instead of sending anything.
     */
    private boolean isAction;

    private HorizontalView temperatureView;
    private NavigationBar navigationBar;
    /**
     * Last mode chosen by the cycle button; -1 means the button has not been pressed yet.
     */
    private int lastMode = -1;
    /**
     * Whenever this is non-null at back press it is returned as the result, including an action
     * passed in through the intent and left unchanged.
     */
    protected Action actionToSend;
    /**
     * Command string for the next send, set by the click and wheel handlers just before
     * sendControl; sendControlCommand switches on it, so it must not be null there.
     */
    private String controlOrder;
    private DeviceStatus deviceStatus;


    @Override
    protected boolean userDefaultStatusBar() {
        // Returning false lets onCreate set up the transparent status bar and the top padding
        // itself.
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrv_control);

        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), false);
        // The root is padded by the status bar height so its content does not slide under the
        // transparent bar.
        if (StatusBarHelper.isSupported()) {
            int height = StatusBarHelper.getStatusBarHeight(this);
            LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
            rootLayout.setPaddingRelative(0, height, 0, 0);
        }
        isAction = getIntent().getBooleanExtra("is_action", false);
        actionToSend = (Action) getIntent().getSerializableExtra("action");

        // initView has to run first, because refreshRightImage and initData both use the views it
        // looks up.
        initView();
        refreshRightImage();
        initData();
    }

    private void initData() {
        Device device = this.device;
        boolean isAutoWindDevice = device != null && device.getDeviceType() == 142;
        // Type 142 gets a wheel from 17 to 30 (14 entries); every other type gets one from 16 to
        // 32 (17 entries).
        setTemperatureRange(isAutoWindDevice ? 17 : 16, isAutoWindDevice ? 30 : 32);

        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
        this.deviceStatus = deviceStatus;
        // A stored status takes priority over the action; in action mode applyAction still
        // replaces its values with those of actionToSend.
        if (deviceStatus != null) {
            applyAction(deviceStatus);
            return;
        }
        if (isAction && actionToSend != null) {
            applyAction(actionToSend);
        }
        // Reached on every path without a stored status, including the one where an action was
        // applied just above.
        MyLogger.kLog().w("找不到deviceStatus记录，无法更新设备状态。deviceId：" + deviceId);
    }

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        stateContentLayout = (RelativeLayout) findViewById(R.id.rl_state_content);
        temperatureLayout = (FrameLayout) findViewById(R.id.fl_select_temperature);
        stateText = (TextView) findViewById(R.id.tv_state_content);
        btnLine11 = (IrKeyButton) findViewById(R.id.irBtn_line_1_1);
        btnLine12 = (IrKeyButton) findViewById(R.id.irBtn_line_1_2);
        btnLine13 = (IrKeyButton) findViewById(R.id.irBtn_line_1_3);
        btnLine22 = (IrKeyButton) findViewById(R.id.irBtn_line_2_2);
        powerButton = (ImageView) findViewById(R.id.iv_power);
        stateIcon = (ImageView) findViewById(R.id.iv_state_icon);
        btnLine24 = (IrKeyButton) findViewById(R.id.irBtn_line_2_4);
        btnLine23 = (IrKeyButton) findViewById(R.id.irBtn_line_2_3);
        temperatureView = (HorizontalView) findViewById(R.id.hv_temperature);
        closeStateIcon = (ImageView) findViewById(R.id.iv_close_state);


        temperatureView.setTextColorResId(R.color.white);
        temperatureView.setMaxTextSize(CommonUtil2.dpToPxRounded(getApplicationContext(), 90));
        temperatureView.setMinTextSize(CommonUtil2.dpToPxRounded(getApplicationContext(), 80));

        temperatureView.setDataLimit(1, 1, 3);
        // One third of the screen width plus 25 dp; on a 1080 px wide screen at density 3 this is
        // 360 + 75 = 435 px.
        int widthPx = CommonUtil2.getScreenSizePixels(this)[0] / 3 + CommonUtil2.dpToPxRounded(getApplicationContext(), 25);
        temperatureView.setTextWidth(widthPx);
        temperatureView.setWidthMatchParent();
        temperatureView.setMarginCenter(CommonUtil2.dpToPxRounded(getApplicationContext(), 50));
        temperatureView.setUnitMarginTop(CommonUtil2.dpToPxRounded(getApplicationContext(), 0));
        temperatureView.setUnitTextSize(24);
        temperatureView.setUnitTextColor(getResources().getColor(R.color.white));


        btnLine24.setOnClickListener(this);
        btnLine12.setOnClickListener(this);
        btnLine23.setOnClickListener(this);
        btnLine11.setOnClickListener(this);
        btnLine22.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        btnLine13.setOnClickListener(this);
        stateIcon.setVisibility(View.GONE);
        // refreshRightImage runs right after this and sets the visibility again from admin status;
        // onResume hides the image again in action mode.
        navigationBar.setRightImageViewVisibility(isAction ? View.GONE : View.VISIBLE);
        btnLine21 = (IrKeyButton) findViewById(R.id.irBtn_line_2_1);
        // This button gets no click listener and stays disabled, since setButtonsEnabled never
        // touches it.
        btnLine21.setEnabled(false);
    }


    /**
     * Used only for live control of type 142 devices. value4 carries just the field the order
     * changes: a temperature of 26 becomes 26 << 4 = 416, wind level 2 becomes 2 << 12 = 8192, and
     * a mode becomes its channel code from toFanType. Any other order, such as "on" or "off",
     * sends 0.
     */
    private void sendControlCommand(boolean isOpen) {
        String userName = UserAccountPreferences.getLastLoginUserName(this);
        if (isOpen) {
            // The caller has already set onOff to 0, the "on" value. This result is ignored, and
            // the real order follows without waiting.
            DeviceControlApi.controlAc(userName, device.getUid(), device.getDeviceId(),
                    "on", onOff, 0, 0, 0, new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                        }
                    });
        }
        int channel = AirConditionerStatusUtil.toFanType(modeType);
        int value4 = 0;
        switch (controlOrder) {
            case "temperature setting":
                value4 = settingTemp << 4;
                break;
            case "wind setting":
                value4 = windLevel << 12;
                break;
            case "mode setting":
                value4 = channel;
                break;
        }

        // This reply clears the progress bar that sendControl showed; on failure the result is
        // shown in an error toast.
        DeviceControlApi.controlAc(userName, device.getUid(), device.getDeviceId(),
                controlOrder, 0, 0, 0, value4, new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        navigationBar.cancelLoadProgressBar();
                        if(!event.isSuccess()){
                            ToastUtil.showErrorToast(event.getResult());
                        }
                    }
                });
    }

    private void refreshUi() {
        updatePowerState();
        updateTempView();
        updateTempSelection();
        updateButtons();
        updateStateText();
    }

    @Override
    public void onDeviceStatusChanged(String uid, int type, int time, int order, int value1, int value2, int value3, PayloadData data) {
        // Status pushes are ignored in action mode. Otherwise message 10 is posted with a 500 ms
        // delay, and further pushes are dropped while one is pending, so a burst causes a single
        // refresh.
        if (!isFinishingOrDestroyed()) {
            if (isAction) {
                MyLogger.wlog().i("当前在设置动作，不需要更新设备状态");
                return;
            }
            // 延时刷新设备状态
            if (!handler.hasMessages(10)) {
                handler.sendEmptyMessageDelayed(10, 500);
            }
        }
    }


    /**
     * Mode codes: 2 dry, 3 cold, 4 hot and 7 fan; 1 and any unknown code show auto.
     */
    private String getModeText() {
        String modeText;
        switch (modeType) {
            case 1:
            default:
                modeText = getString(R.string.conditioner_auto);
                break;


            case 2:
                modeText = getString(R.string.ac_state_model_dry);
                break;
            case 3:
                modeText = getString(R.string.conditioner_cold);
                break;
            case 4:
                modeText = getString(R.string.conditioner_hot);
                break;
            case 7:
                modeText = getString(R.string.conditioner_wind);
                break;
        }
        return modeText;
    }

    /**
     * Dry mode (2) shows no wind text; level 3 is high, 2 is middle, and any other value is low.
     */
    private String getWindText() {
        String windText = "";
        if (modeType != 2) {
            switch (windLevel) {
                case 3:
                    windText = getString(R.string.conditioner_high_wind);
                    break;
                case 1:
                default:
                    windText = getString(R.string.conditioner_low_wind);
                    break;
                case 2:
                    windText = getString(R.string.conditioner_middle_wind);
                    break;
            }
        }

        return windText;
    }


    private void refreshRightImage() {
        boolean isAdmin = FamilyHelper.isCurrentUserAdmin();
        if (isAdmin) {
            navigationBar.setRightImageViewVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the navigation bar keeps its layout for non-admin
            // users.
            navigationBar.setRightImageViewVisibility(View.INVISIBLE);
        }
    }


    /**
     * Wheel position maps to values[position]; with min 16, position 10 gives "26". Picking a
     * value sends a temperature order, and sendControl(onOff == 1) turns the device on first if it
     * is off. NumberFormatException is a subclass of IllegalArgumentException, so a failed parse
     * is logged here instead of being thrown.
     */
    private void setTemperatureRange(int min, int max) {
        temperatureView.setVoice(true, 4);
        List<String> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            String temperature = i + "";
            values.add(temperature);
        }
        // Starts at index 0; updateTempSelection moves the selection to settingTemp once a status
        // is applied.
        temperatureView.setData(values, 0);
        temperatureView.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                try {
                    if (position < values.size() && position >= 0) {
                        String tempString = values.get(position);
                        int temp = Integer.parseInt(tempString);
                        MyLogger.kLog().d("设置温度到：" + temp);
                        settingTemp = temp;
                        controlOrder = "temperature setting";
                        sendControl(onOff == 1);
                    }
                } catch (IllegalArgumentException e) {
                    MyLogger.kLog().e(e);
                }
            }
        });

    }

    /**
     * In action mode the values of actionToSend are written into the given object before decoding,
     * so the passed status or action is changed in place and the screen always shows the action
     * being edited.
     */
    private void applyAction(Action deviceStatus) {
        if (isAction) {
            //设置动作时使用actionToSend中的值
            if (actionToSend != null) {
                deviceStatus.setValue1(actionToSend.getValue1());
                deviceStatus.setValue2(actionToSend.getValue2());
                deviceStatus.setValue3(actionToSend.getValue3());
                deviceStatus.setValue4(actionToSend.getValue4());
            }
        }
        onOff = deviceStatus.getValue1();
        Device device = this.device;
        boolean isAutoWindDevice = device != null && device.getDeviceType() == 142;
        // Type 142: the low nibble of value4 gives the mode through toSwingType, value4 also gives
        // the set temperature, its high nibble gives the wind level, and value3 gives the room
        // temperature. The third mode button is relabelled auto, and button 2_1 is hidden while
        // button 1_2 gets weight 1 to fill its space.
        if (isAutoWindDevice) {
            int value4Low = AirConditionerStatusUtil.getLowNibble(deviceStatus.getValue4());
            settingTemp = AirConditionerStatusUtil.getTemperature(deviceStatus.getValue4());
            currentTemp = AirConditionerStatusUtil.toCodeValueAlt(deviceStatus.getValue3());
            modeType = AirConditionerStatusUtil.toSwingType(value4Low);
            lastModeType = modeType;
            windLevel = AirConditionerStatusUtil.toPowerLevel(AirConditionerStatusUtil.getHighNibble(deviceStatus.getValue4()));
            //只有自动模式
            btnLine13.setText(getResources().getString(R.string.conditioner_auto));
            Drawable drawableUp = getResources().getDrawable(R.drawable.btn_hvac_xinfeng_auto_unselected);
            drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
            btnLine13.setCompoundDrawablesRelative(null, drawableUp, null, null);

            btnLine21.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnLine12.getLayoutParams();
            layoutParams.weight = 1f;
            btnLine12.setLayoutParams(layoutParams);
        } else {
            // Other types read the mode from value2, the set and room temperatures from value4,
            // and the wind level and the speed flag from value3.
            modeType = VrvConditionerHelper.passThrough(deviceStatus.getValue2());
            lastModeType = modeType;
            settingTemp = VrvConditionerHelper.clampTemperature(deviceStatus.getValue4());
            currentTemp = VrvConditionerHelper.extractTemperature(deviceStatus.getValue4());
            windLevel = VrvConditionerHelper.extractHighByte(deviceStatus.getValue3());
            fanFlag = VrvConditionerHelper.extractSpeed(deviceStatus.getValue3());
        }
        refreshUi();
    }

    private void updateTempView() {
        // The wheel shows only when the mode supports a temperature and is not auto; otherwise an
        // icon shows for dry, fan or auto, and any other mode keeps the previous image.
        boolean isTmpEnable = VrvConditionerHelper.supportsTemperature(modeType);
        MyLogger.hlog().v("界面显示温度为：" + settingTemp + ",isTmpEnable:" + isTmpEnable);
        if (isTmpEnable && modeType != 1) {
            temperatureView.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
        } else {
            temperatureView.setVisibility(View.GONE);
            stateIcon.setVisibility(View.VISIBLE);
            if (modeType == 2) {
                stateIcon.setImageResource(R.drawable.icon_dehumidification);
            } else if (modeType == 7) {
                stateIcon.setImageResource(R.drawable.icon_airsupply);
            } else if (modeType == 1) {
                stateIcon.setImageResource(R.drawable.icon_auto);
            }
        }
    }

    private void updatePowerState() {
        // 1 is off: the state panel is hidden and the temperature area turns INVISIBLE, so it
        // keeps its space while the off icon shows.
        if (onOff == 1) {
            stateContentLayout.setVisibility(View.GONE);
            temperatureLayout.setVisibility(View.INVISIBLE);
            closeStateIcon.setVisibility(View.VISIBLE);
            closeStateIcon.setImageResource(R.drawable.icon_airconditioning);
        } else {
            stateContentLayout.setVisibility(View.VISIBLE);
            temperatureLayout.setVisibility(View.VISIBLE);
            closeStateIcon.setVisibility(View.GONE);
        }
    }

    private void updateTempSelection() {
        temperatureView.setSelectedValue(settingTemp + "");
    }

    private void updateStateText() {
        // The format string receives the room temperature, and the mode and wind text go on the
        // next line.
        String currentTempStr = String.format(getString(R.string.vrv_current_temp), currentTemp);
        String modeText = getModeText();
        String windText = getWindText();
        if (!TextUtils.isEmpty(windText)) {
            modeText += " " + windText;
        }
        stateText.setText(currentTempStr + "\n" + modeText);
    }

    private void updateButtons() {
        // The wind buttons are disabled only when the mode is dry (2) and the device is on (0); in
        // every other combination they stay enabled.
        boolean enableWind = modeType != 2 || onOff == 1;
        setButtonsEnabled(enableWind);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(isAction ? getString(R.string.device_set_action_tip) : device.getDeviceName());
            if (isAction) {
                navigationBar.setRightImageViewVisibility(View.GONE);
            } else {
                refreshRightImage();
            }
        }
    }

    @Override
    protected void onDeviceStatusChanged(DeviceStatus deviceStatus) {
        super.onDeviceStatusChanged(deviceStatus);
        // Every status change from the base class is decoded again and redraws the screen.
        applyAction(deviceStatus);
    }

    private void setButtonsEnabled(boolean enabled) {
        // Only the three wind buttons are toggled here; button 2_1 stays disabled as set in
        // initView.
        btnLine22.setEnabled(enabled);
        btnLine23.setEnabled(enabled);
        btnLine24.setEnabled(enabled);

    }

    /**
     * sendOpen is true when the device is off and a non-power order is sent, so the device is
     * turned on first.
     */
    private void sendControl(boolean sendOpen) {
        // Packs the set and room temperatures, each times 100 in a 16-bit field; 26 and 24 give
        // 2600 and 2400.
        int value3 = ConvertUtil.packTwoFields(settingTemp * 100, 16, currentTemp * 100, 16);
        MyLogger.hlog().d("控制设备：settingTemp:" + settingTemp + ",order:" + controlOrder
                + ",onOff(value1):" + onOff
                + ",modeType(value2):" + modeType
                + ",windLevel(value3):" + windLevel
                + ",tmp(value4):" + value3);
        if (!isAction) {
            Device device = this.device;
            boolean isAutoWindDevice = device != null && device.getDeviceType() == 142;
            if (isAutoWindDevice) {

                // A mode change on type 142 needs a relay device; without one a toast shows and
                // nothing is sent, before the progress bar appears.
                if (controlOrder != null && controlOrder.equals("mode setting")) {
                    boolean auto = AirConditionerStatusUtil.hasRelayDevice();
                    if (!auto) {
                        ToastUtil.showMessage(getResources().getString(R.string.need_ac_host));
                        return;
                    }
                }
                navigationBar.showLoadProgressBar();
                if (sendOpen) {
                    // 0 means on, so the screen shows the device as on at once, before any reply
                    // arrives.
                    onOff = 0;
                }
                refreshUi();

                sendControlCommand(sendOpen);
                return;
            }
            navigationBar.showLoadProgressBar();
            if (sendOpen) {
                onOff = 0;
            }
            refreshUi();
            if (sendOpen) {
                MyLogger.kLog().d("当前设备关闭状态，先打开设备再控制其他动作");
                // The reply to this "on" is ignored, and the real order follows at once without
                // waiting, carrying onOff already set to 0.
                DeviceControlApi.controlAc(userName, uid, deviceId,
                        "on", 0, modeType, windLevel, value3, new ExtendedResultListener() {
                            @Override
                            public void onResultReturn(BaseEvent event) {
                            }
                        });
            }

            DeviceControlApi.controlAc(userName, uid, deviceId,
                    controlOrder, onOff, modeType, windLevel, value3, new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                            navigationBar.cancelLoadProgressBar();
                            if(!event.isSuccess()){
                                ToastUtil.showErrorToast(event.getResult());
                            }
                        }
                    });
        } else {
            if (actionToSend == null) {
                actionToSend = new Action();
            }
            actionToSend.setCommand("status control");
            actionToSend.setValue1(onOff);
            actionToSend.setDeviceId(deviceId);
            //自动风设备的value4同时包含模式、温度和风速
            Device device = this.device;
            boolean isAutoWindDevice = device != null && device.getDeviceType() == 142;
            // value4 = (mapped wind << 12) | (temperature << 4) | channel. With temperature 26, a
            // mapped wind of 2 and a channel of 1, this gives 8192 | 416 | 1 = 8609.
            if (isAutoWindDevice) {
                int type = modeType;
                int templ = settingTemp;
                int swin = windLevel;
                int channed = AirConditionerStatusUtil.toFanType(type);
                int swin1 = AirConditionerStatusUtil.toPowerLevelAlt(swin);
                int template2 = templ << 4;
                int mode = swin1 << 12;
                mode = (mode | template2 | channed);

                actionToSend.setValue4(mode);
                String actionName = DeviceIconUtil.getActionName(this, actionToSend);
                actionToSend.setName(actionName);
                actionToSend.setActionName(actionName);
            } else {
                // Other types keep the mode in value2 and the wind level in value3, and value4
                // takes the packed pair of temperatures.
                actionToSend.setValue2(modeType);
                actionToSend.setValue3(windLevel);
                actionToSend.setValue4(value3);
                String actionName = VrvConditionerHelper.describeAction(actionToSend);
                actionToSend.setName(actionName);
                actionToSend.setActionName(actionName);
            }
            refreshUi();
        }
    }


    @Override
    public void onBackPressed() {
        // The device goes back with the action, so the caller can match the result to its device.
        if (actionToSend != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtra("device", device);
            bundle.putSerializable("action", actionToSend);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        MyLogger.kLog().d("Click view " + view);
        // Views that belong to the base class go to it before the fast-click filter.
        if (view.getId() == R.id.shareTextView || view.getId() == R.id.settingsTextView || view.getId() == R.id.timingModeTextView) {
            super.onClick(view);
            return;
        }
        // A click within 1000 ms of the last one is dropped.
        if (ClickUtil.isFastClickWithin(1000)) {
            MyLogger.hlog().v("不处理快速点击");
            return;
        }
        boolean isPower = false;
        // In action mode any non-power button sets the action to on (0), since a mode or wind
        // setting implies the unit is on.
        if (view.getId() != R.id.iv_power && isAction) {
            onOff = 0;
        }
        switch (view.getId()) {
            case R.id.iv_power:
                // Toggle: 0 (on) becomes 1 with the order "off", and 1 becomes 0 with the order
                // "on".
                if (onOff == 0) {
                    onOff = 1;
                    controlOrder = "off";
                } else {
                    onOff = 0;
                    controlOrder = "on";
                }
                isPower = true;
                break;
            case R.id.irBtn_line_1_1:
                modeType = 4;
                controlOrder = "mode setting";
                break;
            case R.id.irBtn_line_1_2:
                modeType = 3;
                controlOrder = "mode setting";
                break;
            case R.id.irBtn_line_1_3:
                Device device = this.device;

                boolean isAutoWindDevice = device != null && device.getDeviceType() == 142;
                // Type 142 has only auto. Otherwise the mode cycles with nextMode from the current
                // mode, but if lastMode differs from the mode last decoded from a status, the
                // cycle continues from lastMode instead. So after button 1_1 sets heat, the next
                // press still moves on from the previously cycled mode, not from heat.
                if (isAutoWindDevice) {//只有自动模式
                    modeType = 1;
                } else {
                    modeType = VrvConditionerHelper.nextMode(modeType);
                    int idx = lastMode;
                    if (idx == -1) {
                        lastMode = modeType;
                    } else {
                        if (idx != lastModeType) {
                            modeType = VrvConditionerHelper.nextMode(idx);
                            lastMode = modeType;
                        } else {
                            lastMode = modeType;
                        }
                    }
                }

                controlOrder = "mode setting";
                break;
            case R.id.irBtn_line_2_2:
                windLevel = 1;
                controlOrder = "wind setting";

                break;
            case R.id.irBtn_line_2_3:
                windLevel = 2;
                controlOrder = "wind setting";
                break;
            case R.id.irBtn_line_2_4:
                windLevel = 3;
                controlOrder = "wind setting";
                break;
        }
        // A power click never turns the device on first; any other click does so only when the
        // device is currently off (1).
        sendControl(!isPower && onOff == 1);
    }
}
