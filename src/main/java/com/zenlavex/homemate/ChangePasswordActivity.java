/*
 * Lets a signed-in user change the account password. confirm checks the old password and the two
 * new entries locally, then sends MD5 hashes of the old and new password through a ModifyPassword
 * request. The answer arrives in onModifyPasswordResult. On result 0 it stores the new credentials
 * in UserCache, starts the heartbeat and closes with result 1; any other result shows the mapped
 * error and leaves the screen open. Leaving by back or by the title button returns result 2.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.common.BaseActivity;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.data.ErrorMessage;
import com.zenlavex.homemate.model.ModifyPassword;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

public class ChangePasswordActivity extends BaseActivity {

    private static final String TAG = ChangePasswordActivity.class.getSimpleName();

    private EditTextWithCompound oldPassword_et, firstPassword_et, secondPassword_et;
    private String userName;
    private String password;
    private ModifyPassword modifyPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_set_password);
        init();
    }

    private void init() {
        // The user name comes from the launching intent and is used both in the request and as the
        // key for the saved credentials; a missing extra leaves it null.
        userName = getIntent().getStringExtra("userName");
        initView();
        initListener();

        // Created once per activity. Its callback reads the password field set in confirm, so
        // confirm must assign that field before starting the request.
        modifyPassword = new ModifyPassword(this) {
            @Override
            public void onModifyPasswordResult(long serial, int result) {
                dismissDialog();
                if (result == 0) {
                    setResult(1);
                    ToastUtil.showToast(mContext, R.string.account_change_password_success, 0, 0);
                    //成功后保存用户
                    UserCache.saveUser(mContext, userName, Md5Util.md5(password));
                    //保存密码
                    UserCache.savePassword(mContext, userName, password);
                    // 保存用户的登录状态
                    UserCache.setUserLoginStatus(mContext, userName, 2);
                    AppTool.startHeartbeart(mContext);
                    finish();
                } else {
                    ToastUtil.showToast(mContext, ErrorMessage.getError(mContext, result), 1, 0);
                }
            }
        };
    }

    private void initView() {
        oldPassword_et = findViewById(R.id.oldPassword_et);
        // Made visible here because confirm requires the old password along with the two new
        // entries.
        oldPassword_et.setVisibility(View.VISIBLE);
        firstPassword_et = findViewById(R.id.firstPassword_et);
        secondPassword_et = findViewById(R.id.secondPassword_et);
    }

    private void initListener() {

    }

    /**
     * 点击确认时修改密码
     *
     * @param view
     */
    public void confirm(View view) {
        if (!NetUtil.isNetworkEnable(mContext)) {
            // 网络异常
            ToastUtil.toastError(mContext, 319);
            return;
        }
        String oldPassword = oldPassword_et.getText().toString();
        String firstPassword = firstPassword_et.getText().toString();
        String secondPassword = secondPassword_et.getText().toString();
        // Checks run in order and only the first failing one is shown: an empty old or new
        // password or a new one under 6 characters, then one over 16, then invalid characters in
        // either entry, then a mismatch. For example, a 17-character new password fails the second
        // branch. The second entry has no length check of its own but must equal the first.
        if ((StringUtil.isEmpty(oldPassword)
                || StringUtil.isEmpty(firstPassword))
                || StringUtil.stringLength(firstPassword) < 6) {
            // 密码为空或长度不足6位
            ToastUtil.showToast(mContext, R.string.password_empty, 1, 1);
        } else if (!StringUtil.isEmpty(firstPassword)
                && StringUtil.stringLength(firstPassword) > 16) {
            // 密码长度超过限制
            ToastUtil.showToast(mContext, R.string.password_max, 1, 1);
        } else {
            // 检查密码合法性
            if (!StringUtil.checkInvalidChars(firstPassword)
                    || !StringUtil.checkInvalidChars(secondPassword)) {
                // 密码含有特殊字符
                ToastUtil.showToast(mContext, R.string.password_error, 1, 1);
                // 检查两次密码是否是一样
            } else if (!firstPassword.equals(secondPassword)) {
                ToastUtil.showToast(mContext, R.string.password_equal_error, 1, 1);
            } else {
                LogUtil.e(TAG, "confirm() - userName:" + userName);
                showDialog();
                // Kept for the callback, which saves this plain value and its MD5 hash once the
                // change succeeds.
                password = secondPassword;
                modifyPassword.startModifyPassword(UserCache.getCurrentMainUid(this), userName, Md5Util.md5(oldPassword), Md5Util.md5(secondPassword));
            }

        }

    }

    @Override
    public void leftTitleClick(View view) {
        // Result 2 tells the caller the password was not changed, as against 1 on success.
        setResult(2);
        super.leftTitleClick(view);
    }

    @Override
    public void onBackPressed() {
        setResult(2);
        super.onBackPressed();
    }

}
