/*
 * Adds a fingerprint or password to a Bluetooth lock first and then registers it with the server,
 * deleting it from the lock again if the server or fingerprint capture fails. For a password, a
 * successful lock write goes straight to the server edit request. For a fingerprint, a successful
 * lock write registers this object for property reports, and the server step waits for a capture
 * status. Each new add first calls cancel, which stops the pending lock and server requests and
 * unregisters from reports. Outcomes go to OnBleAddIdentifyListener, and every raw fingerprint
 * report is also forwarded to OnAddFingerReportListener.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.BleAddIdentifyInfoRequest;
import com.zenlavex.homemate.ble.BleDeleteIdentifyInfoRequest;
import com.zenlavex.homemate.ble.BlePropertyReport;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.model.lock.ble.BleLockEditUserRequest;
import com.zenlavex.homemate.sharedPreferences.BleKeyCache;

/**
 * 添加指纹/密码，目的先往蓝牙锁上写，再发命令到服务器
 */
public class BleAddIdentifyRequestX implements com.zenlavex.homemate.ble.listener.OnAddFingerReportListener {
    /**
     * Pending lock write; replaced on each add and stopped by cancel so a stale callback cannot
     * start a server request.
     */
    private BleAddIdentifyInfoRequest bleAddIdentifyInfoRequest;
    /**
     * Pending server request; its listener serves both the fingerprint and the password flow.
     */
    private BleLockEditUserRequest bleLockEditUserRequest;
    OnBleAddIdentifyListener onBleAddIdentifyListener;
    OnAddFingerReportListener onAddFingerReportListener;
    //如果添加失败，则需要删除
    private BleDeleteIdentifyInfoRequest bleDeleteIdentifyInfoRequest;
    /**
     * Supplies the server request, the ext address used to find the device, and the authorized id
     * given to onSuccess; setDoorUserBind can swap it between flows.
     */
    DoorUserBind doorUserBind;
    /**
     * authorized, fingerItem and fingerName are saved by addFinger because the capture result
     * arrives later in onPropertyReport, which needs them for the server request or the rollback.
     */
    private int authorized;

    private String fingerItem;
    private String fingerName;


    /**
     * @param doorUserBind 添加指纹的doorUserBind
     */
    public BleAddIdentifyRequestX(DoorUserBind doorUserBind) {
        this.doorUserBind = doorUserBind;
    }

    /**
     * @param doorUserBind
     */
    public void setDoorUserBind(DoorUserBind doorUserBind) {
        this.doorUserBind = doorUserBind;
    }

    public void setOnBleAddIdentifyListener(OnBleAddIdentifyListener onBleAddIdentifyListener) {
        this.onBleAddIdentifyListener = onBleAddIdentifyListener;
    }

    public void setOnAddFingerReportListener(OnAddFingerReportListener onAddFingerReportListener) {
        this.onAddFingerReportListener = onAddFingerReportListener;
    }

    /**
     * 添加指纹
     *
     * @param authorized 权限id
     * @param item       指纹
     * @param fingerName 指纹名
     */
    public void addFinger(int authorized, String item, String fingerName) {
        // Cancelling first keeps callbacks and the report registration of an earlier flow from
        // running into this one.
        cancel();
        bleAddIdentifyInfoRequest = new BleAddIdentifyInfoRequest();
        bleAddIdentifyInfoRequest.setOnAddIdentifyInfoListener(new BleAddIdentifyInfoRequest.OnAddIdentifyInfoListener() {
            @Override
            public void onAddIdentifyInfo(int result, int authorized, long timestamp) {
                // Zero only means the lock accepted the write and started capture; the server call
                // waits for status 0 in onPropertyReport.
                if (result == 0) {
                    //开始采集指纹，等待属性上报，再往服务器请求添加用户接口
                    BlePropertyReport.getInstance().registerPropertyReport(BleAddIdentifyRequestX.this);
                } else {
                    onFail(FailType.BLE, result);
                }
            }
        });
        // Stored before the request is sent, so they are in place when a report arrives.
        this.authorized = authorized;
        this.fingerItem = item;
        this.fingerName = fingerName;
        bleAddIdentifyInfoRequest.requestAddFinger(authorized, item);
    }


