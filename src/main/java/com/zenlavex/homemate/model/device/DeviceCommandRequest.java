/*
 * Abstract request that asks for a device's info through ServerRequestBuilder.requestDeviceInfo
 * and, on success, removes the matching local records. sendRequest stores deviceId, and the
 * success handler reads it later to decide what to delete. Subclasses receive the result code
 * through onRequestResult on both success and failure.
 */
package com.zenlavex.homemate.model.device;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.DeviceDataUtil;

/**
 * 设备命令请求
 */
public abstract class DeviceCommandRequest extends BaseRequest2 {
    private String deviceId;

    /**
     * 请求失败时回调结果
     */
    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onRequestResult(event.getResult());
    }

    /**
     * 当请求成功时删除数据库记录
     */
    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // A null or empty deviceId deletes the whole bind for the event's uid in the current
        // family. Otherwise only that device's row is deleted.
        if (TextUtils.isEmpty(deviceId)) {
            DeviceDataUtil.deleteDeviceBind(mContext, FamilyHelper.getCurrentFamilyId(), event.getUid());
        } else {
            DeviceDao2.getInstance().deleteByDeviceId(deviceId);
        }
        onRequestResult(event.getResult());
    }

    public abstract void onRequestResult(int result);

    /**
     * 发送设备请求，成功后删除本地设备记录
     *
     * @param deviceId 要删除的设备id
     * @param uid      要删除的uid
     */
    public void sendRequest(String uid, String deviceId) {
        this.deviceId = deviceId;
        // Only local config is requested, via getOnlyLocalConfig(true).
        Command command = ServerRequestBuilder.requestDeviceInfo(mContext, uid, deviceId, RequestConfig.getOnlyLocalConfig(true));
        // cmd is taken from the command that requestDeviceInfo built, not fixed by this class.
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }
}
