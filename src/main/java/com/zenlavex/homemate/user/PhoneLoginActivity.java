/*
 * Runs the SMS-code login screen: the user picks up a verification code for a phone number,
 * accepts the privacy terms and signs in through LoginManager, which reports back through
 * onStateChanged. The same screen also starts third-party sign-in through ThirdAuthView, logs in
 * from a scheme URI that carries access credentials, and auto-logs in an account passed in from
 * HomeMateEntryActivity. Code requests go through SmsCodeCallback; a success restarts the
 * countdown in CountdownHandler, and the send count is kept in shared preferences so the image
 * captcha threshold holds across restarts. Every login path shows the progress dialog and starts
 * loginTimeoutTimer, and the result handler, the timeout and a user cancel each unregister this
 * listener.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hzy.tvmao.KookongSDK;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.MainState;
import com.zenlavex.homemate.common.main.MainTabHelper;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.hmapi.HomeMateEntryActivity;
import com.zenlavex.homemate.hmapi.ThirdAuthParameter;
import com.zenlavex.homemate.model.SmsCodeModel;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.heartbeat.HeartbeatHelper;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginState;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.model.push.InfoPushManager;
import com.zenlavex.homemate.push.InfoPushService;
import com.zenlavex.homemate.schemejump.SchemeJumpKeys;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.service.ViCenterServiceHolder;
import com.zenlavex.homemate.sharedPreferences.BackgroundTimePrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.selectregion.RegionCodeBean;
import com.zenlavex.homemate.user.thirduser.colourlife.ColourlifeResponse;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.captcha.Captcha;
import com.zenlavex.homemate.view.captcha.CaptchaDialog;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.progress.CustomizecProgress;
import com.tencent.mars.xlog.Log;
import app.theme.ThemeDrawables;
import cleanup.AppCleanup;
import phonearea.PhoneNumberCheck;
import region.RegionHelper;

import de.greenrobot.event.EventBus;

/**
 * 手机验证码登录。
 */
public class PhoneLoginActivity extends BaseActivity implements ProgressDialogFragment.OnCancelClickListener, LoginStateListener {
    /**
     * Length of the resend countdown. It restarts at this value after each successful code
     * request.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Login timeout in seconds. loginTimeoutTimer runs one second longer than this value.
     */
    private static final int COUNTDOWN_LIMIT_SECONDS = 120;

    private NavigationBar navigationBar;
    private LoginIssueSupportView issueSupportView;
    private TextView phoneAreaText;
    private EditTextWithCompound phoneInput;
    private EditTextWithCompound smsCodeInput;
    private TextView countdownText;
    private ImageView agreeCheckBox;
    /**
     * Whether the privacy terms are accepted. Along with phoneValid and smsValid, it gates the
     * login button, and through checkAgreed it also gates code requests and third-party sign-in.
     */
    private boolean agreed;
    private TextView agreementText;
    private Button loginButton;
    private boolean phoneValid;
    private boolean smsValid;

    /**
     * Drives the per-second resend countdown through the countdown field. It is created in
     * initData and cleared in onDestroy.
     */
    private Handler countdownHandler;
    private SmsCodeCallback smsCodeCallback;
    private int countdown = COUNTDOWN_SECONDS;
    /**
     * Number of successful code sends for numbers that pass PhoneNumberCheck. It is stored under
     * "login_getsms_code_size", reloaded in onResume and reset to zero after a successful login.
     * Once it exceeds 5, a captcha is shown before each further request.
     */
    private int smsSendCount = 0;
    /**
     * Set by doLogin. It is null until the first login attempt, which is why every use of it is
     * null-checked.
     */
    private LoginManager loginController;
    /**
     * Default region read in initData. The dialing code shown and sent with requests comes from
     * its getChinesePinYin value.
     */
    private RegionCodeBean region;
    private Button passwordLoginButton;
    private ThirdAuthView thirdAuthView;
    /**
     * Name of the screen that opened this one, from the "toMainSource" extra. The
     * HomeMateEntryActivity value enables autoLogin and tryHomemateBind, and onAuthStarting clears
     * it so a third-party login does not take the bind path.
     */
    private String sourceName;
    private String phone;
    private String regionCode;
    private String smsCode;
    /**
     * Code type sent with the next SMS request. showSmsCaptcha sets it to 1 after the image
     * captcha passes, and every SMS result sets it back to 0, so the value applies to one request
     * only.
     */
    private int codeType = 0;
    /**
     * Created lazily by initAuthFlow and then reused. It receives activity results after it
     * exists.
     */
    private AccountBindingHelper accountBindingHelper;

    private String buildLicenseText() {
        // The template must contain the privacy and license strings verbatim, because
        // buildAgreementSpan finds them by indexOf to place the links.
        return String.format(getResources().getString(R.string.user_lincense),
                getString(R.string.privacy_read_check),
                getString(R.string.Localizable_Privacy),
                getString(R.string.privacy_interval),
                getString(R.string.localizable_userlicense));
    }

