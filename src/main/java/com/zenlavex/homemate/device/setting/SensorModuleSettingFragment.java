/*
 * Settings page for a sensor sub-device, with rows for device type, position, alarm delay and
 * clearing records. onCreate reads the device and a first-edit flag from the arguments and keeps
 * the device id. Each onResume reloads the device from DeviceDao2 by that id, so changes made in
 * the activities opened from onClick appear on return. From the fresh device it fills in the type
 * text, the position text and row visibility, and the alarm delay row. The clear-records row is
 * set once, when the view is created.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.device.manage.edit.DeviceAlarmDelayTimeSetActivity;
import com.zenlavex.homemate.device.manage.edit.SensorDevicePositionActivity;
import com.zenlavex.homemate.device.manage.edit.SensorModifyTypeActivity;
import com.zenlavex.homemate.security.SecurityDeviceUtils;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * 传感器的设备页面
 */
public class SensorModuleSettingFragment extends BaseFragment {

    private CustomItemView positionItem;
    private CustomItemView deviceTypeItem;
    private CustomItemView clearMessageItem;
    private CustomItemView alarmDelayItem;
    /**
     * Key for every DeviceDao2 lookup. It keeps its old value when no device argument was given.
     */
    private String deviceId;
    /**
     * Read from the "first_edit_device" argument, which defaults to false.
     */
    private boolean firstEdit;
    /**
     * Last value read from the "alarm_delay_time" setting. It is 0 until updateAlarmDelay finds
     * one, and is passed on as the "delayTime" extra.
     */
    private int alarmDelayTime;
    /**
     * Recomputed on every onResume from the model and sub-device type.
     */
    private boolean showAlarmDelay;

    /**
     * Formats the stored delay. 0 or no setting shows no_choice, 120 shows alarm_delay_time with
     * 2, and 90 shows bind_select_delay_time with 90. A value that is not numeric makes
     * Integer.valueOf throw.
     */
    private void updateAlarmDelay(Device device) {
        DeviceSettingDao deviceSettingDao = DeviceSettingDao.getInstance();
        DeviceSetting deviceSetting = deviceSettingDao.findSetting(device.getDeviceId(), "alarm_delay_time");
        if (deviceSetting != null) {
            alarmDelayTime = Integer.valueOf(deviceSetting.getParamValue());
            if (alarmDelayTime == 0) {
                alarmDelayItem.setRightText(getString(R.string.no_choice));
            } else {
                if (alarmDelayTime % 60 == 0) {
                    alarmDelayItem.setRightText(String.format(getString(R.string.alarm_delay_time), alarmDelayTime / 60));
                } else {
                    alarmDelayItem.setRightText(String.format(getString(R.string.bind_select_delay_time), alarmDelayTime));
                }
            }
        } else {
            // alarmDelayTime keeps its previous value in this branch.
            alarmDelayItem.setRightText(getString(R.string.no_choice));
        }
    }

    private boolean isPositionSupported() {
        // Type 0x5d devices are judged by their sub type and others by their own type; a null
        // device gives 0. For example, type 0x5d with sub type 47 checks 47.
        int deviceType = device != null ? device.getDeviceType() == 0x5d ? device.getSubDeviceType() : device.getDeviceType() : 0;
        return ProductManager.isType46To49(deviceType);
    }

    private boolean isClearRecordVisible() {
        //首次进入页面,不展示
        if (firstEdit) {
            return false;
        }
        // Sub type -2 is the one shown as no_use in getDeviceTypeText.
        if (device != null && device.getSubDeviceType() == -2) {
            return false;
        }
        return true;
    }

