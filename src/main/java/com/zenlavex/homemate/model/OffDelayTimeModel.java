/*
 * Sets a device's delayed-off time and enable flag through one shared instance, and on success
 * saves both values as local device settings. setOffDelay builds the two DeviceSetting records
 * before sending. onEventMainThread saves them when the command-119 reply for the pending serial
 * reports 0. Because the records live in the singleton, a second call before the reply replaces
 * what will be saved.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.OffDelayTimeEvent;

import de.greenrobot.event.EventBus;

/**
 * Description: 延时关闭设置model
 */

public class OffDelayTimeModel extends BaseRequest2 {


    /**
     * Created eagerly; the constructor is private, so this is the only instance.
     */
    private static OffDelayTimeModel instance = new OffDelayTimeModel();

    public static OffDelayTimeModel getInstance() {
        return instance;
    }

    private int status;
    private DeviceSetting delayTimeSetting;
    private DeviceSetting delayEnableSetting;

    private OffDelayTimeModel() {
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new OffDelayTimeEvent(119, serial, uid, errorCode));
    }

    public final void onEventMainThread(OffDelayTimeEvent event) {
        long serial = event.getSerial();
        // Events with other serials or commands are dropped without logging.
        if (needProcess(serial)) {
            if (event.getCmd() == 119) {
                unregisterEvent(this);
                if (isUpdateData(serial, event.getResult())) {
                    return;
                }
                stopRequest(serial);
                // Both records are saved only on result 0, while the listener is told for any
                // result.
                if (event.getResult() == 0) {
                    DeviceSettingDao.getInstance().save(delayTimeSetting);
                    DeviceSettingDao.getInstance().save(delayEnableSetting);
                }

                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    /**
     * 设置延时关闭状态,时间
     * @param familyId
     * @param deviceId
     * @param time     延时关闭的时间
     * @param status   是否开启
     */
    public void setOffDelay(String uid, String familyId, String deviceId, int time, boolean status) {
        // For time 30 and status true this gives off_delay_time of type INT with value "30" and
        // off_delay_enable of type BOOL with value "true".
        delayTimeSetting = new DeviceSetting();
        delayTimeSetting.setDeviceId(deviceId);
        delayTimeSetting.setParamId("off_delay_time");
        delayTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        delayTimeSetting.setParamValue(String.valueOf(time));

        delayEnableSetting = new DeviceSetting();
        delayEnableSetting.setDeviceId(deviceId);
        delayEnableSetting.setParamId("off_delay_enable");
        delayEnableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        delayEnableSetting.setParamValue(String.valueOf(status));

        Command command = ServerRequestBuilder.setDelayEnable(mContext, familyId, uid, deviceId, time, status);
        doRequestAsync(mContext, this, command);
    }

}
