/*
 * Shows the signed-in user's account page. It reads the current user name from the cache, looks up
 * the matching stored account, and wires three views: the password row, the management row and the
 * quit button. The looked-up account decides whether the management row stays visible and supplies
 * the user name handed to the password screen. Quitting sends a logout request and marks the
 * cached login status. One second later it broadcasts a close request to the main screen, opens
 * the login screen and closes this page.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.common.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.model.login.Logout;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 帐户管理页面.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AccountActivity.class.getSimpleName();

    private RelativeLayout rlChangePassword;

    private TextView tvAccountPhone;

    private RelativeLayout rlManageAccount;

    private Button btnQuit;

    /**
     * Stored account for the cached user name. It is null when the DAO finds none; then the
     * password row ignores taps and the management row stays visible.
     */
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // findViews must run before init, because init sets listeners on the views it fills in.
        findViews();
        init();
    }

    private void findViews() {
        rlChangePassword = (RelativeLayout) findViewById(R.id.rlChangePassword);
        rlManageAccount = (RelativeLayout) findViewById(R.id.rlManageAccount);
        tvAccountPhone = (TextView) findViewById(R.id.tvAccountPhone);
        btnQuit = (Button) findViewById(R.id.btnQuit);
    }

    private void init() {
        rlChangePassword.setOnClickListener(this);
        rlManageAccount.setOnClickListener(this);
        btnQuit.setOnClickListener(this);

        String userName = UserCache.getCurrentUserName(this);
        tvAccountPhone.setText(userName);
        account = AccountDao.getInstance().selAccount(userName);
        if (account != null) {
            int userType = account.getUserType();
            // user type 2: hide account management
            if (userType == 2) {
                rlManageAccount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlChangePassword:
                // The password screen needs the looked-up account's user name, so without an
                // account the tap does nothing.
                if (account != null) {
                    Intent intent = new Intent(this, ChangePasswordActivity.class);
                    intent.putExtra("userName", account.getUserName());
                    startActivity(intent);
                }
                break;
            case R.id.rlManageAccount://帐户管理
                ToastUtil.showToast(mContext, R.string.NOT_COMPLETE);
                break;
            case R.id.btnQuit:
                showDialog();
                // userName and currentMainUid are not declared in this class, so they are
                // inherited from BaseActivity.
                new Logout(mContext).logout(userName, currentMainUid);
                // Stores login status 1 for the cached user name before the login screen opens.
                UserCache.setUserLoginStatus(mContext, UserCache.getCurrentUserName(mContext), 1);
                // The runnable runs on the UI thread one second after the tap, while the dialog
                // from showDialog is still shown.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Action "mainAction" with extra finish=1 asks the main screen to close.
                        Intent intent = new Intent("mainAction");
                        intent.putExtra("finish", 1);
                        BroadcastUtil.sendBroadcast(mContext, intent);//关闭主界面
                        dismissDialog();
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        // These extras tell the login screen that it was opened from this page by
                        // an account exit.
                        loginIntent.putExtra("login_entry", "AccountActivity");
                        loginIntent.putExtra("exitAccount", 1);
                        startActivity(loginIntent);
                        // Uses the base class's back handler to close this page after the login
                        // screen starts.
                        onBarLeftClick(null);
                        LogUtil.d(TAG, "onClick()-exit account");
                    }
                }, 1000);
                break;
        }
    }
}
