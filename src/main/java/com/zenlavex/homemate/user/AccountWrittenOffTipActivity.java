/*
 * Shows the account deletion warning page in a web view. The user can go on only after ticking the
 * agreement and after that page has finished loading with no error reported. onCreate reads the
 * account extra and takes the warning and protocol addresses from the "deleteAccount" object in
 * the language setting's key parameter JSON. onResume loads the warning page, and onPageFinished
 * and toggleAgreement together decide when the agree button is enabled. Pressing agree branches on
 * the account: a phone number starts an order query, an email opens email verification, and
 * otherwise stored third-party accounts are offered.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;
import com.zenlavex.homemate.youzan.HVACMiniProgramOrder;
import com.zenlavex.homemate.youzan.StoreCancelPresenter;
import app.theme.ThemeDrawables;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountWrittenOffTipActivity extends SimpleWebViewActivity {
    /**
     * 验证码界面请求码
     */
    public static final int REQUEST_CODE = 6;

    /**
     * Set only when a page finishes with no error reported; the agree button is enabled only while
     * this and agreed are both true.
     */
    private boolean pageLoaded;
    /**
     * Set by onReceivedError and never cleared in this class, so after any load error, later page
     * finishes leave the button disabled.
     */
    private boolean pageError;

    private Account account;
    private ImageView licenseChoiceView;
    private Button agreeButton;
    private WebView webView;
    private boolean agreed;
    /**
     * Created on the first status 3 order result, reused on later presses and released in
     * onDestroy.
     */
    private StoreCancelPresenter storeCancelPresenter;
    /**
     * Both addresses are parsed in onCreate; either stays null when the JSON or its key is
     * missing.
     */
    private String warningUrl;
    private String protocolUrl;
    private TextView privacyRightsText;

    /**
     * Ticking enables the button only if the page has already loaded, otherwise onPageFinished
     * enables it later; unticking always disables it.
     */
    private void toggleAgreement() {
        agreed = !agreed;
        if (agreed) {
            if (pageLoaded) {
                agreeButton.setEnabled(true);
            }
            Drawable drawable = ThemeDrawables.getInstance()
                    .getTopicTintedDrawable(mContext, R.drawable.icon_device_choiced_small);
            licenseChoiceView.setImageDrawable(drawable);
        } else {
            agreeButton.setEnabled(false);
            licenseChoiceView.setImageResource(R.drawable.icon_circle_white_small);
        }
    }

    /**
     * Wraps the agreement title with the book_flag format inside the read-and-agree sentence, so
     * buildClickableAgreement can find the same wrapped text again.
     */
    private String buildAgreementText() {
        return String.format(
                getResources().getString(R.string.writtenOff_tip_read),
                String.format(getResources().getString(R.string.book_flag), getString(R.string.writtenOff_agreement_text)));
    }

    /**
     * Styles the wrapped agreement title inside str as a link. The range comes from indexOf, so a
     * wrapped title found at index 10 with length 6 gets its spans over 10 to 16.
     */
    private SpannableString buildClickableAgreement(String str) {
        String flag = String.format(getResources().getString(R.string.book_flag), getString(R.string.writtenOff_agreement_text));
        // indexOf gives -1 when the wrapped title is absent; each setSpan then throws on the bad
        // range, and the exception is caught and logged, leaving plain text.
        int start_index = str.indexOf(flag);
        int end_index = start_index + flag.length();

        SpannableString spannableString = new SpannableString(str);
        try {
            spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), 0, start_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // With no protocol address parsed, tapping the link does nothing.
                    if (!StringUtil.isEmpty(protocolUrl)) {
                        Intent intent = new Intent(AccountWrittenOffTipActivity.this, AppWebViewActivity.class);
                        intent.putExtra("webTitle", getString(R.string.writtenOff_agreement_text));
                        intent.putExtra("webURL", protocolUrl);
                        startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); //去除超链接的下划线
                }
            }, start_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }

        // Kept in its own try so a failure here and a failure in the clickable span are each
        // logged without skipping the other.
        try {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4A4A4A)), start_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            MyLogger.commLog().e(e);
        } catch (Resources.NotFoundException e) {
            MyLogger.commLog().e(e);
        }

        return spannableString;

    }


    @Override
    protected boolean useDefaultWebSetting() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code, so only a verification screen finishing
        // with result 6 closes this screen.
        if (resultCode == REQUEST_CODE){
            finish();
        }
    }

    @Override
    protected void setWebSettings(WebSettings settings) {
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        settings.setJavaScriptEnabled(true);

        settings.setLoadWithOverviewMode(true); // 缩放至屏幕大小

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 以兼容模式加载混合内容,android 5.0以上默认不允许

        if (NetworkUtil2.isNetworkConnected(mAppContext)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 缓存模式
        } else {
            // 没网，则从本地获取，即离线加载
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据。

        settings.setDomStorageEnabled(true);
    }
    @Override
    public String getUrl() {
        return warningUrl;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        MyLogger.wulog().i("onPageFinished");
        navigationBar.cancelLoadProgressBar(true);
        if (!pageError) {
            pageLoaded = true;
            agreeButton.setEnabled(agreed);
        }
    }

    @Override
    public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // No error flag is set once the activity is finishing or destroyed.
        if (isFinishingOrDestroyed()) {
            return;
        }

        MyLogger.kLog().w("errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
        pageError = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.agree_btn:
                // Without an account extra from the intent, the button does nothing.
                if (account == null) {
                    MyLogger.wulog().i("account is null");
                    break;
                }

                // The progress dialog opened here stays up until OrderQueryCallback handles the
                // returned status.
                if (!StringUtil.isEmpty(account.getPhone())) {
                    showDialog();
                    OrderQueryCallback orderQueryCallback = new OrderQueryCallback(this);
                    orderQueryCallback.queryHVACMiniProgramOrder(userId);
                } else if (!StringUtil.isEmpty(account.getEmail())) {
                    Intent intent = new Intent(this, UserEmailIdentifyActivity.class);
                    intent.putExtra("is_auto_countdown", true);
                    intent.putExtra("user_contact", account.getEmail());
                    // The email verification screen reports back through onActivityResult, where
                    // result 6 closes this screen.
                    intent.putExtra("get_email_type", 6);
                    startActivityForResult(intent, REQUEST_CODE);
                    return;
                } else {
                    MyLogger.wulog().i("账号类型有误，无法获取验证码");
                    String currentUserId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
                    ThirdAccountDao thirdAccountDao = new ThirdAccountDao();
                    List<ThirdAccount> thirdAccountList = thirdAccountDao.listByUserId(currentUserId);
                    // When the user has no third-party accounts either, the press has no effect.
                    if (CollectionUtils.isNotEmptyCollection(thirdAccountList)) {
                        Intent intent = new Intent(this, WrittenOffUserThirdActivity.class);
                        intent.putExtra("third_account_list", (Serializable) thirdAccountList);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }

                break;
            case R.id.iv_lincese_choice:
                toggleAgreement();
                break;
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Receives the order query status and turns it into the next screen, always on the main
     * thread.
     */
    private class OrderQueryCallback extends HVACMiniProgramOrder {
        final AccountWrittenOffTipActivity activity;
        OrderQueryCallback(final AccountWrittenOffTipActivity mActivity) {
            activity = mActivity;
        }

        private void handleOrderResult(final int status) {
            // Status 2 shows the unfinished-order failure, status 1 a failure with no message,
            // status 3 starts store account cancellation, and any other value goes to SMS
            // verification.
            if (status == 2) {
                showWrittenOffFail(activity.getString(R.string.had_order_unfinished));
            } else if (status == 1) {
                showWrittenOffFail(null);
            } else if (status == 3) {
                if (storeCancelPresenter == null) {
                    storeCancelPresenter = new StoreCancelPresenter(activity, new StoreCancelPresenter.StoreCancelCallback() {
                        @Override
                        public void cancelAccount(int code) {
                            dismissDialog();
                            // Cancel codes 2 and 100512 continue to SMS verification; every other
                            // code shows the failure screen.
                            if (code == 2 || code == 100512) {
                                showPhoneVerify();
                                return;
                            }
                            showWrittenOffFail(null);
                        }
                    });
                }
                storeCancelPresenter.cancelStoreAccount(userId);
                // Returns early so the dialog stays up until the cancel callback dismisses it.
                return;
            } else {
                showPhoneVerify();
            }
            activity.dismissDialog();
        }

        @Override
        public void queryHVACMiniProgramOrderCallback(int status) {
            super.queryHVACMiniProgramOrderCallback(status);
            // runOnUiThread moves the handling to the main thread because it starts activities and
            // dismisses the dialog.
            activity.runOnUiThread(() -> handleOrderResult(status));
        }
    }

    /**
     * Opens the deletion screen in failure mode; fail_key is added only for non-empty text, so
     * status 1 and store cancel failures carry no specific message.
     */
    private void showWrittenOffFail(String specifyFailTips) {
        MyLogger.wlog().i("注销失败，specifyFailTips=" + specifyFailTips);
        Intent intent = new Intent(this, AccountWrittenOffActivity.class);
        intent.putExtra("written_off_fail_flag", true);
        if (!TextUtils.isEmpty(specifyFailTips)) {
            intent.putExtra("fail_key", specifyFailTips);
        }
        startActivity(intent);
    }

    private void showPhoneVerify() {
        // Reads the account again from the database by the stored current user id, not from the
        // intent extra; if none is found, phone and area code are sent as null.
        Account account = AccountDao.getInstance().findByUserId(UserAccountPreferences.getCurrentUserId(getApplicationContext()));
        String areaCode = null;
        String phone = null;
        if (account != null) {
            areaCode = account.getAreaCode();
            phone = account.getPhone();
        }
        Intent intent = new Intent(this, UserPhoneIdentifyActivity.class);
        intent.putExtra("is_auto_countdown", true);
        intent.putExtra("user_contact", phone);
        intent.putExtra("get_sms_type", 6);
        intent.putExtra("areaCode", areaCode);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_written_off_tip);
        Serializable serializableExtra = getIntent().getSerializableExtra("account");
        // instanceof already rejects null, so a missing extra or an extra of another type leaves
        // account null.
        if (serializableExtra != null && serializableExtra instanceof Account) {
            account = (Account) serializableExtra;
        }

        webView = (WebView) findViewById(R.id.webView);
        privacyRightsText = (TextView) findViewById(R.id.tvPrivacyRights);
        licenseChoiceView = (ImageView) findViewById(R.id.iv_lincese_choice);
        licenseChoiceView.setOnClickListener(this);
        agreeButton = (Button) findViewById(R.id.agree_btn);
        agreeButton.setOnClickListener(this);
        agreeButton.setEnabled(false);

        privacyRightsText.setText(buildClickableAgreement(buildAgreementText()));
        privacyRightsText.setMovementMethod(LinkMovementMethod.getInstance());

        AppSettingLanguage appSettingLanguage = UserProtocolHelper.getAppSettingLanguage(ViHomeProApp.getContext());
        // Falls back to the English record for the brand when the current language setting is
        // missing or has no key parameter.
        if (appSettingLanguage == null || StringUtil.isEmpty(appSettingLanguage.getKeyParam())) {
            appSettingLanguage = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.brandNameMutable, "en");
        }
        if (appSettingLanguage != null && !StringUtil.isEmpty(appSettingLanguage.getKeyParam())) {
            String keyparam = appSettingLanguage.getKeyParam();
            try {
                JSONObject jsonObject = new JSONObject(keyparam);
                // getJSONObject and getString throw when a key is absent, and the catch skips the
                // remaining assignments, so warningUrl can be set while protocolUrl stays null.
                JSONObject deleteAccountJsonObject = jsonObject.getJSONObject("deleteAccount");
                warningUrl = deleteAccountJsonObject.getString("warningUrl");
                protocolUrl = deleteAccountJsonObject.getString("protocolUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the warning page on each resume, including after coming back from a verification
        // screen; with no address nothing is loaded here.
        if (!StringUtil.isEmpty(warningUrl)) {
            navigationBar.showLoadProgressBar();
            webView.loadUrl(warningUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only if a status 3 result was handled.
        if (storeCancelPresenter != null) {
            storeCancelPresenter.release();
        }
    }
}
