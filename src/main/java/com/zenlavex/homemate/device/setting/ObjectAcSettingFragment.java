/*
 * Settings screen for an air conditioner device. It shows the linked sensor, a power-off memory
 * switch and an address taken from the device endpoint. refreshAll fills all three rows. It runs
 * when the view is created, in onResume after the device is reloaded from DeviceDao2, and on each
 * payload report for this device's id. Tapping the sensor row opens
 * "HMAssociatedSensorsDevicePage", and the chosen device comes back through onActivityResult,
 * which redraws only the sensor row. Property reports are registered in onResume and unregistered
 * in onPause, so refreshes from reports happen only while the fragment is resumed.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.callback.PayloadListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.BaseObjectDeviceSettingFragment;
import com.zenlavex.homemate.device.vrv.VrvConditionerHelper;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectAcSettingFragment extends BaseObjectDeviceSettingFragment implements PayloadListener {
    private CustomItemView sensorItem;  // 温湿度传感器
    private CustomItemView powerOffMemoryItem;// 断电记忆
    private CustomItemView acAddressItem; // ac 地址
    /**
     * Sensor linked to this air conditioner, taken from the combined device list or from a page
     * result; null shows the not-set text.
     */
    private Device combinedSensor;

    /**
     * Takes the last device in the combined list with deviceType 300 and subDeviceType 491. If no
     * device matches, combinedSensor keeps its previous value and is not cleared.
     */
    private void refreshAll() {
        List<Device> deviceList = ObjectModelPropertyMap.combinedDeviceList.getObjectValue(device.getDeviceId());
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            // The loop variable shadows the device field, so inside the loop device means the list
            // entry.
            for (Device device : deviceList) {
                if (device.getDeviceType() == 300) {
                    if (device.getSubDeviceType() == 491) {
                        combinedSensor = device;
                    }
                }
            }
        }

        refreshSensorInfo();
        refreshPowerOffMemory();
        // The endpoint integer is converted to the displayed address text by
        // VrvConditionerHelper.intToString.
        acAddressItem.setRightNoArrowText(VrvConditionerHelper.intToString(device.getEndpoint()));
        bindSwitchListener();
    }

    private void bindSwitchListener() {
        powerOffMemoryItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean checked) {
                MyLogger.wlog().i("断电记忆开关状态 ："+checked);
                // Every user toggle passes the new checked state on to setPowerDownMemory.
                setPowerDownMemory(checked);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is only logged, so any OK result that carries a Device under "device"
        // replaces the sensor.
        MyLogger.commLog().d("onActivityResult()-requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (resultCode == FragmentActivity.RESULT_OK) {
            // data is used without a null check, so an OK result must carry an Intent.
            Serializable objectToPass = data.getSerializableExtra("device");
            if (objectToPass != null) {
                if (objectToPass instanceof Device) {
                    combinedSensor = (Device) objectToPass;
                    System.out.println("========选择的温湿度传感器================" + combinedSensor);
                    refreshSensorInfo();
                }
            }
        }
    }

    /**
     * With a sensor set, it shows the sensor's name in black with its room full name as a 12sp
     * second line; otherwise it shows the not-set text.
     */
    private void refreshSensorInfo() {
        String noSetText = getString(R.string.no_set_widget);
        if (combinedSensor != null) { // 当前空调已关联温湿度传感器
            String roomFullName = FloorRoomUtil.getRoomFullName(combinedSensor.getRoomId(), FamilyHelper.getCurrentFamilyId());
            sensorItem.setRightTextAndLine2Text(combinedSensor.getDeviceName());
            sensorItem.setRightTextColor(getResources().getColor(R.color.color_000000));
            sensorItem.setRight2TextSizePxUnit(getResources().getDimension(R.dimen.text_12sp));
            sensorItem.setRightTextLine2Text(roomFullName);
        } else {
            sensorItem.setRightText(noSetText);
        }
    }

    private void refreshPowerOffMemory() {
        if (isPowerDownMemoryEnabled()){
            powerOffMemoryItem.setRightCheck(true);
        }else {
            powerOffMemoryItem.setRightCheck(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The sensor row is the only view that uses this handler, because the power-off switch
            // has its own listener.
            case R.id.civ_sennor:
                Map<String,Object> map = new HashMap<>();
                map.put("familyId",FamilyHelper.getCurrentFamilyId());
                map.put("deviceId",device.getDeviceId());
                if (combinedSensor != null) {
                    // The current sensor id is sent under the key "combindeDevice" only when a
                    // sensor is linked.
                    map.put("combindeDevice",combinedSensor.getDeviceId());
                }
                MyLogger.ylog().i("toSelectActionActivity: "+map);
                ActivityTool.startPageForResult(requireActivity(), "HMAssociatedSensorsDevicePage",map,1);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_object_ac_setting, container, false);
        sensorItem = (CustomItemView) rootView.findViewById(R.id.civ_sennor);
        powerOffMemoryItem = rootView.findViewById(R.id.civ_power_off_memory);
        acAddressItem = rootView.findViewById(R.id.acAddress);

        sensorItem.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshAll needs the three item views, which exist only after onCreateView.
        refreshAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        PropertyReportManager.getInstance(ViHomeProApp.getStaticContext()).unregisterPropertyReport(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            // The device is read again so changes saved elsewhere show up; if no stored device is
            // found, the old one is kept and nothing is refreshed.
            Device d = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (d != null) {
                device = d;
                refreshAll();
            }
        }
        // Paired with the unregister call in onPause, so this listener is registered at most once
        // per resume.
        PropertyReportManager.getInstance(ViHomeProApp.getStaticContext()).registerPropertyReport2(this);
    }

    @Override
    protected void onPowerDownMemoryError() {
        super.onPowerDownMemoryError();
        // After a failed change, the switch is redrawn from isPowerDownMemoryEnabled so it shows
        // the stored state again.
        refreshPowerOffMemory();
    }

    @Override
    public void onPayloadReport(String extUid, String deviceId, int deviceType, int subDeviceType, int digital1, int digital2, int digital3, int digital5, int analog1, int analog2, PayloadData payloadData) {
        if (device == null) {
            return;
        }
        if (StringUtil2.isEmpty(deviceId)){
            return;
        }
        if (!deviceId.equals(device.getDeviceId())){
            return;
        }
        refreshAll();
    }
}
