/*
 * Shows and edits the settings of the device passed in the "device" argument: detection range,
 * indicator light, sensitivity, fall detection and alarm delay. There are two storage paths: for
 * devices where ProductManager.isSubDeviceRangeDevice is true, range and light are read from
 * object-model property maps and the light is changed by sending a property; for other devices,
 * values come from DeviceSettingDao rows and the light is set through DeviceCommandSender.
 * loadSettings fills the rows on every resume and on every status report for this device. Taps on
 * a row reload the device from DeviceDao2 and then open a separate edit page.
 */
package com.zenlavex.homemate.device.setting;

import callback.ActionCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.data.om.set.EnumPropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.manage.edit.DeviceAlarmDelayTimeSetActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceInspectionRangeSetActivity;
import com.zenlavex.homemate.model.DeviceCommandSender;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ActionCallback so DeviceStatusManager can deliver reports to onDeviceStatusChange;
 * the fragment is also the click listener for the item rows.
 */
public class LivingexistSettingFragment extends BaseFragment implements ActionCallback {

    private CustomItemView inspectionRangeView, pilotLightView, sensitivityView, fallDetectionView;
    private CustomItemView alarmDelayView;
    private Device device;
    private boolean firstEdit;//是否第一次编辑设备
    private DeviceCommandSender deviceSwitchControl;
    /**
     * Last value parsed by updateAlarmDelayText, passed to the delay page so it opens on the
     * current value.
     */
    private int alarmDelayTime;
    /**
     * Created on the first property send and reused after that, so every send shares one result
     * callback.
     */
    private DeviceControlCommands propertyControl;
    /**
     * Rows cached by the last loadSettings; any of them is null when the device has no such
     * setting stored.
     */
    private DeviceSetting indicatorLightSetting;
    private DeviceSetting detectionSensitivitySetting;
    private DeviceSetting fallDetectionSetting;
    private DeviceSetting userSceneSetting;

    //检测范围大(默认)
    private int inspectionRange = 3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required: loadSettings and the click handlers call device.getDeviceId() without a null
        // check.
        device = (Device) getArguments().getSerializable("device");
        firstEdit = getArguments().getBoolean("first_edit_device", false);
        // Must stay paired with the unregister in onDestroy, or reports keep arriving after the
        // fragment is gone.
        DeviceStatusManager.getInstance(getActivity()).registerNewPropertyReport2(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_livingexist_setting, container, false);
        inspectionRangeView = (CustomItemView) view.findViewById(R.id.inspectionRange);
        pilotLightView = (CustomItemView) view.findViewById(R.id.pilotLight);
        sensitivityView = (CustomItemView) view.findViewById(R.id.Sensitivity);
        fallDetectionView = (CustomItemView) view.findViewById(R.id.fall_detection);
        alarmDelayView = (CustomItemView) view.findViewById(R.id.alarmDelay);

        inspectionRangeView.setOnClickListener(this);
        sensitivityView.setOnClickListener(this);
        fallDetectionView.setOnClickListener(this);
        alarmDelayView.setOnClickListener(this);

