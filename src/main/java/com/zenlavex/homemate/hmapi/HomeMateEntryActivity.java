/*
 * Handles entry from a partner app into this app. onCreate reads a JSON parameter from the
 * launching intent and takes one of three paths. It may show the account-binding screen driven by
 * ThirdAuthPresenterImpl. It may go straight to the main or family-join screen when the partner's
 * openid is already bound to the logged-in user. Otherwise it logs the user out and opens login,
 * or falls back to LaunchActivity. The presenter calls back through the ThirdAuthView methods to
 * update the account list, report errors and finish the flow. A successful bind returns to the
 * partner app and finishes every activity on the stack.
 */
package com.zenlavex.homemate.hmapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.account.VelravikLogoutBiz;
import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import executor2.ThreadPoolManager;

import java.util.List;
import java.util.Locale;

public class HomeMateEntryActivity extends BaseActivity implements ThirdAuthContract.ThirdAuthView, AdapterView.OnItemClickListener {

    /**
     * The source value that onCreate requires before showing the binding screen.
     */
    public static final String APP_SOURCE_PARTNER = "colour_life";
    public static final String PARAMETER_KEY = "parameter";
    public static final String ACCOUNT_OBJECT_KEY = "accountObject";
    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String PARTNER_APP_PACKAGE = "cn.net.cyberway";
    public static final String PARTNER_APP_ACTIVITY = "com.BeeFramework.activity.WebViewActivity";
    public static final String FAMILY_ID_KEY = "family_id";
    public static final String PARTNER_APP_URL = "http://homepage.example/oem/partner/index.html";
    public static final String BIND_VIEW = "bind";
    /**
     * Static, so each onCreate overwrites it with the bind button's current text color.
     */
    public static int btnBindTextColor;

    private NavigationBar navigationBar;
    @BindView(R.id.btn_bind)
    Button btn_bind;

    private ThirdAuthPresenterImpl presenter;
    private ThirdAccountAdapter accountAdapter;//第三方账号ListView适配器
    @BindView(R.id.ll_current_user)
    LinearLayout ll_current_user;

    @BindView(R.id.tv_current_user)
    TextView tv_current_user;

    @BindView(R.id.lv_usernames)
    ListView lv_usernames;

    @BindView(R.id.dropdownImageView)
    ImageView dropdownImageView;

    /**
     * Set only on the binding path of onCreate; onNewIntent re-initialises the presenter only when
     * it is non-null.
     */
    private ThirdAccount thirdAccount;

    /**
     * Follows openId to the stored ThirdAccount, then to its user id, then to the Account. It
     * returns null if any link is missing.
     */
    private Account findBoundAccount(String openId) {
        Account account = null;
        if (openId != null) {
            ThirdAccountDao thirdAccountDao = new ThirdAccountDao();
            ThirdAccount thirdAccount = thirdAccountDao.getByThirdId(openId);
            if (thirdAccount != null) {
                String user_id = thirdAccount.getUserId();
                if (user_id != null) {
                    AccountDao accountDao = AccountDao.getInstance();
                    account = accountDao.findByUserId(user_id);
                    MyLogger.wulog().d("海棠绑定账号account=" + account);
                }
            }
        }
        return account;
    }

    /**
     * Opens the partner activity by explicit component with a "weburl" extra. A missing partner
     * activity is only logged, and all activities are finished either way.
     */
    private void returnToPartnerApp() {
        try {

            Intent returnIntent = new Intent();
            returnIntent.setComponent(new ComponentName(PARTNER_APP_PACKAGE, PARTNER_APP_ACTIVITY));
            String url = PARTNER_APP_URL;
            returnIntent.putExtra("weburl", url);
            startActivity(returnIntent);
        } catch (ActivityNotFoundException e) {
            MyLogger.wulog().e("跳转回海棠app异常");
        }
        ActivityStackManager.getInstance().finishAllActivities();
    }