    /**
     * 添加指定类型的密码
     *
     * @param authorized 权限id
     * @param item       密码
     * @param name       密码对应的名字，用于显示
     */
    public void addPwd(int authorized, String item, String pwdItem, String name) {
        // Passwords have no capture step, so the lock write's success leads straight to the server
        // request.
        requestAddIdentifyBle(authorized, item, pwdItem, name);
    }

    /**
     * 往门锁写指纹/密码
     * 成功后继续往服务器请求添加用户接口
     * 如果蓝牙请求返回失败，直接回调onFail
     *
     * @param authorized 钥匙码
     * @param item       指纹/密码的标识
     * @param pwdItem    密码的值
     * @param name       密码对应的名字
     */
    private void requestAddIdentifyBle(int authorized, String item, String pwdItem, String name) {
        cancel();
        bleAddIdentifyInfoRequest = new BleAddIdentifyInfoRequest();
        bleAddIdentifyInfoRequest.setOnAddIdentifyInfoListener(new BleAddIdentifyInfoRequest.OnAddIdentifyInfoListener() {
            @Override
            public void onAddIdentifyInfo(int result, int authorized, long userUpdateTime) {
                // The lock's update time is carried into the server request and, after server
                // success, cached for the lock.
                if (result == 0) {
                    //成功继续往服务器请
                    requestAddPwdServer(doorUserBind, item, name, userUpdateTime);
                } else {
                    onFail(FailType.BLE, result);
                }
            }
        });
        bleAddIdentifyInfoRequest.requestAddPwd(authorized, item, pwdItem);
    }

    /**
     * 往服务器添加密码
     *
     * @param doorUserBind
     * @param pwdItem
     * @param name
     */
    private void requestAddPwdServer(DoorUserBind doorUserBind, String pwdItem, String name, final long userUpdateTime) {
        bleLockEditUserRequest = new BleLockEditUserRequest();
        bleLockEditUserRequest.setOnBleLockEditUserListener(new BleLockEditUserRequest.OnBleLockEditUserListener() {
            @Override
            public void onEditResult(int result) {
                // On success the device is found by the bind's ext address and the update time is
                // stored under its Bluetooth address; if no device is found, the cache is skipped
                // but success is still reported.
                if (result == 0) {
                    /**
                     * 服务器添加密码成功后设置蓝牙更新时间
                     */
                    Device device = DeviceDao.getInstance().getDeviceByColumn("extAddr", doorUserBind.getExtAddr());
                    if (device != null) {
                        BleKeyCache.saveUpdateTime(device.getBlueExtAddr(), userUpdateTime);
                    }
                    onSuccess(doorUserBind.getAuthorizedId());
                } else {
                    //删除，保持一致
                    requestDeleteIdentifyBle(FailType.SERVER, doorUserBind.getAuthorizedId(), pwdItem, result);

                }
            }
        });
        bleLockEditUserRequest.request(doorUserBind, pwdItem, name, userUpdateTime);
    }

    /**
     * 删除蓝牙密码/指纹，之前添加到蓝牙成功了，服务器出错或指纹录入失败的时候删除，保持一致
     *
     * @param authorized
     * @param pwdItem
     * @param serverReslut
     */
    private void requestDeleteIdentifyBle(final FailType failType, final int authorized, final String pwdItem, final int serverReslut) {
        // Whatever the delete result, the new lock update time is recorded for the bind's ext
        // address and failure is reported with the original type and code, e.g. SERVER with the
        // server code, or BLE with 1 after a failed capture.
        bleDeleteIdentifyInfoRequest = new BleDeleteIdentifyInfoRequest();
        bleDeleteIdentifyInfoRequest.setOnDeleteIdentifyInfoListener(new BleDeleteIdentifyInfoRequest.OnDeleteIdentifyInfoListener() {
            @Override
            public void onDeleteIdentifyInfo(int result, long userUpdateTime) {
                MyLogger.hlog().d("添加" + pwdItem + "失败，恢复结果:" + result);
                if (doorUserBind != null) {
                    DeviceSettingRequest.setT1UserUpdateTime(doorUserBind.getExtAddr(), userUpdateTime);
                }
                onFail(failType, serverReslut);
                // Stops result handling once this single delete outcome has been reported.
                bleDeleteIdentifyInfoRequest.stopProcessResult();
            }

            // Property reports on the delete request are not used.
            @Override
            public void onPropertyReport(int status, String authorizeItem, long t) {
            }
        });
        bleDeleteIdentifyInfoRequest.request(authorized, pwdItem);
    }


