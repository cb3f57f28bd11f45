/*
 * Sends a device reset command and, on success, removes the matching local data before handing the
 * result code to the subclass through onDeviceResetResult. resetMixPad saves the device id, builds
 * the command with RequestConfig.getOnlyLocalConfig(true) and stores its cmd before the async
 * request starts. A failure skips the cleanup and only forwards the result code.
 */
package com.zenlavex.homemate.model.device;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.GatewayTool;

/**
 * 设备重置
 */
public abstract class DeviceReset extends BaseRequest {

    private String mDeviceId;

    public void resetMixPad(String uid, String deviceId) {
        mDeviceId = deviceId;
        Command command = CmdManager.deviceResetCmd(mContext, uid, deviceId, RequestConfig.getOnlyLocalConfig(true));
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // When the id saved by resetMixPad is null or empty, cleanup goes by the event's uid in
        // the current family through GatewayTool; otherwise the single device row is deleted by
        // id.
        if (TextUtils.isEmpty(mDeviceId)) {
            GatewayTool.deleteWifiDeviceOrHub(mContext, FamilyManager.getCurrentFamilyId(), event.getUid());
        } else {
            DeviceDao.getInstance().delDeviceByDeviceId(mDeviceId);
        }
        onDeviceResetResult(event.getResult());
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onDeviceResetResult(event.getResult());
    }

    public abstract void onDeviceResetResult(int result);
}
