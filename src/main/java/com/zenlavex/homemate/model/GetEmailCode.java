/*
 * Requests an email verification code in two steps. startGetEmailCode stores the email and type,
 * resets the request count and asks for a key. onRequestKeyResult sends the code command only when
 * the key request returns 0; otherwise it reports that result directly. The reply, or a send
 * failure posted as the same event type, reaches onEventMainThread, which stops the request,
 * unregisters, and reports to the subclass and the optional listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.GetEmailCodeEvent;

import de.greenrobot.event.EventBus;

/**
 * 获取验证码
 */
public abstract class GetEmailCode extends BaseRequestServerKeyRequest {
    /**
     * Kept from startGetEmailCode until the key callback, and reused when the key request is
     * repeated.
     */
    private volatile String email;
    private int mGetEmailType;

    public GetEmailCode(Context context) {
        super(context);
    }

    /**
     * 获取验证码
     *
     * @param email
     */
    public void startGetEmailCode(String email, int getEmailType) {
        this.email = email;
        mGetEmailType = getEmailType;
        resetReqeustCount();
        requestKey(email);
    }

    private void doGetEmailCode(String email) {
        // Uses the type stored by the latest startGetEmailCode call.
        Command command = CmdManager.getEmailCodeCmd(mContext, email, mGetEmailType);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(GetEmailCodeEvent event) {
        long reSerial = event.getSerial();
        // Only events whose serial needProcess accepts and whose command code is 68 are handled;
        // others are only logged.
        if (needProcess(reSerial) && event.getCmd() == 68) {
            stopRequest(reSerial);
            unregisterEvent(this);
            onGetEmailCodeResult(event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onRequestKeyResult(int result) {
        if (result == 0) {
            doGetEmailCode(email);
        } else {
            // A failed key request is reported through the same callback without sending the code
            // command, so results can come from either step.
            onGetEmailCodeResult(result);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // If a key is needed, the key request is repeated for the same email. Otherwise error
        // 322 is reported as result 341, and other codes are reported as they are.
        if (isNeedRequestKey()) {
            requestKey(email);
        } else if (errorCode == 322) {
            EventBus.getDefault().post(new GetEmailCodeEvent(68, serial, 341));
        } else {
            EventBus.getDefault().post(new GetEmailCodeEvent(68, serial, errorCode));
        }
    }

    public abstract void onGetEmailCodeResult(int result);

}
