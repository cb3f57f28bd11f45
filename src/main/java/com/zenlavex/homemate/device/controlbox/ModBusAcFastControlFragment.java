/*
 * Drives a quick-control dialog for an air conditioner. Taps on mode, power and wind controls, or
 * a temperature change through applyTemperature, set the fields mode, powerState, windDirection or
 * windSpeed plus a pendingCommand string, then sendControlCommand sends them through
 * DeviceControlApi.controlAc. Status flows the other way: onDeviceStatusChange posts each report
 * to a main-thread handler with a one-second delay, and refreshAllViews decodes it into the same
 * fields before redrawing every control. Reports arrive only while the fragment is registered with
 * PropertyReportManager, which onCreateDialog does and onDestroy undoes, and refreshUi runs
 * initView first so a cached status is in place before the first redraw.
 */
package com.zenlavex.homemate.device.controlbox;

import app.callback.DeviceStatusListener;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import app.callback.ExtendedResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseAcFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ConditionerUtils;
import com.zenlavex.homemate.util.ToastUtil;

public class ModBusAcFastControlFragment extends BaseAcFastControlFragment implements DeviceStatusListener {

    /**
     * Last known status, seeded from DeviceStatusDao in initView and replaced by each delayed
     * report; it may be null, and then loadStatusFields leaves every field as it was.
     */
    private DeviceStatus deviceStatus;
    //模式
    private int mode;
    //温度
    private int windSpeed;
    /**
     * Filled from value4 of the status through ConditionerUtils.decodeTemperature and only handed
     * on to the temperature ruler and picker setup.
     */
    private int swingState;
    /**
     * Decoded from value2 and cycled by ConditionerUtils.nextSpeed on each wind direction tap;
     * updateWindViews maps 1, 2 and 3 to the low, middle and high labels and anything else to
     * auto.
     */
    private int windDirection;
    /**
     * Copied from value1. A value of 1 makes updatePowerViews enable the wind and temperature
     * controls, and each power tap flips it between 0 and 1.
     */
    private int powerState;

    /**
     * Command name for the next controlAc call, set by onClick or applyTemperature just before
     * sendControlCommand reads it.
     */
    private String pendingCommand;
    private static final int MSG_REFRESH_STATUS = 1;
    /**
     * Debounce window: a status report is applied only if no newer report for this device arrives
     * within this many milliseconds.
     */
    private static final int REFRESH_DELAY_MS = 1000;

