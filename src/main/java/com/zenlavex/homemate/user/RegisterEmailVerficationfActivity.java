/*
 * Runs the email branch of sign-up: the user types an email address and ticks a license checkbox,
 * and the next button stays enabled only while the email input reports valid and the box is
 * ticked. Tapping next sends a verification-code request through the inner SendCodeRequest, whose
 * result callback runs on the UI thread and opens UserEmailIdentifyActivity on success. When that
 * screen returns RESULT_OK, the stored contact is handed on to RegisterPasswordSetActivity. The
 * agreement line and the "already registered" tip are built as spannable text whose clickable
 * ranges open the license, privacy policy or login screens.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.DataKeys;
import com.zenlavex.homemate.model.EmailCodeRequest;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

import app.theme.ThemeDrawables;

public class RegisterEmailVerficationfActivity extends BaseActivity implements View.OnClickListener, EditTextWithCompound.OnInputListener, ProgressDialogFragment.OnCancelClickListener {
    private final static int REQUEST_CODE_IDENTIFY = 0;
    private final static int REQUEST_CODE_REGISTER = 1;

    private EditTextWithCompound emailEditText;
    private TextView tipTextView;
    private Button nextButton;
    private SendCodeRequest sendCodeRequest;
    /**
     * Email captured when next is tapped; it is reused for the identify screen, the password
     * screen and the login prefill, so it must be set before any of those open.
     */
    private String contact;
    private Button phoneRegisterButton;//验证码注册按钮
    private ImageView licenseChoiceView;
    private TextView agreeTextView;
    /**
     * Starts unticked, so the next button cannot be enabled until toggleAgreement runs at least
     * once.
     */
    private boolean agreed = false;
    private SpannableString linkText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_email_verfication);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the identify screen moves on; any other request code or a
        // cancelled result leaves the user on this screen.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_IDENTIFY) {
            Intent intent = new Intent(this, RegisterPasswordSetActivity.class);
            intent.putExtra("user_contact", contact);
            intent.putExtra("register_type", DataKeys.registerTypeEmail);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is created in init, but the null check also covers the case where onCreate
        // did not reach that point.
        if (sendCodeRequest != null) {
            sendCodeRequest.stopAll();
        }
    }

    @Override
    public void onClearText(EditTextWithCompound editTextWithCompound) {
        showExistTip(false);
    }

    @Override
    public void onRightful(EditTextWithCompound editTextWithCompound) {
        // Enabling needs both conditions; toggleAgreement checks the other half (email validity),
        // so either event can be the one that turns the button on.
        if (agreed) {
            nextButton.setFocusable(true);
            nextButton.setEnabled(true);
        }
        showExistTip(false);
    }

    @Override
    public void onUnlawful(EditTextWithCompound editTextWithCompound) {
        nextButton.setEnabled(false);
        showExistTip(false);
        emailEditText.setUnlawful();
    }

    @Override
    public void onCancelClick(View view) {
        // Called when the progress dialog's cancel is pressed, so the pending code request is
        // stopped rather than left to report back.
        sendCodeRequest.stopRequest();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phoneRegisterButton:
                openPhoneRegister();
                finish();
                break;
            case R.id.nextButton:
                // The network is checked before showing the dialog so that no progress dialog
                // appears when there is nothing to send.
                if (NetworkUtil.isNetworkAvailable(mAppContext)) {
                    showDialog(this, getString(R.string.user_identify_getting_code));
                    // The contact is captured at send time, so later edits to the field do not
                    // change what the identify screen receives.
                    contact = emailEditText.getText().toString();
                    sendCodeRequest.requestEmailCodeReconnect(contact, 0);
                } else {
                    ToastUtil.showToast(R.string.net_not_connect);
                }
                break;
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    private class SendCodeRequest extends EmailCodeRequest {

        public SendCodeRequest(Context context) {
            super(context);
        }

        @Override
        public void onCodeResult(final int result) {
            // The callback may arrive off the main thread; the thread is logged and the UI work is
            // posted below.
            MyLogger.commLog().d("result:" + result + ",thread:" + Thread.currentThread());
            // Skips all UI updates once the activity is going away, so no dialog dismiss or toast
            // touches a finishing window.
            if (!isFinishingOrDestroyed()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed first for every result code, so no branch below
                        // leaves it on screen.
                        dismissDialog();
                        switch (result) {
                            case 0:
                                openIdentifyActivity();
                                break;
                            case 1:
                                ToastUtil.showToast(R.string.user_identify_send_fail);
                                break;
                            case 13:
                                // email already registered
                                showExistTip(true);
                                // Marks the field invalid so it matches the "already registered"
                                // tip shown on the line above.
                                emailEditText.setUnlawful();
                                break;
                            case 10261:
                                ToastUtil.showToast(R.string.TIMEOUT);
                                break;
                            default:

                                // Any code not handled above goes to the shared error-toast
                                // mapping.
                                ToastUtil.showErrorToast(result);
                                break;
                        }
                    }
                });
            }
        }

        @Override
        public void stopRequest() {
            super.stopRequest();
        }
    }

    private void init() {
        agreeTextView = findViewById(R.id.tv_agree_lincese);
        emailEditText = findViewById(R.id.userEmailEditText);
        // When sAppSetting is null, neither branch runs and the button keeps the visibility set in
        // the layout.
        emailEditText.setType(2);
        emailEditText.setOnInputListener(this);
        emailEditText.setNeedRestrict(false);
        emailEditText.setBackgroundTransparent();
        emailEditText.setHint(String.format(getString(R.string.common_enter), getString(R.string.user_email)));
        tipTextView = findViewById(R.id.userEmailTipTextView);
        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        phoneRegisterButton = findViewById(R.id.phoneRegisterButton);
        phoneRegisterButton.setOnClickListener(this);
        if (ViHomeApplication.sAppSetting != null) {
            int smsRegiterEnable = AppSettingUtil.getSmsRegisterEnable();
            // Only a setting of exactly 1 shows the phone sign-up button; any other value hides
            // it.
            if (smsRegiterEnable == 1) {
                phoneRegisterButton.setVisibility(View.VISIBLE);
            } else {
                phoneRegisterButton.setVisibility(View.GONE);
            }
        }
        // Built with the application context instead of the activity.
        sendCodeRequest = new SendCodeRequest(mAppContext);
        licenseChoiceView = findViewById(R.id.iv_lincese_choice);
        licenseChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAgreement();
            }
        });
        refreshAgreementText();
    }

    /**
     * Flips the checkbox state and redraws its icon; ticking enables next only if the email is
     * already valid, while unticking always disables it.
     */
    private void toggleAgreement() {
        agreed = !agreed;
        if (agreed) {
            Drawable drawable = ThemeDrawables.getInstance().getTopicTintedDrawable(mContext, R.drawable.icon_device_choiced_small);
            licenseChoiceView.setImageDrawable(drawable);
            if (emailEditText.isRightful()) {
                nextButton.setEnabled(true);
            }
        } else {
            nextButton.setEnabled(false);
            licenseChoiceView.setImageResource(R.drawable.icon_circle_white_small);
        }
    }

    /**
     * Wraps s in a SpannableString whose [start, end) range is underlined, clickable and colored.
     * Each setSpan is in its own try block, so an out-of-range offset is logged and the text is
     * returned without that span. The click handler opens login when s equals the register_exist
     * string and the user license otherwise.
     */
    private SpannableString createExistLinkText(String s, int start, int end) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getString(R.string.register_exist).equals(s)){
                    openLoginActivity();
                }else {
                    UserProtocolHelper.openUserLicense(RegisterEmailVerficationfActivity.this);
                }

            }
        };
        // Stored in a field as well as returned; the caller uses only the return value.
        linkText = new SpannableString(s);

        try {
            linkText.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 下划线
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        try {
            linkText.setSpan(new ListenerClickSpan(clickListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        try {
            // A non-empty fontColor is parsed as a color string; otherwise the green resource is
            // used.
            if (!TextUtils.isEmpty(fontColor)) {
                linkText.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                linkText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return linkText;
    }

    /**
     * Adapts a plain View.OnClickListener to a ClickableSpan. It does not call super in
     * updateDrawState, so the default link color and underline are not applied; the underline and
     * color come from the separate spans added in createExistLinkText.
     */
    class ListenerClickSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public ListenerClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
    private void refreshAgreementText() {
        // The movement method is required for ClickableSpan taps to reach their handlers in a
        // TextView.
        agreeTextView.setText(makeLicenseLinks(buildLicenseText()));
        agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fills the four placeholders of the user_lincense format string; the license and privacy
     * names inserted here are the same strings makeLicenseLinks later searches for.
     */
    private String buildLicenseText() {
        return String.format(getResources().getString(R.string.user_lincense),
                getString(R.string.family_invite_agree),
                getString(R.string.localizable_userlicense),
                getString(R.string.device_set_remote_bind_suiyitie_tips2),
                getString(R.string.Localizable_Privacy)
        );
    }

    private SpannableString makeLicenseLinks(String licenseText) {
        String userLicense = getString(R.string.localizable_userlicense);
        String privacyPolicy = getString(R.string.Localizable_Privacy);

        int userLicenseStart = licenseText.indexOf(userLicense);
        int userLicenseEnd = userLicenseStart + userLicense.length();
        int privacyPolicyStart = licenseText.indexOf(privacyPolicy);
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicy.length();

        SpannableString textSpannable = new SpannableString(licenseText);

        try {
            // Text before the license name acts as a tap target for the checkbox: it toggles the
            // agreement and rebuilds the text with fresh spans.
            textSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    toggleAgreement();
                    refreshAgreementText();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 0, userLicenseStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent background span over the same leading range.
            BackgroundColorSpan textColorSpan = new BackgroundColorSpan(Color.parseColor("#00000000"));
            textSpannable.setSpan(textColorSpan, 0, userLicenseStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserProtocolHelper.openUserLicense(RegisterEmailVerficationfActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, userLicenseStart, userLicenseEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserProtocolHelper.openPrivacyPolicy(RegisterEmailVerficationfActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }

        try {
            if (!TextUtils.isEmpty(fontColor)) {
                textSpannable.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), userLicenseStart, userLicenseEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpannable.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                textSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), userLicenseStart, userLicenseEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            MyLogger.commLog().e(e);
        } catch (Resources.NotFoundException e) {
            MyLogger.commLog().e(e);
        }
        return textSpannable;
    }

    /**
     * The request code routes the result back to onActivityResult; is_pre_send tells the identify
     * screen that a code has already been sent from here.
     */
    private void openIdentifyActivity() {
        Intent intent = new Intent(this, UserEmailIdentifyActivity.class);
        intent.putExtra("user_contact", contact);
        intent.putExtra("get_email_type", 0);
        intent.putExtra("is_pre_send", true);
        startActivityForResult(intent, REQUEST_CODE_IDENTIFY);
    }


    private void showExistTip(boolean isShow) {
        if (isShow) {
            tipTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0);
            tipTextView.setText(R.string.register_exist);
            tipTextView.setTextColor(getResources().getColor(R.color.red));
            String registerExist = getResources().getString(R.string.register_exist);
            // The span covers from offset 52 to the end of the string; if the string is shorter
            // than 52 characters, createExistLinkText logs the range error and returns the text
            // without that span.
            tipTextView.setText(createExistLinkText(registerExist, 52, registerExist.length()));
            // Needed so the link range in the tip responds to taps.
            tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
            tipTextView.setVisibility(View.VISIBLE);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Prefills the login screen with the entered email and closes this screen.
     */
    private void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("login_entry", "RegisterEmailActivity");
        intent.putExtra("account", contact);
        startActivity(intent);
        finish();
    }

    private void openPhoneRegister() {//打开验证码注册页
        Intent intent = new Intent(mContext, RegisterActivity.class);
        // onClick calls finish right after this, so this activity is gone before any result could
        // come back.
        startActivityForResult(intent, 0);
    }

}
