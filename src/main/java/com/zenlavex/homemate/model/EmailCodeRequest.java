/*
 * Requests an email verification code from the server, with a counted retry path. requestEmailCode
 * marks the request idle and sends once with reconnectType 0. requestEmailCodeReconnect resets the
 * state and goes through startRequestWithHub with reconnectType 1. Both store the email, code type
 * and config in fields, because later retries resend from them. Replies arrive as
 * GetEmailCodeEvent with cmd 68.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.GetEmailCodeEvent;
import com.zenlavex.homemate.model.base.BaseCountedRequest;
import com.zenlavex.homemate.model.base.RequestConfig;

import de.greenrobot.event.EventBus;

/**
 * 向服务器请求邮箱验证码
 */
public abstract class EmailCodeRequest extends BaseCountedRequest {
    private volatile String email;
    private int codeType;
    private RequestConfig config;

    public EmailCodeRequest(Context context) {
        super(context);
    }

    public abstract void onCodeResult(int result);

    private void sendRequest(String email) {
        Command command = ServerRequestBuilder.requestEmailCode(this.mContext, email, codeType, config);
        doRequestAsync(this.mContext, this, command);
    }

    public void requestEmailCode(String email, int codeType) {
        this.email = email;
        this.codeType = codeType;
        config = RequestConfig.getOnlyRemoteConfig();
        config.reconnectType = 0;
        markIdle();
        sendRequest(email);
    }

    public void requestEmailCodeReconnect(String email, int codeType) {
        this.email = email;
        this.codeType = codeType;
        config = RequestConfig.getOnlyRemoteConfig();
        config.reconnectType = 1;
        resetState();
        startRequestWithHub(email);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // While canRequest allows it, an async failure retries through the hub with the saved
        // email. Once it does not, a failure event carrying the result is posted, so
        // onEventMainThread delivers it.
        if (canRequest()) {
            startRequestWithHub(email);
        } else {
            GetEmailCodeEvent event = new GetEmailCodeEvent(68, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(GetEmailCodeEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial) || event.getCmd() != 68) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
            return;
        }
        stopRequest(serial);
        unregisterEvent(this);
        onCodeResult(event.getResult());
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onRequestFailed(int result) {
        // A result of 0 resends directly with the current config. Any other value goes straight to
        // onCodeResult without passing through the event path or stopRequest.
        if (result == 0) {
            sendRequest(email);
        } else {
            onCodeResult(result);
        }
    }
}
