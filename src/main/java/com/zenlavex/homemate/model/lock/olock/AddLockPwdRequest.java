/*
 * Sends a set-user-item command for a lock and reports the outcome to the abstract
 * onAddLockPwdResult. The answer arrives either as an AddLockPwdEvent with cmd 504, which ends the
 * request, or as a request failure. A failure is wrapped into an AddLockPwdEvent holding only cmd,
 * serial and result.
 */
package com.zenlavex.homemate.model.lock.olock;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.lock.olock.AddLockPwdEvent;
import com.zenlavex.homemate.model.BaseRequest2;

public abstract class AddLockPwdRequest extends BaseRequest2 {

    public AddLockPwdRequest(Context context) {
        this.mContext = context;
    }

    public void requestAddLockPwd(long serial, String uid, String userId, String pwd, int type) {
        final Command command = ServerRequestBuilder.setUserItem(mContext, uid, serial, userId, pwd, type);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(AddLockPwdEvent event) {
        // Events with other cmd values are ignored; for 504 the listener is unregistered and the
        // serial stopped before the subclass is called.
        if (event.getCmd() == 504) {
            unregisterEvent(this);
            stopRequest(event.getSerial());
            onAddLockPwdResult(event);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        MyLogger.hzqLog().d("AddLockPwd, request fail, code: " + event.getResult() + ", cmd: " + event.getCmd());
        AddLockPwdEvent pwdEvent = new AddLockPwdEvent(
                event.getCmd(),
                event.getSerial(),
                event.getResult());
        onAddLockPwdResult(pwdEvent);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // A success of the request itself only logs; the result is delivered by onEventMainThread.
        MyLogger.hzqLog().d("AddLockPwd, request success, code: " + event.getResult() + ", cmd: " + event.getCmd());
    }

    public abstract void onAddLockPwdResult(AddLockPwdEvent event);
}
