/*
 * Sends a password-change command and, on a matching ResetPasswordEvent with result 0, updates the
 * stored password for the last logged-in user. resetPassword keeps the new password in a field
 * that the handler reads after the reply, then sends the command. Failures come back as an event
 * with cmd 74 through onAsyncException. onResetResult is an empty hook for subclasses.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.ResetPasswordEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import de.greenrobot.event.EventBus;

public class ResetPasswordRequest extends BaseRequest2 {
    private Context context;

	public ResetPasswordRequest(Context context) {
        this.context = context;
	}

    /**
     * Set by resetPassword and read only on a successful reply; a second call before the reply
     * replaces it.
     */
    private String newPassword;

	@Override
	protected final void onAsyncException(String reUid, long reSerial, int errorCode) {
		ResetPasswordEvent event = new ResetPasswordEvent(74,
                reSerial, errorCode);
		EventBus.getDefault().post(event);
	}

	/**
	 * 重置密码返回
	 * @param event Reset password result
	 */
	public final void onEventMainThread(ResetPasswordEvent event) {
		long reSerial = event.getSerial();
		if (needProcess(reSerial) && event.getCmd() == 74) {
			stopRequest(reSerial);
			unregisterEvent(this);
			int result = event.getResult();
			if (result == 0) {
                // The account comes from preferences, not from the event; with no saved user name
                // nothing local changes, yet onResetResult still receives 0.
                String userName = UserAccountPreferences.getLastLoginUserName(context);
                if (userName != null) {
                    AccountDao.getInstance().updatePassword(userName, newPassword);
                    UserAccountPreferences.saveMd5Password(context, userName, newPassword);
                }
			}

			onResetResult(reSerial, result);
			if (eventDataListener != null) {
				eventDataListener.onResultReturn(event);
			}
		} else {
			MyLogger.commLog().e(
					"onEventMainThread()-Serial not equal." + "reSerial:"
							+ reSerial + ",serial:" + mSerials);
		}
	}


	/**
	 * If reset successfully,method onResetResult() is called with the parameter
	 * <code>result</code> 0.
	 *
	 * @param reSerial reset password serial number.
	 * @param result   reset password result
	 */
	public void onResetResult(long reSerial, int result) {

	}

	/**
	 * 重置密码
	 * @param password
	 */
	public void resetPassword(String password) {
		this.newPassword = password;
		Command command = ServerRequestBuilder.changePassword(context, password);
		doRequestAsync(context, this, command);
	}
}