    private LoginParam buildLoginParam() {
        // The account lookup and the fallback family key both use userName, not the phone typed on
        // this screen.
        Account account = AccountDao.getInstance().findByPhoneEmailOrUserId(userName);
        String familyKey = null;
        if (account != null) {
            familyKey = FamilyHelper.getFamilyKey(account.getUserId());
        }
        if (TextUtils.isEmpty(familyKey)) {
            familyKey = FamilyHelper.getFamilyKey(userName);
        }
        // Phone, region code and SMS code are the values captured in requestSmsCode and login at
        // the time of the call.
        return LoginParam.getSmsCodeLoginServerParam(mAppContext, phone, regionCode, smsCode, familyKey);
    }

    private void requestSmsCode(boolean checkImage) {
        // This dialog is dismissed in SmsCodeCallback.onSmsCodeResult when the request completes.
        showDialog(this, getString(R.string.user_identify_getting_code));
        // The phone number and region code are re-read when the request is made, so the code is
        // requested for the number currently in the box.
        phone = phoneInput.getText().toString();
        if (region != null) {
            regionCode = region.getChinesePinYin();
        }
        // The fixed 5 and the checkImage flag are passed unchanged to SmsCodeModel, and codeType
        // says whether an image captcha was just passed.
        smsCodeCallback.startGetSmsCodeWithCount(phone, 5, regionCode, checkImage, codeType);
    }

