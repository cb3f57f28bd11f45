/*
 * Forgot-password step where the user picks email or phone verification for the stored account.
 * onClick requests a code for the chosen contact, and its callback opens the matching identify
 * screen. A successful identify result then opens PasswordForgotSetActivity, whose result is
 * passed back to the caller. selectedContact links the click to the password screen, and
 * savedPassword, read at creation, is compared after the reset to decide whether the forced
 * password change screen should also close.
 */
package com.zenlavex.homemate.user.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.accountSafe.ForceModifyPasswordDialogActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.model.EmailCodeRequest;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.SmsCodeModel;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.UserEmailIdentifyActivity;
import com.zenlavex.homemate.user.UserPhoneIdentifyActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

/**
 * 忘记密码-选择验证方式页面
 * 该页面根据当前用户的手机号或者邮箱生成向应的入口
 */

public class SelectVerificationActivity extends BaseActivity implements ProgressDialogFragment.OnCancelClickListener {

    /**
     * Both the email and the phone identify screens are started with this request code, so one
     * branch in onActivityResult handles both.
     */
    private static final int REQUEST_PHONE_IDENTIFY = 0x01;
    private static final int REQUEST_FORGOT_PASSWORD = 0x02; // 修改密码
    /**
     * Returned to the caller when the password screen comes back without RESULT_OK.
     */
    private static final int RESULT_IDENTIFY_FAILED = 1000;

    private CustomItemView emailItem;
    private CustomItemView phoneItem;
    private String email;
    private String phone;
    private String selectedContact;//用户已选择的(邮箱或者手机)
    private String savedPassword;
    /** Class name of the screen this one was opened from (e.g. the forced password change). */
    private String mActivitySource;

