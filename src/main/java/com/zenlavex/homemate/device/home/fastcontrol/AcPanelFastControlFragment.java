/*
 * Shows and drives the quick-control dialog for one air conditioner, reading its stored or pushed
 * status into an Acpanel and sending a command whenever the user changes power, mode, wind level
 * or temperature. onCreateDialog registers for property reports and creates the Acpanel before the
 * base class builds the views. Each onResume then runs refreshUi, which reloads the status from
 * DeviceStatusDao and redraws everything, while pushed reports for the same deviceId go straight
 * to refreshAllViews. User actions edit acPanel, set operationLabel and end in sendControlCommand,
 * which picks acControl or irControl by device type.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import app.callback.DeviceStatusListener;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.AcPanelControlActivity;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.RulerWheel;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.BitUtil;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fast control dialog for an AC panel device; refreshes the ui from the device status
 * and sends control commands when the user changes a setting.
 */
public class AcPanelFastControlFragment extends BaseAcFastControlFragment implements DeviceStatusListener {

    /**
     * device status to display the status of air conditioner
     */
    private DeviceStatus deviceStatus;
    /**
     * Holds the values sent to the device; loadActionToAc copies the status into it, and the click
     * and temperature handlers edit it before each send.
     */
    private Acpanel acPanel;
    /**
     * 1: cooling; 4: heating
     */
    private int mode;
    /**
     * auto(5), high(10), middle(7/8/9), low(6)<br>
     */
    private int windLevel;
    /**
     * Indoor temperature from acPanel.getTemperature, shown only in curTempText.
     */
    private int temperature;
    /**
     * Set point in whole degrees as shown on the ruler and picker, which select it by its label,
     * so it must lie in the range used by updateTemperatureViews.
     */
    private int setTemperature;
    /**
     * Label sent with each command; the handler that triggers a send sets it first, so it names
     * the most recent action.
     */
    private String operationLabel;
    /**
     * Created lazily by initController on the first send, and stopped in onDestroy.
     */
    private DeviceControlCommands controller;
    /**
     * Set to 1 when a view other than the power view is clicked.
     */
    private int clickFlag;

    /**
     * Sends a call to control the device.
     */
    private void sendControlCommand() {
        String userName = UserAccountPreferences.getLastLoginUserName(getActivity());
        String uid = device.getUid();
        // The controller is built on first use, so a dialog that never sends creates none.
        if (controller == null) {
            initController();
        }
        // Device type 36, or type 5 with app device id 65533, gets acControl with all four Acpanel
        // values; every other case, including type 5 with another id, sends irControl with only
        // the label.
        if (device != null && device.getDeviceType() == 36 || device != null && device.getDeviceType() == 5 && device.getAppDeviceId() == 65533) {
            controller.acControl(userName, uid, deviceId, operationLabel, acPanel.getValue1(), acPanel.getValue2(), acPanel.getValue3(), acPanel.getValue4());
        } else {
            controller.irControl(userName, uid, deviceId, operationLabel);
        }
    }


    /**
     * Gets air conditioner property from deviceStatus which refresh.
     */
    private void loadActionToAc() {
        // With no status yet (nothing in the DAO and no report), the fields keep their previous
        // values and the views redraw from them.
        if (deviceStatus != null) {
            acPanel.setValue1(deviceStatus.getValue1());
            // When the high byte of the reported value2 is 255, acPanel keeps its previous value2
            // instead of taking the reported one.
            int highByte = BitUtil.getHighByte(deviceStatus.getValue2());
            if (highByte != 255) {
                acPanel.setValue2(deviceStatus.getValue2());
            }
            acPanel.setValue3(deviceStatus.getValue3());
            acPanel.setValue4(deviceStatus.getValue4());

            // powerOn is false only when getOnoff returns 0; any other value counts as on.
            int onoff = acPanel.getOnoff();
            if (onoff == 0) {
                powerOn = false;
            } else {
                powerOn = true;
            }
            // These are decoded by Acpanel from the four values just copied, so they must be read
            // after the copies.
            mode = acPanel.getModel();
            windLevel = acPanel.getWindLevel();
            temperature = acPanel.getTemperature();
            setTemperature = acPanel.getSetTemperature(device.getDeviceType());
        }
    }

    /**
     * Refreshes the ui.
     */
    private void refreshAllViews(){
        // loadActionToAc runs first because every update method below reads the fields it fills.
        loadActionToAc();
        updatePowerState(powerOn);
        updateWindSpeedViews();
        updateModeViews();
        updateTemperatureViews();
        updatePowerViews();
    }

