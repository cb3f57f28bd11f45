/*
 * Quick-control dialog for VRV, ModBus and AirHost air conditioners. It decodes a DeviceStatus
 * into power, mode, fan speed and temperature fields, then redraws the power, mode, wind and
 * temperature views from those fields. refreshUi reads the cached status from DeviceStatusDao
 * before redrawing. onDeviceStatusChange takes a pushed status whose device id matches, ignoring
 * case, and redraws. Taps in onClick and temperature choices in applyTemperature set the fields
 * and settingType, then pick a sender by device kind: type 142 uses sendAcHostCommand, devices
 * matched by ProductManager.isType153Sub142Or140 use sendModBusCommand, and all others use
 * sendVrvCommand, each ending in DeviceControlApi.controlAc. The fragment registers with
 * PropertyReportManager in onCreateDialog and unregisters in onDestroy.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import app.callback.DeviceStatusListener;
import app.callback.ExtendedResultListener;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.controlbox.ModBusAcControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.vrv.VrvConditionerHelper;
import com.zenlavex.homemate.device.vrv.VrvControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.AirConditionerStatusUtil;
import com.zenlavex.homemate.util.ConditionerUtils;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * VRV空调、ModBus空调及AirHost空调的快捷控制
 *
 */
public class VrvFastControlFragment extends BaseAcFastControlFragment implements DeviceStatusListener {


    /**
     * power mirrors value1 of the last status; the UI treats only 1 as off. onClick and the send
     * methods also overwrite it before sending.
     */
    private int power; //开关
    /**
     * Decoded mode code. updateModeViews draws 3 as cold and 4 as heat and hides the icon for
     * anything else; updateWindViews disables the wind controls for 2; onClick sets 3 or 4
     * directly.
     */
    private int mode; //模式
    /**
     * Fan speed code: 1, 2 and 3 draw as low, middle and high, and any other value draws as low.
     * onClick advances it with VrvConditionerHelper.nextSpeed.
     */
    private int windSpeed; //风速
    /**
     * The picker and ruler built from it span 16 to 32 by default, 5 to 35 for ModBus and 17 to 30
     * for type 142, as set in updateTemperatureViews.
     */
    private int temperature; //温度的整数部分
    private int temperatureFraction; //温度的小数部分


    /**
     * 设备状态值
     */
    private DeviceStatus deviceStatus;

    /**
     * 指令类型
     */
    private String settingType;

    /**
     * Stores the chosen whole-degree value, marks the command as a temperature setting and sends
     * it through the sender for the device kind, checking type 142 first as onClick does. VRV
     * devices call sendVrvCommand once per temperature view, so each call issues its own controlAc
     * request.
     */
    @Override
    public void applyTemperature(int i) {
        temperature = i;
        settingType = "temperature setting";
        if (device != null && device.getDeviceType() == 142) {
            sendAcHostCommand(tempRulerWheel);
        } else if (ProductManager.isType153Sub142Or140(device)) {
            sendModBusCommand(tempRulerWheel);
        } else {
            sendVrvCommand(tempPicker);
            sendVrvCommand(tempRulerWheel);
        }
    }

