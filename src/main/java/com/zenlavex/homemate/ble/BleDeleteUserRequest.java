/*
 * Deletes a lock user by id through the base send cycle. The result status and response timestamp
 * go to OnDeleteUserListener, and failure events carry command code 8.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.utils.BleCmdUtil;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import de.greenrobot.event.EventBus;

/**
 * 删除用户
 */

public class BleDeleteUserRequest extends BleBaseRequest<BaseBleResponse> {

    private OnDeleteUserListener onDeleteUserListener;

    public void request(int userId) {
        LockCommand commandObj = BleCmdUtil.getDeleteUserCmd(userId);
        doRequestAsync(this, commandObj);
    }

    public interface OnDeleteUserListener {
        void onDeleteUser(int status, long timeStamp);
    }

    public void setOnDeleteUserListener(OnDeleteUserListener onDeleteUserListener) {
        this.onDeleteUserListener = onDeleteUserListener;
    }

    @Override
    protected void onMainThreadResult(int status, BaseBleResponse baseBleResponse) {
        // Example: a failure event has no parsed response, so the listener gets its status with
        // timestamp 0.
        long timestamp = 0;
        if (baseBleResponse != null) {
            timestamp = baseBleResponse.getTimestamp();
        }
        if (onDeleteUserListener != null) {
            onDeleteUserListener.onDeleteUser(status, timestamp);
        }
    }

    /**
     * Failure events always carry command code 8, even when no command was built.
     */
    @Override
    protected final void onAsyncException(String gatewayId, long serial, int status) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(8);
        bleEvent.setMac(gatewayId);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }
}
