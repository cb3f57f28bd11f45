/*
 * Sends a request to set the main-breaker parameter of a distribution box, and on a successful
 * reply stores that value as a local device setting. One shared instance is used. setGeneralGate
 * keeps deviceId and paramValue in fields, and onEventMainThread reads them back when the reply
 * event arrives. A second call made before the first reply comes back therefore overwrites the
 * values that get saved. Async exceptions are posted as the same event type, so failures reach the
 * same handler.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.SetDistributionBoxMainBreakEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * @Description 设置总闸接口
 */
public class GeneralGateModel extends BaseRequest2 {
    private String deviceId;
    private String paramValue;

    private GeneralGateModel(){}

    private static GeneralGateModel instance = new GeneralGateModel();

    public static GeneralGateModel getInstance() {
        return instance;
    }

    @Override
    protected void onAsyncException(String packageName, long serial, int errorCode) {
        // The failure is wrapped in the reply event type and carries the error code, so it goes
        // through onEventMainThread like a server reply.
        EventBus.getDefault().post(new SetDistributionBoxMainBreakEvent(169, serial, packageName, errorCode));
    }

    public final void onEventMainThread(SetDistributionBoxMainBreakEvent event) {
        long serial = event.getSerial();
        // Returns early when needProcess rejects this serial or when isUpdateData reports it.
        if (!needProcess(serial) || isUpdateData(serial, event.getResult()))
            return;
        stopRequest(serial);
        if (event.isSuccess()) {
            // Saves only on success, under paramId "general_gate" as TEXT, using the values from
            // the latest setGeneralGate call.
            DeviceSetting deviceSetting = new DeviceSetting();
            deviceSetting.setDeviceId(deviceId);
            deviceSetting.setParamId("general_gate");
            deviceSetting.setParamType(DeviceSetting.ParmType.TEXT.ordinal());
            deviceSetting.setParamValue(paramValue);
            DeviceSettingDao.getInstance().save(deviceSetting);
        }
        // The listener gets the event on both success and failure.
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }
    /**
     * 设置配电箱总闸
     *
     * @param userName  手机号或邮箱
     * @param userId    用户id
     * @param deviceId  设备id
     * @param paramValue 总闸参数值
     */

    public void setGeneralGate(String userName, String userId, String deviceId, String paramValue) {
        this.deviceId = deviceId;
        this.paramValue = paramValue;
        Command command = ServerRequestBuilder.setGeneralGate(mContext, userName, userId, deviceId, paramValue);
        doRequestAsync(mContext, this, command);
    }

    public void release() {
        unregisterEvent(this);
    }
}
