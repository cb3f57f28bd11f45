/*
 * Shows and changes a device's winter mode switch. The switch state always comes from the locally
 * stored winter_mode device setting, not from the status passed to onStatusReport. A switch change
 * is checked for online state and water quality, then sent through WaterPurifierController.
 * onControlResult stores the new value on success or restores the switch from the stored setting
 * on failure. initView must run before initData, because initData calls onStatusReport, which uses
 * the switch view.
 */
package com.zenlavex.homemate.device.waterdispenser;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierController;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierHelper;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierListener;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

public class WaterWinterModeActivity extends BaseActivity implements WaterPurifierListener {

    private Device device;
    private NavigationBar navigationBar;
    private CustomItemView rightCheckItem;

    /**
     * Sends the mode command and reports back through this activity as its WaterPurifierListener;
     * released in onDestroy.
     */
    private WaterPurifierController presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_winter_mode);
        initView();
        initData();
    }

    private void initData() {
        // The device arrives as a Serializable extra named device; if it is absent, onStatusReport
        // and the switch listener do nothing.
        device = (Device) getIntent().getSerializableExtra("device");
        presenter = new WaterPurifierController(this, this);
        presenter.setDevice(device);
        // Draws the initial switch state from the stored setting before any report arrives.
        onStatusReport(device, null);
    }

    private void initView() {
        navigationBar = findViewById(R.id.navigationBar);
        rightCheckItem = findViewById(R.id.customTextView);
        rightCheckItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isOn) {
                MyLogger.commLog().i("冬季模式---isOn:" + isOn);
                // Each rejected change calls onStatusReport to flip the switch back to the stored
                // value, since the switch has already moved on screen. Turning off skips the water
                // quality check, so it only needs the device to be online.
                if (device != null) {
                    DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                    boolean offLine = (deviceStatus == null || !deviceStatus.isOnline());
                    if (offLine) {
                        ToastUtil.showMessage(getString(R.string.OFFLINE_DEVICE));
                        onStatusReport(device, null);
                    } else if (isOn && !WaterPurifierHelper.isQualityNormal(device)) {
                        ToastUtil.showMessage(getString(R.string.winter_mode_settings_open_tip));
                        onStatusReport(device, null);
                    } else {
                        // The progress bar stays until onControlResult cancels it.
                        navigationBar.showLoadProgressBar();
                        presenter.setModeEnabled(device.getDeviceId(), isOn);
                    }
                }
            }
        });
    }


    @Override
    public void onStatusReport(Device device, DeviceStatus deviceStatus) {
        if (device == null) {
            return;
        }
        boolean winterModeEnabled = false;
        try {
            DeviceSettingDao settingDao = DeviceSettingDao.getInstance();
            // Only the value 1 means enabled. A stored 1 turns the switch on, while 0 or a missing
            // setting turns it off. A non-numeric value throws inside the try and also leaves it
            // off.
            DeviceSetting paramSetting = settingDao.findSetting(device.getDeviceId(), "winter_mode");
            MyLogger.commLog().i("deviceSetting == " + new Gson().toJson(paramSetting));
            String paramString = paramSetting == null ? null : paramSetting.getParamValue();
            int paramValue = paramString == null ? 0 : Integer.parseInt(paramString);
            winterModeEnabled = (paramValue == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rightCheckItem.setRightCheck(winterModeEnabled);
    }

    @Override
    public void onControlResult(int errorCode) {
        // Results arriving after the activity finishes are ignored, so no views are touched.
        if (!isFinishingOrDestroyed()) {
            if (errorCode == 0) {
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "winter_mode");
                // The switch still shows the state the user chose, so its checked state is what
                // gets stored; a missing setting record is created with the device's uid, its id
                // and the winter_mode key.
                int isWinterMode = rightCheckItem.isChecked() ? 1 : 0;
                if (deviceSetting == null) {
                    deviceSetting = new DeviceSetting();
                    deviceSetting.setUid(device.getUid());
                    deviceSetting.setDeviceId(device.getDeviceId());
                    deviceSetting.setParamId("winter_mode");
                }
                deviceSetting.setParamValue(String.valueOf(isWinterMode));
                DeviceSettingDao.getInstance().save(deviceSetting);
            }
            navigationBar.cancelLoadProgressBar(true);
            if (errorCode != 0) {
                ToastUtil.showErrorToast(errorCode);
                onStatusReport(device, null);// 还原滑杆状态
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // presenter is null only if initData never ran.
            presenter.release();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }
}
