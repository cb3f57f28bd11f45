/*
 * Quick-control dialog for a thermostat whose values are read from object-model property maps
 * rather than a DeviceStatus row. The picker offers half-degree steps between the device's minimum
 * and maximum temperatures. The panel shows local temperature and humidity, and an energy icon
 * appears for targets below 20. onCreateDialog builds the views, creates the command sender and
 * registers for reports; onResume and reports for this device call updateStatus. Selections and
 * power taps are sent with sendProperty. The adjusting flag keeps the picker on the user's choice
 * from a temperature command until its result arrives.
 */
package com.zenlavex.homemate.device.home.fastcontrol.floorheat;

import app.callback.DeviceStatusListener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.om.set.FloatRangePropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.XinFengButton;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地暖恒温面板
 */
public class HeatPumpFloorFragment extends BaseFastControlFragment implements DeviceStatusListener, HorizontalView.OnItemSelectListener {

    private HorizontalView tempPicker;
    private TextView temperatureText;
    private TextView humidityText;
    private List<String> tempList = new ArrayList<>();
    private ImageView timingIcon;
    private ImageView settingIcon;
    private LinearLayout tempHumidityLayout;
    private ImageView energyIcon;
    private XinFengButton powerButton;
    private DeviceControlCommands controlDevice;
    private boolean adjusting;
    /**
     * Reader for the thermostat targetTemp value. It is created in initViews only after the list
     * check passes, and updateStatus does nothing while it is null.
     */
    private FloatRangePropertyMap targetTempProperty;

    private List<String> buildTempList() {
        if (tempList != null) {
            tempList.clear();
            // Bounds come from the object model for this device; when the maximum is 0 or below,
            // the range becomes 10 to 30.
            int minThemp = ObjectModelPropertyMap.thermostatMinTemp.getObjectValue(deviceId);
            int maxThemp = ObjectModelPropertyMap.thermostatMaxTemp.getObjectValue(deviceId);
            if (maxThemp <= 0 && maxThemp <= 0) {
                minThemp = 10;
                maxThemp = 30;
            }
            // Each whole degree is followed by its half, except at the maximum: 10 to 30 yields
            // "10.0", "10.5" … "30.0", 41 entries. Whole degrees print through float and halves
            // through double, both with one decimal, so the labels match the float-to-string form
            // used for lookups.
            for (int i = minThemp; i <= maxThemp; i++) {
                tempList.add(String.valueOf((float) i));
                if (i < maxThemp) {
                    tempList.add(String.valueOf(i + 0.5));
                }
            }
            return tempList;
        }
        return null;
    }

    private void refreshDisplay() {
        if (!FamilyHelper.isCurrentUserAdmin()) {
            settingIcon.setVisibility(View.GONE);
        }
        updateStatus();
    }

    private void initViews(View rootView) {
        tempPicker = (HorizontalView) rootView.findViewById(R.id.pickViewTemp);
        powerButton = (XinFengButton) rootView.findViewById(R.id.btnOnOff);
        nameView = (TextView) rootView.findViewById(R.id.tv_device_name);
        iconView = (ImageView) rootView.findViewById(R.id.iv_device_icon);
        temperatureText = (TextView) rootView.findViewById(R.id.tv_temp);
        timingIcon = (ImageView) rootView.findViewById(R.id.iv_timing);
        settingIcon = (ImageView) rootView.findViewById(R.id.iv_setting);
        energyIcon = (ImageView) rootView.findViewById(R.id.iv_energy);
        humidityText = (TextView) rootView.findViewById(R.id.tv_humidity);
        tempHumidityLayout = (LinearLayout) rootView.findViewById(R.id.ll_temphumidity);

        rootView.findViewById(R.id.ivMore).setVisibility(View.GONE);

        rootView.findViewById(R.id.view_top).setOnClickListener(this);
        rootView.findViewById(R.id.view_bottom).setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        timingIcon.setOnClickListener(this);
        powerButton.setOnClickListener(this);


        buildTempList();
        // Fewer than 5 entries finishes the host activity and skips the rest of setup; for
        // example, a range of 20 to 21 gives only "20.0", "20.5" and "21.0". targetTempProperty
        // then stays null.
        if (tempList.size() < 5) {
            MyLogger.wlog().e("dataList.size() = " + tempList.size());
            getActivity().finish();
            return;
        }

        tempPicker.setDataLimit(2, 2, 5);
        tempPicker.setTextWidth(CommonUtil2.dpToPxRounded(ViHomeProApp.getStaticContext(), 60.0F));
        tempPicker.setVoice(true, 4);
        targetTempProperty = new FloatRangePropertyMap("thermostat", "targetTemp");
        float targetTemp= targetTempProperty.getObjectValue(deviceId);
        // Lookup is by exact string, so a target of 22.5 selects "22.5", while a value off the
        // half-degree grid, such as 22.3, gives index -1.
        tempPicker.setData(tempList, tempList.indexOf(targetTemp + ""));
        tempPicker.setOnItemSelectListener(this);
    }