    /**
     * 添加成功，通知到上层UI刷新
     *
     * @param authorized
     */
    public void onSuccess(int authorized) {
        // With no listener set, for example after stopRequest, the outcome is dropped.
        if (onBleAddIdentifyListener != null) {
            onBleAddIdentifyListener.onSuccess(authorized);
        }
    }

    /**
     * 添加失败
     *
     * @param failType
     * @param result
     */
    public void onFail(FailType failType, int result) {
        if (onBleAddIdentifyListener != null) {
            onBleAddIdentifyListener.onFail(failType, result);
        }
    }

    private void cancel() {
        if (bleLockEditUserRequest != null) {
            bleLockEditUserRequest.stopProcessResult();
            bleLockEditUserRequest = null;
        }
        if (bleAddIdentifyInfoRequest != null) {
            bleAddIdentifyInfoRequest.stopProcessResult();
            bleAddIdentifyInfoRequest = null;
        }
        // Unregistering here stops a fingerprint report from an earlier flow from triggering a
        // server request for the wrong item.
        BlePropertyReport.getInstance().unregisterPropertyReport(this);
    }

    /**
     * 停止请求
     */
    public void stopRequest() {
        cancel();
        // Clearing both listeners means results arriving after stop reach nobody.
        onBleAddIdentifyListener = null;
        onAddFingerReportListener = null;
    }

    @Override
    public void onPropertyReport(AddFingerReport deviceControlCmd) {
        // A null report skips status handling but is still forwarded below.
        if (deviceControlCmd != null) {
            int status = deviceControlCmd.getStatus();
            switch (status) {
                // Capture succeeded: the report's timestamp becomes the update time, and the saved
                // item and name go to the server.
                case 0:
                    //指纹录入成功
                    final long userUpdateTime = deviceControlCmd.getTimestamp();
                    requestAddPwdServer(doorUserBind, fingerItem, fingerName, userUpdateTime);
                    BlePropertyReport.getInstance().unregisterPropertyReport(this);
                    break;
                // Capture failed: the lock entry written earlier is deleted and BLE failure is
                // reported with code 1; other statuses only get forwarded and the registration
                // stays.
                case 1:
                    //指纹录入失败
                    MyLogger.hlog().d("指纹录入失败");
                    BlePropertyReport.getInstance().unregisterPropertyReport(this);
                    requestDeleteIdentifyBle(FailType.BLE, authorized, fingerItem, 1);
                    break;
            }
        }

        // Forwarded for every report, including the final status 0 or 1.
        if (onAddFingerReportListener != null) {
            onAddFingerReportListener.onPropertyReport(deviceControlCmd);
        }
    }

    /**
     * onFail receives either the lock result, the server result, or 1 for a failed fingerprint
     * capture.
     */
    public interface OnBleAddIdentifyListener {
        /**
         * 添加成功
         *
         * @param authorized
         */
        public void onSuccess(int authorized);


        /**
         * 添加失败
         *
         * @param failType
         * @param stateCode
         */
        public void onFail(FailType failType, int stateCode);
    }

    /**
     * 添加指纹上报
     */
    public interface OnAddFingerReportListener {

        /**
         * 操作指纹的属性上报
         *
         * @param deviceControlCmd
         */
        public void onPropertyReport(AddFingerReport deviceControlCmd);
    }
}
