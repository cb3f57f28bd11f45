/*
 * Guards admin management behind a password check that locks out after repeated wrong entries.
 * Tapping confirm reads the password and loads the user's remaining-attempt count and lock
 * timestamp from LockCache. It then either starts an AdminLogin request or shows a lockout popup.
 * The login result comes back through onLogin, which forwards it to mHandler. Success resets
 * attempts to 5 and moves on to device management or personal settings, while error code 12 spends
 * one attempt and stamps the lock time. The forget-password link and the lockout popup both lead
 * to a popup that opens SelectVerificationActivity.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.common.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.device.hub.DeviceManagerActivity;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.login.AdminLogin;
import com.zenlavex.homemate.sharedPreferences.LockCache;
import com.zenlavex.homemate.ui.ConfirmAndCancelPopup;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.user.PersonalSettingActivity;
import com.zenlavex.homemate.user.password.SelectVerificationActivity;
import com.zenlavex.homemate.view.popup.PasswordErrorPopup;

/**
 * 安全验证
 * 验证管理员密码
 */
public class AdminLoginActivity extends BaseActivity {

    private static final String TAG = AdminLoginActivity.class.getSimpleName();
    private EditTextWithCompound password_et;
    private Button confirm_btn;
    private AdminLogin mAdminLogin;
    private String yes, tips;
    /**
     * Read from the launching intent's searchDevice extra. It decides in toManage which screen
     * follows a successful check, and it is passed on to DeviceManagerActivity.
     */
    private boolean toSearchDevice = false;
    /**
     * Attempts left, reloaded from LockCache on each confirm and lowered by one on each wrong
     * password; 0 means the prompt is locked.
     */
    private int remainTimes;
    /**
     * Seconds since the epoch, not milliseconds, so it can be compared directly with the lock time
     * saved in LockCache.
     */
    private long currentTime;
    private long lockTime;
    /**
     * Whole minutes left in the 60-minute lock, shown in the lockout popup.
     */
    private int remainingTime;
    private TextView tvPasswordTips;
    private TextView tvForgetPassword;
    private InputErrorPopup inputErrorPopup;
    private ModifyPopup modifyPopup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adminlogin);

        toSearchDevice = getIntent().getBooleanExtra("searchDevice",false);
        password_et = (EditTextWithCompound) findViewById(R.id.firstPassword_et);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        tvPasswordTips = (TextView) findViewById(R.id.tvPasswordTips);
        tvPasswordTips.setText("");
        tvForgetPassword =(TextView) findViewById(R.id.tvForgetPassword);
        tvForgetPassword.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        // Must run before any confirm tap, because safetyVerification calls mAdminLogin.login
        // without a null check.
        initLogin();
        inputErrorPopup = new InputErrorPopup();
        modifyPopup = new ModifyPopup();
    }




    private void initLogin() {
        mAdminLogin = new AdminLogin(mContext) {
            @Override
            protected void onLogin(int result) {
                LogUtil.d(TAG,"onLogin()-result:" + result);
                // Hides the progress dialog opened by showDialogNow before the result is handled.
                // A result of zero means success; any other value is an error code passed on in
                // arg1.
                dismissDialog();
                if (result == 0) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    Message message = mHandler.obtainMessage(2);
                    message.arg1 = result;
                    mHandler.sendMessage(message);
                }
            }
        };
    }

    /**
     * Receives the login result as message 1 (success) or 2 (failure, with the code in arg1). This
     * way the toasts, tip text and navigation run on the thread whose looper created this handler,
     * not inside the AdminLogin callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ToastUtil.showToast(mContext,R.string.adming_login_success);
                // A successful check restores the full allowance of 5 attempts.
                LockCache.saveUnLockTimes(mContext,userName,5);
                //验证登录成功，跳转界面
                toManage();
            }else if(msg.what == 2){
                // 12 为密码错误，其余错误直接提示
                if(msg.arg1 != 12){
                    ToastUtil.toastError(mContext,msg.arg1);
                }else {
                    // Example: with 5 attempts saved, a wrong password leaves 4, stores 4 and the
                    // current time, and the tip shows 4. The time saved by the last failure
                    // becomes the start of the lock once the count reaches 0.
                    remainTimes-=1;
                    LockCache.saveUnLockTimes(mContext,userName,remainTimes);
                    currentTime = System.currentTimeMillis() / 1000;
                    LockCache.saveLockTime(mContext,userName,currentTime);
                    String str = mContext.getResources().getString(R.string.lock_password_error);
                    String sFinal = String.format(str,remainTimes);
                    tvPasswordTips.setText(sFinal);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                safetyVerification();
                break;
            case R.id.tvForgetPassword:
                modifyPopup.showPopup(this,
                        getResources().getString(R.string.lock_modify_password_tips),
                        getResources().getString(R.string.lock_continue_modify_password),
                        getResources().getString(R.string.lock_quit_modify_password));
                break;
        }
    }


    private void toManage() {
        // Flags the application as being in manage mode. The finish call below removes this
        // screen, so pressing back does not return to the password prompt.
        ViHomeApplication.getInstance().setIsManage(true);
        if(toSearchDevice){
            Intent intent = new Intent(mContext,DeviceManagerActivity.class);
            intent.putExtra("searchDevice",toSearchDevice);
            startActivity(intent);
        }else {
            Intent intent = new Intent(mContext, PersonalSettingActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCancelDialog() {
        super.onCancelDialog();
        // Cancelling the progress dialog also cancels the pending login request.
        if (mAdminLogin != null) {
            mAdminLogin.cancel();
        }
    }

    /**
     * 安全验证
     */
    private void safetyVerification() {
        // 验证管理员密码
        String pwd = password_et.getText().toString().trim();
        if (StringUtil.isEmpty(pwd)) {
            ToastUtil.toastError(mContext,321);
        } else {
            // Read fresh from LockCache, so the count is kept per user and survives leaving this
            // screen.
            remainTimes = LockCache.getUnLockTimes(mContext, userName);
            LogUtil.d(TAG,"login()　 remainTimes=" + remainTimes);
            if(remainTimes>0){
                //还有机会验证
                showDialogNow();
                mAdminLogin.login(pwd, true);
            }else if(remainTimes == 0){

                //没有机会了，锁起来，输密码不让进
                currentTime = System.currentTimeMillis() / 1000;
                lockTime = LockCache.getLockTime(mContext,userName);
                // Minutes left, using elapsed minutes rounded down: a lock set 900 seconds ago
                // gives 60 - 900/60 = 45.
                remainingTime= (int) (60L - (currentTime - lockTime )/60);
                // After a full hour (3600 seconds) the lock lifts: the count is reset to 5 and the
                // entered password is checked right away.
                if( (currentTime - lockTime) >= (60L * 60)){
                    //解锁，锁起来60分钟了，还继续输入
                    LockCache.saveUnLockTimes(mContext, userName,5);
                    remainTimes = 5;
                    showDialogNow();
                    mAdminLogin.login(pwd, true);
                }else{
                    //弹框不让进
                    tips = mContext.getResources().getString(R.string.lock_password_error_tips);
                    String titleFinal = String.format(tips, remainingTime);
                    yes = mContext.getResources().getString(R.string.lock_know);
                    inputErrorPopup.showPopup(this,titleFinal,yes);
                }
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any popup still showing, so it is not left attached to a destroyed activity.
        if(inputErrorPopup != null && inputErrorPopup.isShowing()){
            inputErrorPopup.dismiss();
        }
        if(modifyPopup != null && modifyPopup.isShowing()){
            modifyPopup.dismiss();
        }
    }

    private class InputErrorPopup extends PasswordErrorPopup{

        @Override
        public void confirm() {
            dismiss();
        }

        @Override
        public void forgetPassword() {
            dismiss();
            // Leads from the lockout popup to the same change-password prompt as the
            // forget-password link.
            modifyPopup.showPopup(AdminLoginActivity.this,
                    AdminLoginActivity.this.getResources().getString(R.string.lock_modify_password_tips),
                    AdminLoginActivity.this.getResources().getString(R.string.lock_continue_modify_password),
                    AdminLoginActivity.this.getResources().getString(R.string.lock_quit_modify_password));
        }
    }

    private class ModifyPopup extends ConfirmAndCancelPopup{

        @Override
        public void confirm() {
            // Confirming opens SelectVerificationActivity to change the password; cancel adds no
            // action of its own.
            Intent intent = new Intent(AdminLoginActivity.this, SelectVerificationActivity.class);
            startActivity(intent);
            dismiss();
        }

        @Override
        public void cancel() {
        }
    }
}
