/*
 * Runs phone registration on the email registration layout. onCreate turns the email field into a
 * phone field and hides the email-only views. Next is enabled only when the licence is ticked and
 * the number is valid. Next asks SendCodeRequest for a registration code. onSmsCodeResult opens
 * the code check for a result, and onActivityResult then forwards the phone and region to the
 * password page. The phone and region fields are set before these later steps read them.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.data.DataKeys;
import com.zenlavex.homemate.model.SmsCodeModel;
import com.zenlavex.homemate.user.selectregion.RegionCodeBean;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

import app.theme.ThemeDrawables;
import region.RegionHelper;

/**
 * 验证码注册页：registration by phone, opened from the email registration page. It is that page's
 * twin for a phone: Next (a valid number and the ticked licence) asks a registration code (type 0)
 * for the number in the default region, UserPhoneIdentifyActivity checks it, and the password page
 * (RegisterPasswordSetActivity, phone registration with the region) creates the account.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, EditTextWithCompound.OnInputListener, ProgressDialogFragment.OnCancelClickListener {
    /**
     * Lets onActivityResult tell the return from UserPhoneIdentifyActivity apart.
     */
    private final static int REQUEST_CODE_IDENTIFY = 0;
    /**
     * 获取验证码的类型：注册
     */
    private final static int CODE_TYPE_REGISTER = 0;

    private EditTextWithCompound phoneEditText;
    private TextView tipTextView;
    private Button nextButton;
    private ImageView licenseChoiceView;
    /**
     * The licence starts unticked, so Next needs a tap on the tick as well as a valid number.
     */
    private boolean agreed = false;
    /**
     * Captured when Next is pressed and read again by the code result and by the step after the
     * code check, so edits to the field after Next change nothing downstream.
     */
    private String phone;
    /**
     * Fixed at the default region; its getChinesePinYin value goes out as the area code, and the
     * whole bean goes to the password page.
     */
    private RegionCodeBean region;
    private SendCodeRequest sendCodeRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_email_verfication);
        // Set here, before any tap, because both the code request and the result handling read
        // region without a null check.
        region = RegionHelper.getDefaultRegion(getApplicationContext());
        phoneEditText = findViewById(R.id.userEmailEditText);
        phoneEditText.setType(1);
        phoneEditText.setOnInputListener(this);
        phoneEditText.setNeedRestrict(true);
        phoneEditText.setBackgroundTransparent();
        phoneEditText.setHint(String.format(getString(R.string.common_enter), getString(R.string.user_phone)));
        tipTextView = findViewById(R.id.userEmailTipTextView);
        tipTextView.setVisibility(View.GONE);
        // The email page's entry to phone registration is hidden here.
        findViewById(R.id.phoneRegisterButton).setVisibility(View.GONE);
        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        licenseChoiceView = findViewById(R.id.iv_lincese_choice);
        licenseChoiceView.setOnClickListener(this);
        // Created once for the screen's life; onDestroy calls stopAll on it.
        sendCodeRequest = new SendCodeRequest(mAppContext);
        fillAgreementText();
    }

    /**
     * The licence line, as the email twin fills it: a tap before the licence's title ticks the
     * licence, the licence's and the privacy policy's titles open them, in the theme's font colour
     * (green without one).
     */
    private void fillAgreementText() {
        String license = getString(R.string.localizable_userlicense);
        String privacy = getString(R.string.Localizable_Privacy);
        // The licence and privacy titles are found with indexOf in the formatted sentence; a title
        // that does not occur in it gets no link and no colour.
        String text = String.format(getString(R.string.user_lincense), getString(R.string.family_invite_agree),
                license, getString(R.string.device_set_remote_bind_suiyitie_tips2), privacy);
        String fontColor = AppSettingUtil.getFontColor();
        // A non-empty theme colour must be a string Color.parseColor accepts, such as "#RRGGBB",
        // or parseColor throws; an empty one falls back to the green resource.
        int color = TextUtils.isEmpty(fontColor) ? getResources().getColor(R.color.green) : Color.parseColor(fontColor);
        SpannableString spannable = new SpannableString(text);
        int licenseStart = text.indexOf(license);
        int privacyStart = text.indexOf(privacy);
        // The text before the licence title acts as the tick. It is skipped when the title starts
        // the text at index 0, where the span would be empty. For example, with the title at index
        // 11, characters 0 to 10 toggle the tick.
        if (licenseStart > 0) {
            // Routes through onClick with the tick view, so the tick's id branch does the toggling
            // and updates Next.
            spannable.setSpan(linkSpan(v -> onClick(licenseChoiceView)), 0, licenseStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (licenseStart >= 0) {
            spannable.setSpan(linkSpan(v -> UserProtocolHelper.openUserLicense(this)), licenseStart, licenseStart + license.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), licenseStart, licenseStart + license.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (privacyStart >= 0) {
            spannable.setSpan(linkSpan(v -> UserProtocolHelper.openPrivacyPolicy(this)), privacyStart, privacyStart + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), privacyStart, privacyStart + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView agreeTextView = findViewById(R.id.tv_agree_lincese);
        agreeTextView.setText(spannable);
        // Without LinkMovementMethod the ClickableSpans would not respond to taps.
        agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static ClickableSpan linkSpan(View.OnClickListener listener) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Not calling super also skips the default link colour, so the tick part keeps the
                // normal text colour and the titles keep the ForegroundColorSpan colour.
                ds.setUnderlineText(false);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed code moves on to the password step, and this screen then closes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_IDENTIFY) {
            Intent intent = new Intent(this, RegisterPasswordSetActivity.class);
            // The number saved when Next was pressed, not the field's current text, is what gets
            // registered.
            intent.putExtra("user_contact", phone);
            intent.putExtra("register_type", DataKeys.registerTypePhone);
            intent.putExtra("RegionCodeBean", region);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendCodeRequest != null) {
            sendCodeRequest.stopAll();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_lincese_choice) {
            // Next is recomputed from both conditions on every toggle, so unticking disables it
            // even when the number is valid.
            agreed = !agreed;
            if (agreed) {
                licenseChoiceView.setImageDrawable(ThemeDrawables.getInstance().getTopicTintedDrawable(mContext, R.drawable.icon_device_choiced_small));
            } else {
                licenseChoiceView.setImageResource(R.drawable.icon_circle_white_small);
            }
            nextButton.setEnabled(agreed && phoneEditText.isRightful());
        } else if (id == R.id.nextButton) {
            // With no network, no dialog and no request start; the user sees only a toast.
            if (NetworkUtil.isNetworkAvailable(mAppContext)) {
                showDialog(this, getString(R.string.user_identify_getting_code));
                phone = phoneEditText.getText().toString();
                // Type 0 asks for a registration code; the same pinyin value is later passed as
                // areaCode to the check page.
                sendCodeRequest.startGetSmsCode2(phone, CODE_TYPE_REGISTER, region.getChinesePinYin(), false);
            } else {
                ToastUtil.showToast(R.string.net_not_connect);
            }
        }
    }

    @Override
    public void onRightful(EditTextWithCompound editTextWithCompound) {
        // A valid number enables Next only when the licence is ticked. Each edit hides a tip left
        // by an earlier attempt, such as the already-registered message.
        nextButton.setEnabled(agreed);
        tipTextView.setVisibility(View.GONE);
    }

    @Override
    public void onUnlawful(EditTextWithCompound editTextWithCompound) {
        // An invalid number disables Next whatever the tick state.
        nextButton.setEnabled(false);
        tipTextView.setVisibility(View.GONE);
    }

    @Override
    public void onClearText(EditTextWithCompound editTextWithCompound) {
        tipTextView.setVisibility(View.GONE);
    }

    @Override
    public void onCancelClick(View view) {
        // Cancelling the progress dialog stops the pending code request.
        sendCodeRequest.stopRequest();
    }

    /**
     * An inner class, so the result callback can read phone and region and start screens from this
     * activity.
     */
    private class SendCodeRequest extends SmsCodeModel {

        public SendCodeRequest(Context context) {
            super(context);
        }

        @Override
        public void onSmsCodeResult(String areaCode, int result) {
            // The progress dialog is closed on every outcome before the result is handled.
            dismissDialog();
            if (result == 0) {
                Intent intent = new Intent(RegisterActivity.this, UserPhoneIdentifyActivity.class);
                intent.putExtra("user_contact", phone);
                intent.putExtra("get_sms_type", CODE_TYPE_REGISTER);
                intent.putExtra("areaCode", region.getChinesePinYin());
                intent.putExtra("is_pre_send", true);
                // Started for a result, so that a confirmed code comes back through
                // onActivityResult to the password step.
                startActivityForResult(intent, REQUEST_CODE_IDENTIFY);
            } else if (result == 1) {
                ToastUtil.showToast(R.string.user_identify_send_fail);
            } else if (result == 13) {
                // phone already registered
                tipTextView.setText(R.string.register_exist);
                tipTextView.setVisibility(View.VISIBLE);
                // The field is marked invalid alongside the shown tip.
                phoneEditText.setUnlawful();
            } else if (result == 10265) {
                ToastUtil.showToast(R.string.TIMEOUT);
            } else {
                // Any other code goes to the shared error toast.
                ToastUtil.showErrorToast(result);
            }
        }
    }
}
