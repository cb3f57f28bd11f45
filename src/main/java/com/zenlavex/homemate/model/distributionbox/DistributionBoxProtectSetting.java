/*
 * Singleton that sends a distribution box's power-protection configuration and, once the server
 * confirms it, saves the same three values locally as DeviceSetting rows. setProtectConfig stores
 * the enable flag, electric value and time settings in fields before sending. onEventMainThread
 * saves them only on a successful ControllerProtectEvent for command 156. Because the pending
 * settings live in shared fields, a second call before the reply replaces what the first reply
 * will save.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.ControllerProtectEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 智能配电箱断电保护设置
 */
public class DistributionBoxProtectSetting extends BaseRequest2 {

    private static DistributionBoxProtectSetting instance = new DistributionBoxProtectSetting();

    /**
     * Pending settings kept between setProtectConfig and its reply; null until the first call.
     */
    private DeviceSetting enableSetting;

    private DeviceSetting electricSetting;

    private DeviceSetting timeSetting;

    private DistributionBoxProtectSetting() {

    }

    public static DistributionBoxProtectSetting getInstance() {
        return instance;
    }

    @Override
    protected void onAsyncException(String cmd, long serial, int result) {
        EventBus.getDefault().post(new ControllerProtectEvent(156, serial, cmd, result));
    }

    public final void onEventMainThread(ControllerProtectEvent event) {
        long serial = event.getSerial();
        // Only replies for command 156 whose serial needProcess accepts are handled.
        if (needProcess(serial) && event.getCmd() == 156) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                if (event.isSuccess()) {
                    // All three settings are saved only on success; a failed reply leaves the
                    // stored settings unchanged.
                    DeviceSettingDao.getInstance().save(enableSetting);
                    DeviceSettingDao.getInstance().save(electricSetting);
                    DeviceSettingDao.getInstance().save(timeSetting);
                }
                stopRequest(serial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public void setProtectConfig(String uid, String extAddr, String deviceId, boolean enabled, int electricValue, int time) {
        // Each setting is keyed by deviceId and a paramId, with its value stored as text: enabled
        // true becomes "true", and electricValue 16 becomes "16".
        enableSetting = new DeviceSetting();
        enableSetting.setDeviceId(deviceId);
        enableSetting.setParamId("enable_protect");
        enableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        enableSetting.setParamValue(String.valueOf(enabled));
        electricSetting = new DeviceSetting();
        electricSetting.setDeviceId(deviceId);
        electricSetting.setParamId("electric_value");
        electricSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        electricSetting.setParamValue(String.valueOf(electricValue));
        timeSetting = new DeviceSetting();
        timeSetting.setDeviceId(deviceId);
        timeSetting.setParamId("eletric_time");
        timeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        timeSetting.setParamValue(String.valueOf(time));
        Command command = ServerRequestBuilder.setProtectConfig(mContext, uid, extAddr, deviceId, enabled, electricValue, time);
        doRequestAsync(mContext, this, command);
    }


}
