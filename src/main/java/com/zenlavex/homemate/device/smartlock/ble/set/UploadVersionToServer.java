/*
 * After a firmware update, reads the lock's versions over BLE and uploads them to the server.
 * getBleDeviceInfo sends a single reused query request; its callback reports PULLING_SUCCESS or
 * PULLING_FAIL and, on success, uploads four type/version pairs, then reports UPLOAD_SUCCESS or
 * UPLOAD_FAIL. The isQuerying flag and mDevice are shared between the request and its callback, so
 * only one query runs at a time.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import com.zenlavex.homemate.ble.BleQueryDeviceInfoRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.model.firmwareupgrade.UploadFirmwareVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传设备版本到服务器的
 * 当门锁更新完固件的时候，重新查询门锁里面的信息，然后上传服务器
 */

public class UploadVersionToServer {
    private static UploadVersionToServer instance;
    private BleQueryDeviceInfoRequest bleQueryDeviceInfoRequest;
    /**
     * Set when a query is sent and cleared as soon as its result arrives, whatever that result is;
     * while it is set, new queries are ignored.
     */
    private boolean isQuerying;
    /**
     * The device from the most recent accepted query, used as the upload key when the result
     * arrives.
     */
    private Device mDevice;
    private OnUploadVersionListener uploadVersionListener;
    /**
     * Values passed to pullOrUploadResult. A successful run reports 1 and then 3 or 4; a failed
     * query reports only 2.
     */
    public static final int PULLING_SUCCESS = 1;
    public static final int PULLING_FAIL = 2;
    public static final int UPLOAD_SUCCESS = 3;
    public static final int UPLOAD_FAIL = 4;

    /**
     * The method itself is not synchronized; the null check is repeated inside the class lock, so
     * only one instance is created.
     */
    public static UploadVersionToServer getInstance() {
        if (instance == null) {
            synchronized (UploadVersionToServer.class) {
                if (instance == null) {
                    instance = new UploadVersionToServer();
                }
            }
        }
        return instance;
    }

    public void setUploadVersionListener(OnUploadVersionListener uploadVersionListener) {
        this.uploadVersionListener = uploadVersionListener;
    }

    public interface OnUploadVersionListener {
        void pullOrUploadResult(int result);
    }


    /**
     * One query request is built here with its listener attached once, and every call to
     * getBleDeviceInfo reuses it.
     */
    private UploadVersionToServer() {
        bleQueryDeviceInfoRequest = new BleQueryDeviceInfoRequest();
        bleQueryDeviceInfoRequest.setOnQueryDeviceInfoListener(onQueryDeviceInfoListener);
    }

    /**
     * A call made while a query is in flight is dropped, together with its device.
     */
    public void getBleDeviceInfo(Device device) {
        if (!isQuerying) {
            isQuerying = true;
            mDevice = device;
            bleQueryDeviceInfoRequest.request();
        } else {
            MyLogger.wulog().i("已经发送了查询版本信息的请求了");
        }
    }

    private BleQueryDeviceInfoRequest.OnQueryDeviceInfoListener onQueryDeviceInfoListener = new BleQueryDeviceInfoRequest.OnQueryDeviceInfoListener() {
        @Override
        public void onQueryResult(int result, BleQueryDeviceInfoResponse bleQueryDeviceInfoResponse) {
            // The flag is cleared first, so a listener may start a new query from within its
            // callback.
            isQuerying = false;
            if (result == 0 && bleQueryDeviceInfoResponse != null) {
                MyLogger.wulog().i("重新获取门锁固件版本");
                if (uploadVersionListener != null) {
                    uploadVersionListener.pullOrUploadResult(PULLING_SUCCESS);
                }
                uploadVersion(mDevice, bleQueryDeviceInfoResponse);
            } else {
                MyLogger.wulog().i("重新获取门锁固件版本失败" + result);
                if (uploadVersionListener != null) {
                    uploadVersionListener.pullOrUploadResult(PULLING_FAIL);
                }
            }
        }
    };


    /**
     * A new UploadFirmwareVersion with its own listener is created for each upload.
     */
    private void uploadVersion(Device mDevice, BleQueryDeviceInfoResponse bleQueryDeviceInfoResponse) {
        MyLogger.wulog().i("开始上传固件到服务器");
        UploadFirmwareVersion uploadFirmwareVersion = new UploadFirmwareVersion();
        uploadFirmwareVersion.setOnQueryFirwareVersion(new UploadFirmwareVersion.OnUploadFirwareVersionListener() {
            @Override
            public void onQueryFirwareVersion(BaseEvent baseEvent) {
                if (baseEvent.isSuccess()) {
                    MyLogger.wulog().i("重新上传服务器成功");
                    if (uploadVersionListener != null) {
                        uploadVersionListener.pullOrUploadResult(UPLOAD_SUCCESS);
                    }
                } else {
                    MyLogger.wulog().i("重新上传固件到服务器失败");
                    if (uploadVersionListener != null) {
                        uploadVersionListener.pullOrUploadResult(UPLOAD_FAIL);
                    }
                }
            }
        });
        List<FirmwareVersionInfo> firmwareVersionInfos = new ArrayList<>();
        // Each response field goes out under a fixed label: zigbee version as hardwareVersion, BLE
        // version as softwareVersion, hardware version as coordinatorVersion and MCU version as
        // systemVersion.
        firmwareVersionInfos.add(UpdateUtils.getVerInfo("hardwareVersion", bleQueryDeviceInfoResponse.getZigbeeVersion()));
        firmwareVersionInfos.add(UpdateUtils.getVerInfo("softwareVersion", bleQueryDeviceInfoResponse.getBleVersion()));
        firmwareVersionInfos.add(UpdateUtils.getVerInfo("coordinatorVersion", bleQueryDeviceInfoResponse.getHardwareVersion()));
        firmwareVersionInfos.add(UpdateUtils.getVerInfo("systemVersion", bleQueryDeviceInfoResponse.getMcuVerion()));
        // The upload is keyed by the BLE ext address, the same key UpdateUtils uses to find the
        // gateway record.
        uploadFirmwareVersion.query(mDevice.getBlueExtAddr(), firmwareVersionInfos);
    }
}
