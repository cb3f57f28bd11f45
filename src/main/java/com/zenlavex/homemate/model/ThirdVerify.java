/*
 * Asks the server whether an account already exists for a third-party login, and passes the
 * result, user id and password to onVerifyResult. startVerify stores the id and type so that
 * doVerify can send again after a key request. A send failure either triggers requestKey, or is
 * posted as a ThirdVerifyEvent with code 123 and null credentials. Key results resend on 0 and
 * otherwise report the code with null credentials.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.ThirdVerifyEvent;

import de.greenrobot.event.EventBus;

public abstract class ThirdVerify extends BaseRequestServerKeyRequest {

    private static final String TAG = ThirdVerify.class.getSimpleName();
    private volatile String thirdId;
    private volatile int registerType;

    public ThirdVerify(Context context) {
        super(context);
    }

    /**
     * 执行第三方登录是否存在相关账号的验证方法。
     *
     * @param thirdId      第三方登录Id
     * @param registerType 第三方登录类型
     */
    public void startVerify(String thirdId, int registerType) {
        this.thirdId = thirdId;
        this.registerType = registerType;
        doVerify();
    }

    /**
     * 停止本次第三方登录验证。
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 发送第三方登录验证命令。
     */
    private void doVerify() {
        Command cmd = CmdManager.thirdVerifyCmd(mContext, thirdId, registerType);
        cmd.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * 处理验证结果。
     *
     * @param event 验证结果
     */
    public final void onEventMainThread(ThirdVerifyEvent event) {
        long reSerial = event.getSerial();
        // Only a reply whose serial needProcess accepts and whose code is 123 is handled; any
        // other event is only logged.
        if (needProcess(reSerial) && event.getCmd() == 123) {
            stopRequest(reSerial);
            unregisterEvent(this);
            // The result is not checked here, so userId and password are passed on as the event
            // holds them, null for failures posted by onAsyncException.
            onVerifyResult(event.getResult(), event.getUserId(), event.getPassword());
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
            doVerify();
        } else {
            // A failed key request reports its own result code directly, and neither
            // onEventMainThread nor eventDataListener is involved.
            onVerifyResult(result, null, null);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int error) {
        if (isNeedRequestKey()) {
            requestKey();
        }else {
            ThirdVerifyEvent event = new ThirdVerifyEvent(123, serial, error, null, null);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 将验证结果回调出来，再次处理。<br/>
     *
     * @param result 验证结果
     * @param userId 登录账号
     * @param password 登录密码
     */
    public abstract void onVerifyResult(int result, String userId, String password);
}
