/*
 * Shows whether a third-party account is linked to the current user for one registerType, and
 * binds or unbinds it. registerType (default 1) and an optional ThirdAccount come from the
 * launching Intent, and updateBindView builds the title, icon, text and button label from them for
 * types 1, 2, 3, 8 and 9. A click with no account held starts ThirdPartyAuth login for types 1 to
 * 3, or CzyOauthManager registration for type 9. For type 9, a later ColourlifeResponse is
 * exchanged by ColourlifeOAuthClient. A ThirdAccount delivered to onUserInfo or onSuccess2 is sent
 * to ThirdBindModel. A click with an account held goes through unbindOrWarn to ThirdUnbindTask,
 * and both tasks' callbacks reset thirdAccount and, on success, redraw the view.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.colourlife.oauthlogin.utils.CzyOauthManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.SHARE_MEDIA;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.model.ThirdBindModel;
import com.zenlavex.homemate.model.ThirdUnbindTask;
import com.zenlavex.homemate.user.thirduser.colourlife.ColourlifeOAuthClient;
import com.zenlavex.homemate.user.thirduser.colourlife.ColourlifeResponse;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.progress.CustomizecProgress;

import java.io.Serializable;

/**
 * 第三方登陆账号绑定信息页
 */
public class UserThirdInfoActivity extends BaseActivity implements ThirdPartyAuth.AuthCallback, ColourlifeOAuthClient.OAuthListener {

    private NavigationBar navigationBar;
    private ImageView bindIconImageView;
    private TextView bindInfoTextView;
    private Button bindChangeButton;

    /**
     * Created in onCreate with this activity as its callback. Its onActivityResult is fed from
     * this activity and it is released in onDestroy.
     */
    private ThirdPartyAuth thirdLoginManager;
    /**
     * Stays null until the first successful ColourlifeResponse, which creates it and sets this
     * activity as its listener.
     */
    private ColourlifeOAuthClient colourlifeLoginManager;
    private ThirdBindModel thirdBindRequest;
    private ThirdUnbindTask thirdUnbindRequest;

