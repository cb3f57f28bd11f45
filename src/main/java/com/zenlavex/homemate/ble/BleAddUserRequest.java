/*
 * Asks the lock to create a new user and passes the user id and timestamp it returns to one
 * optional listener. request builds the command and sends it asynchronously, and the reply comes
 * back through onMainThreadResult.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.utils.BleCmdUtil;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

/**
 * 添加用户
 */
public class BleAddUserRequest extends BleBaseRequest<BaseBleResponse> {
    private OnAddUserListener onAddUserListener;

    public void request() {
        LockCommand bleCommandObj = BleCmdUtil.getAddUserCmd();
        doRequestAsync(this, bleCommandObj);
    }

    /**
     * 开启监听
     */
    public void setOnAddUserListener(OnAddUserListener onAddUserListener) {
        this.onAddUserListener = onAddUserListener;
    }

    @Override
    protected void onMainThreadResult(int status, BaseBleResponse baseBleResponse) {
        // If the response is null, uid and timestamp reach the listener as 0, so status alone
        // tells whether a user was added.
        int userId = 0;
        long timestamp = 0;
        if (baseBleResponse != null) {
            userId = baseBleResponse.getUserId();
            timestamp = baseBleResponse.getTimestamp();
        }

        if (onAddUserListener != null) {
            onAddUserListener.onAddUser(status, userId, timestamp);
        }
    }

    public interface OnAddUserListener {
        void onAddUser(int status, int uid, long timestamp);
    }
}
