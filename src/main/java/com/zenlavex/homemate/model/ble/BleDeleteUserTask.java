/*
 * Deletes a door user in two stages, first unbinding the user on the cloud and then sending a
 * Bluetooth timestamp request to the lock, and reports one result to a DeleteListener. start saves
 * the MAC, the position and the current local bind row before anything changes, because that row
 * is needed to restore the cloud record if the Bluetooth step fails. On Bluetooth success, the
 * lock's user update time is stored and the local row is marked deleted. On Bluetooth failure, the
 * saved row is edited to set delFlag back to 0, and the Bluetooth error code is reported whatever
 * the restore returns.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.BleTimestampRequest;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserEditRequest;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserUnbindRequest;
import app.ble.protocol.DoorPasswordHelper;

//删除蓝牙设备录入的用户
public class BleDeleteUserTask {
    /**
     * Only the request currently held here may act on its result, because each unbind listener
     * compares itself with this field.
     */
    BleDoorUserUnbindRequest deleteTask;
    BleTimestampRequest bleRequest;
    BleDoorUserEditRequest restoreTask;
    DeleteListener listener;
    /**
     * Snapshot of the local row taken in start and used only by restoreLocalUser; it is null when
     * the lookup found nothing.
     */
    private DoorUserBind bind;
    private int lockId;
    private String mac;

    private void releaseTasks() {
        if (restoreTask != null) {
            restoreTask.stopProcessResult();
            restoreTask = null;
        }
        if (bleRequest != null) {
            bleRequest.stopRequest();
            bleRequest = null;
        }
    }

    private void sendDeleteCommand(int authorPostion) {
        bleRequest = new BleTimestampRequest();
        bleRequest.setListener(new BleTimestampRequest.BleTimestampListener() {
            @Override
            public void onResult(int errorCode, long timestamp) {
                if (errorCode == 0) {
                    // The timestamp returned by the lock becomes the stored user update time
                    // before notifySuccess marks the local row deleted.
                    DeviceSettingModel.updateUserUpdateTime(mac, timestamp);
                    notifySuccess(authorPostion);
                } else {
                    restoreLocalUser(errorCode);
                }
            }
        });
        bleRequest.requestTimestamp(authorPostion);
    }

    private void deleteUserOnLock(final int authorPostion, final String mac, String keyName, String token) {
        DoorUserBind bindInfo = DoorPasswordHelper.createDoorUserBind(authorPostion, mac, keyName, token);
        final BleDoorUserUnbindRequest request = new BleDoorUserUnbindRequest();
        deleteTask = request;
        deleteTask.setListener(new BleDoorUserUnbindRequest.DoorUserUnbindListener() {
            @Override
            public void onResult(int code) {
                // A later start replaces deleteTask without stopping the old request, so a late
                // result from that old request is dropped here.
                if (deleteTask != request) {
                    return;
                }
                //代码26时自己删除一次，按成功返回
                if (code == 26) {
                    DoorUserBindDao.getInstance().markDeletedByExtAddrAndAuthorizedId(mac, authorPostion);
                    code = 0;
                }
                if (code != 0) {
                    MyLogger.hlog().e("删除用户失败");
                    notifyFail(FailType.SERVER, code);
                    return;
                }
                //删除成功后给设备发送命令，并不需要等上报
                sendDeleteCommand(authorPostion);
            }
        });
        deleteTask.unbindDoorUser(bindInfo, 0L);
    }

    private void restoreLocalUser(int errorCode) {
        // With no saved row there is nothing to restore on the cloud, so the Bluetooth error is
        // reported at once.
        if (bind == null) {
            MyLogger.hlog().d("删除用户失败,本地数据为空，直接返回");
            notifyFail(FailType.BLE, errorCode);
            return;
        }
        restoreTask = new BleDoorUserEditRequest();
        restoreTask.setListener(new BleDoorUserEditRequest.DoorUserEditListener() {
            @Override
            public void onResult(int code) {
                MyLogger.hlog().d("删除用户失败，服务器恢复结果为:" + code);
                // The restore result is only logged; the caller always gets the original Bluetooth
                // error code with type BLE.
                notifyFail(FailType.BLE, errorCode);
            }
        });
        //在服务器上将delFlag恢复为0
        restoreTask.editDoorUserBindField(bind, "delFlag", 0, 0L);
    }

    public void notifyFail(FailType type, int errcode) {
        if (listener != null) {
            listener.onFail(type, errcode);
        }
    }

    public void notifySuccess(int authorPostion) {
        // lockId holds the same position that start was given, so this marks the same row the
        // delete targeted.
        DoorUserBindDao.getInstance().markDeletedByExtAddrAndAuthorizedId(mac, lockId);
        if (listener != null) {
            listener.onSuccess(authorPostion);
        }
    }

    public void start(int authorPostion, String doorMac, String keyName, String token) {
        lockId = authorPostion;
        mac = doorMac;
        //后续如果本地删除失败，需要用到，需要先查找在删除
        bind = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(doorMac, authorPostion);
        // restoreTask and bleRequest are stopped. A deleteTask from an earlier run is not, but its result is ignored once replaced.
        releaseTasks();
        deleteUserOnLock(authorPostion, doorMac, keyName, token);
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public void stop() {
        releaseTasks();
        deleteTask = null;
        listener = null;
    }


    public interface DeleteListener {

        void onFail(FailType failType, int errorCode);

        void onSuccess(int authorPostion);
    }


}
