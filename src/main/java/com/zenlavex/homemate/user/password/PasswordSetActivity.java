/*
 * Lets a user whose contact was just verified choose a new password, then binds a phone or email
 * to the account and logs in again with it. init reads the launch extras and builds two request
 * objects. Tapping finish validates the text and calls modifyPasswordRequest. Its success callback
 * stores the MD5 credentials and starts bindRequest, and the bind callback logs in through
 * loginAfterBinding, broadcasts a close action and finishes. newPassword is set in onClick and
 * read in the password callback, and account is reloaded on each onResume and read after binding.
 */
package com.zenlavex.homemate.user.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.ModifyPasswordRequest;
import com.zenlavex.homemate.model.UserBindModel;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Set password to the verified account.
 */
public class PasswordSetActivity extends BaseActivity {

    private ImageView eyeImageView;

    private UserBindModel bindRequest;
    private ModifyPasswordRequest modifyPasswordRequest;

    private int viewType = 0;// 1-phone,2-email
    private String userContact;
    private String password;
    private TextView titleTextView;
    /**
     * Stays -1 when the "get_type" extra is absent; 2 makes a successful bind call
     * ActivityTool.finishActivities, and 4 makes loginAfterBinding move the stored credentials to
     * the bound contact.
     */
    private int getType = -1;
    private int bindType;
    private String bindPhone;
    private String bindEmail;
    private String areaCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password_set);
        init();
    }

    private TextView errorTextView;
    private EditTextWithCompound passwordEditText;
    private View finishButton;

    private void init() {
        Intent intent = getIntent();
        // Every value the requests and loginAfterBinding need comes from these launch extras; none
        // of them is read back from the screen.
        viewType = intent.getIntExtra("set_view_type", 0);
        userContact = intent.getStringExtra("user_contact");
        password = intent.getStringExtra("pwd");
        bindType = intent.getIntExtra("get_bind_type", 0);
        bindPhone = intent.getStringExtra("get_bind_phone");
        bindEmail = intent.getStringExtra("get_bind_email");
        getType = intent.getIntExtra("get_type", -1);
        areaCode = intent.getStringExtra("areaCode");
        initView();

        // Result 0 is the only success case; any other code is turned into a server error message
        // and the flow stops here.
        modifyPasswordRequest = new ModifyPasswordRequest(mAppContext) {
            @Override
            public void onPasswordModified(long requestId, int result) {
                if (result == 0) {
                    MyLogger.llog().i("onModifyPasswordResult success ~");
                    // newPassword is the trimmed plain text set in onClick just before the
                    // request, so this hash equals the md5Pwd that onClick sent.
                    String md5Pwd = Md5Util.md5(newPassword);
                    UserAccountPreferences.saveUserCredentials(PasswordSetActivity.this.mAppContext, userContact, md5Pwd,
                            false);
                    // Binding starts only after the password change succeeds; the progress dialog
                    // stays open until onBindResult dismisses it.
                    bindRequest.sendBindRequest(bindType, bindPhone, bindEmail, areaCode);
                } else {
                    // On failure no bind follows, so the dialog is closed here instead.
                    dismissDialog();
                    MyLogger.llog().i("onModifyPasswordResult failure~");
                    String errorMessage = ErrorMessages.getServerErrorMessage(PasswordSetActivity.this.mAppContext, result);
                    ToastUtil.showToastMessage(errorMessage, 1, 0);
                }
            }
        };

        // bind user account after setting password success.
        bindRequest = new UserBindModel(mAppContext) {

            // Called when the bind request answers; the dialog is dismissed on both outcomes, and
            // only result 0 goes on to log in.
            @Override
            public void onBindResult(long requestId, int result) {
                dismissDialog();
                if (result == 0) {
                    if (getType == 2) {
                        ActivityTool.finishActivities(0L);
                    }
                    ToastUtil.showToast(R.string.binging_success);
                    //账号登录
                    loginAfterBinding();
                    // The broadcast lets other screens that listen for this action close, and this
                    // screen then finishes itself.
                    sendBroadcast(new Intent("set_password_bind_close_action"));
                    finish();
                } else {
                    MyLogger.llog().i("onUserBindResult failure~");
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    private void initView() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        titleTextView = (TextView) findViewById(R.id.tvTitle);
        Intent intent = getIntent();
        activityStart = intent.getStringExtra("activity_start");
        // Title placement depends on where the screen was opened from: when "activity_start"
        // equals LoginActivity's simple name the title goes in tvTitle and the bar's center title
        // is blanked, otherwise the reverse.
        if (!StringUtil2.isEmpty(activityStart) && activityStart.equals(LoginActivity.class.getSimpleName())) {
            navigationBar.setCenterTitleText("");
            titleTextView.setText(getString(R.string.user_new_password_set));
        } else {
            titleTextView.setText("");
            navigationBar.setCenterTitleText(getString(R.string.user_new_password_set));
        }
        passwordEditText = (EditTextWithCompound) findViewById(R.id.passwordEditText);
        passwordEditText.setLoginBackgroundDrawable(getResources().getDrawable(R.drawable.login_input_hm));
        passwordEditText.setMinLength(8);
        passwordEditText.setMaxLength(16);
        // The text is checked on each change: the format check runs before the complexity check
        // and only the first failure is shown; empty text clears the tip, so finish stays enabled
        // and onClick reports the empty case.
        passwordEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String passwordText = passwordEditText.getText().toString();
                String nowPassword;
                if (!TextUtils.isEmpty(passwordText)) {
                    nowPassword = passwordText;
                    if (!StringUtil2.isPasswordFormatValid(nowPassword)) {
                        showErrorTip(true, R.string.user_password_chang_tip2_error);
                        return;
                    }
                    if (!StringUtil2.isPasswordComplex(nowPassword)) {
                        showErrorTip(true, R.string.new_password_too_simple_warn_tip);
                        return;
                    }

                    showErrorTip(false, -1);
                } else {
                    showErrorTip(false, -1);
                }
            }
        });
        eyeImageView = (ImageView) findViewById(R.id.eyeImageView);
        errorTextView = (TextView) findViewById(R.id.errorTextView);
        eyeImageView.setOnClickListener(this);
        finishButton = findViewById(R.id.finishButton);
        // The button starts enabled; after this only showErrorTip changes its state.
        finishButton.setEnabled(true);
        finishButton.setOnClickListener(this);
    }

    /**
     * The finish button's enabled state changes only when the tip's visibility actually changes,
     * so repeated calls with the same flag do nothing to it. An errorRes of 0 or less keeps the
     * previous text, as in the hide calls that pass -1.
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
            if (errorTextView.getVisibility() != View.INVISIBLE) {
                errorTextView.setVisibility(View.INVISIBLE);
                finishButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 2 tells the caller the user left without finishing; onBarLeftClick sets the
        // same code.
        setResult(2);
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View v) {
        setResult(2);
        super.onBarLeftClick(v);
    }

    /**
     * Plain text of the password last submitted, handed from onClick to onPasswordModified.
     */
    private String newPassword;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.eyeImageView) {
            // The caret position is saved before the transformation switch and restored
            // afterwards, so toggling visibility keeps the cursor where it was; position 0 is not
            // restored.
            int index = passwordEditText.getSelectionStart();
            // A masked field is shown as plain text with the add_close icon; otherwise masking is
            // put back with the add_open icon.
            if (passwordEditText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                passwordEditText.setTransformationMethod(null);
                eyeImageView.setImageResource(R.drawable.add_close);
            } else {
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeImageView.setImageResource(R.drawable.add_open);
            }
            passwordEditText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            passwordEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            if (index > 0) {
                try {
                    passwordEditText.setSelection(index);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        } else if (id == R.id.finishButton) {
            // The network check runs before any input check, so offline taps never reach
            // validation.
            if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
                ToastUtil.showErrorToast(10319);
                return;
            }
            String oldPassword = passwordEditText.getText().toString();
            // Length checks run in this order: fewer than 6 characters gives password_empty and
            // more than 16 gives password_max; for example "abc" (3) shows password_empty and a
            // 20-character text shows password_max.
            if ((StringUtil2.isEmpty(password) && StringUtil2.isEmpty(oldPassword)) || (StringUtil2.getLength(oldPassword) < 6)) {
                ToastUtil.showToastWithFlag(R.string.password_empty, 1, 1);
            } else if (StringUtil2.isEmpty(oldPassword) || StringUtil2.getLength(oldPassword) > 16) {
                ToastUtil.showToastWithFlag(R.string.password_max, 1, 1);
            } else {
                // Trimming happens after the length checks, so the lengths above are measured on
                // the untrimmed text.
                oldPassword = oldPassword.trim();
                if (!StringUtil2.isPasswordComplex(oldPassword)) {
                    ToastUtil.showToast(R.string.new_password_too_simple_warn_tip);
                } else {
                    MyLogger.commLog().e("confirm() - userName:" + userContact);
                    showDialog();
                    // The request carries userContact, the "pwd" extra and the MD5 of the trimmed
                    // new text.
                    String md5Pwd = Md5Util.md5(oldPassword);
                    newPassword = oldPassword;
                    modifyPasswordRequest.modifyPassword(userContact, password, md5Pwd);
                }
            }
        }
    }

    private Account account;
    private String activityStart;

    @Override
    protected void onResume() {
        // account is looked up again from the last login user name on each resume; it can be null,
        // which loginAfterBinding checks before using it.
        super.onResume();
        //加载账号信息
        account = AccountDao.getInstance().findByPhoneEmailOrUserId(UserAccountPreferences.getLastLoginUserName(mAppContext));
    }

    /**
     * 完成绑定流程后，登录上新账号
     */
    private void loginAfterBinding() {
        // The MD5 password is read from preferences under the last login user name.
        String currentUserId = UserAccountPreferences.getCurrentUserId(mContext);
        String userName = UserAccountPreferences.getLastLoginUserName(mContext);
        String md5Password = UserAccountPreferences.getMd5Password(mContext, userName);
        // lastLoginAccount stays an empty string when viewType is neither 1 nor 2, and that empty
        // value is then used for the login.
        String lastLoginAccount = "";
        if (viewType == 1) {
            lastLoginAccount = bindPhone;
        } else if (viewType == 2) {
            lastLoginAccount = bindEmail;
        }
        //登录账号发生变化时，清理原账号
        if (!StringUtil2.isEmpty(userName) && !userName.equals(lastLoginAccount) && account != null && account.getRegisterType() == 0) {
            // Credentials move only when the stored name differs from the bound contact, the
            // account has register type 0 and getType is 4: the old user is deleted and given
            // status 3, and the bound contact gets the MD5 password and status 0.
            if (getType == 4) {
                UserAccountPreferences.deleteUser(mContext, userName);
                UserAccountPreferences.saveLoginStatus(mContext, userName, 3);
                UserAccountPreferences.saveUserCredentials(mContext, lastLoginAccount, md5Password, false);
                UserAccountPreferences.saveLoginStatus(mContext, lastLoginAccount, 0);
            }
        }
        // The login uses the bound contact, the MD5 password and the current family id, and
        // needSaveLastLoginUserName asks it to keep the bound contact as the last login name.
        final LoginParam loginParam = LoginParam.getLoginServerParam(lastLoginAccount, md5Password, FamilyHelper.getCurrentFamilyId());
        loginParam.needSaveLastLoginUserName = true;
        BroadcastNotifier.startLoginService(mAppContext, loginParam, getClass().getSimpleName());
        //更新绑定信息至账号
        if (viewType == 1) {
            AccountDao.getInstance().updatePhone(currentUserId, lastLoginAccount);
            if (account != null)
                account.setPhone(lastLoginAccount);
        } else if (viewType == 2) {
            AccountDao.getInstance().updateEmail(currentUserId, lastLoginAccount);
            if (account != null)
                account.setEmail(lastLoginAccount);
        }
    }
}
