/*
 * Singleton that sends a new order for a distribution box's devices and, once it is confirmed,
 * stores each device's position as a sort_weight setting. sortDevices turns list order into
 * weights and sends the batch command. onEventMainThread inserts those weights only when a
 * ControllerSortEvent for command 154 succeeds.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.ControllerSortEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能配电箱插座分路排序
 */
public class DistributionBoxSortSetting extends BaseRequest2 {

    private static DistributionBoxSortSetting instance = new DistributionBoxSortSetting();

    /**
     * Weights from the latest sortDevices call; the same list is cleared and refilled on each
     * call.
     */
    private List<DeviceSetting> sortSettings;

    private DistributionBoxSortSetting() {
        sortSettings = new ArrayList<>();
    }

    public static DistributionBoxSortSetting getInstance() {
        return instance;
    }

    @Override
    protected void onAsyncException(String cmd, long serial, int result) {
        EventBus.getDefault().post(new ControllerSortEvent(154, serial, cmd, result));
    }

    public final void onEventMainThread(ControllerSortEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 154) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                if (event.isSuccess()) {
                    DeviceSettingDao.getInstance().insertBoList(sortSettings);
                }
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public void sortDevices(String uid, String extAddr, List<String> deviceIds) {
        // The command is built before the list is cleared and refilled; both follow the same
        // deviceIds order.
        Command command = ServerRequestBuilder.batchDeviceRequest(mContext, uid, extAddr, deviceIds);
        sortSettings.clear();
        for (int i = 0; i < deviceIds.size(); i ++) {
            DeviceSetting deviceSetting = new DeviceSetting();
            deviceSetting.setDeviceId(deviceIds.get(i));
            deviceSetting.setParamId("sort_weight");
            deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
            // Weights start at 1, so ids [a, b, c] get 1, 2 and 3.
            deviceSetting.setParamValue(String.valueOf(i + 1));
            sortSettings.add(deviceSetting);
        }
        doRequestAsync(mContext, this, command);
    }

}
