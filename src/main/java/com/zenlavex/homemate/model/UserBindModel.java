/*
 * Sends a request that binds a phone number or a phone using a verification code, and reports its
 * result. sendBindRequest builds the command and starts it asynchronously. The reply reaches
 * onEventMainThread, and so does the UserBindEvent that onAsyncException posts on failure. The
 * handler stops the request, unregisters the model, and calls onBindResult and any listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.UserBindEvent;

import de.greenrobot.event.EventBus;

/**
 * 绑定手机号或者绑定手机
 */
public abstract class UserBindModel extends BaseRequest2 {
    private final static String TAG = "n3";

    private Context context;

    public UserBindModel(Context appContext) {
        // The stored context is always the application context; the constructor argument is not
        // used.
        this.context = ViHomeApplication.getAppContext();
    }

    /**
     * 接收异步命令异常的事件
     */
    @Override
    protected final void onAsyncException(String threadName, long serial, int what) {
        // A failure becomes a UserBindEvent with cmd 67 and the error code as its result, so the
        // subclass sees it through onBindResult.
        EventBus.getDefault().post(new UserBindEvent(67, serial, what));
    }

    public final void onEventMainThread(UserBindEvent event) {
        final long serial = event.getSerial();
        MyLogger.wlog().i("绑定手机号或者手机命令回调事件接收");

        if (needProcess(serial) && event.getCmd() == 67) {
            stopRequest(serial);
            unregisterEvent(this);

            MyLogger.wlog().i("绑定手机号或者手机命令回调，回复上层页面");
            onBindResult(serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 发送绑定请求
     *
     * @param type        绑定类型
     * @param AccountName
     * @param appKey
     * @param code
     */
    public void sendBindRequest(int type, String AccountName, String appKey, String code) {
        Command command = ServerRequestBuilder.sendVerificationCode(context, type, AccountName, appKey, code);
        // The request config's state is set on this command only, before doRequestAsync receives
        // it.
        command.getRequestConfig().state = 2;
        doRequestAsync(context, this, command);
    }

    /**
     * 绑定结果的回调
     *
     * @param serial
     * @param result 0 成功
     */
    public abstract void onBindResult(long serial, int result);

}
