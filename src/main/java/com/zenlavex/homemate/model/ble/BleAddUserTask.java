/*
 * Updates a door user's bind record on the cloud with no Bluetooth exchange, and reports the
 * outcome to one AddListener. start cancels any edit still held and looks up the local bind row by
 * lock MAC and authorized position. It then issues one edit request: result code 0 becomes
 * onSuccess with the position, and any other code becomes onFail of type HTTP.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserEditRequest;

/**
 * 云端增加蓝牙用户，此处没有蓝牙参与
 */
public class BleAddUserTask {
    /**
     * Cleared by stop, so any later notify finds no listener and does nothing.
     */
    AddListener listener;
    BleDoorUserEditRequest lockTask;

    private void releaseTask() {
        if (lockTask != null) {
            // Called at every start and on stop, so this class holds at most one edit request at a
            // time.
            lockTask.stopProcessResult();
            lockTask = null;
        }
    }

    private void addUserOnLock(String doorMac, final int authorPosition, String keyName,
                               String token) {

        DoorUserBind bindInfo = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(doorMac, authorPosition);
        lockTask = new BleDoorUserEditRequest();
        lockTask.setListener(new BleDoorUserEditRequest.DoorUserEditListener() {
            @Override
            public void onResult(int code) {
                if (code == 0) {
                    notifySuccess(authorPosition);
                } else {
                    notifyFail(FailType.HTTP, code);
                }
            }
        });
        // keyName is passed as the field and token as its value, the same pattern restoreLocalUser
        // in the delete task uses to set delFlag to 0.
        lockTask.editDoorUserBindField(bindInfo, keyName, token, 0L);
    }

    public void notifyFail(FailType type, int errcode) {
        if (listener != null) {
            listener.onFail(type, errcode);
        }
    }

    public void notifySuccess(int authorPostion) {
        if (listener != null) {
            listener.onSuccess(authorPostion);
        }
    }

    public void start(String doorMac, int authorPostion, String keyName, String token) {
        releaseTask();
        addUserOnLock(doorMac, authorPostion, keyName, token);
    }

    public void setListener(AddListener listener) {
        this.listener = listener;
    }

    public void stop() {
        releaseTask();
        listener = null;
    }


    public interface AddListener {

        void onFail(FailType failType, int errorCode);

        void onSuccess(int authorPostion);
    }
}
