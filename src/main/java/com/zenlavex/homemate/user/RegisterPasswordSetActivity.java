/*
 * Sign-up screen where the user sets a password for a contact passed in the starting intent, then
 * registers through an AbstractLoginModel. onCreate reads the contact, the register type and an
 * optional region, and leaves at once if the contact is empty. init wires the views and checks the
 * password on every edit, and showErrorTip toggles the error text together with the finish button.
 * Tapping finish rechecks the password and calls register, which shows a progress dialog and calls
 * login. The model's onLoginProgress callback closes the dialog. On result 0 it caches the license
 * flag, routes to the home or family-join screen, and closes this screen and the login screen.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.account.AbstractLoginModel;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.selectregion.RegionCodeBean;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

import license.cache.UserLicenseCache;

public class RegisterPasswordSetActivity extends BaseActivity implements View.OnClickListener
        , ProgressDialogFragment.OnCancelClickListener {

    private NavigationBar navigationBar;
    private EditTextWithCompound passwordEditText;
    private ImageView eyeImageView;
    private TextView errorTextView;
    private Button finishButton;

    // Data
    private String userContact, password, registerType = "register_type_phone";
    /**
     * Stays null when the intent has no "RegionCodeBean" extra; register then skips setting the
     * callback tag.
     */
    private RegionCodeBean regionCode;
    /**
     * Created in init and released in onDestroy. It stays null if onCreate leaves early, before
     * init runs.
     */
    private AbstractLoginModel registerHandler;
    private MultiplePermissionsHandler permissionHelper;

    /**
     * 更新错误提示信息
     *
     * @param isShow    true为显示错误信息，false为隐藏错误信息
     * @param resString 资源
     */
    private void showErrorTip(boolean isShow, int resString) {
        // A resString of zero or less keeps the current text, which is why callers pass -1 when
        // hiding. The button state only changes when visibility actually flips. For example, a
        // second error while one is already shown only swaps the text, and the button stays
        // disabled.
        if (isShow) {
            if (resString > 0) {
                errorTextView.setText(resString);
            }
            if (errorTextView.getVisibility() != View.VISIBLE) {
                errorTextView.setVisibility(View.VISIBLE);
                finishButton.setEnabled(false);
            }
        } else {
            // INVISIBLE rather than GONE keeps the error row's space in the layout, so the views
            // around it do not shift.
            if (errorTextView.getVisibility() != View.INVISIBLE) {
                errorTextView.setVisibility(View.INVISIBLE);
                finishButton.setEnabled(true);
            }
        }
    }

    private void enterHome() {
        // A non-empty current family id goes straight to MainActivity; otherwise the user is sent
        // to join a family.
        if (!TextUtils.isEmpty(FamilyHelper.getCurrentFamilyId())) {
            ActivityStackManager.startActivitySafely(this, MainActivity.class);
        } else {
            FamilyHelper.openFamilyJoinActivity(this);
        }
    }

    private void init() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.user_new_password_set));
        passwordEditText = (EditTextWithCompound) findViewById(R.id.passwordEditText);
        passwordEditText.setType(2);
        passwordEditText.setNeedRestrictBlank(true);//设置禁止键盘输入空格
        passwordEditText.isNeedFilter(false);
        passwordEditText.setNeedRestrict(false);
        passwordEditText.setLoginBackgroundDrawable(getResources().getDrawable(R.drawable.login_input_hm));
        // The finish handler checks the 8-character minimum again on its own, so keep both values
        // in step.
        passwordEditText.setMinLength(8);
        passwordEditText.setMaxLength(16);
        eyeImageView = (ImageView) findViewById(R.id.eyeImageView);
        eyeImageView.setOnClickListener(this);
        errorTextView = (TextView) findViewById(R.id.errorTextView);
        finishButton = (Button) findViewById(R.id.finishButton);
        finishButton.setOnClickListener(this);

        //设置密码一开始输入为隐藏
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Gravity and alignment are set again after each transformation change; the eye toggle in
        // onClick repeats this pair.
        passwordEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        passwordEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        passwordEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Checks on every edit. An empty field hides the error, a field failing
                // isPasswordLegal shows the format error, and a legal but not complex one shows
                // the too-simple warning. Any other value hides the error. Because an empty field
                // re-enables the button, the finish handler must catch empty input itself.
                String inputPwd = passwordEditText.getText().toString();
                if (!TextUtils.isEmpty(inputPwd)) {
                    if (!StringUtil2.isPasswordLegal(inputPwd)) {
                        showErrorTip(true, R.string.user_password_chang_tip2_error);
                    } else {
                        if (!StringUtil2.isPasswordComplex(inputPwd)) {
                            showErrorTip(true, R.string.new_password_too_simple_warn_tip);
                        } else {
                            showErrorTip(false, -1);
                        }

                    }
                } else {
                    showErrorTip(false, -1);
                }
            }
        });

        // Model
        registerHandler = new AbstractLoginModel(mContext) {

            // Only records the license cache on 0 or shows an error toast otherwise. It neither
            // dismisses the dialog nor navigates; onLoginProgress does both.
            @Override
            public void onLoginComplete(int result) {
                // The result may arrive after the screen has closed. Returning here keeps the
                // callback from touching a dead activity.
                if (RegisterPasswordSetActivity.this.isFinishingOrDestroyed()) {
                    return;
                }
                if (result == 0) {
                    // 本地保留license缓存
                    UserLicenseCache.setLicenseCached(UserAccountPreferences.getCurrentUserId(RegisterPasswordSetActivity.this.mContext), true);
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }

            @Override
            public void onLoginProgress(int result) {
                if (RegisterPasswordSetActivity.this.isFinishingOrDestroyed()) {
                    return;
                }
                // The dialog is closed before any result branch, so every outcome ends with it
                // dismissed.
                RegisterPasswordSetActivity.this.dismissDialog();
                // 0 is success. 13 shows register_fail_exist, 10322 shows TIMEOUT and 1 shows
                // register_fail. Any other code goes to the generic error toast.
                if (result == 0) {
                    // 本地保留license缓存
                    UserLicenseCache.setLicenseCached(UserAccountPreferences.getCurrentUserId(RegisterPasswordSetActivity.this.mContext), true);
                    enterHome();
                    // Closes any open LoginActivity through ActivityStackManager, then finishes
                    // this screen once the home route has started.
                    ActivityStackManager.getInstance().finishActivityByName(LoginActivity.class.getName());
                    RegisterPasswordSetActivity.this.finish();
                } else if (result == 13) {
                    RegisterPasswordSetActivity.this.dismissDialog();
                    ToastUtil.showToast(R.string.register_fail_exist);
                } else if (result == 10322) {
                    RegisterPasswordSetActivity.this.dismissDialog();
                    ToastUtil.showToast(R.string.TIMEOUT);
                } else if (result == 1) {
                    RegisterPasswordSetActivity.this.dismissDialog();
                    ToastUtil.showToast(R.string.register_fail);
                } else {
                    RegisterPasswordSetActivity.this.dismissDialog();
                    ToastUtil.showErrorToast(result);
                }
            }

        };
    }

    public void register() {
        // The dialog opened here stays up until onLoginProgress runs.
        showDialog(this, getString(R.string.registering));
        // For phone registration the contact goes in the first login slot, and the region's pinyin
        // becomes the callback tag when a region exists. Any other type puts the contact in the
        // second slot. The password is always the third argument.
        if (registerType.equals("register_type_phone")) {
            if (regionCode != null) {
                registerHandler.setCallbackTag(regionCode.getChinesePinYin());
            }
            registerHandler.login(userContact, null, password);
        } else {
            registerHandler.login(null, userContact, password);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result returned with RESULT_OK opens the
        // family-join screen.
        if (resultCode == Activity.RESULT_OK) {
            FamilyHelper.openFamilyJoinActivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View v) {
        // The left navigation-bar button behaves exactly like the system back button.
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.eyeImageView) {
            // The caret is saved first so it can be put back after the transformation switch. A
            // position of 0 is not restored.
            int selection = passwordEditText.getSelectionStart();
            // Switches between masked and plain text. add_close is shown while the text is
            // visible, and add_open while it is masked.
            if (passwordEditText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                passwordEditText.setTransformationMethod(null);
                eyeImageView.setImageResource(R.drawable.add_close);
            } else {
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeImageView.setImageResource(R.drawable.add_open);
            }
            passwordEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            passwordEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            if (selection > 0) {
                try {
                    // Restoring the caret can throw, for example if the saved position is past the
                    // text end. The exception is only logged.
                    passwordEditText.setSelection(selection);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    MyLogger.commLog().e(ex);
                }
            }
        } else if (id == R.id.finishButton) {
            // The password is stored in the field before it is checked, because register reads it
            // from there. For example, "abc" (length 3) shows the format error, which disables the
            // button, and register is not called. Complexity is not rechecked here.
            password = passwordEditText.getText().toString();
            if (TextUtils.isEmpty(password) || password.length() < 8 || !StringUtil2.isPasswordLegal(password)) {
                showErrorTip(true, R.string.user_password_chang_tip2_error);
                return;
            }
            register();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        userContact = intent.getStringExtra("user_contact");
        // The assignment runs only when the extra exists. A present but empty value falls back to
        // phone, and an absent extra keeps the default.
        if (intent.hasExtra("register_type") && TextUtils.isEmpty(registerType = intent.getStringExtra("register_type"))) {
            registerType = "register_type_phone";
        }
        // An empty contact closes the screen before setContentView and init, so no views or model
        // are created.
        if (TextUtils.isEmpty(userContact)) {
            onBackPressed();
            return;
        }
        setContentView(R.layout.activity_register_password_set);
        // Read only after the contact check passes; it may be null.
        regionCode = intent.getParcelableExtra("RegionCodeBean");
        init();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the early exit in onCreate, where init never ran.
        super.onDestroy();
        if (registerHandler != null) {
            registerHandler.release();
        }
    }

    @Override
    public void showPermissionDenied(String permission, boolean neverAsk) {
        //当没有权限时，也可以注册。
        register();
    }

    /**
     * A granted permission takes the same path as a denied one: show the dialog and start login.
     */
    @Override
    public void showPermissionGranted(String permission) {
        register();
    }

    @Override
    public void onCancelClick(View v) {

    }
}