    /**
     * Read from the Intent with default 1, and forced to 9 when a ColourlifeResponse succeeds. It
     * picks the branch in updateBindView and onClick and is sent with each bind request.
     */
    private int registerType;//注册类型
    /**
     * Null means nothing is bound. onUserInfo and onSuccess2 set it before the bind request
     * returns. A successful bind replaces it with the stored record, a failed one clears it, and a
     * successful unbind clears it.
     */
    private ThirdAccount thirdAccount;
    private ThirdAccountDao thirdAccountDao;
    /**
     * Set only by clicks for types 1 to 3, so logoutPlatform revokes nothing for types 8 and 9.
     */
    private SHARE_MEDIA shareMedia;
    private RelativeLayout bindLayout;
    /**
     * Cancels the pending requests of colourlifeLoginManager when the progress view is closed.
     */
    public CustomizecProgress.ProgressCloseCallBack progressCloseCallBack = new CustomizecProgress.ProgressCloseCallBack() {
        @Override
        public void callBack() {
            MyLogger.kLog().e("User has been canceled login.");
            UserThirdInfoActivity.this.colourlifeLoginManager.cancelRequests();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        registerType = intent.getIntExtra("register_type", 1);
        // When the extra is absent, thirdAccount stays null and the page opens in the unbound
        // state.
        Serializable serializable = intent.getSerializableExtra("third_account");
        if (serializable != null) {
            thirdAccount = (ThirdAccount) serializable;
        }
        thirdAccountDao = new ThirdAccountDao();
        setContentView(R.layout.activity_user_third_bind_info);
        initView();
        thirdLoginManager = new ThirdPartyAuth(this);
        thirdLoginManager.setCallback(this);
        // Both task objects are created before any click or auth callback can use them.
        createBindCallback();
        createUnbindCallback();
        updateBindView();
    }

    private void createBindCallback() {
        thirdBindRequest = new ThirdBindModel(mAppContext) {
            @Override
            public void onBindResult(int retCode) {
                // Closes the progress dialog that onUserInfo or onSuccess2 opened before sending
                // the request.
                dismissDialog();
                if (retCode == 0) {
                    // Re-reads the record by the third id of the account set before the request,
                    // so the view shows what was stored.
                    thirdAccount = thirdAccountDao.getByThirdId(thirdAccount.getThirdId());
                    updateBindView();
                } else {
                    // No refresh is needed here, because the view was never switched to the bound
                    // state before the request.
                    thirdAccount = null;
                    ToastUtil.showErrorToast(retCode);
                }
            }
        };
    }

    private void createUnbindCallback() {
        thirdUnbindRequest = new ThirdUnbindTask() {
            @Override
            public void onUnbindResult(int retCode) {
                dismissDialog();
                if (retCode == 0) {
                    // Clears the account, revokes the platform authorisation for the last clicked
                    // media, redraws as unbound and then shows the success dialog.
                    thirdAccount = null;
                    logoutPlatform();
                    updateBindView();
                    CustomizeDialog dialog = new CustomizeDialog(UserThirdInfoActivity.this);
                    dialog.setDialogTitleText(getString(R.string.auth_unbind_success));
                    dialog.showSingleKnowBtnDialog(getString(R.string.auth_unbind_success_content));
                } else {
                    ToastUtil.showErrorToast(retCode);
                }
            }
        };
    }

    /**
     * 刷新绑定信息显示
     */
    private void updateBindView() {
        // Each branch follows one pattern. When bound, the auth_bind_info text is formatted with
        // the platform name and thirdUserName is appended, and the button reads auth_unbind. When
        // unbound, the auth_bind_tips text is formatted with the platform name and app_name. Type
        // 8 uses auth_taobao_bind_tip with three arguments instead. Any other registerType changes
        // only the icon override below.
        if (registerType == 1) {
            navigationBar.setCenterTitleText(getString(R.string.auth_login_wechat_account));
            if (thirdAccount != null) {
                bindIconImageView.setImageResource(R.drawable.bg_wechat_binging);
                String hasBindText = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_login_wechat2));
                hasBindText += thirdAccount.getThirdUserName();
                bindInfoTextView.setText(hasBindText);
                bindChangeButton.setText(R.string.auth_unbind);
            } else {
                bindIconImageView.setImageResource(R.drawable.bg_wechat_unbinging);
                String cantBindText = String.format(getString(R.string.auth_bind_tips), getString(R.string.auth_login_wechat2), getString(R.string.app_name));
                bindInfoTextView.setText(cantBindText);
                String bindButtonText = String.format(getString(R.string.auth_bind_target), getString(R.string.auth_login_wechat2));
                bindChangeButton.setText(bindButtonText);
            }
        } else if (registerType == 2) {
            navigationBar.setCenterTitleText(getString(R.string.auth_login_qq_account));
            if (thirdAccount != null) {
                bindIconImageView.setImageResource(R.drawable.bg_qq_binging);
                String hasBindText = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_login_qq2));
                hasBindText += thirdAccount.getThirdUserName();
                bindInfoTextView.setText(hasBindText);
                bindChangeButton.setText(R.string.auth_unbind);
            } else {
                bindIconImageView.setImageResource(R.drawable.bg_qq_unbinging);
                String cantBindText = String.format(getString(R.string.auth_bind_tips), getString(R.string.auth_login_qq2), getString(R.string.app_name));
                bindInfoTextView.setText(cantBindText);
                String bindButtonText = String.format(getString(R.string.auth_bind_target), getString(R.string.auth_login_qq2));
                bindChangeButton.setText(bindButtonText);
            }
        } else if (registerType == 3) {
            navigationBar.setCenterTitleText(getString(R.string.auth_login_sina_account));
            if (thirdAccount != null) {
                bindIconImageView.setImageResource(R.drawable.btn_bg_microblog_binging);
                String hasBindText = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_login_sina2));
                hasBindText += thirdAccount.getThirdUserName();
                bindInfoTextView.setText(hasBindText);
                bindChangeButton.setText(R.string.auth_unbind);
            } else {
                bindIconImageView.setImageResource(R.drawable.btn_bg_microblog_unbinging);
                String cantBindText = String.format(getString(R.string.auth_bind_tips), getString(R.string.auth_login_sina2), getString(R.string.app_name));
                bindInfoTextView.setText(cantBindText);
                String bindButtonText = String.format(getString(R.string.auth_bind_target), getString(R.string.auth_login_sina2));
                bindChangeButton.setText(bindButtonText);
            }
        } else if (registerType == 8) {
            navigationBar.setCenterTitleText(getString(R.string.auth_taobao_nick_name_tip));
            if (thirdAccount != null) {
                bindIconImageView.setImageResource(R.drawable.btn_bg_taobao_binging);
                String hasBindText = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_taobao_name));
                hasBindText += thirdAccount.getThirdUserName();
                bindInfoTextView.setText(hasBindText);
                bindChangeButton.setText(R.string.auth_unbind);
            } else {
                bindIconImageView.setImageResource(R.drawable.btn_bg_taobao_unbinging);
                String cantBindText = String.format(getString(R.string.auth_taobao_bind_tip), getString(R.string.auth_taobao_name),
                        getString(R.string.app_name), getString(R.string.auth_taobao_name));
                bindInfoTextView.setText(cantBindText);
                String bindButtonText = String.format(getString(R.string.auth_bind_target), getString(R.string.auth_taobao_name));
                bindChangeButton.setText(bindButtonText);
            }
        } else if (registerType == 9) {
            // 彩之云绑定
            navigationBar.setCenterTitleText(getString(R.string.auth_colourlife_bind_tiel));//彩之云账号
            if (thirdAccount != null) {
                bindIconImageView.setImageResource(R.drawable.btn_bg_caizhiyun_binging);
                //已绑定彩之云：后接第三方用户名
                String hasBindText = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_colourlife));
                hasBindText += thirdAccount.getThirdUserName();
                bindInfoTextView.setText(hasBindText);
                bindChangeButton.setText(R.string.auth_unbind);
            } else {
                bindIconImageView.setImageResource(R.drawable.btn_bg_caizhiyun_unbinging);
                String cantBindText = String.format(getString(R.string.auth_bind_tips), getString(R.string.auth_colourlife), getString(R.string.app_name));
                bindInfoTextView.setText(cantBindText);
                String bindButtonText = String.format(getString(R.string.auth_bind_target), getString(R.string.auth_colourlife));
                bindChangeButton.setText(bindButtonText);
            }

        }

        // 非该品牌且配置了字体颜色时，换成关于页的logo
        if (!StringUtil2.isEqual(AppConstants.brandNameMutable, "ZhiJia365")
                && !TextUtils.isEmpty(AppSettingUtil.getFontColor())){
            bindIconImageView.setImageResource(R.drawable.about_logo);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Without a network, no branch runs and error 10319 is shown.
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showErrorToast(10319);
            return;
        }
        // For types 1 to 3 and 9, a click binds when no account is held, provided the matching app
        // is installed, and unbinds otherwise. Type 8 goes to unbindOrWarn only when an account is held.
        if (registerType == 1) {
            shareMedia = SHARE_MEDIA.WEIXIN;
            if (thirdAccount == null) {
                if (AppUtils.isWechatInstalled(mAppContext)) {
                    thirdLoginManager.login(shareMedia);
                } else {
                    ToastUtil.showToast(R.string.auth_login_not_install_wechat);
                }
            } else {
                unbindOrWarn();
            }
        } else if (registerType == 2) {
            shareMedia = SHARE_MEDIA.QQ;
            if (thirdAccount == null) {
                if (AppUtils.isQqInstalled(mAppContext)) {
                    thirdLoginManager.login(shareMedia);
                } else {
                    ToastUtil.showToast(R.string.auth_login_not_install_qq);
                }
            } else {
                unbindOrWarn();
            }
        } else if (registerType == 3) {
            shareMedia = SHARE_MEDIA.SINA;
            if (thirdAccount == null) {
                if (AppUtils.isWeiboInstalled(mAppContext)) {
                    thirdLoginManager.login(shareMedia);
                } else {
                    ToastUtil.showToast(R.string.auth_login_not_install_sina);
                }
            } else {
                unbindOrWarn();
            }
        } else if (registerType == 8) {
            if (thirdAccount != null) {
                unbindOrWarn();
            }
        } else if (registerType == 9) {
            // 点击第三方绑定或解绑彩之云账户
            if (thirdAccount == null) {
                if (AppUtils.isCyberwayInstalled(mAppContext)) {
                    // No bind request is sent here. For type 9, binding continues only when a
                    // ColourlifeResponse reaches onEventMainThread.
                    CzyOauthManager.registerCzy(mAppContext, "YOUR_COLOURLIFE_APP_KEY");
                } else {
                    // 提示没有安装彩之云
                    ToastUtil.showToast(R.string.auth_login_not_install_colourlife);
                }
            } else {
                unbindOrWarn();
            }
        }
    }

    /**
     * 显示无法解绑弹窗
     */
    private void showCannotUnbindDialog() {
        String title = getString(R.string.auth_cannot_unbind);
        String content = getString(R.string.auth_cannot_unbind_content);
        CustomizeDialog dialog = new CustomizeDialog(UserThirdInfoActivity.this);
        dialog.setDialogTitleText(title);
        dialog.showSingleKnowBtnDialog(content);
    }

    /**
     * 如不能解绑则警告用户
     */
    private void unbindOrWarn() {
        // Unbinding is refused when authCount is at most 1 and the account has neither phone nor
        // email. For example, a count of 1 with empty phone and email shows the dialog, while a
        // count of 2, or a phone number on the account, sends unbind with the thirdAccountId.
        Account account = AccountDao.getInstance().findByUserId(userId);
        int authCount = thirdAccountDao.countActiveByUserId(userId);
        if (authCount <= 1 && TextUtils.isEmpty(account.getPhone())
                && TextUtils.isEmpty(account.getEmail())) {
            showCannotUnbindDialog();
        } else {
            thirdUnbindRequest.unbind(thirdAccount.getThirdAccountId());
        }
    }

    /**
     * 解除第三方登陆的绑定时，将第三方的API的授权注销掉
     */
    private void logoutPlatform() {
        // shareMedia is null until a type 1 to 3 click, and in that case no authorisation is
        // revoked.
        if (shareMedia != null) {
            thirdLoginManager.revokeAuth(shareMedia);
        }
    }

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        bindIconImageView = (ImageView) findViewById(R.id.bindIconImageView);
        bindInfoTextView = (TextView) findViewById(R.id.bindInfoTextView);
        bindChangeButton = (Button) findViewById(R.id.bindChangeButton);
        bindChangeButton.setOnClickListener(this);
    }

    /**
     * Ignored once the activity is finishing. Otherwise it opens a progress dialog, keeps the
     * account and sends the bind request, and onBindResult later closes the dialog.
     */
    @Override
    public void onUserInfo(ThirdAccount thirdAccount) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        showDialog(null, getString(R.string.binding_progress));
        this.thirdAccount = thirdAccount;
        thirdBindRequest.bindThirdAccount(userId, thirdAccount.getThirdUserName(), thirdAccount.getThirdId(),
                thirdAccount.getToken(), registerType, thirdAccount.getFile(), thirdAccount.getPhone());
    }

    /**
     * Same steps as onUserInfo, and it also logs when the activity is finishing.
     */
    @Override
    public void onSuccess2(ThirdAccount thirdAccount) {
        if (isFinishingOrDestroyed()) {
            MyLogger.kLog().w("isFinishingOrDestroyed");
            return;
        }
        showDialog(null, getString(R.string.binding_progress));
        this.thirdAccount = thirdAccount;
        thirdBindRequest.bindThirdAccount(userId, thirdAccount.getThirdUserName(), thirdAccount.getThirdId(),
                thirdAccount.getToken(), registerType, thirdAccount.getFile(), thirdAccount.getPhone());
    }

    @Override
    public void onCancel() {
        // Only logs, so the view and thirdAccount stay as they were.
        MyLogger.kLog().w("Auth canceled.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered by request code.
        if (thirdLoginManager != null) {
            thirdLoginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thirdLoginManager != null) {
            thirdLoginManager.unregister3();
        }
    }

    /**
     * Unregisters first, so at most one response is handled per registration. On code 0 the
     * message is passed to exchangeCode, and registerType becomes 9 so the following bind is sent
     * as type 9.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ColourlifeResponse response) {
        unregisterEvent(this);
        int code = response.getCode();
        String message = response.getMessage();
        if (code == 0) {
            // 1. 若登陆成功，交给彩之云授权客户端继续处理
            registerType = 9;
            if (colourlifeLoginManager == null) {
                colourlifeLoginManager = new ColourlifeOAuthClient(mAppContext);
                colourlifeLoginManager.setListener(this);
            }
            colourlifeLoginManager.exchangeCode(message);
        } else {
            // 2. 若登陆失败，提示错误
            ToastUtil.showErrorToast(code);
        }
    }

    /**
     * Maps every failure of the colourlife client to error code 1.
     */
    @Override
    public void onFail2() {
        ToastUtil.showErrorToast(1);
    }

    /**
     * errorCodeInt is not used, and the toast always shows error code 1.
     */
    @Override
    public void onError6(int errorCodeInt) {
        ToastUtil.showErrorToast(1);
    }
}
