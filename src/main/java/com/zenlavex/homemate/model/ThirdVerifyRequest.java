/*
 * Queries a user's third-party verification status and can resend when the base class allows
 * another attempt. startVerify stores the user id and verify type in volatile fields, so that
 * sendVerifyRequest can rebuild the same command on later attempts. On an async exception,
 * startRequest is called if canRequest allows it. Otherwise a failure ThirdVerifyEvent with
 * command 123 is posted. The main-thread handler stops the serial, unregisters, and passes the
 * result, user id and password to onVerifyResult and any eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ThirdVerifyEvent;
import com.zenlavex.homemate.model.base.BaseCountedRequest;
import com.zenlavex.homemate.model.base.RequestConfig;

import de.greenrobot.event.EventBus;

/**
 * 第三方验证请求，超时后可重新请求
 */

public abstract class ThirdVerifyRequest extends BaseCountedRequest {
    private static final String TAG = "i3";
    private volatile String userId;
    private volatile int verifyType;

    public ThirdVerifyRequest(Context context) {
        super(context);
    }

    public void startVerify(String uid, int type) {
        this.userId = uid;
        this.verifyType = type;
        sendVerifyRequest();
    }

    private void sendVerifyRequest() {
        Command messageJson = ServerRequestBuilder.requestThirdPartyStatus(mContext, userId, verifyType);
        RequestConfig requestConfig = messageJson.getRequestConfig();
        requestConfig.state = 2;
        doRequestAsync(mContext, this, messageJson);
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int errorCode) {
        // When another attempt is allowed, nothing is reported yet. The final failure reaches the
        // handler as an event with null user id and password.
        if (canRequest()) {
            startRequest();
        } else {
            EventBus.getDefault().post(new ThirdVerifyEvent(
                    123,
                    serial, errorCode, null, null));
        }
    }

    public final void onEventMainThread(ThirdVerifyEvent event) {
        long reSerial = event.getSerial();
        if (!needProcess(reSerial) ||
                event.getCmd() != 123) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        stopRequest(reSerial);
        unregisterEvent(this);
        onVerifyResult(event.getResult(),event.getUserId(), event.getPassword());
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }


    @Override
    protected void onRequestFailed(int result) {
        // A result of 0 resends with the stored userId and verifyType. Any other result goes
        // straight to onVerifyResult with null credentials and skips eventDataListener.
        if (result == 0) {
            sendVerifyRequest();
        } else {
            onVerifyResult(result, null, null);
        }
    }

    /**
     * 异步请求处理的回调接口文件
     */
    public abstract void onVerifyResult(int result,String userId,String password);
}
