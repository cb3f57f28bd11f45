/*
 * Deletes one identity item of a lock user in two stages. First it clears the item on the server
 * through BleLockEditUserRequest, then it deletes the item on the lock over Bluetooth. If the lock
 * step fails, the saved earlier value is written back to the server and the Bluetooth error code
 * is reported. For fingerprints, success waits for the lock's property report rather than the
 * direct reply. request sets authorizedId, extAddr and value for the callbacks, and stopRequest
 * cancels all three requests and drops the listener.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.BleDeleteIdentifyInfoRequest;
import com.zenlavex.homemate.ble.utils.DoorUserBindHelper;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.model.lock.ble.BleLockEditUserRequest;

public class BleDeleteIdentifyRequestX {
    OnBleDeleteIdentifyListener onBleDeleteIdentifyListener;
    /**
     * Holds the update time from the fingerprint delete reply until the property report arrives
     * and stores it.
     */
    private long deleteFingerTime;
    private BleDeleteIdentifyInfoRequest bleDeleteIdentifyInfoRequest;
    private BleLockEditUserRequest bleLockEditUserRequest;
    private BleLockEditUserRequest resetBleLockEditUserRequest;
    private int authorizedId;
    private String extAddr;
    /**
     * The item's value before deletion, used to restore it on the server. If no user record is
     * found, the value from an earlier call is kept.
     */
    private String value;

    public void setOnBleDeleteIdentifyListener(OnBleDeleteIdentifyListener onBleDeleteIdentifyListener) {
        this.onBleDeleteIdentifyListener = onBleDeleteIdentifyListener;
    }

    /**
     * The old value is read before anything is cancelled or edited, so the restore step writes
     * back the value from before the deletion.
     */
    public void request(int authorizedId, String item, String extAddr) {
        this.authorizedId = authorizedId;
        this.extAddr = extAddr;
        DoorUserBind doorUserBind = DoorUserBindDao.getInstance().getDoorUser(extAddr, authorizedId);
        if (doorUserBind != null) {
            value = DoorUserBindHelper.getvalue(doorUserBind, item);
        }

        // Cancelling first stops the callbacks of an earlier run from reporting into this one.
        cancel();
        requestDeleteItemServer(authorizedId, item, extAddr);
    }

    private void requestDeleteIdentifyInfo(final int authorizedId, final String item) {
        //删除身份信息前，先删除服务器属性

        bleDeleteIdentifyInfoRequest = new BleDeleteIdentifyInfoRequest();
        bleDeleteIdentifyInfoRequest.setOnDeleteIdentifyInfoListener(new BleDeleteIdentifyInfoRequest.OnDeleteIdentifyInfoListener() {
            @Override
            public void onDeleteIdentifyInfo(int result, long updateTime) {
                // A non-fingerprint item succeeds here right away. For a fingerprint, only the
                // update time is kept and success waits for onPropertyReport.
                if (result == 0) {
                    //指纹需要等上报的消息回来才算同步
                    if (!DoorUserBindHelper.isFinger(item)) {
                        DeviceSettingRequest.setT1UserUpdateTime(extAddr, updateTime);
                        onSuccess(authorizedId, item);
                    } else {
                        deleteFingerTime = updateTime;
                        MyLogger.hlog().d("等待主动上报的消息");
                    }
                } else {
                    resetItemServer(BleDeleteIdentifyRequestX.this.authorizedId, item, value, result);
                }
            }

            @Override
            public void onPropertyReport(int result, String item, long updateTime) {
                if (result == 0) {
                    DeviceSettingRequest.setT1UserUpdateTime(extAddr, deleteFingerTime);
                    onSuccess(authorizedId, item);
                } else {
                    resetItemServer(BleDeleteIdentifyRequestX.this.authorizedId, item, value, result);
                }
            }
        });
        bleDeleteIdentifyInfoRequest.request(authorizedId, item);
    }


    /**
     * An empty value and 0L clear the item on the server. Any non-zero result ends the run as a
     * SERVER failure before the lock is touched.
     */
    private void requestDeleteItemServer(final int authorizedId, final String item, final String extAddr) {
        final DoorUserBind doorUserBind = DoorUserBindDao.getInstance().getDoorUser(extAddr, authorizedId);
        bleLockEditUserRequest = new BleLockEditUserRequest();
        bleLockEditUserRequest.setOnBleLockEditUserListener(new BleLockEditUserRequest.OnBleLockEditUserListener() {
            @Override
            public void onEditResult(int result) {
                if (result == 0) {
                    requestDeleteIdentifyInfo(authorizedId, item);
                } else {
                    onFail(FailType.SERVER, result);
                }
            }
        });
        bleLockEditUserRequest.request(doorUserBind, item, "", 0L);
    }


    /**
     * The result of the restore is only logged. The caller always gets a BLE failure carrying the
     * lock's original error code.
     */
    private void resetItemServer(final int authorizedId, final String item, final String value, final int bleResult) {
        final DoorUserBind doorUserBind = DoorUserBindDao.getInstance().getDoorUser(extAddr, authorizedId);
        resetBleLockEditUserRequest = new BleLockEditUserRequest();
        resetBleLockEditUserRequest.setOnBleLockEditUserListener(new BleLockEditUserRequest.OnBleLockEditUserListener() {
            @Override
            public void onEditResult(int result) {
                MyLogger.hlog().d("删除失败，恢复" + item + "名字结果为:" + result);
                onFail(FailType.BLE, bleResult);
            }
        });
        resetBleLockEditUserRequest.request(doorUserBind, item, value, 0L);
    }

    public void onSuccess(int authorizedId, String item) {
        if (onBleDeleteIdentifyListener != null) {
            onBleDeleteIdentifyListener.onSuccess(authorizedId, item);
        }
    }

    public void onFail(FailType failType, int result) {
        if (onBleDeleteIdentifyListener != null) {
            onBleDeleteIdentifyListener.onFail(failType, result);
        }
    }

    private void cancel() {
        if (bleLockEditUserRequest != null) {
            bleLockEditUserRequest.stopProcessResult();
            bleLockEditUserRequest = null;
        }

        if (bleDeleteIdentifyInfoRequest != null) {
            bleDeleteIdentifyInfoRequest.stopProcessResult();
            bleDeleteIdentifyInfoRequest = null;
        }

        if (resetBleLockEditUserRequest != null) {
            resetBleLockEditUserRequest.stopProcessResult();
            resetBleLockEditUserRequest = null;
        }

    }

    /**
     * The listener is cleared after cancel, so nothing from this run reaches the caller any more.
     */
    public void stopRequest() {
        cancel();
        this.onBleDeleteIdentifyListener = null;
    }

    public interface OnBleDeleteIdentifyListener {
        void onSuccess(int authorized, String item);

        void onFail(FailType failType, int result);

    }


}