    private EmailCodeCallback emailCodeRequest;
    private PhoneCodeCallback phoneCodeRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_verification);
        emailItem = (CustomItemView) findViewById(R.id.item_email);
        phoneItem = (CustomItemView) findViewById(R.id.item_phone);
        // 登录页输入的账号；没有时为最近登录的账号
        String typedUserName = getIntent().getStringExtra("userName");
        if (!TextUtils.isEmpty(typedUserName)) {
            // userName is replaced only when the intent supplies a non-empty one.
            userName = typedUserName;
        }
        // 加载账号信息
        Account account = AccountDao.getInstance().findByPhoneEmailOrUserId(userName);
        // Without a matching account, email and phone stay null and neither item gets a click
        // listener.
        if (account != null) {
            // 获取邮箱和手机号
            email = account.getEmail();
            phone = account.getPhone();

            if (TextUtils.isEmpty(email)) {
                emailItem.setVisibility(View.GONE);
            } else {
                emailItem.setVisibility(View.VISIBLE);
                emailItem.setOnClickListener(this);
            }
            // The email item's bottom line is drawn only when the phone item below it is shown.
            if (TextUtils.isEmpty(phone)) {
                emailItem.setBottomLine(false);
                phoneItem.setVisibility(View.GONE);
            } else {
                emailItem.setBottomLine(true);
                phoneItem.setVisibility(View.VISIBLE);
                phoneItem.setOnClickListener(this);
            }
        }

        // Read before any change, so it holds the MD5 password from before the reset.
        savedPassword = UserAccountPreferences.getMd5Password(getApplicationContext(), userName);

        phoneCodeRequest = new PhoneCodeCallback(mAppContext);
        emailCodeRequest = new EmailCodeCallback(mAppContext);
        // This screen is already on the stack, so the one below it opened it.
        Activity source = ActivityStackManager.getInstance().getPreviousActivity();
        // mActivitySource is null when there is no previous activity, and then the forced-screen
        // check below never passes.
        mActivitySource = source != null ? source.getClass().getName() : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Identify success opens the password screen with the contact chosen in onClick; other
        // results from identify are ignored.
        if (requestCode == REQUEST_PHONE_IDENTIFY) {
            // 如果身份验证通过，则进入修改密码的页面
            if (resultCode == RESULT_OK) {
                // 进入修改密码页面
                final Intent intent = new Intent(SelectVerificationActivity.this,
                        PasswordForgotSetActivity.class);
                intent.putExtra("user_contact", selectedContact);
                startActivityForResult(intent, REQUEST_FORGOT_PASSWORD);
            }
        } else if (requestCode == REQUEST_FORGOT_PASSWORD) {
            if (resultCode == RESULT_OK) {
                // The OK result is passed on before the forced password change screen is
                // considered; it is finished only when it opened this screen, is still on the
                // stack, and the saved password is empty or differs from the newly stored one.
                setResult(RESULT_OK);
                // 来自强制修改密码页面时，密码已变更则关闭该页面
                if (StringUtil2.isEqual(ForceModifyPasswordDialogActivity.class.getName(), mActivitySource)
                        && ActivityStackManager.getInstance().containsActivity(ForceModifyPasswordDialogActivity.class.getName())) {
                    // 获取修改密码的MD5密码
                    String md5Password = UserAccountPreferences.getMd5Password(getApplicationContext(),
                            userName);
                    // 如果未登录前保存的密码与修改后的密码相同，则不需要完成该页面
                    if (TextUtils.isEmpty(savedPassword) || !StringUtil2.isEqual(savedPassword, md5Password)) {
                        ActivityStackManager.getInstance().finishActivityByName(ForceModifyPasswordDialogActivity.class.getName());
                    }
                }

                finish();
            } else {
                // On failure the failure code is set but this screen stays open.
                setResult(RESULT_IDENTIFY_FAILED);
            }
        }
    }

    /**
     * 网络请求回调
     */
    private class PhoneCodeCallback extends SmsCodeModel {

        public PhoneCodeCallback(Context context) {
            super(context);
        }

        @Override
        public void onSmsCodeResult(String phone, int result) {
            // The progress dialog shown in onClick is closed first on every result.
            dismissDialog();
            MyLogger.commLog().d("onGetSmsCodeResult()-result:" + result);
            // Result 0 means the code was sent, so the identify screen is told with is_pre_send
            // not to send another; 1 and 16 have their own messages and any other code a generic
            // error toast.
            if (result == 0) {
                // 已经发送验证码，进入页面
                final Intent intent = new Intent(SelectVerificationActivity.this,
                        UserPhoneIdentifyActivity.class);
                // The contact comes from the activity's phone field, not from the callback's phone
                // parameter.
                intent.putExtra("user_contact", SelectVerificationActivity.this.phone);
                intent.putExtra("get_sms_type", 1);
                intent.putExtra("is_pre_send", true);
                startActivityForResult(intent, REQUEST_PHONE_IDENTIFY);
            } else if (result == 1) {
                ToastUtil.showMessage(getString(R.string.user_identify_send_fail));
            } else if (result == 16) {
                ToastUtil.showMessage(getString(R.string.user_identify_not_exist));
            } else {
                ToastUtil.showErrorToast(result);
            }
        }

        @Override
        public void stopRequest() {
            super.stopRequest();
        }
    }

    private class EmailCodeCallback extends EmailCodeRequest {

        public EmailCodeCallback(Context context) {
            super(context);
        }

        @Override
        public void onCodeResult(int result) {
            dismissDialog();
            MyLogger.commLog().d("onGetEmailCodeResult()-result:" + result);
            if (result == 0) {
                // 已经发送验证码，进入页面
                final Intent intent = new Intent(SelectVerificationActivity.this,
                        UserEmailIdentifyActivity.class);
                intent.putExtra("user_contact", SelectVerificationActivity.this.email);
                intent.putExtra("get_email_type", 1);
                intent.putExtra("is_pre_send", true);
                startActivityForResult(intent, REQUEST_PHONE_IDENTIFY);
            } else if (result == 1) {
                ToastUtil.showMessage(getString(R.string.user_identify_send_fail));
            } else if (result == 16) {
                ToastUtil.showMessage(getString(R.string.user_identify_not_exist));
            } else if (result == 10341) {
                ToastUtil.showMessage(getString(R.string.TIMEOUT));
            } else {
                ToastUtil.showErrorToast(result);
            }
        }

        @Override
        public void stopRequest() {
            super.stopRequest();
        }
    }


    @Override
    public void onCancelClick(View view) {
        // Cancelling the progress dialog stops both requests, whichever one was started.
        BaseRequest2.stopRequests(emailCodeRequest, phoneCodeRequest);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        MyLogger.kLog().d("Click " + v);
        // The progress dialog is shown before the contact is chosen, and the callbacks dismiss it.
        showDialog(SelectVerificationActivity.this,
                getString(R.string.user_identify_getting_code));
        if (v == emailItem) {
            selectedContact = email;
            emailCodeRequest.requestEmailCode(selectedContact, 1);
        } else if (v == phoneItem) {
            selectedContact = phone;
            phoneCodeRequest.startGetSmsCode2(selectedContact, 1, null,false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests are stopped when the screen is destroyed.
        BaseRequest2.stopRequests(emailCodeRequest, phoneCodeRequest);
    }

}
