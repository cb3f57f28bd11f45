/*
 * Finishes account deletion and reports the outcome. Started with the fail flag, it shows the
 * failure tips, optionally with the passed fail text, and closes itself after 5 seconds. Otherwise
 * it shows a confirm dialog; confirming while online shows a progress dialog, runs an open-id
 * lookup and unbind request when the account has a phone number, and then calls
 * AccountWrittenOffHelper.writeOff. The outcome arrives as an AccountWrittenOffEvent: success
 * clears the stored login data and, after 5 seconds, the handler opens the login screen and closes
 * the account screens; failure shows the tips and closes the page.
 */
package com.zenlavex.homemate.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.account.AccountWrittenOffEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.youzan.YouZanDataUtil;
import com.zenlavex.homemate.youzan.YouZanProxyBusiness;
import com.zenlavex.homemate.youzan.YouZanProxyRequest;
import com.zenlavex.homemate.youzan.YouZanUnbundleRequest;

import java.util.Map;

/**
 * 账号注销成功提示界面
 */
public class AccountWrittenOffActivity extends BaseActivity implements DialogInterface.OnDismissListener {
    /**
     * Intent extra keys read in onCreate; callers must use these names to select failure mode,
     * pass the failure text and flag a third-party-only account.
     */
    public static final String WRITTEN_OFF_FAIL_FLAG_KEY = "written_off_fail_flag";
    public static final String FAIL_KEY_NAME = "fail_key";
    public static final String ONLY_THIRD_ACCOUNT_KEY = "isOnlyThirdAccount";
    /**
     * Handler message codes; each is removed before it is sent again, so at most one delayed
     * message of each kind is pending.
     */
    private static final int MSG_GO_LOGIN = 1;
    private static final int MSG_FINISH = 2;
    private TextView writtenOffText;
    private LinearLayout failLayout;
    private TextView failTipsText;
    private boolean onlyThirdAccount;
    private AccountWrittenOffHelper mAccountWrittenOffHelper;

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_written_off);
        // Only affects the success message, which then gets an extra line before the deletion
        // text.
        onlyThirdAccount = getIntent().getBooleanExtra(ONLY_THIRD_ACCOUNT_KEY, false);
        writtenOffText = (TextView) findViewById(R.id.tvWrittenOff);
        failLayout = (LinearLayout) findViewById(R.id.llWrittenOffFail);
        failTipsText = (TextView) findViewById(R.id.tvWrittenOffFailTips);
        mAccountWrittenOffHelper = new AccountWrittenOffHelper(this);
        boolean writtenOffFail = getIntent().getBooleanExtra(WRITTEN_OFF_FAIL_FLAG_KEY, false);
        String failKey = getIntent().getStringExtra(FAIL_KEY_NAME);
        if (writtenOffFail) {
            // An empty fail text leaves the tips text as the layout defines it.
            if (!TextUtils.isEmpty(failKey)) {
                failTipsText.setText(failKey);
            }
            showFailureTips();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Used to manage the delayed return to the login interface or closing of this page.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_GO_LOGIN:
                    Intent intent = new Intent();
                    intent.putExtra("login_entry", "ViHome");
                    intent.putExtra("loginIntent", 0);
                    // Login is launched with the login_entry and loginIntent extras, then cached
                    // user info is cleared, the logout call runs, and the user, security, tip and
                    // main screens are finished by class name; this activity itself is not
                    // finished here.
                    ActivityLauncher.launchLoginWithExtras(AccountWrittenOffActivity.this, true,intent);
                    // 清除用户信息
                    FlutterFamilyReporter.clearCurrentUserInfo();
                    YouZanDataUtil.logoutYouZan();//退出有赞
                    ActivityStackManager.getInstance().finishActivityByName(UserActivity.class.getName());
                    ActivityStackManager.getInstance().finishActivityByName(AccountSafeActivity.class.getName());
                    ActivityStackManager.getInstance().finishActivityByName(AccountWrittenOffTipActivity.class.getName());
                    ActivityStackManager.getInstance().finishActivityByName(MainActivity.class.getName());
                    break;
                case MSG_FINISH:
                    finish();
                    break;
            }
        }
    };

    private void showConfirmDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The window is taken before show, and the buttons are looked up on it after
        // setContentView has replaced the content with viewDialog, so the listeners are attached
        // to the views on screen.
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_written_off, null);
        dialog.setView(LayoutInflater.from(this).inflate(R.layout.dialog_written_off, null));
        dialog.show();
        dialog.getWindow().setContentView(viewDialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // While this listener is attached, any dismissal of the dialog, not just a button press,
        // finishes the activity through onDismiss.
        dialog.setOnDismissListener(this);
        window.findViewById(R.id.nextTipButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        window.findViewById(R.id.goButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a toast is shown, the dialog stays open and nothing is sent.
                if (!NetworkUtil2.isNetworkConnected(ViHomeProApp.getAppContext())) {
                    ToastUtil.showMessage(mContext.getString(R.string.network_canot_work));
                    return;
                }
                // The dismiss listener is cleared first; otherwise onDismiss would finish the
                // activity while the deletion is still running.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                if (mAccountWrittenOffHelper != null) {
                    showDialogNow();
                    MyLogger.wlog().i("注销智家365账号，先解绑有赞");
                    Account account = AccountDao.getInstance().findByUserId(userId);
                    // Only accounts with a phone number get the lookup and unbind step; every
                    // path, including a failed open-id lookup, ends in writeOff.
                    if (account != null && !TextUtils.isEmpty(account.getPhone())) {
                        MyLogger.wlog().i("有绑定手机号，先解绑一下有赞");
                        YouZanProxyBusiness youZanProxyBusiness = new YouZanProxyBusiness();
                        youZanProxyBusiness.requestYouZanOpenId(userId, new YouZanProxyRequest.ProxyRequestCallback<Map<String, String>>() {
                            @Override
                            public void callback(int errorCode, Map<String, String> map) {
                                MyLogger.wlog().i("获取有赞OpenId回调，result=" + errorCode);
                                if (errorCode == 0) {
                                    String yzOpenId = map.get("yz_open_id");
                                    YouZanUnbundleRequest youZanUnbundleRequest = new YouZanUnbundleRequest(userId, yzOpenId) {
                                        @Override
                                        public void unbundleCallBack(boolean isUnbundle) {
                                            super.unbundleCallBack(isUnbundle);
                                            MyLogger.wlog().i("解绑有赞，isUnbundle=" + isUnbundle);
                                            // writeOff runs whether the unbind reported success or
                                            // not.
                                            mAccountWrittenOffHelper.writeOff();
                                        }
                                    };
                                    youZanUnbundleRequest.sendRequest();
                                } else {
                                    // 拉取有赞OpenId失败还是执行注销操作
                                    mAccountWrittenOffHelper.writeOff();
                                }
                            }
                        });
                    } else {
                        MyLogger.wlog().i("没有绑定手机号，无需解绑有赞");
                        mAccountWrittenOffHelper.writeOff();
                    }

                }

            }
        });
    }

    private void showFailureTips() {
        failLayout.setVisibility(View.VISIBLE);
        // Any pending close is replaced, so the 5000 ms delay restarts from the latest failure.
        if (handler != null) {
            handler.removeMessages(MSG_FINISH);
            handler.sendEmptyMessageDelayed(MSG_FINISH, 5000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Finishes the page when the confirm dialog is dismissed while this listener is still
        // attached.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending close and go-to-login messages so neither runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void onEventMainThread(AccountWrittenOffEvent event) {
        if (event != null) {
            // Closes the progress dialog opened by showDialogNow before the result is shown.
            dismissDialog();
            // Error code 0 means success; any other code shows the failure tips and closes the
            // page after 5 seconds.
            if (event.getErrorCode() == 0) {
                // The stored current user id and last login names are removed before the success
                // text is shown, so they are gone before the login screen opens.
                UserAccountPreferences.removeCurrentUserId(mAppContext);
                UserAccountPreferences.removeLastLoginUserName(mAppContext);
                UserAccountPreferences.removeLastLoginUserNameKey(mAppContext);
                StringBuilder message = new StringBuilder();
                if (onlyThirdAccount) {
                    message.append(getString(R.string.third_plat_bind_suc_msg));
                    message.append("\n");
                }
                message.append(getString(R.string.account_writtenOff));
                writtenOffText.setText(message);
                writtenOffText.setVisibility(View.VISIBLE);
                // 等待5秒退到登录界面
                if (handler != null) {
                    handler.removeMessages(MSG_GO_LOGIN);
                    handler.sendEmptyMessageDelayed(MSG_GO_LOGIN, 5000);
                }
            } else {
                showFailureTips();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key presses are not passed to the default handling, so the page is left through
            // the dialog buttons or the timed messages.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