    private void updateStatus() {
        if (device != null) {
            nameView.setText(device.getDeviceName());
        } else {
            ToastUtil.showToast(R.string.DATA_NOT_EXIST);
            dismissAllowingStateLoss();
        }
        if (!StringUtil2.isBlank(deviceId) && targetTempProperty != null) {
            // Power state and all displayed values are read fresh from the property maps on every
            // call.
            boolean isOn = ObjectModelPropertyMap.onoffStatus.isOn(deviceId);
            float targetTemp = targetTempProperty.getObjectValue(deviceId);
            // The energy icon shows only when the device is on and the target is under 20, for
            // example 19.5 while on.
            if (isOn && targetTemp < 20)
                energyIcon.setVisibility(View.VISIBLE);
            else
                energyIcon.setVisibility(View.GONE);
            tempHumidityLayout.setVisibility(View.VISIBLE);
            float localTem = ObjectModelPropertyMap.thermostatLocalTempFloat.getObjectValue(deviceId);
            int localHumidity = ObjectModelPropertyMap.thermostatLocalHumidity.getObjectValue(deviceId);
            temperatureText.setText(localTem + getString(R.string.conditioner_temperature_unit));
            humidityText.setText(localHumidity + "%");

            if (!adjusting)
                tempPicker.setIndexSelect(tempList.indexOf(targetTemp + ""));
            tempPicker.setEnable(isOn);
            powerButton.setSelected(isOn);
        }
    }

    public void initControl() {
        controlDevice = new DeviceControlCommands(getActivity()) {
            @Override
            public void onControlDeviceResult(ControlResult result) {
                // Any result ends adjusting; on failure the panel redraws from the stored
                // properties.
                adjusting = false;
                int errorCode = result.errorCode;
                if (errorCode != 0) {
                    ToastUtil.showErrorToast(errorCode);
                    updateStatus();
                }
            }
        };
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Only reports for this device redraw, and the passed status is ignored in favour of the
        // property maps.
        if (device != null && device.getDeviceId().equals(deviceId)) {
            updateStatus();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int i = v.getId();
        if (i == R.id.btnOnOff) {
            if (controlDevice != null && device != null) {
                // Sends the off properties when the map reports on, otherwise the on properties.
                // This path does not set adjusting, so the picker keeps following reports.
                if (ObjectModelPropertyMap.onoffStatus.isOn(deviceId)) {
                    controlDevice.sendProperty(device, ObjectModelPropertyMap.onoffStatus.getKey(), ObjectModelPropertyMap.onoffStatus.getOffProperties());
                } else {
                    controlDevice.sendProperty(device, ObjectModelPropertyMap.onoffStatus.getKey(), ObjectModelPropertyMap.onoffStatus.getOnProperties());
                }
            }
        } else if (i == R.id.iv_timing) {
            intent = new Intent();
            // Opens the countdown screen with the device plus the isSingle and latestType extras,
            // then closes the dialog.
            intent.putExtra("isSingle", true);
            intent.putExtra("device", device);
            intent.putExtra("latestType", 0);
            intent.setClass(getActivity(), TimingCountdownActivity.class);
            startActivity(intent);
            dismissAllowingStateLoss();
        } else if (i == R.id.iv_setting) {
            intent = new Intent();
            intent.putExtra("device", device);
            intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
            startActivity(intent);
            dismissAllowingStateLoss();
        } else {
            // Dismisses first, then lets the base class handle the click.
            dismissAllowingStateLoss();
            super.onClick(v);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.activity_obfloor_heat_fast_control, null);
        initViews(rootView);
        initControl();
        DeviceStatusManager.getInstance(ViHomeProApp.getAppContext()).registerNewPropertyReport2(this);
        return createDialog(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending requests of the command sender created in initControl.
        BaseRequest2.stopRequests(controlDevice);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the registration in onCreateDialog, so a dismissed dialog gets no more
        // reports.
        DeviceStatusManager.getInstance(ViHomeProApp.getAppContext()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onItemSelect(int index) {
        try {
            // Out-of-range indices are ignored.
            if (index >= tempList.size() || index < 0)
                return;
            String tem = tempList.get(index);
            double tempIndex = Double.parseDouble(tem);
            MyLogger.wulog().d("set tem=" + tem);
            // The icon follows the chosen value at once, before any report, by the same under-20
            // rule but without the power check.
            if (tempIndex<20){
                energyIcon.setVisibility(View.VISIBLE);
            }else{
                energyIcon.setVisibility(View.GONE);
            }
            adjusting = true;
            // Sends the chosen value, for example "22.5" parsed to 22.5, as the thermostat target
            // property; a NumberFormatException is caught below as an IllegalArgumentException and
            // only logged.
            controlDevice.sendProperty(device, ObjectModelPropertyMap.thermostatTargetTemp.getKey(), ObjectModelPropertyMap.thermostatTargetTemp.generateProperties(tempIndex));

        } catch (IllegalArgumentException e) {
            MyLogger.kLog().e(e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the admin check and redraws each time the fragment resumes.
        refreshDisplay();
    }
}