    /**
     * AirHost控制
     *
     * @param view
     */
    private void sendAcHostCommand(View view) {
        // Reads the last logged-in user name from preferences, with the activity as context.
        String userName = UserAccountPreferences.getLastLoginUserName(getActivity());
        int action = 0;
        // The power view id skips the pre-send. For any other view, while powerOn is true, an "on"
        // command with power 0 goes out first with its result discarded, which also leaves the
        // power field at 0.
        switch (view.getId()) {
            case R.id.ll_air_conditioner_power:
                break;
            default:
                if (powerOn) {
                    power = 0;
                    DeviceControlApi.controlAc(userName, device.getUid(), deviceId, "on", power, 0, 0, 0,
                            new ExtendedResultListener() {

                                @Override
                                public void onResultReturn(BaseEvent baseEvent) {
                                }
                            }
                    );
                }
                break;
        }

        // Mode is converted to the AirHost code up front, though only the mode setting uses it.
        int airMode = AirConditionerStatusUtil.toFanType(mode);
        // Only one field is packed into action, chosen by settingType: fan speed from bit 12 up
        // (speed 2 gives 8192), the mode code as is, or the temperature from bit 4 up (26 gives
        // 416). Any other type, such as "on" or "off", sends action 0. Java throws
        // NullPointerException on a switch over a null String, so settingType must be set before
        // this call.
        switch (settingType) {
            case "wind setting":
                action = windSpeed << 12;
                break;
            case "mode setting":
                action = airMode;
                break;
            case "temperature setting":
                action = temperature << 4;
                break;
        }
        // Values 1 to 3 go as zero, so the AirHost command carries its setting only in action; a
        // failed result is shown as an error toast.
        DeviceControlApi.controlAc(userName,
                device.getUid(),
                device.getDeviceId(),
                settingType,
                0,
                0,
                0,
                action,
                new ExtendedResultListener() {

                    @Override
                    public void onResultReturn(BaseEvent baseEvent) {
                        if (!baseEvent.isSuccess()) {
                            ToastUtil.showErrorToast(baseEvent.getResult());
                        }
                    }
                }
        );
    }

    /**
     * ModBus空调控制：模式、风速、温度编码到value2中一并发送
     *
     * @param view
     */
    private void sendModBusCommand(View view) {
        // Uses the application context, so the user name lookup does not depend on getActivity().
        String userName = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext());
        // Same pre-send as the AirHost path: for views other than power while powerOn holds, "on"
        // is sent first and power is forced to 0.
        switch (view.getId()) {
            case R.id.ll_air_conditioner_power:
                break;
            default:
                if (powerOn) {
                    power = 0;
                    DeviceControlApi.controlAc(userName, device.getUid(), deviceId, "on", power, 0, 0, 0,
                            new ExtendedResultListener() {

                                @Override
                                public void onResultReturn(BaseEvent baseEvent) {
                                }
                            }
                    );
                }
                break;
        }

        //mode windSpeed temperature
        int mode = ConditionerUtils.toSwitchCode(this.mode);
        // These locals shadow the fields, so the fields keep their UI codes while the converted
        // ModBus codes are packed together into value2 by encodeState.
        int windSpeed = ConditionerUtils.toWindCode(this.windSpeed);
        int temperature = this.temperature;
        int value2 = ConditionerUtils.encodeState(mode, windSpeed, temperature);

