/*
 * Starts an invite by sending a user-info query for an account, then reports the reply's result
 * code through onInviteUserResult. inviteUser sets the command's request config state to 2 before
 * sending. Server replies and onAsyncException failures both arrive as an InviteUserEvent with cmd
 * 141.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.InviteUserEvent;

import de.greenrobot.event.EventBus;

/**
 * 邀请用户请求
 */
public abstract class InviteUserRequest extends BaseRequest2 {
    private static final String TAG ="c1";
    private volatile String account;

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int resultCode) {
        InviteUserEvent event = new InviteUserEvent(141, serial, resultCode);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(InviteUserEvent event) {
        long serial = event.getSerial();
        // There is no isUpdateData check here: any reply with this request's serial and cmd 141
        // stops the request, unregisters it and is reported.
        if (needProcess(serial) && event.getCmd() == 141) {
            stopRequest(serial);
            unregisterEvent(this);
            onInviteUserResult(event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public void inviteUser(String theAccount) {
        account = theAccount;
        Command command = ServerRequestBuilder.queryUserInfo(mContext, theAccount);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }


    public abstract void onInviteUserResult(int status);
}