    /**
     * Enables the three function buttons and highlights the power icon only while on; the
     * temperature controls are switched by updatePowerState and updateTemperatureViews.
     */
    private void updatePowerViews() {
        if (powerOn) {
            windDirectionText.setEnabled(true);
            windDirectionBgText.setEnabled(true);
            windSpeedText.setEnabled(true);
            windSpeedBgText.setEnabled(true);
            modeText.setEnabled(true);
            modeBgText.setEnabled(true);
            setTextDrawableWithState(R.drawable.off_highlight, powerText, true);

        } else {
            windDirectionText.setEnabled(false);
            windDirectionBgText.setEnabled(false);
            windSpeedText.setEnabled(false);
            windSpeedBgText.setEnabled(false);
            modeText.setEnabled(false);
            modeBgText.setEnabled(false);
            setTextDrawableWithState(R.drawable.off_highlight, powerText, false);
        }
    }

    /**
     * Refresh mode ui.
     */
    private void updateModeViews() {
        modeIcon.setVisibility(View.VISIBLE);
        // Mode 1 highlights the cooling button (modeText) and mode 4 the heating one
        // (windSpeedText, which carries the warm label set in initView); any other mode hides the
        // icon and clears both highlights.
        switch (mode) {
            case 1:
                modeIcon.setImageResource(R.drawable.icon_wind_home_cool);
                setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, false);
                setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, true);
                break;
            case 4:
                modeIcon.setImageResource(R.drawable.icon_wind_home_warm);
                setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, true);
                setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, false);
                break;
            default:
                modeIcon.setVisibility(View.GONE);
                setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, false);
                setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, false);
                break;
        }

    }

    /**
     * Refresh tempRulerWheel to location current set temperature.
     */
    private void updateTemperatureViews() {
        tempRulerWheel.setEnabled(powerOn);
        tempRulerWheel.setVisibility(View.VISIBLE);
        tempPicker.setEnable(powerOn);
        tempPicker.setVisibility(View.VISIBLE);
        tempText.setVisibility(View.VISIBLE);
        curTempText.setVisibility(View.VISIBLE);
        // Type 5 uses 16..31 and type 36 uses 10..30, the same minimums subtracted in
        // applyTemperature; any other type leaves the ruler and picker showing their last data.
        if (device.getDeviceType() == 5) {
            setupTemperatureRuler(16, 31, setTemperature, temperature);
            setupTemperaturePicker(16, 31, setTemperature, temperature);
        } else if (device.getDeviceType() == 36) {
            setupTemperatureRuler(10, 30, setTemperature, temperature);
            setupTemperaturePicker(10, 30, setTemperature, temperature);
        }
    }

    /**
     * Refresh windSpeed ui.
     */
    private void updateWindSpeedViews() {
        windSpeedIcon.setVisibility(View.VISIBLE);
        // Levels 7, 8 and 9 all show as middle; a level outside 5..10 leaves the icon and text as
        // they were.
        switch (windLevel) {
            case 10:
                windSpeedIcon.setImageResource(R.drawable.icon_wind1);
                setTextDrawableWithState(R.drawable.icon_wind1_highlight, windDirectionText, true);
                windDirectionText.setText(R.string.conditioner_high_wind);
                break;
            case 6:
                windSpeedIcon.setImageResource(R.drawable.icon_wind3);
                setTextDrawableWithState(R.drawable.icon_wind3_highlight, windDirectionText, true);
                windDirectionText.setText(R.string.conditioner_low_wind);
                break;
            case 7:
            case 8:
            case 9:
                windSpeedIcon.setImageResource(R.drawable.icon_wind2);
                setTextDrawableWithState(R.drawable.icon_wind2_highlight, windDirectionText, true);
                windDirectionText.setText(R.string.conditioner_middle_wind);
                break;
            case 5:
                windSpeedIcon.setImageResource(R.drawable.icon_wind_home_auto);
                setTextDrawableWithState(R.drawable.icon_auto_highlight, windDirectionText, true);
                windDirectionText.setText(R.string.conditioner_auto);
                break;
        }

    }

    /**
     * bug Does not support fahrenheit now.
     *
     * @see HorizontalView setTemperatureUnit
     */
    @Override
    protected void setupTemperaturePicker(int min, int max, int setTem, int currentTem) {
        // Unlike the base version, labels are plain Celsius integers from min to max inclusive, so
        // 16..31 gives 16 entries, and no unit preference is checked.
        final List<String> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(i + "");
        }
        tempPicker.setData(values, values.indexOf(setTem + ""));
        tempPicker.setSelectedValue(setTem + "");
        // tempText shows the set point here, while curTempText shows the indoor reading.
        tempText.setText(setTem + getString(R.string.conditioner_temperature_unit));
        curTempText.setText(getString(R.string.current_indoor_temperature) + currentTem + getString(R.string.conditioner_temperature_unit));
        tempPicker.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                try {
                    // The position check guards the list index; the parsed label goes to
                    // applyTemperature unchanged, so selecting "24" sends 24.
                    if (position < values.size() && position >= 0) {
                        String temStr = values.get(position);
                        int settemperature = Integer.parseInt(temStr);
                        MyLogger.wulog().d("set tem=" + temStr);
                        tempText.setText(settemperature + getString(R.string.conditioner_temperature_unit));
                        applyTemperature(settemperature);
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });
    }

    /**
     * bug Does not support fahrenheit now.
     */
    @Override
    protected void setupTemperatureRuler(int minTem, int maxTem, int setTem, int currentTem) {
        MyLogger.kLog().d("minTem:" + minTem + ",maxTem:" + maxTem);
        final List<String> values = new ArrayList<>();
        // Each whole degree below maxTem is followed by .1 to .9, then maxTem is added alone, so
        // 16..31 yields 15 × 10 + 1 = 151 entries and index 5 is "16.5".
        for (int start = minTem; start < maxTem; start++) {
            values.add(start + "");
            for (int i = 1; i < 10; i++) {
                values.add(start + "." + i);
            }
        }
        values.add(maxTem + "");
        tempRulerWheel.setData(values);
        // Only whole-degree labels are selected, so setTem must be an integer inside the range to
        // match an entry.
        tempRulerWheel.setSelectedValue(setTem + "");
        tempText.setText(setTem + getString(R.string.conditioner_temperature_unit));
        curTempText.setText(getString(R.string.current_indoor_temperature) + currentTem + getString(R.string.conditioner_temperature_unit));
        tempRulerWheel.setScrollingListener(new RulerWheel.OnWheelScrollListener<String>() {
            @Override
            public void onScrollingFinished(RulerWheel id) {
                int value = id.getValue();
                // The wheel's index is mapped back to its label and turned into an int by
                // ConvertUtil.parseRoundedInt; the wheel is then snapped to that whole-degree
                // label before the value is sent.
                int temperature = ConvertUtil.parseRoundedInt(values.get(value));
                tempRulerWheel.setSelectedValue(temperature + "");
                applyTemperature(temperature);
            }

            @Override
            public void onScrollingStarted(RulerWheel id) {

            }

            @Override
            public void onChanged(RulerWheel id, String oldValue, String newValue) {

            }
        });
    }

    /**
     * Refresh ac panel properties to device after user temperature setting.
     *
     * @param temperature - user temperature setting
     */
    @Override
    public void applyTemperature(int temperature) {
        // Keeps the chosen degrees for later redraws and stores the offset from the range minimum
        // in acPanel: type 36 subtracts 10, everything else 16, so 24 on a type 5 panel is stored
        // as 8.
        setTemperature = temperature;
        operationLabel = "temperature setting";
        if (device != null && device.getDeviceType() == 36) {
            acPanel.setTemperature(temperature - 10);
        } else {
            acPanel.setTemperature(temperature - 16);
        }
        sendControlCommand();
    }

    @Override
    public void refreshUi() {
        // initView reloads deviceStatus from the database before refreshAllViews decodes it; the
        // base class calls this on every onResume.
        initView();
        refreshAllViews();
    }

    /**
     * Initiates and refresh view state.
     */
    private void initView() {
        windDirectionIcon.setVisibility(View.GONE);

        windDirectionText.setText(R.string.ac_commands_wind_sppd);
        windSpeedText.setText(R.string.ac_commands_warm_wind);
        modeText.setText(R.string.ac_commands_cold_wind);
        //cancel defaultly high light mode from ui
        setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, false);
        setTextDrawableWithState(R.drawable.icon_head_highlight, windSpeedText, false);
        //query db to get latest status of ac
        deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
    }

    /**
     * Changes next wind speed.
     *
     * @param windLevel current wind speed
     * @return next wind speed
     */
    public int nextWindLevel(int windLevel) {
        // Cycles low 6, middle 8, high 10, auto 5 and back to 6. A level not in the list, such as
        // 7 or 9, gives indexOf −1, so index 0 and the result is 6; auto 5 sits last, so index 4
        // wraps to 0 and also yields 6.
        List<Integer> levelList = new ArrayList<>();
        levelList.add(6);
        levelList.add(8);
        levelList.add(10);
        levelList.add(5);
        int index = levelList.indexOf(windLevel) + 1;
        if (index >= levelList.size()) {
            index = 0;
        }
        if (index >= 0 && index < levelList.size()) {
            return levelList.get(index);
        }
        return 5;
    }

    /**
     * Initiates control devices with air and panel-air
     */
    public void initController() {
        // A nonzero error code shows a toast for that code, and a zero code is silent; nothing
        // here redraws the views, which wait for a property report or a resume.
        controller = new DeviceControlCommands(getActivity()) {

            /**
             * Handles the callback for the Control call.
             */
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                int errorCode = controlResult.errorCode;
                if(errorCode != 0){
                    ToastUtil.showErrorToast(errorCode);
                }
            }
        };
    }

    /**
     * Called when report property change of device.
     *
     * @param device       - device which property change.
     * @param deviceStatus - the new status of device which change.
     * @param payloadData
     * @see PropertyReportManager
     * @see DeviceStatus
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Reports for other devices, or arriving while isFragmentWork returns false, are ignored;
        // an accepted status is used directly, without reading the DAO.
        if (device != null && device.getDeviceId().equals(deviceId) && isFragmentWork()) {
            this.deviceStatus = deviceStatus;
            refreshAllViews();//refresh ui when some property change in this device.
            MyLogger.llog().i("onNewPropertyReport" + this.deviceStatus);
        }
    }

    /**
     * Handles clicks on the dialog's views.
     */
    @Override
    public void onClick(View view) {
        // super.onClick runs first for every view.
        super.onClick(view);
        int viewId = view.getId();
        // Every id except the two dismiss areas and the power text view sets clickFlag; the power
        // background view does set it.
        if (viewId != R.id.view_bottom && viewId != R.id.view_top && viewId != R.id.ll_air_conditioner_power) {
            clickFlag = 1;
        }
        // Dismiss and navigation views return here, so they play no sound and send no command;
        // navigation passes the device as the "device" extra and closes the dialog after starting
        // the screen.
        switch (viewId) {
            case R.id.view_bottom:
            case R.id.view_top:
                dismissAllowingStateLoss();
                return;
            case R.id.ivMore:
                Intent intent = new Intent();
                intent.setClassName(getActivity(), AcPanelControlActivity.class.getName());
                intent.putExtra("device", device);
                intent.putExtra("is_home_click", true);
                getActivity().startActivity(intent);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_setup:
                Intent intent1 = new Intent();
                intent1.putExtra("device", device);
                intent1.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent1);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_timer:
                Intent intent2 = new Intent();
                intent2.putExtra("device", device);
                intent2.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(intent2);
                dismissAllowingStateLoss();
                return;
            default:
                break;
        }
        switch (viewId) {
            case R.id.ll_air_conditioner_power_bg: //power state view click listener
                // The label is chosen from the state before toggling, so a panel with onoff 0
                // sends "on"; type 5 always sends "ac control".
                if (device.getDeviceType() == 5) {
                    operationLabel = "ac control";
                } else {
                    if (acPanel.getOnoff() == 0) {
                        operationLabel = "on";
                    } else {
                        operationLabel = "off";
                    }
                }
                if (acPanel.getOnoff() == 0) {
                    acPanel.setOnoff(1);
                } else {
                    acPanel.setOnoff(0);
                }
                break;
            case R.id.ll_air_conditioner_model_bg:// mode view click listener
                // The mode button always sets model 1 and the windSpeed button model 4, matching
                // the cooling and heating cases in updateModeViews; neither toggles.
                acPanel.setModel(1);
                if (device.getDeviceType() == 5) {
                    operationLabel = "ac control";
                } else {
                    operationLabel = "mode setting";
                }
                break;
            case R.id.ll_air_conditioner_windSpeed_bg:// windSpeed view click listener
                acPanel.setModel(4);
                if (device.getDeviceType() == 5) {
                    operationLabel = "ac control";
                } else {
                    operationLabel = "mode setting";
                }
                break;
            case R.id.ll_air_conditioner_wind_direction_bg:// windDirection view click listener
                // The local shadows the field, which changes only when a status is loaded, so
                // clicks repeated before a report all send the same next level.
                int windLevel = nextWindLevel(this.windLevel);
                acPanel.setWindLevel(windLevel);
                operationLabel = "wind setting";
                break;
        }
        // Every edit path reaches the sound and the send; acPanel changes locally, and the views
        // are not redrawn here.
        SoundPlayer.getInstance().playSwitchSound(4);
        sendControlCommand();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registration and the new Acpanel come before super.onCreateDialog builds the views and
        // before onResume's refreshUi reads acPanel.
        PropertyReportManager.getInstance(getActivity()).registerNewPropertyReport2(this);
        acPanel = new Acpanel();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters so reports stop reaching this fragment, then stops requests tied to the
        // controller, which is still null if nothing was sent.
        super.onDestroy();
        PropertyReportManager.getInstance(getActivity()).unregisterNewPropertyReport(this);
        BaseRequest2.stopRequests(controller);
    }
}
