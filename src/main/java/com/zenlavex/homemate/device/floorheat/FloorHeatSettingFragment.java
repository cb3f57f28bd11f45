/*
 * Backs the settings screen of a floor heating device, showing which sensor device is combined
 * with it and a power-off memory switch. loadCombinedDevice is the shared refresh path. It picks
 * the sensor from the combined-device list stored for the current device, then redraws the sensor
 * row, the switch visibility and its checked state, and rebinds the switch listener. It runs when
 * the view is created, on resume after the device is reloaded from DeviceDao2, and on any payload
 * report for this device's id. Tapping the sensor row opens a picker page whose result replaces
 * the sensor. Property reports are registered in onResume and unregistered in onPause.
 */
package com.zenlavex.homemate.device.floorheat;

import app.callback.PayloadListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.BaseObjectDeviceSettingFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloorHeatSettingFragment extends BaseObjectDeviceSettingFragment implements PayloadListener {

    /**
     * Request code passed when launching the sensor picker page from onClick.
     */
    private static final int REQ_COMMON_SENNOR = 0x01;

    private CustomItemView sensorItemView;

    /**
     * The sensor currently shown; null makes the row show the no_set_widget text instead of a name
     * and room.
     */
    private Device combinedDevice;

    private CustomItemView powerOffMemoryItem;
    private AppCompatTextView powerOffMemoryTip;

    private void loadCombinedDevice() {
        // The list is keyed by the device id, so it must match the device field, which onResume
        // may replace with a fresh database copy.
        List<Device> combinedDevices = ObjectModelPropertyMap.combinedDeviceList.getObjectValue(device.getDeviceId());
        if (CollectionUtil.isNotEmptyCollection(combinedDevices)) {
            // combinedDevice is not cleared before the loop, so an earlier value stays when no
            // entry matches, and with several matches the last one in the list wins.
            for (Device cmbDevice : combinedDevices) {
                // 关联的传感器设备
                if (cmbDevice.getDeviceType() == 300 && cmbDevice.getSubDeviceType() == 491) {
                    // Two type/subtype pairs are accepted as the sensor: 300/491 and 555/1028.
                    combinedDevice = cmbDevice;
                } else if (cmbDevice.getDeviceType() == 555 && cmbDevice.getSubDeviceType() == 1028) {
                    combinedDevice = cmbDevice;
                }
            }
        }
        // Each call redraws every part of the screen and installs a new switch listener in place
        // of the previous one.
        refreshSensorItem();
        refreshVisibility();
        refreshCheckState();
        bindCheckListener();
    }

    private void bindCheckListener() {
        powerOffMemoryItem.setOnRightCheckListener((switchButton, view, isChecked) -> onPowerOffMemoryChanged(switchButton, view, isChecked));
    }

    private void onPowerOffMemoryChanged(SwitchButton switchButton, View view, boolean isChecked) {
        MyLogger.wlog().i("断电记忆开关状态 ：" + isChecked);
        // The switch change is sent through the inherited setPowerDownMemory;
        // onPowerDownMemoryError below resets the switch from the stored state.
        setPowerDownMemory(isChecked);
    }

    private void refreshSensorItem() {
        // Fallback text for when no sensor is combined.
        String rightText = getString(R.string.no_set_widget);
        sensorItemView.autoAdapte();
        if (combinedDevice != null) {
            // The room name comes from the sensor's own room within the current family and is
            // shown as a second line under the sensor name.
            String room = FloorRoomUtil.getRoomFullName(combinedDevice.getRoomId(), FamilyHelper.getCurrentFamilyId());
            sensorItemView.setRightTextAndLine2Text(combinedDevice.getDeviceName());
            sensorItemView.setRightTextColor(getResources().getColor(R.color.color_000000));
            sensorItemView.setRight2TextSizePxUnit(getResources().getDimension(R.dimen.text_12sp));
            sensorItemView.setRightTextLine2Text(room);
        } else {
            sensorItemView.setRightText(rightText);
        }

        // The right icon only shows a tip dialog; its single button dismisses the same dialog
        // instance.
        sensorItemView.setOnClickRightIconListener(new CustomItemView.OnClickRightIconListener() {
            @Override
            public void onClickRightIcon() {
                CustomizeDialog customizeDialog = new CustomizeDialog(requireActivity());
                customizeDialog.setDialogTitleText(getString(R.string.tips));
                customizeDialog.showSingleBtnDialog(getString(R.string.association_sensors_tip), true, ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                    }
                });
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only views are looked up here; their content and the switch listener are set in
        // onViewCreated through loadCombinedDevice.
        View view = inflater.inflate(R.layout.fragment_floor_heat_setting, container, false);
        sensorItemView = view.findViewById(R.id.civ_sennor);
        powerOffMemoryTip = view.findViewById(R.id.power_off_memory_tip);
        powerOffMemoryItem = view.findViewById(R.id.civ_power_off_memory);

        // Row clicks go to onClick, which checks the view id.
        sensorItemView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerPropertyReport2 in onResume so reports stop reaching this fragment
        // while it is paused.
        PropertyReportManager.getInstance(ViHomeProApp.getStaticContext()).unregisterPropertyReport(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subtype 1117 hides the options of the hosting activity; refreshVisibility also hides the
        // power-off memory row for the same subtype.
        if (device.getSubDeviceType() == 1117) {
            BaseDeviceSettingActivity baseDeviceSettingActivity = getDeviceSettingActivity();
            if (baseDeviceSettingActivity != null) {
                baseDeviceSettingActivity.setHideOptions(true);
            }
        }
        // 从数据库刷新设备信息
        if (device != null) {
            // If the database has no row for this id, the old device object is kept and the screen
            // is not refreshed here.
            Device noSubDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (noSubDevice != null) {
                device = noSubDevice;
                loadCombinedDevice();
            }
        }
        PropertyReportManager.getInstance(ViHomeProApp.getStaticContext()).registerPropertyReport2(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadCombinedDevice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.commLog().d("onActivityResult()-requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Only an OK result carrying a Device under the "device" extra changes the sensor, and
        // only the sensor row is redrawn.
        if (resultCode == Activity.RESULT_OK) {
            Serializable serializable = data.getSerializableExtra("device");
            if (serializable != null && serializable instanceof Device) {
                combinedDevice = (Device) serializable;
                System.out.println("========选择的温湿度传感器================" + combinedDevice);
                refreshSensorItem();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.civ_sennor) {
            // 关联传感器
            Map<String, Serializable> map = new HashMap<>();
            String familyId = FamilyHelper.getCurrentFamilyId();
            map.put("familyId", familyId);
            map.put("deviceId", device.getDeviceId());
            if (combinedDevice != null) {
                map.put("combindeDevice", combinedDevice.getDeviceId());
            }
            MyLogger.ylog().i("toSelectActionActivity: " + map);
            // The result comes back through onActivityResult.
            ActivityTool.startFlutterPageForResult(requireActivity(), "HMAssociatedSensorsDevicePage", map, REQ_COMMON_SENNOR);
        }
    }


    private void refreshVisibility() {
        if (device != null) {
            // The row and its tip text are hidden together for subtype 1117 and shown for every
            // other subtype.
            if (device.getSubDeviceType() == 1117) {
                powerOffMemoryItem.setVisibility(View.GONE);
                powerOffMemoryTip.setVisibility(View.GONE);
            } else {
                powerOffMemoryItem.setVisibility(View.VISIBLE);
                powerOffMemoryTip.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshCheckState() {
        // The switch mirrors isPowerDownMemoryEnabled, whichever way the last change went.
        if (isPowerDownMemoryEnabled()) {
            powerOffMemoryItem.setRightCheck(true);
        } else {
            powerOffMemoryItem.setRightCheck(false);
        }
    }

    @Override
    protected void onPowerDownMemoryError() {
        super.onPowerDownMemoryError();
        refreshCheckState();
    }

    @Override
    public void onPayloadReport(String instructSet, String serial, int cmd, int errorCode, int type, int status, int value1, int value2, int value3, int value4, PayloadData payloadData) {
        // Reports with an empty serial or another device's id are ignored.
        if (device != null && !StringUtil2.isEmpty(serial) && serial.equals(device.getDeviceId())) {
            loadCombinedDevice();
        }
    }
}
