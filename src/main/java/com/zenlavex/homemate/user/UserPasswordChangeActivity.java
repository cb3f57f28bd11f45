/*
 * Changes the signed-in user's password. Three password fields and a confirm button feed
 * changePassword, which checks the input locally and only then sends the request through the
 * ModifyPassword made in onCreate. Its callback closes the screen on result 0; otherwise it shows
 * the error and keeps the screen for another attempt.
 */
package com.zenlavex.homemate.user;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.ModifyPassword;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 修改密码：old password, new password twice. Opened from the account safety screen and when the
 * server asks for a stronger password. The new password must be 6 to 16 characters and typed the
 * same twice; on success the screen closes.
 */
public class UserPasswordChangeActivity extends BaseActivity {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button confirmButton;
    private ModifyPassword modifyPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The helper builds all three fields alike, as single-line masked text; it shares its name
        // with the new-password field but also builds the old and confirm fields.
        oldPasswordInput = newPasswordInput();
        newPasswordInput = newPasswordInput();
        confirmPasswordInput = newPasswordInput();
        confirmButton = new Button(this);
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(this);
        root.addView(oldPasswordInput);
        root.addView(newPasswordInput);
        root.addView(confirmPasswordInput);
        root.addView(confirmButton);
        setContentView(root);

        modifyPassword = new ModifyPassword(mAppContext) {
            @Override
            public void onModifyPasswordResult(long serial, int result) {
                // The progress dialog from changePassword is closed whatever the result.
                dismissDialog();
                MyLogger.kLog().d("Modify password result:" + result);
                if (result == 0) {
                    ToastUtil.showToast(R.string.account_change_password_success);
                    finish();
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    private EditText newPasswordInput() {
        EditText editText = new EditText(this);
        editText.setSingleLine();
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return editText;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            changePassword();
        }
    }

    private void changePassword() {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // Checks run in order and stop at the first failure. An empty old password or a new one
        // under 6 characters (for example 5) gives password_empty; over 16 (for example 17) gives
        // password_max; a confirmation that differs gives password_equal_error.
        if (oldPassword.isEmpty() || newPassword.length() < 6) {
            ToastUtil.showToast(R.string.password_empty);
        } else if (newPassword.length() > 16) {
            ToastUtil.showToast(R.string.password_max);
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil.showToast(R.string.password_equal_error);
        } else {
            showDialog();
            // Both passwords go out as MD5 digests, not as typed, together with the stored user
            // name of the current login.
            String userName = UserAccountPreferences.getCurrentLoginUserName(mAppContext);
            modifyPassword.startModifyPassword(userName, Md5Util.md5(oldPassword), Md5Util.md5(newPassword));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops an unfinished request when the screen goes away.
        if (modifyPassword != null) {
            modifyPassword.stopRequest();
        }
        super.onDestroy();
    }
}
