/*
 * Deletes one kind of identification for a user and, for fingerprints, waits for a follow-up
 * property report. request stops any earlier request on this instance, then sends the delete
 * command. A status 0 result for a fingerprint item calls registerProperty with report code 164.
 * The listener first gets the delete status and the response timestamp. When report 164 arrives it
 * gets the report status, the item and its timestamp, after which the report is unregistered.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.listener.OnPropertyReportListener;
import com.zenlavex.homemate.ble.utils.BleCmdUtil;
import com.zenlavex.homemate.ble.utils.DoorUserBindHelper;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleAddIdentifyInfoResponse;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;

import de.greenrobot.event.EventBus;

/**
 * 删除识别信息请求
 */
public class BleDeleteIdentifyInfoRequest extends BlePropertyRequest<BleAddIdentifyInfoResponse> implements OnPropertyReportListener {
    private OnDeleteIdentifyInfoListener onDeleteIdentifyInfoListener;
    /**
     * Kept for the isFinger check after the result, and passed back with the property report.
     */
    private String item;

    public void request(int userId, String item) {
        this.item = item;
        // Drops the registration and send tasks left by an earlier call, so only this command's
        // result reaches the listener.
        stopProcessResult();
        LockCommand commandObj = BleCmdUtil.getDeleteIdentifyInfoCmd(userId, item);
        doRequestAsync(this, commandObj);
    }

    public interface OnDeleteIdentifyInfoListener {
        /**
         * @param result    删除结果码
         * @param timeStamp 返回结果中的时间戳
         */
        void onDeleteIdentifyInfo(int result, long timeStamp);

        /**
         * @param status    上报的状态
         * @param item      删除的识别信息类型
         * @param timeStamp 上报的时间戳
         */
        void onPropertyReport(int status, String item, long timeStamp);
    }

    public void setOnDeleteIdentifyInfoListener(OnDeleteIdentifyInfoListener onDeleteIdentifyInfoListener) {
        this.onDeleteIdentifyInfoListener = onDeleteIdentifyInfoListener;
    }

    @Override
    protected void onMainThreadResult(int status, BleAddIdentifyInfoResponse baseBleResponse) {
        long timestamp = 0;
        // With no listener set, the report registration is skipped too.
        if (onDeleteIdentifyInfoListener != null) {
            //删除指纹成功后需要监听指纹特征采集上报
            if (status == 0 && DoorUserBindHelper.isFinger(item)) {
                registerProperty();
            }
            if (baseBleResponse != null) {
                timestamp = baseBleResponse.getTimestamp();
            }
            onDeleteIdentifyInfoListener.onDeleteIdentifyInfo(status, timestamp);
        }
    }

    @Override
    protected final void onAsyncException(String gatewayId, long serial, int status) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(11);
        bleEvent.setMac(gatewayId);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }

    /**
     * Reports with other command codes are ignored. The first 164 report unregisters, so a further
     * report needs another successful fingerprint delete.
     */
    @Override
    public void onPropertyReport(PropertyReport propertyReport) {
        //处理指纹特征采集上报
        if (propertyReport != null && propertyReport.getCmd() == 164) {
            //收到后关闭该上报
            unregisterProperty();
            long timestamp = propertyReport.getTimestamp();
            if (onDeleteIdentifyInfoListener != null) {
                onDeleteIdentifyInfoListener.onPropertyReport(propertyReport.getStatus(), item, timestamp);
            }
        }
    }

    /**
     * Supplies this instance as the report listener and 164 as the report code for the
     * BlePropertyRequest hooks.
     */
    @Override
    protected OnPropertyReportListener getPropertyReportListener() {
        return this;
    }

    @Override
    protected int getReportCmd() {
        return 164;
    }
}
