/*
 * Sends a user-binding command for a phone number or email through BaseRequest and delivers the
 * matching UserBindEvent to onUserBindResult once. Async failures are turned into the same event
 * type, so success and error both arrive through onEventMainThread on the main thread.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.UserBindEvent;

import de.greenrobot.event.EventBus;

/**
 * @Description: 用户账号绑定
 */
public abstract class UserBind extends BaseRequest {
    private static final String TAG = UserBind.class.getSimpleName();
    private Context mContext;

    public UserBind(Context context) {
        this.mContext = ViHomeApplication.getAppContext();
    }

    /**
     * 开启绑定功能
     *
     * @param Phone 电话号码
     * @param Email 邮箱地址
     */
    public void startUserBind(int type, String Phone, String Email) {
        Command command = CmdManager.userBindCmd(mContext, type, Phone, Email);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);

    }

    public final void onEventMainThread(UserBindEvent event) {
        long reSerial = event.getSerial();
        // Only an event whose serial passes needProcess and whose command is 67, the code
        // onAsyncException posts, is handled; any other event is just logged.
        if (needProcess(reSerial) && event.getCmd() == 67) {
            stopRequest(reSerial);
            // 只接受一次EventBus事件，即一条指令的回调
            unregisterEvent(this);
            onUserBindResult(reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal."
                    + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Posts the error code as the event's result, so onUserBindResult receives it the same way
        // it would a server result.
        EventBus.getDefault().post(
                new UserBindEvent(67, serial, errorCode));
    }

    public abstract void onUserBindResult(long serial, int result);
}
