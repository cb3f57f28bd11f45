/*
 * Shared screen for checking a verification code. A subclass names the code-type extra and
 * supplies the send and check requests; this class builds the views, runs the resend countdown and
 * turns each answer into a toast or a result. onCreate reads the extras, then starts the
 * countdown, sends a code, or shows the resend link. A tap on the link goes through requestCode to
 * sendCode, which answers through onCodeSent. The confirm button goes through checkCode, which
 * answers through onCodeChecked, and only a result of 0 there ends the screen.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * Identity check by a verification code sent to the user's phone or email (see the two
 * subclasses). Extras: user_contact (phone number or email), the code type (register 0, forgot
 * password 1, bind 2, change phone 3, write-off 6...), is_pre_send when the caller has already sent
 * the code, is_auto_countdown to send it on opening.
 * <p>
 * A checked code ends the screen with RESULT_OK (user_contact, areaCode and verification_code in
 * the data); for a write-off it opens the write-off screen and ends with result 6.
 */
public abstract class UserIdentifyActivity extends BaseActivity {
    public static final String EXTRA_CONTACT = "user_contact";
    public static final String EXTRA_PRE_SEND = "is_pre_send";
    public static final String EXTRA_AUTO_COUNTDOWN = "is_auto_countdown";
    public static final String EXTRA_AREA_CODE = "areaCode";
    public static final String EXTRA_VERIFICATION_CODE = "verification_code";
    /** Code type of an account write-off, which is also the result the write-off screens return. */
    public static final int CODE_TYPE_WRITTEN_OFF = 6;
    static final int COUNTDOWN_SECONDS = 60;

    protected String contact;
    protected String areaCode;
    protected int codeType;

    protected EditText codeInput;
    protected TextView countdownText;
    protected Button confirmButton;
    /**
     * Seconds left before another code may be requested; 0 means the resend link is live.
     */
    private int countdown;
    private final Handler countdownHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs once a second on the main thread. After startCountdown sets 60, it takes 60 ticks to
     * reach 0; then updateCountdown makes the link clickable and no further tick is posted.
     */
    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            // A tick still queued when the screen finishes does nothing.
            if (isFinishingOrDestroyed()) {
                return;
            }
            countdown--;
            updateCountdown();
            if (countdown > 0) {
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    /** The extra naming the code type (get_sms_type / get_email_type). */
    protected abstract String getCodeTypeExtra();

    /** Asks the server to send a code to contact. */
    protected abstract void sendCode();

    /** Asks the server whether code is the one sent to contact. */
    protected abstract void checkCode(String code);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        contact = intent.getStringExtra(EXTRA_CONTACT);
        areaCode = intent.getStringExtra(EXTRA_AREA_CODE);
        codeType = intent.getIntExtra(getCodeTypeExtra(), 0);
        setContentView(buildContent());
        // is_pre_send wins when both flags are set: the code already went out, so only the wait
        // starts and nothing is sent again.
        if (intent.getBooleanExtra(EXTRA_PRE_SEND, false)) {
            startCountdown();
        } else if (intent.getBooleanExtra(EXTRA_AUTO_COUNTDOWN, false)) {
            requestCode();
        } else {
            // countdown is still 0 here, so the link shows as enabled, and nothing is sent until
            // it is tapped.
            updateCountdown();
        }
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView contactText = new TextView(this);
        // With areaCode 86 and contact 123456 the text reads "+86 123456"; without an area code it
        // shows the contact alone.
        contactText.setText(TextUtils.isEmpty(areaCode) ? contact : "+" + areaCode + " " + contact);
        root.addView(contactText);
        codeInput = new EditText(this);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(codeInput);
        countdownText = new TextView(this);
        countdownText.setGravity(Gravity.END);
        countdownText.setOnClickListener(v -> requestCode());
        root.addView(countdownText);
        confirmButton = new Button(this);
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(v -> onConfirm());
        root.addView(confirmButton);
        return root;
    }

    private void requestCode() {
        // The link stays disabled while the request is out, so repeated taps can't send again;
        // onCodeSent enables it again on failure or when the countdown ends.
        countdownText.setEnabled(false);
        showDialogNow(null, getString(R.string.user_identify_getting_code));
        sendCode();
    }

    private void onConfirm() {
        String code = codeInput.getText().toString().trim();
        // A blank entry is refused here without asking the server.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(R.string.user_identify_check_code_error);
            return;
        }
        showDialogNow();
        checkCode(code);
    }

    protected void startCountdown() {
        countdown = COUNTDOWN_SECONDS;
        // Dropping any queued tick first keeps a single chain running; without it, a second start
        // would count down twice per second.
        countdownHandler.removeCallbacks(countdownTick);
        updateCountdown();
        countdownHandler.postDelayed(countdownTick, 1000);
    }

    private void updateCountdown() {
        if (countdown > 0) {
            countdownText.setTextColor(Color.GRAY);
            countdownText.setText(String.format(getString(R.string.user_identify_countdown), countdown + "s"));
            countdownText.setEnabled(false);
        } else {
            countdownText.setTextColor(Color.BLUE);
            countdownText.setText(R.string.epg_empty_view_btn);
            countdownText.setEnabled(true);
        }
    }

    /**
     * Answer to sendCode.
     */
    protected void onCodeSent(int result) {
        dismissDialog();
        // Only 0 starts the wait. Any other result resets countdown to 0 so the link can be tapped
        // to try again, and picks a message: 1, 13, 18 and 10265 have their own strings, and the
        // rest go to showErrorToast.
        if (result == 0) {
            startCountdown();
            return;
        }
        countdown = 0;
        updateCountdown();
        if (result == 1) {
            ToastUtil.showToast(R.string.user_identify_send_fail);
        } else if (result == 13) {
            ToastUtil.showToast(R.string.user_identify_register_fail);
        } else if (result == 18) {
            ToastUtil.showToast(R.string.user_identify_bind_fail);
        } else if (result == 10265) {
            ToastUtil.showToast(R.string.timeout);
        } else {
            ToastUtil.showErrorToast(result);
        }
    }

    /**
     * Answer to checkCode.
     */
    protected void onCodeChecked(int result) {
        dismissDialog();
        // The code passed on is read again from the input and trimmed, as in onConfirm; non-zero
        // results only show a toast and leave the screen open for another try.
        if (result == 0) {
            onVerified(codeInput.getText().toString().trim());
        } else if (result == 1) {
            ToastUtil.showToast(R.string.user_identify_check_fail);
        } else if (result == 11) {
            ToastUtil.showToast(R.string.user_identify_check_phone_code_not_match);
        } else if (result == 14) {
            ToastUtil.showToast(R.string.user_identify_check_code_expired);
        } else if (result == 15) {
            ToastUtil.showToast(R.string.user_identify_check_code_error);
        } else if (result == 10266) {
            ToastUtil.showToast(R.string.timeout);
        } else {
            ToastUtil.showErrorToast(result);
        }
    }

    protected void onVerified(String code) {
        // A write-off check does not return the code: it opens AccountWrittenOffActivity and ends
        // with result 6 instead of RESULT_OK, so callers tell the two cases apart by resultCode.
        if (codeType == CODE_TYPE_WRITTEN_OFF) {
            startActivity(new Intent(this, AccountWrittenOffActivity.class));
            setResult(CODE_TYPE_WRITTEN_OFF);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_CONTACT, contact);
            data.putExtra(EXTRA_AREA_CODE, areaCode);
            data.putExtra(EXTRA_VERIFICATION_CODE, code);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so none runs after the views are gone.
        countdownHandler.removeCallbacks(countdownTick);
        super.onDestroy();
    }
}
