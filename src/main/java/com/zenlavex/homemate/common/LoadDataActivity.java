/*
 * Logs in with the current server's parameters while a progress dialog shows over a transparent
 * status bar, then closes when the login reports back. onCreate reads the goToMain extra, shows
 * the dialog and starts the login. onStateChanged unregisters itself, then on success queries user
 * messages for the current family and optionally opens MainActivity, or on failure shows an error
 * toast. Cancelling the dialog finishes the activity, and onDestroy then cancels any pending
 * login.
 */
package com.zenlavex.homemate.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

/**
 * 登录并加载数据，使用透明状态栏，并显示加载对话框
 */

public class LoadDataActivity extends BaseActivity implements LoginStateListener,
        ProgressDialogFragment.OnCancelClickListener {

    private LoginManager loginManager;

    /**
     * Defaults to true, so a launch without the extra opens the main screen after a successful
     * login.
     */
    private boolean goToMain = true;

    /**
     * 读取是否要启动主页的标志
     */
    private void readGoToMainExtra(Intent intent) {
        if (intent != null) {
            goToMain = intent.getBooleanExtra("goToMain", true);
            MyLogger.commLog().d("isGoToMain:" + goToMain);
        }
    }


    private void startLogin() {
        // Without a network no login is attempted: the dialog is dismissed, error code 10319 is
        // toasted and the activity finishes.
        if (NetworkUtil.isNetworkAvailable(mAppContext)) {
            loginManager = LoginManager.getInstance(mAppContext);
            loginManager.addLoginFinishListener(this);
            loginManager.login(LoginParam.getCurrentLoginServerParam(mAppContext));
        } else {
            dismissDialog();
            ToastUtil.showErrorToast(10319);
            finish();
        }
    }

    /**
     * 登录结果回调，成功时刷新数据并按需进入主页
     */
    @Override
    public void onStateChanged(int result) {
        MyLogger.commLog().d("result:" + result);
        if (isFinishingOrDestroyed()) {
            // 如果 activity finish 了，就不需要做界面刷新的操作了
            return;
        }
        if (loginManager != null) {
            loginManager.removeLoginFinishListener(this);
        }

        // 0 means success; any other value is passed to the toast as an error code.
        if (result == 0) {
            BroadcastNotifier.queryUserMessages(0, FamilyHelper.getCurrentFamilyId());
            if (goToMain) {
                //跳转主页
                final Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
        } else {
            ToastUtil.showErrorToast(result);
        }
        dismissDialog();
        finish();
    }


    @Override
    public void onCancelClick(View dialog) {
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readGoToMainExtra(getIntent());
        StatusBarHelper.setStatusBarTransparent(this);
        showDialogNow(this);
        startLogin();
    }

    @Override
    protected void onDestroy() {
        // loginManager stays null when the network check failed, since only the network-available
        // branch assigns it.
        if (loginManager != null) {
            loginManager.removeLoginFinishListener(this);
            loginManager.cancelLogin();
        }
        super.onDestroy();
    }

}
