/*
 * Changes an account password on the server and, on success, stores the new password locally.
 * modifyPassword remembers the user name and new password before sending the change-password
 * command. The reply, or an async error posted as a ModifyPasswordEvent with command 36, reaches
 * onEventMainThread. That handler updates AccountDao and the saved password, then calls
 * onPasswordModified. Failures that the base class routes through onMainThreadFailResult also end
 * in onPasswordModified.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ModifyPasswordEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import de.greenrobot.event.EventBus;

/**
 * 修改密码请求。
 */
public class ModifyPasswordRequest extends BaseRequest2 {

    private static final String TAG = ModifyPasswordRequest.class.getSimpleName();
    /**
     * 修改密码的用户名。
     */
    private volatile String userName;
    /**
     * 修改的新密码。
     */
    private String password;
    private Context context;

    public ModifyPasswordRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new ModifyPasswordEvent(36, serial, errorCode, uid));
    }

    /**
     * 处理返回的结果
     *
     * @param event
     */
    public final void onEventMainThread(ModifyPasswordEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial)
                && event.getCmd() == 36) {
            stopRequest(reSerial);
            unregisterEvent(this);
            int result = event.getResult();
            // Local data changes only on result 0 and only once modifyPassword has set a user
            // name; any other result leaves the stored password untouched.
            if (result == 0 && userName != null) {
                AccountDao.getInstance().updatePassword(userName, password);
                UserAccountPreferences.saveMd5Password(context, userName, password);
            }
            onPasswordModified(reSerial, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:"
                    + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        // The subclass hears of base-class failures through the same callback, with the event's
        // serial and result.
        onPasswordModified(baseEvent.getSerial(), baseEvent.getResult());
    }

    public void onPasswordModified(long serial, int result) {

    }

    /**
     * 修改密码
     *
     * @param userName           需要修改密码的用户名。
     * @param originalMd5Uid     原始密码或者md5Uid
     * @param editOrResetNewUid  修改的新密码或者被重置的新密码。
     */
    public void modifyPassword(String userName, String originalMd5Uid, String editOrResetNewUid) {
        this.userName = userName;
        // Both fields must be set before the request is sent, because the reply handler reads them
        // to update the stored password.
        this.password = editOrResetNewUid;
        Command command = ServerRequestBuilder.changePassword(context, originalMd5Uid, editOrResetNewUid);
        RequestConfig config = command.getRequestConfig();
        config.state = 2;
        doRequestAsync(context, this, command);
    }
}
