/*
 * Shows a warning dialog that cannot be dismissed and offers two choices, changing the password or
 * logging out. The password path picks its screen from the safetyLevel extra. Logging out always
 * sends a logout request for userName. If MainActivity is alive, it is told through EventBus and
 * this screen's activity path is ended. Otherwise this activity stops services and clears the
 * session, notifications and sockets itself, then opens LoginActivity.
 */
package com.zenlavex.homemate.common.main.accountSafe;

import android.content.Intent;
import android.os.Bundle;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.model.login.LogoutRequest;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.push.InfoPushService;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.UserPasswordChangeActivity;
import com.zenlavex.homemate.user.password.SelectVerificationActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;
import executor2.ThreadPoolManager;

/**
 * @ClassName: ForceModifyPasswordDialogActivity.java
 * @Description: 强制修改密码窗口
 */
public class ForceModifyPasswordDialogActivity extends BaseActivity {
    private CustomizeDialog dialog;
    /**
     * Stays -1 when the starting intent has no safetyLevel extra.
     */
    private int safetyLevel = -1;

    @Override
    protected boolean userDefaultStatusBar() {
        // Opts out of the default status bar, since onCreate sets a transparent one instead.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarTransparent(this);
        safetyLevel = getIntent().getIntExtra("safetyLevel", -1);
        showForceModifyDialog();
        MyLogger.kLog().w("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLogger.kLog().w("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLogger.kLog().w("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLogger.kLog().w("");
    }

    private void showForceModifyDialog() {
        dialog = new CustomizeDialog(this);
        dialog.setContentInCenter(true);
        // Not cancelable, so back presses and outside taps cannot close it; only the two buttons
        // act.
        dialog.setCancelable(false);
        dialog.setDialogTitleText(getString(R.string.tips));
        String exit = getString(R.string.user_logout);
        String modifyPassword = getString(R.string.user_password_chang);
        String message = getString(R.string.account_warn_tip);
        dialog.showTwoBtnCustomDialog2(
                message,
                false,
                exit,
                modifyPassword,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        exitAccount();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        modifyPassword();
                    }
                });
    }

    private void modifyPassword() {
        // Level 2 goes straight to the change-password screen; any other value, including -1,
        // first opens verification selection.
        if (safetyLevel == 2) {
            ActivityStackManager.startActivitySafely(this, UserPasswordChangeActivity.class);
        } else {
            ActivityStackManager.startActivitySafely(this, SelectVerificationActivity.class);
        }
    }

    private void exitAccount() {
        MyLogger.commLog().d("exit account.userName:" + userName);
        new LogoutRequest(mAppContext).requestLogoutByUid(userName);
        // when the main screen is alive it handles the logout itself
        if (ActivityStackManager.getInstance().containsActivity(MainActivity.class.getName())) {
            // Only event posts happen here; the teardown in the else branch does not run in this
            // case.
            EventBus.getDefault().post(new MainEvent(8));
            EventBus.getDefault().post(new WidgetUpdateEvent(0));
            // Ends activities through ActivityStackManager, keyed by this class name.
            ActivityStackManager.getInstance().endActivityPath(ForceModifyPasswordDialogActivity.class.getName());
        } else {
            AppUtils.stopCenterService(mContext);
            mContext.stopService(new Intent(mContext, InfoPushService.class));
            // The session is cleared for the current user id, while the logout request used
            // userName.
            LoginSessionManager.getInstance(mContext).logoutUser(UserAccountPreferences.getCurrentUserId(mContext));
            PushNotificationManager.getInstance(mContext).cancelAllNotifications();
            // The socket disconnect runs on a pool thread, off the UI thread, so it does not hold
            // up opening the login screen.
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    SocketConnectionManager.getInstance().disconnectAll();
                }
            });
            // This is the last step, after all the teardown has been started.
            ActivityStackManager.startActivityAndFinish(this,LoginActivity.class);
        }
    }
}
