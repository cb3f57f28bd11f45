/*
 * Shows the logged-in account's phone number and runs the flow for changing it. A click on the
 * change button starts a StoreChangeAccountPhonePresenter. Its result code does one of three
 * things: it waits for a server push, it falls back to requesting an SMS code and opening
 * UserPhoneIdentifyActivity, or it shows an error. A RESULT_OK from that screen opens
 * UserPhoneBindActivity with the area code. A push of info type 137 that carries a
 * ChangeStorePhonePush with code 0 moves the stored credentials and account record to the new
 * number and logs in again. After a dialog, it finishes this activity and the rest of the
 * "bind_phone" path. onCreate registers the activity in that path and as a push listener, and
 * onDestroy removes both.
 */
package com.zenlavex.homemate.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.MainThreadUtil;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.model.SmsCodeModel;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.model.push.ChangeStorePhonePush;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.youzan.StoreChangeAccountPhonePresenter;

public class UserPhoneInfoActivity extends BaseActivity implements View.OnClickListener,
        PushNotificationManager.OnPushMessageListener {

    private NavigationBar navigationBar;
    private TextView accountTextView;
    private TextView bindInfoTextView;
    private Button bindChangeButton;
    /**
     * Reloaded on every onResume by refreshAccountInfo and may be null. When it is null, the
     * change button only logs, and changePhone skips rewriting the preferences.
     */
    private Account account;
    private Typeface typeface;

    /**
     * Built on the first click and reused afterwards. onPushMessage also uses it to log out of the
     * store session, but only if a click has already created it.
     */
    private StoreChangeAccountPhonePresenter presenter;

    /**
     * 临时变量，记录短信验证码回调中返回的区号，在onActivityResult中使用
     */
    private String areaCode;

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Finishes any open instance of the store activity, looked up by class name. If that class
     * cannot be loaded, the exception is only printed and the method still ends the whole
     * "bind_phone" path and finishes this activity.
     */
    @SuppressWarnings("rawtypes")
    private void openYouZanStoreAndFinish() {
        try {
            Class youzanStore = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity");
            ActivityStackManager.getInstance().finishActivityByName(youzanStore.getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        ActivityStackManager.getInstance().endActivityPath("bind_phone");
        finish();
    }

    /**
     * Created on the first requestIdentifyCode call and reused by later calls, so only one
     * anonymous callback object exists.
     */
    private SmsCodeModel identifyCodeRequest;

    /**
     * Code 0 only stops the spinner, because the real outcome arrives later through onPushMessage.
     * Code 100512 leaves the spinner running and chains into requestIdentifyCode, whose callback
     * cancels it. Any other code cancels the spinner and shows the error.
     */
    private void handleChangeResult(int retCode) {
        if (retCode == 0) {
            //已拉起有赞换绑页面，等待更换手机推送
            navigationBar.cancelLoadProgressBar();
            MyLogger.wlog().i("\u5df2\u62c9\u8d77\u6709\u8d5e\u6362\u7ed1\u9875\u9762\uff0c\u7b49\u5f85\u670d\u52a1\u5668TCP\u63a8\u9001\u7ed3\u679c");
        } else if (retCode == 100512){
            //用户手机号未绑定有赞，走本地发送短信验证码换绑
            MyLogger.wlog().i("\u624b\u673a\u53f7\u6ca1\u6709\u7ed1\u5b9a\u6709\u8d5e\uff0c\u8d70\u65e7\u7684\u903b\u8f91");
            requestIdentifyCode();
        } else {
            navigationBar.cancelLoadProgressBar(true);
            ToastUtil.showErrorToast(retCode);
        }
    }

    /**
     * Requests an SMS code for the account's current phone and area code with type 3. It relies on
     * account being non-null, which onClick checks before this path can be reached.
     */
    private void requestIdentifyCode() {
        if (identifyCodeRequest == null) {
            identifyCodeRequest = new SmsCodeModel(getApplicationContext()) {
                @Override
                public void onSmsCodeResult(final String areaCode, int retCode) {
                    // Only the spinner cancel is posted through MainThreadUtil. The rest of this
                    // callback runs on whatever thread delivers it.
                    MainThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            navigationBar.cancelLoadProgressBar(true);
                        }
                    });
                    // Stored even when the request fails, because onActivityResult reads this
                    // field later.
                    UserPhoneInfoActivity.this.areaCode = areaCode;
                    if (retCode == 0) {
                        Intent intent = new Intent(UserPhoneInfoActivity.this, UserPhoneIdentifyActivity.class);
                        intent.putExtra("user_contact", account.getPhone());
                        // The value 3 matches the type passed to startGetSmsCode2 below.
                        intent.putExtra("get_sms_type", 3);
                        intent.putExtra("is_pre_send", true);
                        intent.putExtra("areaCode", areaCode);
                        // Request code 0 is not checked in onActivityResult, which acts on any
                        // RESULT_OK.
                        startActivityForResult(intent, 0);
                    } else if (retCode == 1) {
                        ToastUtil.showToast(R.string.user_identify_send_fail);
                    } else if (retCode == 13) {
                        ToastUtil.showToast(R.string.user_identify_register_fail);
                    } else if (retCode == 18) {
                        ToastUtil.showToast(R.string.user_identify_bind_fail);
                    } else if (retCode == 10265) {
                        ToastUtil.showToast(R.string.timeout);
                    } else {
                        ToastUtil.showErrorToast(retCode);
                    }
                }
            };
        }

        identifyCodeRequest.startGetSmsCode2(account.getPhone(), 3, account.getAreaCode(), false);
    }

    private void refreshAccountInfo() {
        // If no account matches the last login name, account becomes null and both text views keep
        // their earlier text.
        account = AccountDao.getInstance().findByPhoneEmailOrUserId(UserAccountPreferences.getLastLoginUserName(this));
        if (account != null) {
            bindInfoTextView.setText(getString(R.string.user_phone_has_bind));
            accountTextView.setText(StringUtil2.formatPhone(account.getPhone()));
        }
    }

    /**
     * 更换手机号码
     *
     * @param userContact 新手机号码
     */
    private void changePhone(String userContact) {
        // An empty number is logged and ignored, so neither the preferences, the database nor the
        // login are touched.
        if (TextUtils.isEmpty(userContact)) {
            MyLogger.wlog().e("\u63a8\u9001\u8fc7\u6765\u7684\u66f4\u6362\u7684\u624b\u673a\u53f7\u4e3a\u7a7a");
            return;
        }
        String userId = UserAccountPreferences.getCurrentUserId(mContext);
        String curUserName = UserAccountPreferences.getLastLoginUserName(mContext);
        // Read under the old user name before that entry is deleted below. The same hash is then
        // saved under the new number and reused for the re-login.
        String md5Password = UserAccountPreferences.getMd5Password(mContext, curUserName);
        //更换手机号码，更新sp中的账号为当前登录的手机号码
        if (!StringUtil2.isEmpty(curUserName)) {
            // The preferences move only when the stored name differs from the new number and the
            // account is loaded. The old name is deleted and marked with status 3, then the
            // credentials and status 0 are saved under the new number.
            if (!curUserName.equals(userContact)) {
                if (account != null) {
                    UserAccountPreferences.deleteUser(mContext, curUserName);
                    UserAccountPreferences.saveLoginStatus(mContext, curUserName, 3);//更新旧账号的登录状态
                    UserAccountPreferences.saveUserCredentials(mContext, userContact, md5Password, false);//把新的用户名密码保存到Preferences
                    UserAccountPreferences.saveLoginStatus(mContext, userContact, 0);//保存新账号的登录状态
                }
            }
        }
        MyLogger.kLog().d("account:" + account);
        MyLogger.kLog().d("userContact:" + userContact + ",curUserName:" + curUserName);
        // The database row is updated by user id in every non-empty case, even when the preference
        // branch above was skipped.
        AccountDao.getInstance().updatePhone(userId, userContact);
        if (account != null) {
            account.setPhone(userContact);
        }
        // The listener removes itself on its first state change, so it acts once. retCode is not
        // inspected, so the same success dialog follows every result.
        LoginManager.getInstance(mAppContext).addLoginFinishListener(new LoginStateListener() {
            @Override
            public void onStateChanged(int retCode) {
                UserPhoneInfoActivity.this.dismissDialog();
                LoginManager.getInstance(mAppContext).removeLoginFinishListener(this);

                String title = getString(R.string.user_phone_change_success);
                String content = getString(R.string.user_phone_change_success_tip);
                final CustomizeDialog dialog = new CustomizeDialog(UserPhoneInfoActivity.this);
                dialog.setDialogTitleText(title);
                // Cancelling the dialog and pressing its button both lead to
                // openYouZanStoreAndFinish, so the page closes either way.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        openYouZanStoreAndFinish();
                    }
                });
                dialog.showSingleBtnDialog(content, ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        openYouZanStoreAndFinish();
                    }
                });
            }
        });
        // The listener is added before login is called, so the result of this login reaches it.
        LoginManager.getInstance(mAppContext).login(LoginParam.getLoginServerParam(userContact, md5Password, FamilyHelper.getCurrentFamilyId()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void init() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.user_phone));
        accountTextView = (TextView) findViewById(R.id.tvAccount);
        bindInfoTextView = (TextView) findViewById(R.id.bindInfoTextView);

        bindChangeButton = (Button) findViewById(R.id.bindChangeButton);
        bindChangeButton.setOnClickListener(this);

        accountTextView.setTypeface(typeface);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the SMS callback left areaCode empty, the "areaCode" extra returned by the identify
        // screen is used instead.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(UserPhoneInfoActivity.this, UserPhoneBindActivity.class);
            if (TextUtils.isEmpty(areaCode)) {
                areaCode = data.getStringExtra("areaCode");
            }
            intent.putExtra("areaCode", areaCode);//areaCode是输入的手机号的区号
            intent.putExtra("user_bind_type", 2);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindChangeButton:
                if (account == null) {
                    MyLogger.kLog().w("account is null.");
                    return;
                }
                // The spinner shown here is later cancelled by handleChangeResult, by the SMS-code
                // callback or by a failing push.
                navigationBar.showLoadProgressBar();
                if (presenter == null) {
                    presenter = new StoreChangeAccountPhonePresenter(UserPhoneInfoActivity.this, retCode -> {
                        handleChangeResult(retCode);
                    });
                }
                presenter.changeAccountPhone(userId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind_info);
        // Loaded before init, because init applies it to accountTextView.
        typeface = Typeface.createFromAsset(getAssets(), "Oswald-Regular.ttf");
        init();
        // Paired with popActivityFromPath in onDestroy and with endActivityPath in
        // openYouZanStoreAndFinish.
        ActivityStackManager.getInstance().pushActivityInPath("bind_phone", this);
        PushNotificationManager.getInstance(mAppContext).addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAccountInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().popActivityFromPath("bind_phone", this);
        PushNotificationManager.getInstance(mAppContext).removeListener(this);
    }

    @Override
    public void onPushMessage(InfoPushMsg infoPushMsg) {
        // Other info types and other message classes are ignored. For a matching push, the store
        // session is logged out whatever the code, and then only code 0 changes the phone.
        if (infoPushMsg != null && infoPushMsg.getInfoType() == 137) {
            if (infoPushMsg instanceof ChangeStorePhonePush) {
                StoreChangeAccountPhonePresenter changeAccountPhonePresenter = this.presenter;
                if (changeAccountPhonePresenter != null) {
                    changeAccountPhonePresenter.logoutYouZan();
                }
                ChangeStorePhonePush changePhonePush = (ChangeStorePhonePush) infoPushMsg;
                int retCode = changePhonePush.getCode();
                if (retCode == 0) {
                    changePhone(changePhonePush.getNewPhone());
                } else {
                    // On failure, codes 1, 18 and 10303 get their own messages, and every other
                    // code goes to the generic error toast.
                    navigationBar.cancelLoadProgressBar();
                    if (retCode == 1) {
                        ToastUtil.showToast(R.string.user_phone_bind_fail);
                    } else if (retCode == 18) {
                        ToastUtil.showToast(R.string.user_phone_bind_fail_exist);
                    } else if (retCode == 10303) {
                        ToastUtil.showMessage(getString(R.string.TIMEOUT));
                    } else {
                        ToastUtil.showErrorToast(retCode);
                    }
                }
            }
        }
    }
}
