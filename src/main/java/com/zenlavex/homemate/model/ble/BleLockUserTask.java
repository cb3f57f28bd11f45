/*
 * Renames a door user key by writing the change to the cloud first and then sending it to the lock
 * over Bluetooth, and reports one result to a FlowListener. start records the position and MAC and
 * reads the key's current value from the local bind row into token, so the cloud record can be put
 * back if the lock step fails. For fingerprint keys a successful command does not finish the task:
 * it waits for the lock's report, and only then updates the stored user time and reports success.
 * Any Bluetooth failure, whether from the command or from the report, writes the saved value back
 * to the cloud and then reports a BLE failure.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.BleNameRequest;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserEditRequest;
import app.ble.protocol.DoorPasswordHelper;

public class BleLockUserTask {

    FlowListener listener;
    private BleNameRequest bleTask;
    private BleDoorUserEditRequest addTask;
    private BleDoorUserEditRequest deleteTask;
    private int lockId;
    private String mac;
    /**
     * Keeps its value from a previous start when no local row is found for the new position.
     */
    private String token;//锁上用户修改失败后，用于云端伪恢复上一个名字
    /**
     * Set from the command result and used as the update time when the fingerprint report arrives;
     * the report's own timestamp is not used.
     */
    private long reportTime;//等待上报时记录的时间

    private void releaseTasks() {
        if (addTask != null) {
            addTask.stopProcessResult();
            addTask = null;
        }
        if (bleTask != null) {
            bleTask.stopRequest();
            bleTask = null;
        }
    }

    private void sendBleCommand(int authorPosition, String keyName) {
        bleTask = new BleNameRequest();
        bleTask.setListener(new BleNameRequest.BleNameListener() {
            @Override
            public void onResult(int errorCode, long timestamp) {
                if (errorCode == 0) {
                    //指纹类的命令需要等待上报的通知才算结束
                    if (!DoorPasswordHelper.isFingerprintKey(keyName)) {
                        DeviceSettingModel.updateUserUpdateTime(mac, timestamp);
                        notifySuccess(authorPosition, keyName);
                    } else {
                        reportTime = timestamp;
                        MyLogger.hlog().d("等待主动上报的消息");
                    }
                } else {//发送命令失败 则需要云端伪恢复原来的名字
                    // lockId equals authorPosition here, since both come from start.
                    rollbackUserName(lockId, keyName, token, errorCode);
                }
            }

            @Override
            public void onReport(int action, String name, long timestamp) {
                if (action == 0) {
                    DeviceSettingModel.updateUserUpdateTime(mac, reportTime);
                    // Success carries the name reported by the lock rather than the requested
                    // keyName.
                    notifySuccess(authorPosition, name);
                } else {
                    rollbackUserName(lockId, name, token, action);
                }
            }
        });
        bleTask.requestName(authorPosition, keyName);
    }

    private void checkLockUser(final int authorPosition, final String keyName, final String mac) {
        DoorUserBind bindInfo = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(mac, authorPosition);
        addTask = new BleDoorUserEditRequest();
        addTask.setListener(new BleDoorUserEditRequest.DoorUserEditListener() {
            @Override
            public void onResult(int code) {
                if (code == 0) {
                    sendBleCommand(authorPosition, keyName);
                } else {
                    notifyFail(FailType.SERVER, code);
                }
            }
        });
        // The cloud write runs first. The lock is contacted only if this returns code 0; otherwise
        // the failure is reported with type SERVER.
        addTask.editDoorUserBindField(bindInfo, keyName, "", 0L);
    }

    private void rollbackUserName(int authorPosition, String authorName, String password, int errorCode) {
        DoorUserBind bindInfo = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(mac, authorPosition);
        deleteTask = new BleDoorUserEditRequest();
        deleteTask.setListener(new BleDoorUserEditRequest.DoorUserEditListener() {
            @Override
            public void onResult(int code) {
                MyLogger.hlog().d("删除失败，恢复" + authorName + "名字结果为:" + code);
                // The result of the restore is only logged; the caller always receives the
                // original Bluetooth error code.
                notifyFail(FailType.BLE, errorCode);
            }
        });
        deleteTask.editDoorUserBindField(bindInfo, authorName, password, 0L);
    }

    public void notifyFail(FailType type, int errcode) {
        if (listener != null) {
            listener.onFail(type, errcode);
        }
    }

    public void notifySuccess(int authorPosition, String keyName) {
        if (listener != null) {
            listener.onSuccess(authorPosition, keyName);
        }
    }

    public void start(int authorPostion, String keyName, String doorMac) {
        lockId = authorPostion;
        mac = doorMac;
        DoorUserBind bindInfo = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(doorMac, authorPostion);
        if (bindInfo != null) {
            token = DoorPasswordHelper.getValueByKey(bindInfo, keyName);
        }
        releaseTasks();
        // A rollback still pending from an earlier run is stopped before the new flow starts.
        if (deleteTask != null) {
            deleteTask.stopProcessResult();
            deleteTask = null;
        }
        checkLockUser(authorPostion, keyName, mac);
    }

    public void setListener(FlowListener listener) {
        this.listener = listener;
    }


    public void stop() {
        releaseTasks();
        listener = null;
    }


    public interface FlowListener {

        void onFail(FailType failType, int errorCode);

        void onSuccess(int authorPostion, String keyName);
    }
}
