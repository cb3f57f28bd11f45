/*
 * A lazily created singleton that asks the lock over BLE for its firmware versions and then
 * reports them to the server, announcing each stage to a single registered StateCallback.
 * queryVersionInfo starts a query unless one is pending. The response listener clears the pending
 * flag and reports STATE_VERSION_REFRESHED or STATE_VERSION_REFRESH_FAILED. On success it uploads
 * four version entries through GatewayUpgradeQuery, whose result reports STATE_UPLOAD_SUCCESS or
 * STATE_UPLOAD_FAILED. The callback field is read at each notification, so replacing it mid-flight
 * redirects later states.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import com.zenlavex.homemate.ble.DeviceInfoQueryRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.model.firmwareupgrade.GatewayUpgradeQuery;

import java.util.ArrayList;
import java.util.List;

public class LockFirmwareChecker {
    private DeviceInfoQueryRequest queryClient;
    private StateCallback callback;
    /**
     * Set before the request is sent and cleared only in onResult, so while no result has arrived
     * every later queryVersionInfo call is ignored.
     */
    private boolean querying;
    /**
     * The device of the pending query; the response listener reads it to address the upload.
     */
    private Device device;

    private static LockFirmwareChecker instance;

    /**
     * States arrive in order: 1 or 2 after the query, then 3 or 4 after the upload, which only
     * follows state 1.
     */
    public static final int STATE_VERSION_REFRESHED = 1;
    public static final int STATE_VERSION_REFRESH_FAILED = 2;
    public static final int STATE_UPLOAD_SUCCESS = 3;
    public static final int STATE_UPLOAD_FAILED = 4;



    private LockFirmwareChecker() {
        queryClient = new DeviceInfoQueryRequest();
        // responseListener is a field initializer, so it is already assigned when the constructor
        // body runs here.
        queryClient.setListener(responseListener);
    }

    public static LockFirmwareChecker getInstance() {
        if (instance == null) {
            synchronized (LockFirmwareChecker.class) {
                if (instance == null) {
                    instance = new LockFirmwareChecker();
                }
            }
        }
        return instance;
    }

    /**
     * A call made while a query is pending is only logged; its device is discarded and the earlier
     * device stays in use.
     */
    public void queryVersionInfo(Device mDevice) {
        if (!querying) {
            querying = true;
            device = mDevice;
            queryClient.queryDeviceInfo();
        } else {
            MyLogger.wulog().i("已经发送了查询版本信息的请求了");
        }
    }

    private DeviceInfoQueryRequest.DeviceInfoListener responseListener = new DeviceInfoQueryRequest.DeviceInfoListener() {
        @Override
        public void onResult(int result, BleQueryDeviceInfoResponse response) {
            querying = false;
            // Captured before any callback runs, because a callback may start a new query
            // (querying is already false) that overwrites device.
            Device queriedDevice = device;
            // Only result 0 with a response counts as success; a zero result with a null response
            // is reported as a refresh failure.
            if (result == 0 && response != null) {
                MyLogger.wulog().i("重新获取门锁固件版本");
                if (callback != null) {
                    callback.onStateChanged(STATE_VERSION_REFRESHED);
                }
                // Uses the device of the query that produced this result.
                uploadFirmwareVersions(queriedDevice, response);
            } else {
                MyLogger.wulog().i("重新获取门锁固件版本失败" + result);
                if (callback != null) {
                    callback.onStateChanged(STATE_VERSION_REFRESH_FAILED);
                }
            }
        }
    };

    public void setCallback(StateCallback callback) {
        this.callback = callback;
    }

    /**
     * A new GatewayUpgradeQuery is made per upload, so concurrent uploads each report through
     * their own listener.
     */
    private void uploadFirmwareVersions(Device device, BleQueryDeviceInfoResponse response) {
        MyLogger.wulog().i("开始上传固件到服务器");
        GatewayUpgradeQuery client = new GatewayUpgradeQuery();
        client.setListener(new GatewayUpgradeQuery.UpgradeResultListener() {
            @Override
            public void onResult(BaseEvent result) {
                if (result.isSuccess()) {
                    MyLogger.wulog().i("重新上传服务器成功");
                    if (callback != null) {
                        callback.onStateChanged(STATE_UPLOAD_SUCCESS);
                    }
                } else {
                    MyLogger.wulog().i("重新上传固件到服务器失败");
                    if (callback != null) {
                        callback.onStateChanged(STATE_UPLOAD_FAILED);
                    }
                }

            }
        });

        // Four entries are always sent, in this order, with each reported value paired with the
        // type string written beside it.
        List<FirmwareVersionInfo> list = new ArrayList<>();
        list.add(FirmwareUpgradeHelper.createFirmwareInfo("hardwareVersion", response.getZigbeeVersion()));
        list.add(FirmwareUpgradeHelper.createFirmwareInfo("softwareVersion", response.getBleVersion()));
        list.add(FirmwareUpgradeHelper.createFirmwareInfo("coordinatorVersion", response.getHardwareVersion()));
        list.add(FirmwareUpgradeHelper.createFirmwareInfo("systemVersion", response.getMcuVerion()));
        // The upload is keyed by the lock's Bluetooth extended address, not its uid.
        client.requestVersions(device.getBlueExtAddr(), list);
    }

    public interface StateCallback {
        void onStateChanged(int state);
    }
}