        // value3 is always sent as 0, and action as 0 too.
        int value3 = 0;
        // Unlike the AirHost path, the power field goes as value1, so an "off" toggle from onClick
        // sends 1 here.
        DeviceControlApi.controlAc(userName,
                device.getUid(),
                device.getDeviceId(),
                settingType,
                power,
                value2,
                value3,
                0,
                new ExtendedResultListener() {

                    @Override
                    public void onResultReturn(BaseEvent baseEvent) {
                        if (!baseEvent.isSuccess()) {
                            ToastUtil.showErrorToast(baseEvent.getResult());
                        }
                    }
                }
        );
    }


    /**
     * Logs the visibility of the triggering view before building the command.
     */
    private void sendVrvCommand(View view) {
        int currentVisibility = view.getVisibility();
        MyLogger.kLog().d("View visibility is " + currentVisibility);

        // Temperature and fraction are each scaled by 100 and packed as two 16-bit fields; for
        // example 26 and 5 become 2600 and 500.
        int action = ConvertUtil.packTwoFields(temperature * 100, 16, temperatureFraction * 100, 16);
        // As in the other senders, non-power views send "on" first while powerOn holds; here the
        // pre-send also carries mode, fan speed and the packed temperature.
        switch (view.getId()) {
            case R.id.ll_air_conditioner_power:
                break;

            default:
                if (powerOn) {
                    power = 0;
                    DeviceControlApi.controlAc(UserAccountPreferences.getLastLoginUserName(getActivity()), device.getUid(), deviceId, "on", power,
                            mode, windSpeed, action, new ExtendedResultListener() {

                                @Override
                                public void onResultReturn(BaseEvent baseEvent) {
                                }
                            }
                    );
                }
                break;
        }

        // The VRV path passes mode and windSpeed unconverted as value2 and value3, with power as
        // value1 and the packed temperature as action.
        DeviceControlApi.controlAc(UserAccountPreferences.getLastLoginUserName(getActivity()),
                device.getUid(),
                deviceId, settingType,
                power,
                mode,
                windSpeed,
                action,
                new ExtendedResultListener() {

                    @Override
                    public void onResultReturn(BaseEvent baseEvent) {
                        if (!baseEvent.isSuccess()) {
                            ToastUtil.showErrorToast(baseEvent.getResult());
                        }
                    }
                }
        );
    }

    /**
     * 加载状态值
     */
    private void loadDeviceStatus() {
        // Without a cached or pushed status the fields keep their earlier values, which start at
        // 0.
        if (deviceStatus != null) {
            // power keeps the raw value1 for the draw methods, while powerOn is true only when
            // value1 is exactly 1.
            power = deviceStatus.getValue1();
            powerOn = deviceStatus.getValue1() == 1;
            // Type 142 packs mode and fan into the nibbles of value4: the low nibble gives mode
            // via toSwingType and the high nibble gives speed via toPowerLevel. Temperature also
            // comes from value4 and its fraction from value3.
            if (device != null && device.getDeviceType() == 142) {
                int _fanSpeed = AirConditionerStatusUtil.getLowNibble(deviceStatus.getValue4());
                temperature = AirConditionerStatusUtil.getTemperature(deviceStatus.getValue4());
                temperatureFraction = AirConditionerStatusUtil.toCodeValueAlt(deviceStatus.getValue3());
                mode = AirConditionerStatusUtil.toSwingType(_fanSpeed);
                windSpeed = AirConditionerStatusUtil.toPowerLevel(AirConditionerStatusUtil.getHighNibble(deviceStatus.getValue4()));
            } else if (ProductManager.isType153Sub142Or140(device)) {
                int _temperatureValue2 = ConditionerUtils.extractMode(deviceStatus.getValue2());
                int _fanValue2 = ConditionerUtils.extractWind(deviceStatus.getValue2());
                temperature = ConditionerUtils.extractTemperature(deviceStatus.getValue2());
                temperatureFraction = ConditionerUtils.decodeTemperature(deviceStatus.getValue4());
                mode = ConditionerUtils.toModeCode(_temperatureValue2);
                windSpeed = ConditionerUtils.toFanCode(_fanValue2);
            } else {
                mode = VrvConditionerHelper.passThrough(deviceStatus.getValue2());
                temperature = VrvConditionerHelper.clampTemperature(deviceStatus.getValue4());
                temperatureFraction = VrvConditionerHelper.extractTemperature(deviceStatus.getValue4());
                windSpeed = VrvConditionerHelper.extractHighByte(deviceStatus.getValue3());
            }
        }
    }

    /**
     * 根据状态值刷新界面
     */
    private void refreshUi2() {
        // Decoding runs first because every update below reads the fields it sets.
        loadDeviceStatus();
        //开关
        super.updatePowerBackground(powerOn);
        //模式
        updateModeViews();
        //风向风速
        updateWindViews();
        //温度
        updateTemperatureViews();
        // This runs last and only sets the power text, so the enable states from the earlier steps
        // are kept.
        updatePowerViews();
    }

    /**
     * Only the power text changes. Enable states stay as the earlier steps left them.
     */
    private void updatePowerViews() {
        // Value 1 passes false, and every other value, including 0 from a missing status, passes
        // true.
        if (power == 1) {
            setTextDrawableWithState(R.drawable.off_highlight, powerText, false);
        } else {
            setTextDrawableWithState(R.drawable.off_highlight, powerText, true);
        }
    }

    private void updateModeViews() {
        // The icon is made visible first so cases 3 and 4 show it; the default case hides it
        // again.
        modeIcon.setVisibility(View.VISIBLE);
        // Only the button of the current mode, cold for 3 and heat for 4, gets a true state, and
        // only while power is not 1. The other button and every unknown mode get false.
        switch (mode) {
            default:
                modeIcon.setVisibility(View.GONE);
                setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, false);
                setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, false);
                break;

            case 3: //冷
                modeIcon.setImageResource(R.drawable.state_icon_cool_air);
                setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, false);
                if (power == 1) {
                    setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, true);
                }
                break;
            case 4: //热
                modeIcon.setImageResource(R.drawable.state_icon_warm_air);
                setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, false);
                if (power == 1) {
                    setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, true);
                }
                break;

        }
    }

    private void updateTemperatureViews() {
        // ModBus devices always allow temperature; others ask
        // VrvConditionerHelper.supportsTemperature with the current mode.
        boolean opaque = true;
        if (ProductManager.isType153Sub142Or140(device)) {
            opaque = true;
        } else {
            opaque = VrvConditionerHelper.supportsTemperature(mode);
        }
        tempPicker.setEnabled(opaque);
        tempText.setVisibility(View.VISIBLE);
        // When temperature is not allowed, the picker turns invisible but keeps its space, and the
        // current temperature text reads "NA".
        if (opaque) {
            tempPicker.setVisibility(View.VISIBLE);
            curTempText.setVisibility(View.VISIBLE);
        } else {
            tempPicker.setVisibility(View.INVISIBLE);
            curTempText.setText("NA");
        }
        // The ModBus check runs before the type 142 check, so a device matching both gets 5 to 35;
        // all others get 16 to 32.
        int minTemp = 16;
        int maxTemp = 32;
        if (ProductManager.isType153Sub142Or140(device)) {
            minTemp = 5;
            maxTemp = 35;
        } else if (device != null && device.getDeviceType() == 142) {
            minTemp = 17;
            maxTemp = 30;
        }
        // Both temperature views are rebuilt with the same range and current value, and the
        // ruler's enabled state is applied only after its setup.
        setupTemperatureRuler(minTemp, maxTemp, temperature, temperatureFraction);
        setupTemperaturePicker(minTemp, maxTemp, temperature, temperatureFraction);
        tempRulerWheel.setEnabled(opaque);
    }

    private void updateWindViews() {
        // Mode 2 disables the wind controls; every other mode leaves them enabled.
        boolean enabled = true;
        switch (mode) { // 模式2 不可调风速
            case 2:
                enabled = false;
                break;
            default:
                break;
        }
        windDirectionText.setEnabled(enabled);
        windDirectionBgText.setEnabled(enabled);
        // Speed 1 uses the wind3 icons and the low label, 2 the wind2 icons and middle, and 3 the
        // wind1 icons and high. Any other value falls back to the low drawing. The highlight state
        // is false only when power is 1.
        switch (windSpeed) {
            case 1:
                windSpeedIcon.setImageResource(R.drawable.icon_wind3);
                if (power == 1) {
                    setTextDrawableWithState(R.drawable.icon_wind3_highlight, windDirectionText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_wind3_highlight, windDirectionText, true);
                }
                windDirectionText.setText(this.getString(R.string.conditioner_low_wind));
                break;

            case 2:
                windSpeedIcon.setImageResource(R.drawable.icon_wind2);
                if (power == 1) {
                    setTextDrawableWithState(R.drawable.icon_wind2_highlight, windDirectionText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_wind2_highlight, windDirectionText, true);
                }
                windDirectionText.setText(this.getString(R.string.conditioner_middle_wind));
                break;

            case 3:
                windSpeedIcon.setImageResource(R.drawable.icon_wind1);
                if (power == 1) {
                    setTextDrawableWithState(R.drawable.icon_wind1_highlight, windDirectionText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_wind1_highlight, windDirectionText, true);
                }
                windDirectionText.setText(this.getString(R.string.conditioner_high_wind));
                break;
            default:
                windSpeedIcon.setImageResource(R.drawable.icon_wind3);
                if (power == 1) {
                    setTextDrawableWithState(R.drawable.icon_wind3_highlight, windDirectionText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_wind3_highlight, windDirectionText, true);
                }
                windDirectionText.setText(this.getString(R.string.conditioner_low_wind));
                break;

        }
        // INVISIBLE rather than GONE keeps the icon's space in the layout when wind is disabled.
        windSpeedIcon.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Hides the wind level row, sets fixed labels and draws both mode buttons with a false
        // state before any status is decoded.
        windLevelLayout.setVisibility(View.INVISIBLE);
        windDirectionText.setText(R.string.ac_commands_wind_sppd);
        windSpeedText.setText(R.string.ac_commands_warm_wind);
        setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, false);
        modeText.setText(R.string.ac_commands_cold_wind);
        setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, false);
        // Reads the cached status for deviceId; loadDeviceStatus leaves the fields untouched if it
        // is null.
        deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
    }

    /**
     * 刷新ui
     */
    @Override
    public void refreshUi() {
        // A full refresh resets the labels and rereads the cached status before decoding. Pushed
        // updates skip this and call refreshUi2 with the new status.
        initView();
        refreshUi2();
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Statuses for other devices are ignored; the id match ignores case.
        if (device.getDeviceId().equalsIgnoreCase(deviceId)) {
            this.deviceStatus = deviceStatus;
            refreshUi2();
        }

    }

    @Override
    public void onClick(View v) {
        // The parent handles the click first; this method then acts on the ids below.
        super.onClick(v);
        int id = v.getId();

        switch (id) {
            // Opens the full control page, ModBus or VRV by device kind, passing the device and an
            // is_home_click flag, then closes the dialog and returns without sending.
            case R.id.ivMore:
                Intent intent = new Intent();
                if (ProductManager.isType153Sub142Or140(device)) {
                    intent.setClassName(getActivity(), ModBusAcControlActivity.class.getName());
                } else {
                    intent.setClassName(getActivity(), VrvControlActivity.class.getName());
                }
                intent.putExtra("device", device);
                intent.putExtra("is_home_click", true);
                getActivity().startActivity(intent);
                dismissAllowingStateLoss();

                return;
            // Navigation ids close the dialog and return before any command is built.
            case R.id.view_top:
            case R.id.view_bottom:
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_setup: {//跳转设置页
                intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            }
            case R.id.iv_bottom_timer: {//跳转定时页
                intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            }
            case R.id.ll_air_conditioner_power_bg:
                // The toggle works from the stored value: 0 becomes 1 with "off", and any other
                // value becomes 0 with "on", matching the UI's reading of 1 as off.
                if (power == 0) {
                    power = 1;
                    settingType = "off";
                } else {
                    power = 0;
                    settingType = "on";
                }
                break;
            case R.id.ll_air_conditioner_model_bg:  //冷
                mode = 3;
                settingType = "mode setting";
                break;
            case R.id.ll_air_conditioner_windSpeed_bg: //热
                mode = 4;
                settingType = "mode setting";
                break;
            case R.id.ll_air_conditioner_wind_direction_bg:
                // nextSpeed gives the next fan speed code, and the command is a wind setting.
                windSpeed = VrvConditionerHelper.nextSpeed(windSpeed);
                settingType = "wind setting";
                break;
        }
        // Ids not matched above also reach this point and send with whatever settingType is
        // already stored.
        SoundPlayer.getInstance().playSwitchSound(4);
        // For type 142, a mode setting is sent only if AirConditionerStatusUtil.hasRelayDevice()
        // returns true; otherwise a toast asks for the AC host and nothing is sent.
        if (this.device.getDeviceType() == 142) {
            if (settingType != null && settingType.equals("mode setting")) {
                if (!AirConditionerStatusUtil.hasRelayDevice()) {
                    ToastUtil.showMessage(getResources().getString(R.string.need_ac_host));
                    return;
                }
            }
        }

        // The sender choice matches applyTemperature: type 142 first, then ModBus, then VRV.
        if (device != null && device.getDeviceType() == 142) {
            sendAcHostCommand(v);
        } else if (ProductManager.isType153Sub142Or140(device)) {
            sendModBusCommand(v);
        } else {
            sendVrvCommand(v);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registers this fragment with PropertyReportManager when the dialog is built; onDestroy
        // removes it again.
        PropertyReportManager.getInstance(getActivity()).registerNewPropertyReport2(this);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the parent's onDestroy has run, pairing with the registration in
        // onCreateDialog.
        PropertyReportManager.getInstance(getActivity()).unregisterNewPropertyReport(this);
    }
}
