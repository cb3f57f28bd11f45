/*
 * Sends a password-change command and waits for a reply with command 74. On result 0 it stores the
 * new password for the current user in both the account database and the user cache, then calls
 * onResetPasswordResult and the optional eventDataListener. The password is held in a field from
 * the send until the reply, and the handler saves whatever value the latest startResetPassword
 * call stored.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.ResetPasswordEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import de.greenrobot.event.EventBus;

public class ResetPassword extends BaseRequest {
    private Context mContext;
    private String newPassword;

    public ResetPassword(Context context) {
        this.mContext = context;
    }

    /**
     * 开始重置密码
     */
    public void startResetPassword(String newPassword) {
        this.newPassword = newPassword;
        final Command command = CmdManager.resetPasswordCmd(mContext, newPassword);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(ResetPasswordEvent event) {
        long reSerial = event.getSerial();
        // Results other than 0 skip the saving step but are still reported to the hook and
        // listener below.
        if (needProcess(reSerial) && event.getCmd() == 74) {
            stopRequest(reSerial);
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0) {
                String currentUserName = UserCache.getCurrentUserName(mContext);
                // With no current user nothing is saved, yet the result is still reported as
                // given.
                if (currentUserName != null) {
                    AccountDao.getInstance().updPassword(currentUserName, newPassword);
                    UserCache.saveMd5Password(mContext, currentUserName, newPassword);
                }
            }
            onResetPasswordResult(reSerial, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Error 322 is turned into an event posted with result 270. Any other error is posted
        // with its own code, so onResetPasswordResult() is still called.
        EventBus.getDefault().post(new ResetPasswordEvent(
                74, serial, errorCode == 322 ? 270 : errorCode));
    }

    /**
     * Empty hook; subclasses override it to receive every handled result, including errors posted
     * by onAsyncException.
     */
    public void onResetPasswordResult(long serial, int result) {
    }
}