    /**
     * Sends pendingCommand with the current powerState and a temperature argument. Only a failure
     * of this main command reaches the user, as an error toast.
     */
    private void sendControlCommand(View view) {
        String userName = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext());
        ExtendedResultListener listener = new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (!baseEvent.isSuccess()) {
                    ToastUtil.showErrorToast(baseEvent.getResult());
                }
            }
        };
        // Runs when the view id is not ll_air_conditioner_power_bg and the last status said the unit
        // is on. It first sends "on" with state 0 and ignores the result, and it leaves powerState
        // at 0 for the main command. Example: unit on, mode tapped gives two commands, "on" then
        // "mode setting", both with state 0.
        if(view.getId() != R.id.ll_air_conditioner_power_bg && powerOn){
            powerState = 0;
            DeviceControlApi.controlAc(userName, device.getUid(), deviceId, "on", powerState,
                    0, 0, 0, new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent baseEvent) {

                        }
                    });
        }

        // adjustStatusValue reads mode, windDirection and windSpeed as they are now, so callers
        // must update those fields before calling, as onClick and applyTemperature both do.
        int temperature =  ControlBoxTemperatureUtil.adjustStatusValue(device,deviceStatus,mode,windDirection,windSpeed);
        DeviceControlApi.controlAc(userName, device.getUid(), device.getDeviceId(), pendingCommand, powerState,
                temperature,  0,0, listener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // The top and bottom views only close the dialog; no command is sent for them.
        if (viewId == R.id.view_top
                || viewId == R.id.view_bottom) {
            dismissAllowingStateLoss();
        }else if(viewId ==R.id.iv_bottom_timer){
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.setClass(getActivity(), DeviceTimingListActivity.class);
            startActivity(intent);
            dismissAllowingStateLoss();
        }else if(viewId ==R.id.iv_bottom_setup){
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
            startActivity(intent);
            dismissAllowingStateLoss();
        }else if (viewId ==R.id.ivMore) {
            Intent intent = new Intent();
            intent.setClassName(getActivity(),ModBusAcControlActivity.class.getName());
            intent.putExtra("device", device);
            intent.putExtra("is_home_click", true);
            getActivity().startActivity(intent);
            dismissAllowingStateLoss();
        }else{
            // Mode and windSpeed background taps both send "mode setting" and differ only in mode,
            // 0 here and 1 below, which updateModeViews shows as the cool and warm icons.
            if (viewId == R.id.ll_air_conditioner_model_bg) {
                mode = 0;
                pendingCommand = "mode setting";
            } else if (viewId == R.id.ll_air_conditioner_power_bg) {
                // Toggle: with powerState 0 the tap stores 1 and sends "off"; with 1 it stores 0
                // and sends "on". Because the view is the power control, sendControlCommand skips
                // its extra "on" step for this tap.
                if (powerState == 0) {
                    powerState = 1;
                    pendingCommand = "off";
                } else {
                    powerState = 0;
                    pendingCommand = "on";
                }
            } else if (viewId == R.id.ll_air_conditioner_wind_direction_bg) {
                windDirection = ConditionerUtils.nextSpeed(windDirection);
                pendingCommand = "wind setting";
            } else if (viewId == R.id.ll_air_conditioner_windSpeed_bg) {
                mode = 1;
                pendingCommand = "mode setting";
            }
            // The sound plays before the request goes out, whatever its result.
            SoundPlayer.getInstance().playSwitchSound(4);
            sendControlCommand(v);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This registration pairs with the unregister in onDestroy; without it
        // onDeviceStatusChange gets no reports.
        PropertyReportManager.getInstance(getActivity()).registerNewPropertyReport2(this);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(getActivity()).unregisterNewPropertyReport(this);
    }

    /**
     * Decodes value1 into powerState and powerOn, value2 into mode and windDirection, the stored
     * setpoint into windSpeed and value4 into swingState. Example: value1 of 1 gives powerState 1
     * and powerOn true; any other value leaves powerOn false.
     */
    private void loadStatusFields() {
        if (deviceStatus != null) {
            powerState = deviceStatus.getValue1();
            powerOn = deviceStatus.getValue1() == 1;
            mode = ConditionerUtils.extractMode(deviceStatus.getValue2());
            windDirection = ConditionerUtils.extractWind(deviceStatus.getValue2());
            windSpeed =  ControlBoxTemperatureUtil.getTemperatureFromStatus(device,deviceStatus);
            swingState =  ConditionerUtils.decodeTemperature(deviceStatus.getValue4());
        }
    }


    private void refreshAllViews() {
        // Fields are loaded before any view update, since each update method below reads them.
        loadStatusFields();
        super.updatePowerBackground(powerOn);
        updateModeViews();
        updateWindViews();
        updateTemperatureViews();
        updatePowerViews();
    }

    private void updatePowerViews(){
        // Only this branch enables controls; for any other powerState the controls keep their
        // current enabled state and only the power label's drawable changes.
        if (powerState == 1) {
            windDirectionText.setEnabled(true);
            windDirectionBgText.setEnabled(true);
            tempRulerWheel.setEnabled(true);
            tempPicker.setEnable(true
            );
            setTextDrawableWithState(R.drawable.off_highlight, powerText, false);
        }else{
            setTextDrawableWithState(R.drawable.off_highlight, powerText, true);
        }
    }

    private void updateModeViews() {
        modeIcon.setVisibility(View.VISIBLE);

        // 1: 制热, 0: 制冷, 其他模式隐藏图标
        switch (mode) {
          // In mode 1 the mode label is drawn with false and the windSpeed label with false only
          // when powerState is 1, true otherwise; mode 0 below swaps these roles.
          case 1:
            modeIcon.setImageResource(R.drawable.state_icon_warm_air);
            setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, false);
            if (powerState == 1) {
              setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, false);
            } else {
              setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, true);
            }
            break;
          case 0:
            modeIcon.setImageResource(R.drawable.state_icon_cool_air);
            setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, false);
            if (powerState == 1) {
              setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, false);
            } else {
              setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, true);
            }
            break;
          // Any other mode hides the icon and draws both labels with false whatever the power
          // state.
          default:
        modeIcon.setVisibility(View.GONE);
        setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, false);
        setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, false);
            break;
        }
    }


    private void updateTemperatureViews() {

        tempRulerWheel.setEnabled(true);
        tempRulerWheel.setVisibility(View.VISIBLE);
        tempText.setVisibility(View.VISIBLE);

        // Limits are looked up per mode, so a mode change can shift the range; windSpeed, the
        // stored setpoint, and swingState go to both the ruler and the picker.
        int minTemp = ControlBoxTemperatureUtil.getMinTemperature(device,mode);
        int maxTemp = ControlBoxTemperatureUtil.getMaxTemperature(device,mode);

        setupTemperatureRuler(minTemp, maxTemp,windSpeed,swingState);
        setupTemperaturePicker(minTemp, maxTemp,windSpeed,swingState);
        tempPicker.setEnable(true);

        }

    private void updateWindViews() {
        windDirectionText.setEnabled(true);
        windDirectionBgText.setEnabled(true);

        // Example: windDirection 2 shows icon_wind2 and the middle wind text, while 0 or 4 falls
        // through to the auto case.
        switch (windDirection) {
          case 1:
            windDirectionIcon.setImageResource(R.drawable.icon_wind3);
            if (powerState == 1) {
              setTextDrawableWithState(R.drawable.icon_wind3_highlight, windDirectionText, false);
            } else {
              setTextDrawableWithState(R.drawable.icon_wind3_highlight, windDirectionText, true);
            }
            windDirectionText.setText(getString(R.string.conditioner_low_wind));
            break;
          case 2:
            windDirectionIcon.setImageResource(R.drawable.icon_wind2);
            if (powerState == 1) {
              setTextDrawableWithState(R.drawable.icon_wind2_highlight, windDirectionText, false);
            } else {
              setTextDrawableWithState(R.drawable.icon_wind2_highlight, windDirectionText, true);
            }
            windDirectionText.setText(getString(R.string.conditioner_middle_wind));
            break;
          case 3:
            windDirectionIcon.setImageResource(R.drawable.icon_wind1);
            if (powerState == 1) {
              setTextDrawableWithState(R.drawable.icon_wind1_highlight, windDirectionText, false);
            } else {
              setTextDrawableWithState(R.drawable.icon_wind1_highlight, windDirectionText, true);
            }
            windDirectionText.setText(getString(R.string.conditioner_high_wind));
            break;
            default:
            windDirectionIcon.setImageResource(R.drawable.icon_wind_auto);
            if (powerState == 1) {
              setTextDrawableWithState(R.drawable.icon_windauto_highlight, windDirectionText,
              false);
            } else {
              setTextDrawableWithState(R.drawable.icon_windauto_highlight, windDirectionText,
              true);
            }
            windDirectionText.setText(R.string.conditioner_auto);
            break;
        }
        // Shown here because initView leaves the icon invisible until a refresh runs.
        windDirectionIcon.setVisibility(View.VISIBLE);
    }



    /**
     * Resets labels to their defaults and reloads the cached status, which is null when none is
     * stored for deviceId.
     */
    private void initView() {
        // For this product type the wind level row and the current temperature text are hidden.
        if(ProductManager.isType153Sub140(device)){
            windLevelLayout.setVisibility(View.GONE);
            curTempText.setVisibility(View.GONE);
        }
        windDirectionIcon.setVisibility(View.INVISIBLE);
        windDirectionText.setText(R.string.ac_commands_wind_sppd);
        windSpeedText.setText(R.string.ac_commands_warm_wind);
        setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, false);
        modeText.setText(R.string.ac_commands_cold_wind);
        setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, false);



        deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
    }

    @Override
    public void applyTemperature(int temperature) {
        windSpeed = temperature;
        pendingCommand = ControlBoxTemperatureUtil.getTemperatureLabel(device,mode);
        sendControlCommand(tempPicker);
    }

    @Override
    public void refreshUi() {
        initView();
        refreshAllViews();
    }

    /**
     * Bound to the main looper so view updates run on the UI thread; messages that arrive once
     * isFragmentWork returns false are dropped.
     */
    private final Handler statusHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (!isFragmentWork()) {
                return;
            }
            if (msg.what == MSG_REFRESH_STATUS && msg.obj instanceof DeviceStatus) {
                deviceStatus = (DeviceStatus) msg.obj;
                refreshAllViews();
            }
        }
    };

    @Override
    public void onDeviceStatusChange(Device eventDevice, DeviceStatus deviceStatus, PayloadData payloadData) {
        if (eventDevice.getDeviceId().equalsIgnoreCase(deviceId)) {
            statusHandler.removeMessages(MSG_REFRESH_STATUS);
            Message message = statusHandler.obtainMessage();
            message.what = MSG_REFRESH_STATUS;
            message.obj = deviceStatus;
            statusHandler.sendMessageDelayed(message, REFRESH_DELAY_MS);
        }
    }
}