    private SpannableString buildAgreementSpan(String text) {
        String privacy = getString(R.string.Localizable_Privacy);
        String license = getString(R.string.localizable_userlicense);
        // indexOf returns -1 when a link string is missing from the text. The setSpan calls below
        // then get a negative start, throw, and the try/catch leaves the text without those spans.
        int privacyStart = text.indexOf(privacy);
        int privacyEnd = privacyStart + privacy.length();
        int licenseStart = text.indexOf(license);
        int licenseEnd = licenseStart + license.length();
        SpannableString spannableString = new SpannableString(text);
        try {
            // Marks the text before the privacy link as a clickable span that does nothing, with
            // no underline and a transparent background.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            }, 0, privacyStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")),
                    0, privacyStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tapping the privacy link opens the privacy policy. Clicks reach these spans only
            // because initView sets LinkMovementMethod on the TextView.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserProtocolHelper.openPrivacyPolicy(PhoneLoginActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserProtocolHelper.openUserLicense(PhoneLoginActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, licenseStart, licenseEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        try {
            // The link colour is fontColor when one is set, otherwise the green resource.
            if (!TextUtils.isEmpty(fontColor)) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)),
                        privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)),
                        licenseStart, licenseEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),
                        privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),
                        licenseStart, licenseEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            MyLogger.commLog().e(e);
        } catch (Resources.NotFoundException e) {
            MyLogger.commLog().e(e);
        }
        return spannableString;
    }

    private void initAuthFlow() {
        // Runs only once: a later call keeps the existing helper and its listener.
        if (accountBindingHelper != null) {
            return;
        }
        accountBindingHelper = new AccountBindingHelper(new AccountBindingHelper.BindingResultListener() {
            @Override
            public void onBindingResult(boolean isSuccess) {
                // When the family step of the login succeeded but the user belongs to no family,
                // the family join screen opens; otherwise MainActivity opens.
                if (LoginState.familyEvent.isSuccess() && FamilyHelper.hasNoFamily(PhoneLoginActivity.this)) {
                    FamilyHelper.openFamilyJoinActivity(PhoneLoginActivity.this);
                } else {
                    ActivityStackManager.startActivitySafely(PhoneLoginActivity.this, MainActivity.class);
                }
                finish();
                // The gateway auth login screen and LoginActivity are closed by class name so that
                // back navigation from the next screen does not return to a login screen.
                ActivityStackManager.getInstance()
                        .finishActivityByName("com.mobile.auth.gatewayauth.LoginAuthActivity");
                ActivityStackManager.getInstance().finishActivityByName(LoginActivity.class.getName());
                // A finished binding counts as a completed login, so the failure record is
                // cleared.
                RetryLimitMonitor.getInstance().reset();
            }
        });
    }

    private boolean tryHomemateBind() {
        // Applies only when this screen was opened from HomeMateEntryActivity and that screen's
        // JSON "parameter" extra asks for the "bind" view.
        if (DigitTextUtil.equalsNonNull(HomeMateEntryActivity.class.getSimpleName(), sourceName)) {
            String parameter = getIntent().getStringExtra("parameter");
            if (parameter != null) {
                ThirdAuthParameter thirdAuthParameter = new Gson().fromJson(parameter, ThirdAuthParameter.class);
                if (thirdAuthParameter != null && thirdAuthParameter.getHomemate_view().equals("bind")) {
                    // Hands the parameter and access token back to HomeMateEntryActivity.
                    // Returning true tells onStateChanged to skip AccountBindingHelper.
                    Intent intent = new Intent(PhoneLoginActivity.this, HomeMateEntryActivity.class);
                    intent.putExtra("toMainSource", getClass().getName());
                    intent.putExtra("parameter", parameter);
                    intent.putExtra("access_token", getIntent().getStringExtra("access_token"));
                    startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkAgreed() {
        // When the terms are not accepted, the agreement text shakes and false is returned.
        // Callers then drop the action.
        if (!agreed && agreementText != null) {
            Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            agreementText.startAnimation(shakeAnimation);
        }
        return agreed;
    }

    private void doLogin(LoginParam loginParam) {
        // Registers this activity as the listener before starting the login. The result comes back
        // through onStateChanged, which unregisters it again.
        loginController = LoginManager.getInstance(mAppContext);
        loginController.addLoginFinishListener(this);
        loginController.login(loginParam);
    }

    private void recordUserName(String userName) {
        // Each failed attempt is recorded against a user name, phone number or the literal
        // "UserThirdAuth".
        RetryLimitMonitor.getInstance().recordFailure(userName);
    }

    private void handleErrorCode(Intent intent) {
        if (intent != null) {
            // -1 is the default that means the extra is absent, so only an explicit error code
            // produces a toast and closes the progress dialog.
            int errorCode = intent.getIntExtra("errorCode", -1);
            if (errorCode != -1) {
                MyLogger.kLog().w("errorCode:" + errorCode);
                ToastUtil.showErrorToast(errorCode);
                cancelProgressDialog();
            }
        }
    }

    private void readSourceExtras(Intent intent) {
        sourceName = intent.getStringExtra("toMainSource");
        if (DigitTextUtil.equalsNonNull(HomeMateEntryActivity.class.getSimpleName(), sourceName)) {
            // The extras are copied into this activity's own intent because autoLogin and
            // tryHomemateBind read them from getIntent(). In onNewIntent, getIntent() still
            // returns the intent the activity was started with.
            getIntent().putExtra("parameter", intent.getStringExtra("parameter"));
            getIntent().putExtra("accountObject", intent.getSerializableExtra("accountObject"));
            getIntent().putExtra("access_token", intent.getStringExtra("access_token"));
            getIntent().putExtra("family_id", intent.getStringExtra("family_id"));
            // navigationBar must already be set, so initView has to run before initData.
            navigationBar.setVisibility(View.VISIBLE);
        }
    }

    private void updateRegionUi() {
        if (region != null) {
            regionCode = region.getChinesePinYin();
            phoneAreaText.setText("+" + regionCode);
            // When the region code passes PhoneNumberCheck, the number must be exactly 11 digits.
            // Otherwise any length from 1 to 20 is accepted.
            if (PhoneNumberCheck.isValidPhone(region.getChinesePinYin())) {
                phoneInput.setMaxLength(11);
                phoneInput.setMinLength(11);
            } else {
                phoneInput.setMinLength(1);
                phoneInput.setMaxLength(20);
            }
        }
    }

    private void getSmsCode(boolean clikleAsk) {
        // Without a network connection, no request is sent and the generic network error 10319 is
        // shown.
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showErrorToast(10319);
            return;
        }
        // The captcha starts from the sixth send: with smsSendCount at 6 the dialog appears first,
        // while at 5 the request goes out directly. The region code must also pass
        // PhoneNumberCheck.
        if (smsSendCount > 5 && PhoneNumberCheck.isValidPhone(regionCode)) {
            // Disabled while the request is pending so it cannot be tapped twice. The countdown, a
            // failed result or a failed captcha enables it again.
            countdownText.setEnabled(false);
            CaptchaDialog captchaDialog;
            captchaDialog = new CaptchaDialog(this, R.layout.dialog_captcha);
            captchaDialog.show();
            captchaDialog.setCaptchaListener(new Captcha.CaptchaListener() {

                @Override
                public String onAccess(long time) {
                    // The captcha was passed, so the request goes out with the caller's checkImage
                    // flag.
                    captchaDialog.dismiss();
                    requestSmsCode(clikleAsk);
                    return null;
                }

                @Override
                public String onMaxFailed() {
                    countdownText.setEnabled(true);
                    return "";
                }

                @Override
                public String onFailed(int failCount) {
                    countdownText.setEnabled(true);
                    return null;
                }
            });
        } else {
            countdownText.setEnabled(false);
            requestSmsCode(clikleAsk);
        }
    }

    private void showSmsCaptcha() {
        CaptchaDialog captchaDialog = new CaptchaDialog(this, R.layout.dialog_captcha);
        captchaDialog.show();
        captchaDialog.setCaptchaListener(new Captcha.CaptchaListener() {

            @Override
            public String onAccess(long time) {
                captchaDialog.dismiss();
                codeType = 1;
                requestSmsCode(true);
                return null;
            }

            @Override
            public String onMaxFailed() {
                return "";
            }

            @Override
            public String onFailed(int failCount) {
                return null;
            }
        });
    }

    private void startViCenterService() {
        MyLogger.kLog().d();
        Intent intent = new Intent(this, ViCenterService.class);
        // The extra key is spelled "intentSourcce" and must match what the service reads.
        intent.putExtra("intentSourcce", this.getClass().getSimpleName());
        ServiceLauncher.startServiceSafely(this, intent);
    }

    private void login() {
        showProgressDialog(getString(R.string.login_progress), false, progressCloseCallback, false);
        // setRightful is applied to the code box before its text is read.
        smsCodeInput.setRightful();
        smsCode = smsCodeInput.getText().toString();
        // If no result arrives within 121 seconds, the timer's onFinish cancels the login.
        loginTimeoutTimer.start();
        FamilyPrefs.logFamilyCaches(userName);
        // Cached host data and the current channel URL are reset so the login starts without the
        // previous session's server choice.
        HostCache.clearCurrentHost();
        KookongSDK.resetChannelUrl();
        doLogin(buildLoginParam());
    }

    private void goPasswordLogin() {
        // If a LoginActivity is already on the stack, the stack manager is asked to finish the
        // activities not named LoginActivity so the user returns to it. Otherwise a new
        // LoginActivity opens, with this screen recorded as its source.
        if (ActivityStackManager.getInstance().findActivityByName(LoginActivity.class.getName()) != null) {
            ActivityStackManager.getInstance().finishActivitiesNotNamed(LoginActivity.class.getName());
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("toMainSource", PhoneLoginActivity.class.getSimpleName());
            startActivity(intent);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        boolean isLauncherJump = false;
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("toMainSource"))) {
            sourceName = intent.getStringExtra("toMainSource");
            MyLogger.wulog().d("activitySource" + sourceName);
            // A jump from LaunchActivity keeps the stored current user and last user name and
            // skips the service start. Every other source clears them for a fresh login.
            isLauncherJump = LaunchActivity.class.getSimpleName().equals(sourceName);
        }
        readSourceExtras(getIntent());
        if (!isLauncherJump) {
            startViCenterService();
            ReconnectManager.getInstance().cancelAll();
            UserAccountPreferences.removeCurrentUserId(mAppContext);
            UserAccountPreferences.removeLastLoginUserName(mAppContext);
            UserAccountPreferences.adaptOldData(mAppContext);
        }
        MainState.hasCheckedUnbind = false;
        handleErrorCode(intent);
        if (isLauncherJump) {
            // After a launcher jump, this screen becomes the only activity left in the tracked
            // stack.
            ActivityStackManager.getInstance().popOtherActivities(this);
        }
        InfoPushManager.getInstance(mAppContext).clearHandledMessages();
        MainTabHelper.showHomeTab();
        countdownHandler = new CountdownHandler();
        // The handler and SMS callback are created here, after the views, because both update
        // countdownText.
        smsCodeCallback = new SmsCodeCallback(mAppContext);
        region = RegionHelper.getDefaultRegion(getApplicationContext());
        // Needs phoneAreaText and phoneInput, which initView sets up first.
        updateRegionUi();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        navigationBar = findViewById(R.id.navigationBar);
        Intent intent = getIntent();
        if (intent.hasExtra("toMainSource")) {
            String toMainSource = intent.getStringExtra("toMainSource");
            // The back bar is shown only when this screen is opened from OneKeyLoginActivity or
            // LoginActivity. readSourceExtras also shows it for HomeMateEntryActivity.
            if (DigitTextUtil.equalsNonNull("OneKeyLoginActivity", toMainSource) || DigitTextUtil.equalsNonNull(LoginActivity.class.getSimpleName(), toMainSource)) {
                navigationBar.setVisibility(View.VISIBLE);
            }
        }

        issueSupportView = findViewById(R.id.view_login_issue_support);
        phoneAreaText = findViewById(R.id.tvPhoneArea);
        phoneInput = findViewById(R.id.etPhone);
        phoneInput.setType(1);
        phoneInput.setLoginBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        phoneInput.setOnInputListener(new EditTextWithCompound.OnInputListener() {

            @Override
            public void onRightful(EditTextWithCompound editTextWithDelete) {
                // The get-code text is visible only while the number is valid, so a code cannot be
                // requested for an invalid number.
                countdownText.setVisibility(View.VISIBLE);
                phoneValid = true;
                phone = phoneInput.getText().toString();
                updateLoginButton();
            }

            @Override
            public void onUnlawful(EditTextWithCompound editTextWithDelete) {
                countdownText.setVisibility(View.GONE);
                phoneValid = false;
                phone = phoneInput.getText().toString();
                updateLoginButton();
            }

            @Override
            public void onClearText(EditTextWithCompound editTextWithDelete) {
            }

        });
        smsCodeInput = findViewById(R.id.etSmsCode);
        // The code box counts as valid from 4 characters.
        smsCodeInput.setMinLength(4);
        smsCodeInput.setLoginBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        smsCodeInput.setOnInputListener(new EditTextWithCompound.OnInputListener() {
            @Override
            public void onRightful(EditTextWithCompound editTextWithDelete) {
                smsValid = true;
                smsCode = smsCodeInput.getText().toString();
                updateLoginButton();
            }

            @Override
            public void onUnlawful(EditTextWithCompound editTextWithDelete) {
                smsValid = false;
                smsCode = smsCodeInput.getText().toString();
                updateLoginButton();
            }

            @Override
            public void onClearText(EditTextWithCompound editTextWithDelete) {
            }
        });
        countdownText = findViewById(R.id.tvCountdown);
        countdownText.setOnClickListener(this);
        countdownText.setText(R.string.phone_login_getting_code);
        countdownText.setTextColor(Color.parseColor(fontColor));
        agreeCheckBox = findViewById(R.id.ivLinceseChoice);
        agreeCheckBox.setOnClickListener(this);
        agreementText = findViewById(R.id.tvAgreeLincese);
        // buildLicenseText produces the full sentence, and buildAgreementSpan then turns its two
        // policy names into links.
        agreementText.setText(buildAgreementSpan(buildLicenseText()));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        passwordLoginButton = findViewById(R.id.btnPasswordLogin);
        passwordLoginButton.setOnClickListener(this);

        thirdAuthView = findViewById(R.id.view_third_auth);
        thirdAuthView.setCurrentActivity(this);

        thirdAuthView.setInteractionListener(new ThirdAuthView.ThirdAuthInteractionListener() {
            @Override
            public void onAuthResult(int auth_state, String phone, String uid) {
                // 0 means the third-party auth succeeded. The returned phone and uid are then used
                // to log in, and this user name is not saved as the last login.
                if (auth_state == 0) {
                    UserAccountPreferences.clearLoginFlag(phone);
                    String familyKey = FamilyHelper.getFamilyKey(phone);
                    LoginParam loginParam = LoginParam.getLoginServerParam(phone, uid, familyKey, false);
                    loginParam.needSaveLastLoginUserName = false;
                    doLogin(loginParam);
                } else {
                    cancelProgressDialog();
                    // Any other state closes the dialog and records a failure against the stored
                    // current user id.
                    recordUserName(UserAccountPreferences.getCurrentUserId(mContext));
                }
            }

            @Override
            public void onColourLifeEventReceived(ColourlifeResponse colourlifeResponse) {
                if (colourlifeResponse.getCode() == 0) {
                    showProgressDialog(getString(R.string.login_progress), false, progressCloseCallback, false);
                }
            }

            @Override
            public void onThirdAccountLoaded(ThirdAccount thirdAccount) {
                if (!TextUtils.isEmpty(thirdAccount.getThirdId())) {
                    // A non-empty third-party id means a login is about to run, so the timeout
                    // starts. An empty id counts as a failure.
                    loginTimeoutTimer.start();
                } else {
                    recordUserName(UserAccountPreferences.getCurrentUserId(mContext));
                }
            }

            @Override
            public void onAuthError(int auth_state) {
                if (loginTimeoutTimer != null) {
                    loginTimeoutTimer.cancel();
                }
                cancelProgressDialog();
                recordUserName(UserAccountPreferences.getCurrentUserId(mContext));
            }

            @Override
            public void onAuthCancelled() {
                if (loginTimeoutTimer != null) {
                    loginTimeoutTimer.cancel();
                }
            }

            @Override
            public boolean isLoginEnabled() {
                // Third-party sign-in is allowed only after the terms are accepted, and the check
                // shakes the text otherwise.
                return checkAgreed();
            }

            @Override
            public void onLoginStart() {
                if (loginTimeoutTimer != null) {
                    loginTimeoutTimer.cancel();
                }
                // Third-party attempts are recorded under the fixed key "UserThirdAuth", not under
                // a user name.
                recordUserName("UserThirdAuth");
            }

            @Override
            public void onRegisterResult(int result) {
                cancelProgressDialog();
                if (result == 0) {
                    // A successful registration goes straight to binding, and the binding listener
                    // then picks the next screen.
                    initAuthFlow();
                    accountBindingHelper.startBindingIfNeeded(PhoneLoginActivity.this);
                } else {
                    recordUserName(UserAccountPreferences.getCurrentUserId(mContext));
                }
            }

            @Override
            public void onAuthComplete(ThirdAccount thirdAccount) {
                if (!TextUtils.isEmpty(thirdAccount.getThirdId())) {
                    showProgressDialog(getString(R.string.login_progress), false, progressCloseCallback, false);
                    loginTimeoutTimer.start();
                } else {
                    recordUserName(UserAccountPreferences.getCurrentUserId(mContext));
                }

            }

            @Override
            public void onButtonClicked(View v) {
            }

            @Override
            public void onAuthStarting(View v) {
                // Clearing the source keeps a HomeMateEntryActivity source from sending the later
                // login result down the bind path in tryHomemateBind.
                sourceName = null;
            }
        });
    }


    private void updateLoginButton() {
        // The button is enabled only when the phone and code are both valid and the terms are
        // accepted. Any flag left false disables it.
        if (phoneValid && smsValid && agreed) {
            loginButton.setFocusable(true);
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private void toggleAgreement() {
        agreed = !agreed;
        if (agreed) {
            Drawable temp = ThemeDrawables.getInstance().getTopicTintedDrawable(mContext, R.drawable.icon_device_choiced_small);
            agreeCheckBox.setImageDrawable(temp);
            // When turned on, the button is refreshed only if both boxes currently pass their
            // checks. Turning it off always disables the button.
            if (phoneInput.isRightful() && smsCodeInput.isRightful()) {
                updateLoginButton();
            }
        } else {
            updateLoginButton();
            agreeCheckBox.setImageResource(R.drawable.icon_circle_white_small);
        }
    }


    @Override
    public void onStateChanged(int homemateCode) {
        // Each result is handled once: the listener is removed and the timeout stopped before
        // anything else.
        if (loginController != null) {
            loginController.removeLoginFinishListener(this);
        }
        if (loginTimeoutTimer != null) {
            loginTimeoutTimer.cancel();
        }
        if (homemateCode != 0) {
            // A failed login cancels all pending requests except on code 10366.
            if (homemateCode != 10366) {
                RequestKeyManager.getInstance(mAppContext).cancelAllRequests();
            }
        }
        cancelProgressDialog();
        String userId = UserAccountPreferences.getCurrentUserId(mAppContext);
        // When offline or on code 10319, the stored user is logged out and none of the
        // code-specific handling below runs.
        if (!NetworkUtil.isNetworkAvailable(mAppContext) || homemateCode == 10319) {
            ToastUtil.showErrorToast(10319);
            LoginSessionManager.getInstance(mAppContext).logoutUser(userId);
            return;
        }
        if (homemateCode == 0) {
            // A successful login resets the captcha threshold, both in memory and in preferences.
            smsSendCount = 0;
            SPUtils.put(this, "login_getsms_code_size", 0);
            HeartbeatHelper.sendHeartbeatNow(mAppContext, false);
            // The HomeMateEntryActivity bind path and AccountBindingHelper are mutually exclusive.
            // The helper's listener then finishes this screen.
            boolean isBinded = tryHomemateBind();
            if (!isBinded) {
                initAuthFlow();
                accountBindingHelper.startBindingIfNeeded(this);
            }
            EventBus.getDefault().post(new WidgetUpdateEvent(0));
        } else if (homemateCode == 1) {
            // Every failure code records a failure against the typed phone number. Codes 1, 11,
            // 14, 15 and 10266 have their own messages, and any other code goes to the generic
            // error toast.
            recordUserName(phone);
            ToastUtil.showToast(R.string.user_identify_check_fail);
        } else if (homemateCode == 11) {
            recordUserName(phone);
            ToastUtil.showToast(R.string.user_identify_check_phone_code_not_match);
        } else if (homemateCode == 14) {
            recordUserName(phone);
            ToastUtil.showToast(R.string.user_identify_check_code_expired);
        } else if (homemateCode == 15) {
            recordUserName(phone);
            ToastUtil.showToast(R.string.user_identify_check_code_error);
        } else if (homemateCode == 10266) {
            recordUserName(phone);
            ToastUtil.showToast(R.string.timeout);
        } else {
            recordUserName(phone);
            ToastUtil.showErrorToast(homemateCode);
        }
    }

    public void handleSchemeUri(Intent intent) {
        if (intent != null) {
            Parcelable obj = intent.getParcelableExtra("scheme_uri");
            if (obj != null && obj instanceof Uri) {
                Uri uri = (Uri) obj;
                // The URI is kept in SchemeJumpKeys.pendingUri before the login starts.
                SchemeJumpKeys.pendingUri = uri;
                // 查询参数里带有登录凭证，不写入日志
                MyLogger.commLog().i("token登陆，uri:" + uri.buildUpon().clearQuery().build());
                // The accessToken value is held as userId and the clientId value as password. A
                // login starts only when both are present.
                String userId = uri.getQueryParameter("accessToken");
                String password = uri.getQueryParameter("clientId");
                String familyId = uri.getQueryParameter("familyId");
                uri.getQueryParameter("userId");
                uri.getQueryParameter("origin");
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
                    showProgressDialog(getString(R.string.login_progress), false, progressCloseCallback, false);
                    loginTimeoutTimer.start();
                    FamilyPrefs.logFamilyCaches(userId);
                    HostCache.clearCurrentHost();
                    KookongSDK.resetChannelUrl();
                    // When the URI has no familyId, the family key stored for that user is used.
                    if (StringUtil2.isEmpty(familyId)) {
                        familyId = FamilyHelper.getFamilyKey(userId);
                    }
                    LoginParam familyIdLoginParam = LoginParam.getLoginServerParam(userId, password, familyId, false);
                    familyIdLoginParam.needSaveLastLoginUserName = true;
                    // loginFlag 1 marks this as a scheme-token login, unlike the other LoginParam
                    // paths here.
                    familyIdLoginParam.loginFlag = 1;
                    doLogin(familyIdLoginParam);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both receivers get every result, and each is skipped while it has not been created.
        if (thirdAuthView != null) {
            thirdAuthView.forwardActivityResult(requestCode, resultCode, data);
        }
        if (accountBindingHelper != null) {
            accountBindingHelper.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        // Back does more than close the screen: it runs the full teardown in onBarLeftClick.
        onBarLeftClick(null);
    }

    /**
     * Runs when the user closes the login progress dialog. The login is cancelled and the timeout
     * stopped, so no later result or timeout toast reaches this screen.
     */
    public CustomizecProgress.ProgressCloseCallBack progressCloseCallback = new CustomizecProgress.ProgressCloseCallBack() {
        @Override
        public void callBack() {
            MyLogger.kLog().e("User has been canceled login.");
            if (loginController != null) {
                loginController.removeLoginFinishListener(PhoneLoginActivity.this);
                loginController.cancelLogin();
            }
            if (loginTimeoutTimer != null) {
                loginTimeoutTimer.cancel();
            }
        }
    };

    /**
     * 121-second timeout. onTick does nothing; only onFinish acts, closing the dialog, showing a
     * failure and cancelling the login.
     */
    public CountDownTimer loginTimeoutTimer = new CountDownTimer((COUNTDOWN_LIMIT_SECONDS + 1) * 1000, 1000) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            MyLogger.kLog().e("login timeout cancelLogin.");
            cancelProgressDialog();
            ToastUtil.showToast(R.string.LOGIN_FAIL);
            recordUserName(UserAccountPreferences.getCurrentUserId(mContext));
            if (loginController != null) {
                loginController.removeLoginFinishListener(PhoneLoginActivity.this);
                loginController.cancelLogin();
            }
        }
    };

    @Override
    public void onBarLeftClick(View v) {
        MyLogger.kLog().d();
        // Leaving this screen ends the session: the current user is logged out, both services are
        // stopped, and the service holder and app state are cleared before finishing. The log
        // appender is closed last.
        BroadcastNotifier.noticeCancelLogin2(getApplicationContext());
        String userId = UserAccountPreferences.getCurrentUserId(mAppContext);
        LoginSessionManager.getInstance(mAppContext).logoutUser(userId);
        stopService(new Intent(this, ViCenterService.class));
        stopService(new Intent(this, InfoPushService.class));
        ViCenterServiceHolder.getInstance().clearService();
        AppCleanup.cleanup(mAppContext);
        finish();
        Log.appenderClose();
    }

    @Override
    public void onCancelClick(View v) {
        if (smsCodeCallback != null) {
            // Cancelling the progress dialog also stops any SMS request in flight.
            smsCodeCallback.stopAll();
        }
    }



    @Override
    protected void onCancelDialog() {
        cancelProgressDialog();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnLogin:
                login();
                break;
            case R.id.btnPasswordLogin:
                goPasswordLogin();
                break;
            case R.id.ivLinceseChoice:
                toggleAgreement();
                break;
            case R.id.tvCountdown:
                // A code request needs accepted terms. The shake in checkAgreed is the only
                // response otherwise.
                if (checkAgreed()) {
                    getSmsCode(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Host, channel URL and current family are reset before super.onCreate, so nothing created
        // during setup sees the previous session's values.
        HostCache.clearCurrentHost();
        KookongSDK.resetChannelUrl();
        FamilyHelper.clearCurrentFamilyId();
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_phone_login);
        // initView must come before initData: initData updates views, and readSourceExtras touches
        // navigationBar.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued countdown messages are removed so the handler does not touch views after
        // destruction. The handler also checks isFinishingOrDestroyed on each message.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (smsCodeCallback != null) {
            smsCodeCallback.stopAll();
        }
        if (loginController != null) {
            loginController.removeLoginFinishListener(this);
            loginController.cancelLogin();
        }
        if (loginTimeoutTimer != null) {
            loginTimeoutTimer.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The service may have been stopped, for example by onBarLeftClick, so it is started again
        // when not running.
        if (!AppUtils.isServiceRunning2(mAppContext, ViCenterService.class.getName())) {
            startViCenterService();
        }
        handleErrorCode(intent);
        // Extras are copied before handleSchemeUri and the next onResume read them from
        // getIntent().
        readSourceExtras(intent);
        handleSchemeUri(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so the captcha threshold survives process restarts.
        smsSendCount = (int) SPUtils.get(this, "login_getsms_code_size", 0);
        autoLogin();
        // The account extra is removed after autoLogin, so an account handed in by
        // HomeMateEntryActivity triggers one automatic login only.
        getIntent().removeExtra("accountObject");
        handleSchemeUri(getIntent());
        // Removing the URI after handling makes a later resume skip the scheme login. A URI
        // delivered through onNewIntent was already handled there.
        getIntent().removeExtra("scheme_uri");
    }

    public void autoLogin() {
        // Runs only when the screen was opened from HomeMateEntryActivity with an account extra.
        // In every other case the method does nothing.
        if (DigitTextUtil.equalsNonNull(HomeMateEntryActivity.class.getSimpleName(), sourceName)) {
            Account accountBindThirdUser = (Account) getIntent().getSerializableExtra("accountObject");
            if (accountBindThirdUser != null) {
                // The phone is used when present, otherwise the email. When both are empty, the
                // inputs are cleared and no login starts.
                String userName = accountBindThirdUser.getPhone();
                if (StringUtil2.isEmpty(userName)) {
                    userName = accountBindThirdUser.getEmail();
                }
                MyLogger.wulog().d("彩之云自动登录userName:" + userName);
                if (!StringUtil2.isEmpty(userName)) {
                    showProgressDialog(getString(R.string.login_progress), false, progressCloseCallback, false);
                    loginTimeoutTimer.start();
                    FamilyPrefs.logFamilyCaches(userName);
                    HostCache.clearCurrentHost();
                    KookongSDK.resetChannelUrl();
                    // A family_id extra wins. Without one, the family key stored for the user name
                    // is used.
                    String familyId = getIntent().getStringExtra("family_id");
                    if (StringUtil2.isEmpty(familyId)) {
                        familyId = FamilyHelper.getFamilyKey(userName);
                    }
                    LoginParam familyIdLoginParam = LoginParam.getLoginServerParam(userName, accountBindThirdUser.getPassword(), familyId, false);
                    familyIdLoginParam.needSaveLastLoginUserName = true;
                    doLogin(familyIdLoginParam);
                } else {
                    phoneInput.setText("");
                    smsCodeInput.setText("");
                    MyLogger.wulog().d("彩之云账号本地账号无手机号码和邮箱");
                }
            } else {
                phoneInput.setText("");
                smsCodeInput.setText("");
                MyLogger.wulog().d("无彩之云账号");
            }

        }
    }


    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns without rescheduling once the activity is finishing or destroyed, which ends
            // the countdown.
            if (isFinishingOrDestroyed()) {
                return;
            }
            // Each message decrements the counter before it is shown. A success resets it to 60
            // and sends the first message at once, so "59s" shows first, "1s" shows 58 seconds
            // later, and a second after that the count reaches 0 and the button is enabled again.
            countdown--;
            if (countdown <= 0) {
                countdownText.setTextColor(Color.parseColor(fontColor));
                countdownText.setText(R.string.epg_empty_view_btn);
                countdownText.setEnabled(true);
            } else {
                String tips = String.format(getString(R.string.user_identify_countdown), countdown + "s");
                countdownText.setTextColor(getResources().getColor(R.color.common_font_color_gray_898989));
                countdownText.setText(tips);
                countdownText.setEnabled(false);
                // Re-posts itself every second while the count is above zero, so only one chain
                // runs at a time after removeMessages in onSmsCodeResult.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    private class SmsCodeCallback extends SmsCodeModel {

        public SmsCodeCallback(Context context) {
            super(context);
        }

        @Override
        public void onSmsCodeResult(String phone, int result) {
            dismissDialog();
            android.util.Log.d(getClass().getName(), "result:" + result);
            // Reset on every result, so code type 1 applies only to the request made right after a
            // passed captcha.
            codeType = 0;
            if (result == 0) {
                // Only sends to numbers that pass PhoneNumberCheck count toward the captcha
                // threshold, but the count is persisted either way.
                if (PhoneNumberCheck.isValidPhone(phone)) {
                    smsSendCount += 1;
                }
                SPUtils.put(PhoneLoginActivity.this, "login_getsms_code_size", smsSendCount);
                countdown = COUNTDOWN_SECONDS;
                // Clearing pending messages before sending the first one keeps two countdown
                // chains from running at once.
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessage(0);
            } else {
                // On failure the get-code button is restored at once, with no countdown, so the
                // user can retry.
                countdownText.setTextColor(Color.parseColor(fontColor));
                countdownText.setText(R.string.epg_empty_view_btn);
                countdownText.setEnabled(true);
                if (result == 1) {
                    ToastUtil.showToast(R.string.user_identify_send_fail);
                } else if (result == 13) {
                    ToastUtil.showToast(R.string.user_identify_register_fail);
                } else if (result == 18) {
                    ToastUtil.showToast(R.string.user_identify_bind_fail);
                } else if (result == 10265) {
                    ToastUtil.showToast(R.string.timeout);
                } else if (result == 561) {
                    // 需要先通过图形验证码
                    showSmsCaptcha();
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        }

        @Override
        public void stopRequest() {
            super.stopRequest();
        }
    }
}