    private void showClearRecordDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        // The success toast is shown before clearRecords is called, whatever that call then does.
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip), getString(R.string.message_clear), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                ToastUtil.showToast(R.string.tips_clear_lock_record_success);
                dialog.dismiss();
                DeviceDescUtils.clearRecords(familyId, device);
            }
        });
    }

    private String getDeviceTypeText(Device device) {
        String deviceType = "";
        if (device != null) {
            // Sub type -2 gives no_use, -1 and 0 give other_use, 96 gives electric_use and 95
            // gives infrared_fence. Any other value is mapped through SecurityDeviceUtils, and a
            // null device gives an empty string.
            switch (device.getSubDeviceType()) {
                case -2:
                    deviceType = getString(R.string.no_use);
                    break;
                case -1:
                case 0:
                    deviceType = getString(R.string.other_use);
                    break;
                case 96:
                    deviceType = getString(R.string.electric_use);
                    break;
                case 95:
                    deviceType = getString(R.string.infrared_fence);
                    break;
                default:
                    int type = SecurityDeviceUtils.mapSensorType(device.getSubDeviceType());
                    deviceType = SecurityDeviceUtils.getDeviceTypeName(getActivity(), type);
                    break;
            }
        }
        return deviceType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored, and the device is reloaded after any child screen
        // returns.
        if (device != null) {
            device = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.clearMessag:
                showClearRecordDialog();
                break;
            case R.id.position:
                if (isAdded()) {
                    // Each row fetches the device again by deviceId rather than using the field.
                    // Nothing opens if no row is found, and isAdded guards getActivity.
                    Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                    if (device != null) {
                        intent = new Intent(getActivity(), SensorDevicePositionActivity.class);
                        intent.putExtra("device", device);
                        startActivityForResult(intent, 0);
                    }
                }
                break;
            case R.id.deviceType:
                if (isAdded()) {
                    Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                    if (device != null) {
                        intent = new Intent(getActivity(), SensorModifyTypeActivity.class);
                        intent.putExtra("device", device);
                        // The type and delay screens both use request code 1; only the position
                        // screen uses 0.
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case R.id.alarmDelay:
                if (isAdded()) {
                    Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                    if (device != null) {
                        intent = new Intent(getActivity(), DeviceAlarmDelayTimeSetActivity.class);
                        intent.putExtra("device", device);
                        intent.putExtra("delayTime", alarmDelayTime);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, or getArguments() returns null and this line throws.
        device = (Device) getArguments().getSerializable("device");
        firstEdit = getArguments().getBoolean("first_edit_device", false);
        // When there is no device argument, the existing deviceId is kept.
        deviceId = device != null ? device.getDeviceId() : deviceId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sensor_module_setting, container, false);

        deviceTypeItem = v.findViewById(R.id.deviceType);
        positionItem = v.findViewById(R.id.position);
        clearMessageItem = v.findViewById(R.id.clearMessag);
        alarmDelayItem = v.findViewById(R.id.alarmDelay);
        clearMessageItem.setOnClickListener(this);
        positionItem.setOnClickListener(this);
        deviceTypeItem.setOnClickListener(this);
        alarmDelayItem.setOnClickListener(this);
        // Decided from the argument device when the view is built. onResume does not re-check it.
        clearMessageItem.setVisibility(isClearRecordVisible() ? View.VISIBLE : View.GONE);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // May become null if the id is not found. The type text is then empty, the position row is
        // hidden and the rest is skipped.
        device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        deviceTypeItem.setRightText(getDeviceTypeText(device));
        positionItem.setVisibility(isPositionSupported() ? View.VISIBLE : View.GONE);
        if (device != null) {
            int deviceType = device.getDeviceType();
            // Follows the same rule as isPositionSupported. Values 46 to 49 map to door, window,
            // drawer and other, and any other value leaves the text unchanged.
            if (deviceType == 0x5d) {
                int subDeviceType = device.getSubDeviceType();
                switch (subDeviceType) {
                    case 46:
                        positionItem.setRightText(getResources().getString(R.string.device_position_door));
                        break;

                    case 47:
                        positionItem.setRightText(getResources().getString(R.string.device_position_window));
                        break;

                    case 48:
                        positionItem.setRightText(getResources().getString(R.string.device_position_drawer));
                        break;

                    case 49:
                        positionItem.setRightText(getResources().getString(R.string.device_position_other));
                        break;

                    default:
                        break;
                }
            } else {
                switch (deviceType) {
                    case 46:
                        positionItem.setRightText(getResources().getString(R.string.device_position_door));
                        break;

                    case 47:
                        positionItem.setRightText(getResources().getString(R.string.device_position_window));
                        break;

                    case 48:
                        positionItem.setRightText(getResources().getString(R.string.device_position_drawer));
                        break;

                    case 49:
                        positionItem.setRightText(getResources().getString(R.string.device_position_other));
                        break;

                    default:
                        break;
                }
            }
            // Reset on each resume, so the row hides again if the sub type no longer qualifies.
            showAlarmDelay = false;
            // Both branches show the delay row for the same sub types (95, 26 and 46 to 49). This
            // model check only adds hiding the device type row.
            if (ProductManager.getInstance().isType93Flag1(device.getModel())) {
                deviceTypeItem.setVisibility(View.GONE);
                if (device.getSubDeviceType() == 95 || device.getSubDeviceType() == 26 || device.getSubDeviceType() == 46 || device.getSubDeviceType() == 47 || device.getSubDeviceType() == 48 || device.getSubDeviceType() == 49) {
                    showAlarmDelay = true;
                    alarmDelayItem.setVisibility(View.VISIBLE);
                }
            } else {
                if (device.getSubDeviceType() == 95 || device.getSubDeviceType() == 26 || device.getSubDeviceType() == 46 || device.getSubDeviceType() == 47 || device.getSubDeviceType() == 48 || device.getSubDeviceType() == 49) {
                    showAlarmDelay = true;
                    alarmDelayItem.setVisibility(View.VISIBLE);
                }
            }
            if (showAlarmDelay) {
                updateAlarmDelay(device);
            } else {
                // Hides the row even if an earlier resume had shown it.
                alarmDelayItem.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
