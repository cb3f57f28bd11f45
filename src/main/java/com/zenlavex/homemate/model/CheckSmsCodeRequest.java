/*
 * Checks an SMS verification code for a phone number and region and reports the result code
 * through the abstract onCheckResult. submitCheck stores phone, code and region, calls resetState
 * and sends the command from ServerRequestBuilder.verifySmsCode. A failed send is started again
 * while canRequest allows it; otherwise a CheckSmsCodeEvent with command 50 is posted so it
 * follows the same main-thread path as a reply. onRequestFailed resends with the stored values on
 * 0 and reports any other result directly.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.CheckSmsCodeEvent;
import com.zenlavex.homemate.model.base.BaseCountedRequest;

import de.greenrobot.event.EventBus;

/**
 * 检查短信验证码是否正确
 */
public abstract class CheckSmsCodeRequest extends BaseCountedRequest {

    private static final String TAG = "x";
    private String phone;
    /**
     * requestCheck reads region from this field rather than from a parameter, so submitCheck must
     * set it before the first send, and a resend reuses it.
     */
    private String region;

    private volatile String verificationCode;

    public CheckSmsCodeRequest(Context context) {
        super(context);
    }

    public abstract void onCheckResult(int result, String phone);

    public void submitCheck(String phone, String verificationCode, String region) {
        this.phone = phone;
        this.verificationCode = verificationCode;
        this.region = region;
        resetState();
        requestCheck(phone, verificationCode);
    }

    private void requestCheck(String phone, String verificationCode) {
        Command command = ServerRequestBuilder.verifySmsCode(mContext, phone, verificationCode, region);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, long reSerial, int result) {
        // While canRequest holds, the send is started again; once it no longer holds, the error
        // code is posted as an event so onEventMainThread reports it.
        boolean willRetry = canRequest();
        if (willRetry) {
            startRequest();
        } else {
            EventBus.getDefault().post(new CheckSmsCodeEvent(50, reSerial, result));
        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(CheckSmsCodeEvent event) {
        long reSerial = event.getSerial();
        MyLogger.wlog().i("收到验证码校验结果回调发出来的事件");
        // A serial this request did not issue, or an instance already unregistered, is only
        // logged; this keeps a repeated event from reaching onCheckResult a second time.
        if (needProcess(reSerial) && EventBus.getDefault().isRegistered(this)) {
            stopRequest(reSerial);
            unregisterEvent(this);
            MyLogger.wlog().i("验证码校验结果回调接口调用，回复到对应的页面");
            onCheckResult(event.getResult(), phone);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onRequestFailed(int result) {
        // 获取密钥成功后重新发送校验
        if (result == 0) {
            // A result of 0 resends with the stored phone and code; any other value goes to
            // onCheckResult directly, without an event and without the listener.
            requestCheck(phone, verificationCode);
        } else {
            onCheckResult(result, phone);
        }
    }
}
