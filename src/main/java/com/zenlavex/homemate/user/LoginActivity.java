package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginState;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.password.SelectVerificationActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * Account and password login. Opened by ActivityLauncher when the last login was by password or a
 * saved user exists, and from the phone login screen. An "errorCode" extra shows the
 * error that sent the user back here. It leads on to phone/SMS login, registration and the
 * forgotten-password flow. On success the user goes to the family join screen when he has
 * no family, else to MainActivity.
 */
public class LoginActivity extends BaseActivity implements LoginStateListener {

    private EditText userNameInput;
    private EditText passwordInput;
    private Button loginButton;
    private Button phoneLoginButton;
    private Button registerButton;
    private Button forgotPasswordButton;
    private LoginManager loginController;
    private String loginUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        userNameInput = new EditText(this);
        userNameInput.setSingleLine();
        passwordInput = new EditText(this);
        passwordInput.setSingleLine();
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        loginButton = new Button(this);
        loginButton.setText(R.string.login);
        loginButton.setOnClickListener(this);
        root.addView(userNameInput);
        root.addView(passwordInput);
        root.addView(loginButton);
        // The other ways in, as the phone login screen offers its password login: phone/SMS login,
        // registration by email and the forgotten-password flow.
        phoneLoginButton = addEntry(root, R.string.login_phone_sms);
        registerButton = addEntry(root, R.string.login_register);
        forgotPasswordButton = addEntry(root, R.string.login_forgot_password);
        setContentView(root);

        String lastUserName = UserAccountPreferences.getLastLoginUserName(mAppContext);
        if (!TextUtils.isEmpty(lastUserName)) {
            userNameInput.setText(lastUserName);
        }
        handleErrorCode(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleErrorCode(intent);
    }

    private void handleErrorCode(Intent intent) {
        if (intent != null) {
            int errorCode = intent.getIntExtra("errorCode", -1);
            if (errorCode != -1) {
                MyLogger.kLog().w("errorCode:" + errorCode);
                ToastUtil.showErrorToast(errorCode);
            }
        }
    }

    private Button addEntry(LinearLayout root, int textId) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(this);
        root.addView(button);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            login();
        } else if (v == phoneLoginButton) {
            Intent intent = new Intent(this, PhoneLoginActivity.class);
            intent.putExtra("toMainSource", LoginActivity.class.getSimpleName());
            startActivity(intent);
        } else if (v == registerButton) {
            startActivity(new Intent(this, RegisterEmailVerficationfActivity.class));
        } else if (v == forgotPasswordButton) {
            // the account typed here, to look up the phone and email the code can go to
            Intent intent = new Intent(this, SelectVerificationActivity.class);
            intent.putExtra("userName", userNameInput.getText().toString().trim());
            startActivity(intent);
        }
    }

    /**
     * A saved account picked in the account list (AccountListAdapter): the row carries the account
     * under R.id.accountTextView; it goes into the user name field and the password is cleared.
     */
    public void onAccountItemClick(View view, int position) {
        Object account = view.getTag(R.id.accountTextView);
        if (account instanceof String) {
            userNameInput.setText((String) account);
            userNameInput.setSelection(userNameInput.length());
            passwordInput.setText("");
        }
    }

    private void login() {
        loginUserName = userNameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(loginUserName) || TextUtils.isEmpty(password)) {
            return;
        }
        showDialogNow(null, getString(R.string.login_progress));
        LoginParam loginParam = LoginParam.getLoginServerParam(loginUserName, Md5Util.md5(password),
                FamilyHelper.getCurrentFamilyId(), false);
        loginParam.needSaveLastLoginUserName = true;
        loginController = LoginManager.getInstance(mAppContext);
        loginController.addLoginFinishListener(this);
        loginController.login(loginParam);
    }

    @Override
    public void onStateChanged(int homemateCode) {
        if (loginController != null) {
            loginController.removeLoginFinishListener(this);
        }
        cancelProgressDialog();
        if (homemateCode != 0) {
            RetryLimitMonitor.getInstance().recordFailure(loginUserName);
            ToastUtil.showErrorToast(homemateCode);
            return;
        }
        RetryLimitMonitor.getInstance().reset();
        if (LoginState.familyEvent != null && LoginState.familyEvent.isSuccess() && FamilyHelper.hasNoFamily(this)) {
            FamilyHelper.openFamilyJoinActivity(this);
        } else {
            ActivityStackManager.startActivitySafely(this, MainActivity.class);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginController != null) {
            loginController.removeLoginFinishListener(this);
        }
    }
}
