/*
 * Singleton that switches a distribution box's power-off function for one device and, once the
 * server confirms it, stores the flag locally as an enable_shutdown setting. setShutdownEnabled
 * prepares the setting and sends the command. onEventMainThread handles ControllerOnOffEvent
 * replies for command 155, saving the setting only on success before notifying eventDataListener.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.ControllerOnOffEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 智能配电箱设置断电设置
 */
public class DistributionBoxShutdownSetting extends BaseRequest2 {

    private static DistributionBoxShutdownSetting instance = new DistributionBoxShutdownSetting();

    /**
     * Setting waiting for the reply; a newer call replaces it even if an earlier reply hasn't
     * arrived yet.
     */
    private DeviceSetting shutdownSetting;

    private DistributionBoxShutdownSetting() {

    }

    public static DistributionBoxShutdownSetting getInstance() {
        return instance;
    }

    @Override
    protected void onAsyncException(String cmd, long serial, int result) {
        EventBus.getDefault().post(new ControllerOnOffEvent(155, serial, cmd, result));
    }

    public final void onEventMainThread(ControllerOnOffEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 155) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                if (event.isSuccess()) {
                    DeviceSettingDao.getInstance().save(shutdownSetting);
                }
                stopRequest(serial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public void setShutdownEnabled(String uid, String extAddr, String deviceId, boolean enabled) {
        shutdownSetting = new DeviceSetting();
        shutdownSetting.setDeviceId(deviceId);
        shutdownSetting.setParamId("enable_shutdown");
        shutdownSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        // The flag is stored as the text "true" or "false".
        shutdownSetting.setParamValue(String.valueOf(enabled));
        Command command = ServerRequestBuilder.setDeviceEnable(mContext, uid, extAddr, deviceId, enabled);
        doRequestAsync(mContext, this, command);
    }

}
