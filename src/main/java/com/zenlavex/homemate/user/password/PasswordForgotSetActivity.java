/*
 * Lets the user enter and submit a new password. A text watcher shows a live error under the field
 * and disables the finish button while the input breaks a rule, and the eye icon toggles masking.
 * The finish button rechecks the network, the length and the complexity, then opens a progress
 * dialog and sends the hash. The request's callback closes that dialog and either finishes the
 * page or shows the error, and onDestroy stops a pending request.
 */
package com.zenlavex.homemate.user.password;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.ResetPasswordRequest;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 忘记密码-设置新密码页面
 * Opened by SelectVerificationActivity once the phone or email code was verified ("user_contact"
 * is the verified contact). The new password is sent MD5-hashed with ResetPasswordRequest, which
 * also stores it for the last logged-in account; RESULT_OK tells the caller it was changed.
 */
public class PasswordForgotSetActivity extends BaseActivity {

    private EditTextWithCompound passwordEditText;
    private ImageView eyeImageView;
    private TextView errorTextView;
    private View finishButton;

    private String userContact;
    /**
     * Created once in onCreate after initView; its callback is the only place the dialog opened by
     * the finish button is dismissed.
     */
    private ResetPasswordRequest resetPasswordRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password_set);
        userContact = getIntent().getStringExtra("user_contact");
        initView();
        resetPasswordRequest = new ResetPasswordRequest(mAppContext) {
            @Override
            public void onResetResult(long reSerial, int result) {
                // A result that arrives after the page has gone is dropped, so no toast, setResult
                // or dialog call reaches a dead activity.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                dismissDialog();
                // Zero is success; any other value goes to showErrorToast as an error code and the
                // page stays open for another try.
                if (result == 0) {
                    MyLogger.llog().i("reset password success, contact:" + userContact);
                    ToastUtil.showToast(R.string.account_change_password_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    MyLogger.llog().i("reset password failure, result:" + result);
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    private void initView() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.user_new_password_set));
        passwordEditText = (EditTextWithCompound) findViewById(R.id.passwordEditText);
        passwordEditText.setLoginBackgroundDrawable(getResources().getDrawable(R.drawable.login_input_hm));
        // These are the same bounds, 8 and 16, that the finish button checks.
        passwordEditText.setMinLength(8);
        passwordEditText.setMaxLength(16);
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String inputPwd = passwordEditText.getText().toString();
                // Checks run in order: empty, then legality, then complexity, so an input that is
                // both illegal and simple shows the legality message. An empty field hides the tip
                // and re-enables the button; the finish check then rejects it as too short.
                if (TextUtils.isEmpty(inputPwd)) {
                    showErrorTip(false, -1);
                } else if (!StringUtil2.isPasswordLegal(inputPwd)) {
                    showErrorTip(true, R.string.user_password_chang_tip2_error);
                } else if (!StringUtil2.isPasswordComplex(inputPwd)) {
                    showErrorTip(true, R.string.new_password_too_simple_warn_tip);
                } else {
                    showErrorTip(false, -1);
                }
            }
        });
        eyeImageView = (ImageView) findViewById(R.id.eyeImageView);
        eyeImageView.setOnClickListener(this);
        errorTextView = (TextView) findViewById(R.id.errorTextView);
        finishButton = findViewById(R.id.finishButton);
        finishButton.setOnClickListener(this);
    }

    /**
     * The button is toggled together with the tip, and only when the tip's visibility actually
     * changes; e.g. two errors in a row just swap the text and the button stays disabled. A call
     * with show true and errorRes of 0 or less keeps the old text.
     */
    private void showErrorTip(boolean show, int errorRes) {
        if (show) {
            if (errorRes > 0) {
                errorTextView.setText(errorRes);
            }
            if (errorTextView.getVisibility() != View.VISIBLE) {
                errorTextView.setVisibility(View.VISIBLE);
                finishButton.setEnabled(false);
            }
        } else {
            // INVISIBLE, unlike GONE, keeps the tip's space in the layout.
            if (errorTextView.getVisibility() != View.INVISIBLE) {
                errorTextView.setVisibility(View.INVISIBLE);
                finishButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.eyeImageView) {
            // The cursor position is saved so it can be put back after the masking switch.
            int index = passwordEditText.getSelectionStart();
            if (passwordEditText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                passwordEditText.setTransformationMethod(null);
                eyeImageView.setImageResource(R.drawable.add_close);
            } else {
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeImageView.setImageResource(R.drawable.add_open);
            }
            passwordEditText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            passwordEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            // A position of 0 or less is not restored; a failing setSelection is only logged.
            if (index > 0) {
                try {
                    passwordEditText.setSelection(index);
                } catch (Exception e) {
                    MyLogger.commLog().e(e);
                }
            }
        } else if (id == R.id.finishButton) {
            // Without a network, the error toast is shown and nothing is sent, so no dialog is
            // opened.
            if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
                ToastUtil.showErrorToast(10319);
                return;
            }
            // Unlike the live check, the value is trimmed here, so leading and trailing spaces are
            // not sent and do not count toward the length.
            String newPassword = passwordEditText.getText().toString().trim();
            // Rules are checked in the order too short, too long, too simple, and only the first
            // failing one is reported; e.g. an input that StringUtil2 measures as 5 long gets the
            // password_empty message.
            if (StringUtil2.getLength(newPassword) < 8) {
                ToastUtil.showToastWithFlag(R.string.password_empty, 1, 1);
            } else if (StringUtil2.getLength(newPassword) > 16) {
                ToastUtil.showToastWithFlag(R.string.password_max, 1, 1);
            } else if (!StringUtil2.isPasswordComplex(newPassword)) {
                ToastUtil.showToast(R.string.new_password_too_simple_warn_tip);
            } else {
                // The dialog stays up until onResetResult, and only the Md5Util hash, never the
                // plain text, is handed to the request.
                showDialog();
                resetPasswordRequest.resetPassword(Md5Util.md5(newPassword));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending reset so no new result comes in for this page; a result already queued
        // is caught by the finishing check in the callback.
        if (resetPasswordRequest != null) {
            resetPasswordRequest.stopRequest();
        }
    }
}
