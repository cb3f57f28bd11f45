/*
 * Checks an email verification code with the server and reports the result code through the
 * abstract onCheckResult. submitCheck stores the email and code, calls resetState from the counted
 * base class and sends the command built by ServerRequestBuilder.verifyEmailCode. A failed send is
 * started again while canRequest allows it; otherwise a CheckEmailCodeEvent with command 69 and
 * the error code is posted on the EventBus. Replies and posted failures both reach the main-thread
 * handler, which reports only serials this request is waiting for and then unregisters.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.CheckEmailCodeEvent;
import com.zenlavex.homemate.model.base.BaseCountedRequest;

import de.greenrobot.event.EventBus;

/**
 * 检查邮箱验证码是否正确
 */
public abstract class CheckEmailCodeRequest extends BaseCountedRequest {

    /**
     * Kept so onRequestFailed can resend the same code; volatile so a write in submitCheck is
     * visible to whichever thread runs the resend.
     */
    private volatile String verificationCode;
    private String email;

    public CheckEmailCodeRequest(Context context) {
        super(context);
    }

    public abstract void onCheckResult(int result, String email);

    private void requestCheck(String email, String verificationCode) {
        Command command = ServerRequestBuilder.verifyEmailCode(mContext, email, verificationCode);
        doRequestAsync(mContext, this, command);
    }

    public void submitCheck(String email, String verificationCode) {
        this.email = email;
        this.verificationCode = verificationCode;
        // resetState runs before the send so state left by an earlier submission does not carry
        // into this one; canRequest in onAsyncException reads that state.
        resetState();
        requestCheck(email, verificationCode);
    }

    @Override
    protected final void onAsyncException(String uid, long reSerial, int result) {
        MyLogger.commLog().e("onAsyncException()-uid:" + uid + ",errorCode:" + result);
        // While canRequest holds, the request is started again instead of failing; once it stops
        // holding, the posted event makes onEventMainThread report the error like a server reply.
        boolean willRetry = canRequest();
        if (willRetry) {
            startRequest();
        } else {
            EventBus.getDefault().post(new CheckEmailCodeEvent(69, reSerial, result));
        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(CheckEmailCodeEvent event) {
        long reSerial = event.getSerial();

        // Both checks are needed: the serial must be one this request issued, and the instance
        // must still be registered, so an event arriving after unregisterEvent is not reported
        // twice.
        if (needProcess(reSerial) && EventBus.getDefault().isRegistered(this)) {
            stopRequest(reSerial);
            unregisterEvent(this);
            onCheckResult(event.getResult(), email);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onRequestFailed(int result) {
        MyLogger.commLog().d("onRequestKeyResult()-result:" + result);
        // 获取密钥成功后重新发送校验
        if (result == 0) {
            requestCheck(email, verificationCode);
        } else {
            onCheckResult(result, email);
        }
    }
}
