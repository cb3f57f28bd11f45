/*
 * Repository for an integer held as a DeviceSetting under a fixed parameter id. fetch reads the
 * stored setting from DeviceSettingDao. control sends a new setting through DeviceCommandSender,
 * and the reply is handled in onSaveResult, which notifies listeners only when the save succeeds.
 */
package com.zenlavex.homemate.data.repository;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.data.repository.base.Repository.ErrorCallback;
import com.zenlavex.homemate.data.repository.base.SimpleRepository;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceCommandSender;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 数值设置的仓库.
 */
public class IntSettingRepository extends SimpleRepository<Integer> {

    /**
     * Parameter id under which the setting is stored and sent.
     */
    private final String paramId;

    public IntSettingRepository(Device aDevice, String paramId) {
        super(aDevice);
        this.paramId = paramId;
    }

    @Override
    public Integer fetch() {
        // Starts at 0, so a missing setting, an invalid value or any exception while reading all
        // return 0.
        int value = 0;
        try {
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), paramId);
            if (deviceSetting != null && StringUtil2.isValid(deviceSetting.getParamValue())) {
                value = StringUtil2.parseInt(deviceSetting.getParamValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void control(Integer value, ErrorCallback errorCallback) {
        DeviceCommandSender sender = new DeviceCommandSender(ViHomeProApp.getAppContext());
        // The listener is set before sending so the reply reaches onSaveResult with the value that
        // was sent.
        sender.setEventDataListener(event -> onSaveResult(value, errorCallback, event));
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(device.getUid());
        deviceSetting.setDeviceId(device.getDeviceId());
        deviceSetting.setUserName(VelravikSharedPrefs.getLastLoginUserName(ViHomeProApp.getAppContext()));
        deviceSetting.setParamId(paramId);
        // The setting is typed as INT, and the value is sent as its decimal string.
        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSetting.setParamValue(String.valueOf(value));
        deviceSetting.setOnlyToServer(false);
        sender.sendDeviceSetting(deviceSetting);
    }

    private void onSaveResult(Integer value, ErrorCallback errorCallback, BaseEvent event) {
        if (event.isSuccess()) {
            // Listeners get the new value only on success; on failure they keep what they had.
            notifyListeners(value);
        }
        if (errorCallback != null) {
            // Called on every reply, success included, with the event's result code.
            errorCallback.onError(event.getResult());
        }
    }
}
