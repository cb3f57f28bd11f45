/*
 * A dialog fragment for quick control of a floor-heating thermostat. It shows the device name, its
 * on/off state, a horizontal wheel of target temperatures from the device's minimum to maximum, an
 * energy icon, and readings from a linked temperature and humidity sensor. onCreateDialog builds
 * the views, creates the command sender and registers for property reports. Each report for this
 * device, and each resume, calls refreshState to redraw everything from ObjectModelPropertyMap.
 * Power toggles and wheel selections are sent only when a linked sensor exists and is not reported
 * offline.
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
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.XinFengButton;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObFloorHeatFastControlFragment extends BaseFastControlFragment implements DeviceStatusListener, HorizontalView.OnItemSelectListener {

    private XinFengButton btnOnOff;
    private DeviceControlCommands controller;
    private ImageView timingIcon;
    private TextView tv_temp;
    private ImageView settingIcon;

    private ImageView energyIcon;
    private HorizontalView pickViewTemp;

    private List<String> dataList = new ArrayList<String>();
    private TextView tv_humidity;
    private LinearLayout llTemphumidity;
    /**
     * Set when a target temperature is sent and cleared when any control result returns; while
     * set, refreshState leaves the wheel where the user put it instead of snapping it back to the
     * last reported target.
     */
    private boolean controled;
    /**
     * Refills dataList with one string per whole degree from the device's minimum to maximum, both
     * included. For example, a minimum of 5 and a maximum of 35 give 31 entries, "5" to "35"; a
     * minimum above the maximum leaves the list empty.
     */
    private List<String> buildTempList() {
        if(dataList!=null) {
            dataList.clear();
            int start = ObjectModelPropertyMap.thermostatMinTemp.getObjectValue(deviceId);
            int end = ObjectModelPropertyMap.thermostatMaxTemp.getObjectValue(deviceId);

            for (int i = start; i <= end; i++) {
                dataList.add("" + i);
            }

            return dataList;
        }
        return null;
    }

    //  查找设备关联的温湿度传感器
    private Device getOtherfindTempHumiditySensor() {
        // Null or empty combined lists give null; when several combined devices match, the last
        // one in list order wins because the loop does not break.
        List<Device> combinedDevices=ObjectModelPropertyMap.combinedDeviceList.getObjectValue(deviceId);
        Device sensorDevice=null;
        if(CollectionUtil.isNotEmptyCollection(combinedDevices)){
            for(Device combinedDevice:combinedDevices){
                if(combinedDevice.getDeviceType()== 300
                    &&combinedDevice.getSubDeviceType()==491){
                    sensorDevice=combinedDevice;
                }
            }
        }
        return sensorDevice;
    }



    /**
     * 通过在线列表获取对应的温湿度传感器在线状态
     */
    private boolean isSensorOnline(String sensorDeviceId) {
        // The sensor counts as online by default: an empty map or a missing id leaves it online,
        // and only a value equal to "off" marks it offline.
        Map<String, String> deviceOnlineStatusMap = ObjectModelPropertyMap.combinedDeviceList.getOnlineStatusMap();
        boolean isOnline = true;

        if (CollectionUtil.isNotEmptyMap(deviceOnlineStatusMap)) {
            if (deviceOnlineStatusMap.containsKey(sensorDeviceId)) {
                isOnline = !"off".equals(deviceOnlineStatusMap.get(sensorDeviceId));
            }
        }
        return isOnline;
    }


    /**
     * Settings is hidden for non-admins each time the dialog resumes, before the state is redrawn.
     */
    private void refreshOnResume() {
        //判断是否管理员，普通权限无法使用设置
        if (!FamilyHelper.isCurrentUserAdmin()) {
            settingIcon.setVisibility(View.GONE);
        }

        refreshState();
    }


    private void initViews(View view) {
        pickViewTemp = view.findViewById(R.id.pickViewTemp);
        btnOnOff = (XinFengButton) view.findViewById(R.id.btnOnOff);
        nameView = (TextView) view.findViewById(R.id.tv_device_name);
        iconView = (ImageView) view.findViewById(R.id.iv_device_icon);
        tv_temp = (TextView) view.findViewById(R.id.tv_temp);
        timingIcon = view.findViewById(R.id.iv_timing);
        settingIcon = view.findViewById(R.id.iv_setting);
        energyIcon = view.findViewById(R.id.iv_energy);

        tv_humidity = view.findViewById(R.id.tv_humidity);
        llTemphumidity = view.findViewById(R.id.ll_temphumidity);
        view.findViewById(R.id.ivMore).setVisibility(View.GONE);

        view.findViewById(R.id.view_top).setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        timingIcon.setOnClickListener(this);
        btnOnOff.setOnClickListener(this);
        buildTempList();
        // With fewer than five temperatures the host activity is closed and the wheel is never
        // configured or given a listener; onCreateDialog still goes on to create the controller
        // and register for reports.
        if (dataList.size() < 5) {
            MyLogger.wlog().e("dataList.size() = " + dataList.size());
            getActivity().finish();
            return;
        }
        pickViewTemp.setDataLimit(2, 2, 5);
        pickViewTemp.setTextWidth(CommonUtil2.dpToPxRounded(ViHomeProApp.getStaticContext(), 60f));
        pickViewTemp.setVoice(true, 4);

        int targetTemp = ObjectModelPropertyMap.thermostatTargetTemp.getObjectValue(deviceId);
        // The wheel starts at the reported target, matched by its string form, so a target outside
        // the min–max range finds no index.
        pickViewTemp.setData(dataList, dataList.indexOf("" + targetTemp));
        pickViewTemp.setOnItemSelectListener(this);
    }


    private void refreshState() {
        // A missing device only shows a toast and dismisses; the deviceId block below still runs.
        if (device != null) {
            nameView.setText(device.getDeviceName());
        } else {
            ToastUtil.showToast(R.string.DATA_NOT_EXIST);
            dismissAllowingStateLoss();
        }
        if (!StringUtil2.isEmpty(deviceId)) {
            boolean isOpen = ObjectModelPropertyMap.onoffStatus.isOn(deviceId);
            int targetTemp = ObjectModelPropertyMap.thermostatTargetTemp.getObjectValue(deviceId);
            // 开启 且 设定的温度小于20  显示节能图标
            if (isOpen && targetTemp < 20) {
                energyIcon.setVisibility(View.VISIBLE);
            } else {
                energyIcon.setVisibility(View.GONE);
            }

            Device sensor = getOtherfindTempHumiditySensor();
            if (sensor != null) {
                llTemphumidity.setVisibility(View.VISIBLE);
                float t = ObjectModelPropertyMap.temperatureValueFloat.getObjectValue(sensor.getDeviceId());
                float h = ObjectModelPropertyMap.humidityValueFloat.getObjectValue(sensor.getDeviceId());
                // Readings are rounded to whole numbers, so 22.5 degrees shows as 23 and 48.4%
                // shows as 48.
                tv_temp.setText(Math.round(t) + getString(R.string.conditioner_temperature_unit));
                tv_humidity.setText(Math.round(h) + "%");
            } else {
                llTemphumidity.setVisibility(View.GONE);
            }
            if(!controled)pickViewTemp.setIndexSelect(dataList.indexOf("" + targetTemp));
            // The wheel can only be turned while the heater is on, and the power button's selected
            // state mirrors the reported on/off status.
            pickViewTemp.setEnable(isOpen);

            btnOnOff.setSelected(isOpen);
        }
    }


    public void initController() {
        // Any result clears controled. An error shows its code as a toast and redraws, which moves
        // the wheel back to the last reported target.
        controller = new DeviceControlCommands(getActivity()) {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                controled = false;
                final int errorCode = result.errorCode;
                if (errorCode != 0) {
                    ToastUtil.showErrorToast(errorCode);
                    refreshState();
                }
            }
        };
    }

    @Override
    public void onDeviceStatusChange(Device mainDevice, DeviceStatus deviceStatus, PayloadData data) {
        if (mainDevice != null) {
            // Reports for other devices are ignored; only this fragment's device triggers a
            // redraw.
            if (mainDevice.getDeviceId().equals(deviceId)) {
                refreshState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOnOff:
                // The same sensor checks as for temperature changes are applied, so the heater
                // cannot be switched while its sensor is missing or offline.
                Device sensor = getOtherfindTempHumiditySensor();
                if(sensor == null){
                    ToastUtil.showMessage(getString(R.string.not_connect_temp_and_hum_sensor));
                }else if(!isSensorOnline(sensor.getDeviceId())){
                    ToastUtil.showMessage(getString(R.string.temp_and_hum_sensor_offline));
                }else {
                    if (controller != null && device != null) {
                        // The command sent depends on the cached on/off status, not on the
                        // button's selected state, so it always requests the opposite of what was
                        // last reported.
                        if (ObjectModelPropertyMap.onoffStatus.isOn(deviceId)) {
                            controller.sendProperty(device, ObjectModelPropertyMap.onoffStatus.getKey(),
                                    ObjectModelPropertyMap.onoffStatus.getOffProperties());
                        } else {
                            controller.sendProperty(device, ObjectModelPropertyMap.onoffStatus.getKey(),
                                    ObjectModelPropertyMap.onoffStatus.getOnProperties());
                        }
                    }
                }
                break;
            case R.id.iv_setting:
                // Settings and timing both hand over the device and close this dialog, so it must
                // be reopened to see the result.
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.iv_timing:
                // 定时器设置页
                intent = new Intent();
                intent.putExtra("isSingle", true);
                intent.putExtra("device", device);
                intent.putExtra("latestType", 0);
                intent.setClass(getActivity(), TimingCountdownActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
            // The top and bottom areas, and any other clicked view, close the dialog first and
            // then fall through to the base fragment's click handling.
            default:
                dismissAllowingStateLoss();
                super.onClick(v);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_obfloor_heat_fast_control, null);
        initViews(view);
        initController();
        // This registration is paired with the unregister in onDismiss, so reports stop as soon as
        // the dialog closes.
        DeviceStatusManager.getInstance(ViHomeProApp.getAppContext()).registerNewPropertyReport2(this);
        return createDialog(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any requests still running on this controller are stopped when the fragment is
        // destroyed.
        BaseRequest2.stopRequests(controller);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DeviceStatusManager.getInstance(ViHomeProApp.getAppContext()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onItemSelect(int index) {
        try {
            // Out-of-range indexes from the wheel are dropped without sending anything.
            if (index >= dataList.size() || index < 0) {
                return;
            }
            String value = dataList.get(index);
            int temp = Integer.parseInt(value);
            MyLogger.wulog().d("set tem=" + value);
            // The energy icon follows the selected value at once, before the device confirms it.
            if (temp < 20) {
                energyIcon.setVisibility(View.VISIBLE);
            } else {
                energyIcon.setVisibility(View.GONE);
            }
            Device sensor = getOtherfindTempHumiditySensor();
            if(sensor == null){
                ToastUtil.showMessage(getString(R.string.not_connect_temp_and_hum_sensor));
                // Because controled is still false here, refreshState moves the wheel back to the
                // reported target.
                refreshState();
            }else if(!isSensorOnline(sensor.getDeviceId())){
                ToastUtil.showMessage(getString(R.string.temp_and_hum_sensor_offline));
                refreshState();
            }else {
                controled = true;
                // This must run after controled is set, so that reports arriving before the result
                // do not reset the wheel.
                controller.sendProperty(device, ObjectModelPropertyMap.thermostatTargetTemp.getKey(),
                        ObjectModelPropertyMap.thermostatTargetTemp.generateProperties(temp));
            }
        } catch (IllegalArgumentException e) {
            MyLogger.kLog().e(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The admin check and redraw run on every resume, picking up changes made while another
        // screen was open.
        refreshOnResume();
    }
}