    /**
     * Logs the current user out on a pool thread while the UI thread opens LoginActivity straight
     * away. The original parameter and token extras and familyId are forwarded. The bound Account
     * is attached only when hasAccount is true, and it may still be null.
     */
    private void goToLogin(final boolean hasAccount, String openId) {
        dismissDialog();
        //如果是退出登陆的情况加上跳转到login界面
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                SocketConnectionManager.getInstance().disconnectAll();
                AppUtils.stopCenterService(mContext);
                LoginSessionManager.getInstance(mContext).logoutUser(UserAccountPreferences.getCurrentUserId(mContext));
                PushNotificationManager.getInstance(mContext).cancelAllNotifications();
                LoadCounter.getInstance().clearLoadedCounts();
                callLogoutVelravik(HomeMateEntryActivity.this);
            }
        });

        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("toMainSource", HomeMateEntryActivity.class.getSimpleName());
        loginIntent.putExtra(PARAMETER_KEY, getIntent().getStringExtra(PARAMETER_KEY));
        loginIntent.putExtra(ACCESS_TOKEN_KEY, getIntent().getStringExtra(ACCESS_TOKEN_KEY));
        loginIntent.putExtra(FAMILY_ID_KEY, familyId);
        if (hasAccount) {
            Account account = findBoundAccount(openId);
            loginIntent.putExtra(ACCOUNT_OBJECT_KEY, account);
        }
        startActivity(loginIntent);
        finish();
    }


    static void callLogoutVelravik(HomeMateEntryActivity activity) {
        activity.logoutVelravik3();
    }

    private void logoutVelravik3() {
        try {
            VelravikLogoutBiz logoutBiz = new VelravikLogoutBiz();
            logoutBiz.logoutVelravik();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }


    private void rotateDropdownArrow(boolean newAccountMode) {
        int anim = newAccountMode ? R.anim.rotate180_anim : R.anim.rotate_back_180_anim;

        Animation rotateAnim = AnimationUtils.loadAnimation(this, anim);
        dropdownImageView.startAnimation(rotateAnim);
    }

    /**
     * Error code 12 is treated as having no usable account and leads to the login screen.
     */
    @Override
    public void showError(int error) {
        dismissDialog();
        ToastUtil.showErrorToast(error);
        if (error == 12) {
            showEmptyState();
        }
    }


    @Override
    public void showSelectedAccount(ThirdAccount selectedAccount, boolean isNewAccountMode) {
        btn_bind.setEnabled(!isNewAccountMode);
        tv_current_user.setText(isNewAccountMode ? ThirdAccountHelper.buildDisplayName(mContext, selectedAccount) : selectedAccount.getUserName());

        int resId = isNewAccountMode ? R.color.font_white_gray : R.color.font_black;
        tv_current_user.setTextColor(getResources().getColor(resId));
    }

    @Override
    public void showAccounts(List<ThirdAccount> accounts) {
        if (accountAdapter == null) {
            accountAdapter = new ThirdAccountAdapter(mContext, accounts, presenter.getThirdId(), presenter.getCurrentUserName());
            lv_usernames.setAdapter(accountAdapter);
        } else {
            accountAdapter.updateData(accounts, presenter.getThirdId(), presenter.getCurrentUserName());
        }
    }


    @Override
    public void showEmptyState() {
        goToLogin(false, null);
    }

    /**
     * Opens LaunchActivity and finishes this screen; onCreate uses this for every parameter it
     * cannot handle.
     */
    @Override
    public void hideAuthProgress() {
        MyLogger.kLog().d();
        startActivity(new Intent(this, LaunchActivity.class));
        finish();
    }

    @Override
    public void showAuthSuccess(ThirdAccount account) {
        dismissDialog();
        ToastUtil.showErrorToast(0);
        MyLogger.kLog().i("Success thirdAccount:" + account);

        returnToPartnerApp();
    }


    @Override
    public void onClick(View v) {
        if (v == ll_current_user) {
            // The arrow is rotated with the negation of the mode before toggling, so it matches
            // the mode that toggleNewAccountMode switches to.
            rotateDropdownArrow(!presenter.isNewAccountMode());
            presenter.toggleNewAccountMode();
        } else if (v == btn_bind) {
            showDialogNow();
            presenter.login();
        } else if (v.getId() == R.id.left_tv) {
            returnToPartnerApp();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homemate_entry);
        ButterKnife.bind(this);
        btnBindTextColor = btn_bind.getCurrentTextColor();
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setBarLeftListener(this);
        MyLogger.wulog().d("进来绑定页面了");
        Intent intent = getIntent();
        String thirdAuthParameterJson = intent.getStringExtra(PARAMETER_KEY);
        presenter = new ThirdAuthPresenterImpl(mAppContext, this);
        String access_token = intent.getStringExtra(ACCESS_TOKEN_KEY);

        // When StringUtil2.isPkValue holds for the parameter JSON, nothing is parsed and the app
        // falls back to LaunchActivity.
        if (StringUtil2.isPkValue(thirdAuthParameterJson)) {
            MyLogger.kLog().w(String.format(Locale.ENGLISH, "thirdAuthParameter is null"));
            hideAuthProgress();
        } else {
            ThirdAuthParameter thirdAuthParameter = new Gson().fromJson(thirdAuthParameterJson, ThirdAuthParameter.class);
            if (thirdAuthParameter != null && BIND_VIEW.equals(thirdAuthParameter.getHomemate_view())) {
                String app_source = thirdAuthParameter.getSource();
                if (DigitTextUtil.equalsNonNull(APP_SOURCE_PARTNER, app_source)
                        || DigitTextUtil.equalsNonNull(APP_SOURCE_PARTNER, app_source)) {
                    String access_token1 = thirdAuthParameter.getApplication_id();
                    String openid = thirdAuthParameter.getOpenid();
                    String head_img_url = thirdAuthParameter.getHead_img_url();
                    String nickname = thirdAuthParameter.getNickname();
                    familyId = thirdAuthParameter.getFamily_id();
                    MyLogger.kLog().i(String.format(Locale.ENGLISH, "scheme:%s,access_token:%s,source:%s,application_id:%s,openid:%s",
                            thirdAuthParameterJson, "***", app_source, access_token1, openid));

                    ll_current_user.setOnClickListener(this);
                    btn_bind.setOnClickListener(this);
                    lv_usernames.setOnItemClickListener(this);

                    // The ThirdAccount combines the access token from the intent extra with the
                    // partner's openid, nickname and head image; the application_id read above is
                    // only logged.
                    if (thirdAuthParameter.getHomemate_view() != null) {
                        thirdAccount = new ThirdAccount();
                        thirdAccount.setToken(access_token);
                        thirdAccount.setThirdId(openid);
                        thirdAccount.setThirdUserName(nickname);
                        thirdAccount.setFile(head_img_url);
                        presenter.init(intent, thirdAccount);
                    }
                } else {
                    MyLogger.kLog().w(String.format(Locale.ENGLISH, "Unkonw app source:%s", app_source));
                    hideAuthProgress();
                }
            } else if (thirdAuthParameter != null && thirdAuthParameter.getOpenid() != null) {
                ThirdAccountDao thirdAccountDao = new ThirdAccountDao();
                String openId = thirdAuthParameter.getOpenid();
                ThirdAccount thirdAccount = thirdAccountDao.getByThirdId(openId);
                String currentUserId = UserAccountPreferences.getCurrentUserId(this);
                // The stored binding must belong to the user who is currently logged in; any null
                // along the way counts as a mismatch and leads to logout and login.
                if (thirdAccount != null && thirdAccount.getUserId() != null && currentUserId != null && thirdAccount.getUserId().equals(currentUserId)) {
                    MyLogger.wulog().d("青禾已登录的账号和海棠传递过来的一致");
                    if (FamilyHelper.hasNoFamily(mAppContext)) {
                        String userId = UserAccountPreferences.getCurrentUserId(mAppContext);
                        MyLogger.wulog().d(userId + " has none family,go to empty family view.");
                        Intent toJoinFamily = new Intent(this, FamilyJoinActivity.class);
                        toJoinFamily.putExtra("toMainSource", getClass().getName());
                        startActivity(toJoinFamily);
                    } else {
                        Intent intent_mainActivity = new Intent();
                        intent_mainActivity.setClass(this, MainActivity.class);
                        startActivity(intent_mainActivity);
                    }
                    finish();
                } else {
                    MyLogger.wulog().d("青禾已登录的账号和海棠传递过来的不一致");
                    goToLogin(true, thirdAuthParameter.getOpenid());
                }

            } else {
                MyLogger.kLog().w(String.format(Locale.ENGLISH, "thirdAuthParameter is null or Homemate_view is null"));
                hideAuthProgress();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThirdAccount account = (ThirdAccount) view.getTag(R.id.tag_thirdAccount);
        if (account.getRegisterType() == -2) {
            if (presenter.isNewAccountMode()) {
                rotateDropdownArrow(false);
            }

            showEmptyState();
        } else {
            rotateDropdownArrow(false);
        }
        presenter.switchAccount(account);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (presenter != null && thirdAccount != null) {
            presenter.init(intent, thirdAccount);
        }
    }


}
