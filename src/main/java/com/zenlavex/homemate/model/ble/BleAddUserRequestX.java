/*
 * Creates a user on a Bluetooth lock, then registers that user with the server, deleting the lock
 * user again if the server rejects it. request cancels any earlier flow and starts the lock add.
 * That callback supplies the authorized id and timestamp used to build a DoorUserBind for the
 * server call. The server result either caches the update time and reports success, or starts the
 * rollback delete, whose completion reports the server failure. Outcomes go to
 * OnBleAddUserListener.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.BleAddUserRequest;
import com.zenlavex.homemate.ble.BleDeleteUserRequest;
import com.zenlavex.homemate.ble.utils.DoorUserBindHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.model.lock.ble.BleLockAddUserRequest;
import com.zenlavex.homemate.sharedPreferences.BleKeyCache;

/**
 * 在蓝牙锁上添加用户并调用接口添加用户
 */
public class BleAddUserRequestX {
    /**
     * Pending lock add; stopped and cleared by cancel.
     */
    BleAddUserRequest bleAddUserRequest;
    /**
     * Pending server add; stopped and cleared by cancel.
     */
    BleLockAddUserRequest bleLockAddUserRequest;
    OnBleAddUserListener onBleAddUserListener;
    //如果添加失败，则需要删除
    BleDeleteUserRequest bleDeleteUserRequest;

    public void setOnBleAddUserListener(OnBleAddUserListener onBleAddUserListener) {
        this.onBleAddUserListener = onBleAddUserListener;
    }

    /**
     * 添加用户,发送绑定@See{@link BleAddUserRequest}
     * 接口请求绑定@see{@link BleLockAddUserRequest}
     *
     * @param name
     * @param extAddr
     * @param uid
     * @param userId
     */
    public void request(String name, String extAddr, String uid, String userId) {
        // Cancelling first prevents callbacks of an earlier flow from reporting into this one.
        cancel();
        requestAddBleUser(name, extAddr, uid, userId);
    }

    /**
     * 执行添加用户的蓝牙请求命令
     *
     * @param name
     * @param extAddr
     * @param uid
     * @param userId
     */
    private void requestAddBleUser(final String name, final String extAddr, final String uid, final String userId) {
        bleAddUserRequest = new BleAddUserRequest();
        bleAddUserRequest.setOnAddUserListener(new BleAddUserRequest.OnAddUserListener() {
            @Override
            public void onAddUser(int result, int authorizedId, long timestamp) {
                // A nonzero lock result is reported as BLE failure directly, since nothing was
                // added and nothing needs deleting.
                if (result == 0) {
                    requestAddBleUserServer(authorizedId, name, extAddr, uid, userId, timestamp);
                } else {
                    onFail(FailType.BLE, result);
                }
            }
        });
        bleAddUserRequest.request();
    }

    /**
     * 删除蓝牙用户，保持操作的一致性
     *
     * @param authorizedId
     * @param extAddr
     */
    private void requestDeleteBleUser(final int authorizedId, final String extAddr, final int serverResult) {
        bleDeleteUserRequest = new BleDeleteUserRequest();
        // The callback compares this captured request with the field; after cancel or a newer
        // rollback they differ, so the stale result is logged and ignored.
        final BleDeleteUserRequest deleteRequest = bleDeleteUserRequest;
        bleDeleteUserRequest.setOnDeleteUserListener(new BleDeleteUserRequest.OnDeleteUserListener() {
            @Override
            public void onDeleteUser(int result, long userUpdateTime) {
                MyLogger.hlog().d("the ble delete result is:" + result);
                if (deleteRequest != bleDeleteUserRequest) {
                    return;
                }
                // The lock's update time is recorded whatever the delete result, and the failure
                // carries the server code rather than the delete code.
                DeviceSettingRequest.setT1UserUpdateTime(extAddr, userUpdateTime);
                onFail(FailType.SERVER, serverResult);
            }
        });
        bleDeleteUserRequest.request(authorizedId);
    }

    /**
     * 请求服务器执行添加用户的请求
     *
     * @param authorizedId
     * @param name
     * @param extAddr
     * @param uid
     * @param userId
     * @param userUpdateTime 用于蓝牙锁记录更新时间
     */
    private void requestAddBleUserServer(final int authorizedId, final String name, final String extAddr, final String uid, final String userId, final long userUpdateTime) {
        // The bind is built from the lock's authorized id plus the caller's ids, and the display
        // name is set on it before sending.
        DoorUserBind doorUserBind = DoorUserBindHelper.getDoorUserBind(authorizedId, extAddr, uid, userId);
        doorUserBind.setName(name);
        bleLockAddUserRequest = new BleLockAddUserRequest();
        bleLockAddUserRequest.setOnBleLockAddUserListener(new BleLockAddUserRequest.OnBleLockAddUserListener() {
            @Override
            public void onAddResult(int result) {
                // On server failure the lock user is removed so lock and server agree; success is
                // never reported on this path.
                if (result != 0) {
                    MyLogger.hlog().e("创建用户失败");
                    //返回失败后删除开锁用户,保持操作一致性
                    requestDeleteBleUser(authorizedId, extAddr, result);
                } else {
                    /**
                     * 服务器添加用户成功后设置蓝牙更新时间
                     */
                    final Device device = DeviceDao.getInstance().getDeviceByColumn("extAddr", extAddr);
                    if (device != null) {
                        BleKeyCache.saveUpdateTime(device.getBlueExtAddr(), userUpdateTime);
                    }
                    onSuccess(authorizedId);
                }
            }
        });
        bleLockAddUserRequest.request(doorUserBind, userUpdateTime);
    }

    /**
     * 添加成功
     *
     * @param authorizedId
     */
    public void onSuccess(int authorizedId) {
        // With no listener set, for example after stopRequest, the outcome is dropped.
        if (onBleAddUserListener != null) {
            onBleAddUserListener.onSuccess(authorizedId);
        }
    }

    /**
     * 添加失败
     *
     * @param failType
     * @param stateCode
     */
    public void onFail(FailType failType, int stateCode) {
        if (onBleAddUserListener != null) {
            onBleAddUserListener.onFail(failType, stateCode);
        }
    }

    /**
     * The rollback delete request is not stopped here, but its result is ignored afterwards.
     */
    private void cancel() {
        bleDeleteUserRequest = null;
        if (bleAddUserRequest != null) {
            bleAddUserRequest.stopProcessResult();
            bleAddUserRequest = null;
        }
        if (bleLockAddUserRequest != null) {
            bleLockAddUserRequest.stopProcessResult();
            bleLockAddUserRequest = null;
        }
    }

    /**
     * 停止请求
     */
    public void stopRequest() {
        cancel();
        // Clearing the listener means any late result reaches nobody.
        onBleAddUserListener = null;
    }

    /**
     * onSuccess receives the authorized id assigned by the lock; onFail receives the lock result
     * for BLE or the server result for SERVER.
     */
    public interface OnBleAddUserListener {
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
}
