/*
 * Creates a door-lock user in two steps. First the lock assigns a user id and timestamp over BLE,
 * then the user is bound under that id through BleDoorUserBindRequest. A BLE failure is reported
 * as FailType.BLE. A bind failure triggers a follow-up BLE request for the same id and is then
 * reported as FailType.SERVER with the bind's result code. startCreate cancels any earlier run
 * first, and every result goes to the single listener.
 */
package com.zenlavex.homemate.model.ble;

import app.ble.protocol.DoorPasswordHelper;
import com.zenlavex.homemate.ble.BleTimestampRequest;
import com.zenlavex.homemate.ble.BleUserIdRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserBindRequest;
import com.zenlavex.homemate.sharedPreferences.BleKeyPrefs;

public class BleUserCreator {
    BleUserIdRequest bleTask;
    BleDoorUserBindRequest lockUserModel;
    /**
     * Compared by identity in its own callback, so a result that arrives after releaseTasks or
     * after a newer run is ignored.
     */
    BleTimestampRequest deleteTask;
    UserCreateListener listener;

    public interface UserCreateListener {
        void onFailure(FailType type, int errorCode);

        void onSuccess(int index);
    }

    /**
     * deleteTask is only dropped, not stopped; its callback still stores the update time but no
     * longer notifies.
     */
    private void releaseTasks() {
        if (bleTask != null) {
            bleTask.stopRequest();
            bleTask = null;
        }
        if (lockUserModel != null) {
            lockUserModel.stopProcessResult();
            lockUserModel = null;
        }
        deleteTask = null;
    }

    private void startBleCreate(final String nickname, final String blueExtAddr,
                                final String authCode, final String bindCode) {
        bleTask = new BleUserIdRequest();
        bleTask.setListener(new BleUserIdRequest.BleUserIdListener() {
            @Override
            public void onResult(int resultCode, int userId, long timestamp) {
                if (resultCode == 0) {
                    createDoorUser(userId, nickname, blueExtAddr, authCode, bindCode, timestamp);
                } else {
                    notifyFailure(FailType.BLE, resultCode);
                }
            }
        });
        bleTask.requestUserId();
    }

    private void createDoorUser(final int index, final String nickname, final String blueExtAddr,
                                final String authCode, final String bindCode, final long timestamp) {
        // The id the lock assigned becomes the user's index, and the timestamp from that same step
        // is passed to the bind.
        DoorUserBind user = DoorPasswordHelper.createDoorUserBind(index, blueExtAddr, authCode, bindCode);
        user.setName(nickname);
        lockUserModel = new BleDoorUserBindRequest();
        lockUserModel.setListener(new BleDoorUserBindRequest.DoorUserBindListener() {
            @Override
            public void onResult(int resultCode) {
                if (resultCode != 0) {
                    MyLogger.hlog().e("创建用户失败");
                    deleteBleUser(index, blueExtAddr, resultCode);
                } else {
                    // Looks the device up in its extAddr column using the lock address, then saves
                    // the time under that device's blueExtAddr; with no device nothing is saved,
                    // but success is still reported.
                    Device device = DeviceDao2.getInstance().findLatestByColumn("extAddr", blueExtAddr);
                    if (device != null) {
                        BleKeyPrefs.saveUpdateTime(device.getBlueExtAddr(), timestamp);
                    }
                    notifySuccess(index);
                }
            }
        });
        lockUserModel.bindDoorUser(user, timestamp);
    }

    /**
     * Whatever this request returns, the update time is stored and the reported failure carries
     * the original bind error, not this result code.
     */
    private void deleteBleUser(final int index, final String blueExtAddr, final int errorCode) {
        final BleTimestampRequest task = new BleTimestampRequest();
        deleteTask = task;
        deleteTask.setListener(new BleTimestampRequest.BleTimestampListener() {
            @Override
            public void onResult(int resultCode, long timestamp) {
                MyLogger.hlog().d("the ble delete result is:" + resultCode);
                DeviceSettingModel.updateUserUpdateTime(blueExtAddr, timestamp);
                if (deleteTask == task) {
                    notifyFailure(FailType.SERVER, errorCode);
                }
            }
        });
        deleteTask.requestTimestamp(index);
    }

    public void notifyFailure(FailType failType, int erroCode) {
        if (listener != null) {
            listener.onFailure(failType, erroCode);
        }
    }

    public void notifySuccess(int index) {
        if (listener != null) {
            listener.onSuccess(index);
        }
    }

    public void startCreate(String nickname, String blueExtAddr,
                            String authCode, String bindCode) {
        releaseTasks();
        startBleCreate(nickname, blueExtAddr, authCode, bindCode);
    }

    public void setListener(UserCreateListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike startCreate, also drops the listener, so any later result is silent.
     */
    public void reset() {
        releaseTasks();
        listener = null;
    }
}