        deviceSwitchControl = new DeviceCommandSender(mAppContext);
        pilotLightView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton button, View view, boolean on) {
                setPilotLightOn(on);
            }
        });
        // For device type 585 only the sensitivity and fall-detection rows are hidden;
        // loadSettings still fills their text.
        if (device != null && device.getDeviceType() == 585) {
            sensitivityView.setVisibility(View.GONE);
            fallDetectionView.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DeviceStatusManager.getInstance(getActivity()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows values saved on the edit pages when the user comes back.
        loadSettings();
    }

    /**
     * Reads all four setting rows first, then fills the views from either the property maps or
     * those rows, and ends with the alarm delay text.
     */
    private void loadSettings() {
        indicatorLightSetting = DeviceSettingDao.getInstance()
                .findSetting(device.getDeviceId(), "indicator_light");
        userSceneSetting = DeviceSettingDao.getInstance()
                .findSetting(device.getDeviceId(), "user_scene");
        detectionSensitivitySetting = DeviceSettingDao.getInstance()
                .findSetting(device.getDeviceId(), "detection_sensitivity");
        fallDetectionSetting = DeviceSettingDao.getInstance()
                .findSetting(device.getDeviceId(), "fall_detection");
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            EnumPropertyMap presenceDetectionRangeMap = new EnumPropertyMap("presence", "detectionRange");
            String presenceDetection = presenceDetectionRangeMap.getObjectValue(device.getDeviceId());
            // The stored detectionRange value is turned into a label by PowerLevel.getLabel; the
            // user_scene row is not used on this path.
            inspectionRangeView.setRightText(DeviceInspectionRangeSetActivity.PowerLevel.getLabel(presenceDetection));
            boolean on = ObjectModelPropertyMap.indicatorLightStatus.isOn(device.getDeviceId());
            pilotLightView.setRightCheck(on);
        } else {
            if (indicatorLightSetting != null) {
                // Only the string "1" shows the switch on; any other value, or a missing row,
                // shows it off.
                pilotLightView.setRightCheck("1".equals(indicatorLightSetting.getParamValue()));
            } else {
                pilotLightView.setRightCheck(false);
            }

            // Only a numeric user_scene value replaces inspectionRange; otherwise the field keeps
            // its previous value, which starts at 3.
            if (userSceneSetting != null && StringUtil2.isNumeric(userSceneSetting.getParamValue())) {
                inspectionRange = Integer.parseInt(userSceneSetting.getParamValue());
            }
            // 1 shows small, 2 shows middle, and any other number, including the default 3, shows
            // big.
            if (inspectionRange == 1) {
                inspectionRangeView.setRightText(getText(R.string.livingexist_range_small));
            } else if (inspectionRange == 2) {
                inspectionRangeView.setRightText(getText(R.string.livingexist_range_midle));
            } else {
                inspectionRangeView.setRightText(getText(R.string.livingexist_range_big));
            }

            //人体存在灵敏度
            if (detectionSensitivitySetting != null) {
                // The stored value is shown as-is, and the text is left unchanged when the row is
                // missing.
                sensitivityView.setRightText(detectionSensitivitySetting.getParamValue());
            }
            // A numeric value of 1 shows on; other numbers, non-numeric text or a missing row all
            // show off.
            if (fallDetectionSetting != null && StringUtil2.isNumeric(fallDetectionSetting.getParamValue())) {
                int paramValue = Integer.parseInt(fallDetectionSetting.getParamValue());
                int text = R.string.device_off;
                if (paramValue == 1) {
                    text = R.string.device_on;
                }
                fallDetectionView.setRightText(getString(text));
            } else {
                fallDetectionView.setRightText(getString(R.string.device_off));
            }
        }
        updateAlarmDelayText(device);
    }

    /**
     * Shows the progress dialog, then sends the property; the shared callback closes the dialog
     * whatever the outcome.
     */
    private void sendPropertyWithDialog(String key, JSONObject properties) {
        if (propertyControl == null) {
            propertyControl = new DeviceControlCommands(mAppContext) {

                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                    dismissDialog();
                    int errorCode = result.errorCode;
                    // Error code 0 means success and shows nothing; any other code is shown as an
                    // error toast.
                    if (errorCode != 0) {
                        ToastUtil.showErrorToast(errorCode);
                    }
                }

            };
        }
        showDialog();
        propertyControl.sendProperty(device, key, properties);
    }

    private void setPilotLightOn(boolean on) {
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            sendPropertyWithDialog(ObjectModelPropertyMap.indicatorLightStatus.getKey(),
                    on ? ObjectModelPropertyMap.indicatorLightStatus.getOnProperties()
                            : ObjectModelPropertyMap.indicatorLightStatus.getOffProperties());
        } else {
            // The switch state is sent as 1 for on and 0 for off.
            deviceSwitchControl.setIndicatorLight(device.getUid(), device.getDeviceId(),
                    userName, on ? 1 : 0,
                    false);
        }
    }

    /**
     * A stored 0 or a missing row shows no_choice; a value of 120 is a multiple of 60, so 2 is put
     * into the alarm_delay_time format, while 90 is put into bind_select_delay_time unchanged.
     */
    private void updateAlarmDelayText(Device device) {
        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(),
                "alarm_delay_time");
        if (deviceSetting != null) {
            // Parsed without a numeric check, so the stored value must be an integer string.
            alarmDelayTime = Integer.valueOf(deviceSetting.getParamValue());
            if (alarmDelayTime == 0) {
                alarmDelayView.setRightText(getString(R.string.no_choice));
            } else if (alarmDelayTime % 60 == 0) {
                int time = alarmDelayTime / 60;
                alarmDelayView.setRightText(String.format(getString(R.string.alarm_delay_time), time));
            } else {
                alarmDelayView.setRightText(String.format(getString(R.string.bind_select_delay_time), alarmDelayTime));
            }
        } else {
            alarmDelayView.setRightText(getString(R.string.no_choice));
        }
    }

    @Override
    public void onDeviceStatusChange(Device deviceStatus, DeviceStatus status, PayloadData payloadData) {
        // Reports for other devices are ignored; a matching report reloads every row.
        if (deviceStatus != null && this.device != null
                && deviceStatus.getDeviceId().equals(this.device.getDeviceId())) {
            loadSettings();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickUtil.isFastClick flags as a fast repeat is dropped before any page
        // opens.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.inspectionRange://检查范围
                // The device is read fresh so the edit page gets the latest copy, and this.device
                // is replaced with it; if no device is found, nothing opens. The local variable
                // declared here stays in scope for the later cases, which reuse it.
                Device device = DeviceDao2.getInstance().findByDeviceId(this.device.getDeviceId());
                if (device != null) {
                    this.device = device;
                    if (ProductManager.isSubDeviceRangeDevice(device)) {
                        Map<String, Object> control = new HashMap<>();
                        control.put("deviceId", device.getDeviceId());
                        control.put("uid", device.getUid());
                        // Devices on the property path open a named page, passing only the
                        // deviceId and uid in a map.
                        ActivityTool.startPage(context, "SensorAccessChooseDetectionRangePage",
                                control, -1, ActivityTool.getPageTag(device.getDeviceId()));
                    } else {
                        Intent intent = new Intent(getActivity(), DeviceInspectionRangeSetActivity.class);
                        intent.putExtra("device", device);
                        // The current range is passed so the page can start on the stored choice.
                        intent.putExtra("inspectionRange", this.inspectionRange);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.Sensitivity://人体存在灵敏度
                if (isAdded()) {
                    device = DeviceDao2.getInstance().findByDeviceId(this.device.getDeviceId());
                    if (device != null) {
                        this.device = device;
                        Intent intent = new Intent(getActivity(), SensitivitySettingActivity.class);
                        intent.putExtra("device", device);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.fall_detection://是否启动人体跌倒检测功能
                if (isAdded()) {
                    device = DeviceDao2.getInstance().findByDeviceId(this.device.getDeviceId());
                    if (device != null) {
                        this.device = device;
                        Intent intent = new Intent(getActivity(), FallDecetionSettingActivity.class);
                        intent.putExtra("device", device);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.alarmDelay://报警延时
                if (isAdded()) {
                    device = DeviceDao2.getInstance().findByDeviceId(this.device.getDeviceId());
                    if (device != null) {
                        this.device = device;
                        Intent intent = new Intent(getActivity(), DeviceAlarmDelayTimeSetActivity.class);
                        intent.putExtra("device", device);
                        // Passes the delay from the last updateAlarmDelayText so the picker starts
                        // on it.
                        intent.putExtra("delayTime", alarmDelayTime);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh only updates the alarm delay text; the other rows wait for the next resume or
        // status report.
        updateAlarmDelayText(device);
    }
}
