/*
 * Logs the app user out by sending an asynchronous logout command, then passes the reply's serial
 * and result to the subclass through onCliengLogout().
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.login.ClientLogoutEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * APP退出登陆类
 */
public abstract class ClientLogout extends BaseRequest {
    private static final String TAG = ClientLogout.class.getSimpleName();
    private Context context;

    public ClientLogout(Context context) {
        this.context = context;
    }

    /**
     * 退出登陆
     *
     * @param userName 用户名
     */
    public void logout(String userName) {
        Command logoutCmd = CmdManage.clientLogoutCmd(context, userName, 0);
        doRequestAsync(context, this, logoutCmd);
    }

    public void onEventMainThread(ClientLogoutEvent event) {
        int reSerial = (int) event.getSerial();
        // Handles a reply only when needProcess() accepts its serial and its command is 56. The
        // request is stopped and this object unregistered before the subclass is called.
        if (needProcess(reSerial) && event.getCmd() == 56) {
            stopRequest();
            unregisterEvent(this);
            onCliengLogout(reSerial, event.getResult());
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);

        }
    }

    protected abstract void onCliengLogout(int reSerial, int resultCode);


    @Override
    protected void onAsyncException(String uid, long longSerial, int errorCode) {
        int serial = (int) longSerial;
        // A failed send is posted as a ClientLogoutEvent with command 56 and the request serial,
        // so it passes the same checks in onEventMainThread().
        EventBus.getDefault().post(new ClientLogoutEvent(56, serial, errorCode));
    }


}
