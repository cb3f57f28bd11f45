/*
 * Queries the user type for a lock, with a hasKey flag, and passes the outcome to the abstract
 * onAddLockUserResult. A cmd 502 AddLockUserEvent delivers the result and ends the request. A
 * request failure is turned into an AddLockUserEvent carrying cmd, serial and result.
 */
package com.zenlavex.homemate.model.lock.olock;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.lock.olock.AddLockUserEvent;
import com.zenlavex.homemate.model.BaseRequest2;

public abstract class AddLockUserRequest extends BaseRequest2 {

    public AddLockUserRequest(Context context) {
        this.mContext = context;
    }

    /**
     * 请求添加门锁用户
     */
    public void requestAddLockUser(long serial, String uid, boolean hasKey) {
        final Command command = ServerRequestBuilder.queryUserType(mContext, uid, serial, hasKey);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(AddLockUserEvent event) {
        if (event.getCmd() == 502) {
            // Unlike AddLockPwdRequest, the subclass is called first here, before the serial is
            // stopped and the listener unregistered.
            onAddLockUserResult(event);
            stopRequest(event.getSerial());
            unregisterEvent(this);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        MyLogger.hzqLog().d("AddLockUser, request fail, code: " + event.getResult() + ", cmd: " + event.getCmd());
        AddLockUserEvent userEvent = new AddLockUserEvent(
                event.getCmd(),
                event.getSerial(),
                event.getResult());
        onAddLockUserResult(userEvent);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // Only logs: the actual result comes as a 502 event.
        MyLogger.hzqLog().d("AddLockUser, request success, code: " + event.getResult() + ", cmd: " + event.getCmd());
    }

    public abstract void onAddLockUserResult(AddLockUserEvent event);
}
