/*
 * Personal tab that shows either the user's name or a login entry, depending on the cached login
 * status, plus a new-version marker, and routes taps to user, login, family, message-setting,
 * about and personal-setting screens. Personal settings need an admin login through AdminLogin. On
 * success it sets the application's manage flag, sets adminLoginFor and opens
 * PersonalSettingActivity. When the fragment resumes afterwards, onResume sees adminLoginFor set,
 * calls logoutVicenter once and clears the marker, and only then redraws through refresh.
 */
package com.zenlavex.homemate.fragment;

import com.zenlavex.homemate.common.BaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.user.family.invite.FamilyInviteActivity;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.user.PersonalSettingActivity;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.activity.AboutActivity;
import com.zenlavex.homemate.user.UserActivity;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.infopush.MessageSettingActivity;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.login.AdminLogin;
import com.zenlavex.homemate.model.login.Logout;
import com.zenlavex.homemate.sharedPreferences.FindNewVersion;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

public class ViHomePersonalFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout userInfoLayout, userLoginLayout;
    private RelativeLayout personalSet, familyMember, messageSetting, about;
    private View view;
    private AdminLogin adminLogin;
    private TextView userNameTextView;
    private Account account;
    private static final String TAG = ViHomePersonalFragment.class.getSimpleName();
    private ImageView findNewVersionImageView;


    private final static int NO_ADMIN_LOGIN = -1;
    private final static int ADMIN_LOGIN_FOR_USER_EDIT = 0;
    private final static int ADMIN_LOGIN_FOR_DEVICE_MANAGE = 1;
    private final static int ADMIN_LOGIN_FOR_MESSAGE_SETTING = 2;
    /**
     * NO_ADMIN_LOGIN means no admin session is pending; any other value makes the next onResume
     * log out of the vicenter and reset this back.
     */
    private int adminLoginFor = NO_ADMIN_LOGIN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vihome_personal_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before refresh, so the logout is issued once per admin visit; the reset keeps a
        // second resume from repeating it.
        if (adminLoginFor != NO_ADMIN_LOGIN) {
            new Logout(context).logoutVicenter(UserCache.getCurrentMainUid(context),
                    1);
            adminLoginFor = NO_ADMIN_LOGIN;
        }
        refresh();
    }

    private void initView(View view) {

        userInfoLayout = (LinearLayout) view.findViewById(R.id.userInfoLayout);
        userInfoLayout.setOnClickListener(this);
        userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
        findNewVersionImageView = (ImageView) view.findViewById(R.id.find_new_version);
        userLoginLayout = (LinearLayout) view.findViewById(R.id.userLoginLayout);
        userLoginLayout.setOnClickListener(this);
        personalSet = (RelativeLayout) view.findViewById(R.id.personal_set);
        personalSet.setOnClickListener(this);
        familyMember = (RelativeLayout) view.findViewById(R.id.familyMember);
        familyMember.setOnClickListener(this);
        messageSetting = (RelativeLayout) view.findViewById(R.id.messageSetting);
        messageSetting.setOnClickListener(this);
        about = (RelativeLayout) view.findViewById(R.id.about);
        about.setOnClickListener(this);

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refresh();
    }

    public void refresh() {
        //判断用户的登录状态，如果已经登录，就显示用户信息，否则就显示登录入口。
        String appUserName = UserCache.getCurrentUserName(context);
        int loginStatus = UserCache.getLoginStatus(context, appUserName);
        LogUtil.d(TAG, "refresh()-appUserName:" + appUserName + ",loginStatus:" + loginStatus);
        // Both 0 and -1 count as logged in here and show the user block; any other status shows
        // the login entry.
        if (loginStatus == 0
                || loginStatus == -1) {
            account = AccountDao.getInstance().selAccount(appUserName);
            LogUtil.d(TAG, "refresh(0)-account:" + account);
            // If no account matches the cached user name, the lookup is retried by the cached user
            // id, but only when that id is non-empty. The account stays null when both lookups
            // miss.
            if (account == null) {
                String userId = UserCache.getCurrentUserId(context);
                LogUtil.d(TAG, "refresh()-userId:" + userId);
                if (!StringUtil.isEmpty(userId)) {
                    account = AccountDao.getInstance().selAccountByUserId(userId);
                    LogUtil.d(TAG, "refresh(1)-account:" + account);
                }
            }
            userInfoLayout.setVisibility(View.VISIBLE);
            userLoginLayout.setVisibility(View.GONE);
            if (account != null) {
                String userName = account.getUserName();
                // An account with an empty name and a missing account both show the
                // user_nickname_no text.
                if (!TextUtils.isEmpty(userName))
                    userNameTextView.setText(userName);
                else
                    userNameTextView.setText(R.string.user_nickname_no);
            } else {
                userNameTextView.setText(R.string.user_nickname_no);
            }
        } else {
            userInfoLayout.setVisibility(View.GONE);
            userLoginLayout.setVisibility(View.VISIBLE);
        }

        // The new-version marker is updated on every refresh, whatever the login status.
        if (FindNewVersion.getIsNewVersion(context)) {
            findNewVersionImageView.setVisibility(View.VISIBLE);
        } else {
            findNewVersionImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.userInfoLayout:
                String appUserName = UserCache.getCurrentUserName(context);
                // The account is looked up again by name at tap time, without the user-id fallback
                // used in refresh, so the extra can be null here even when refresh found an
                // account.
                account = AccountDao.getInstance().selAccount(appUserName);
                intent = new Intent(context, UserActivity.class);
                intent.putExtra("account", account);
                startActivity(intent);
                break;
            case R.id.userLoginLayout:
                // Clears any pending admin marker, so coming back from the login screen does not
                // trigger logoutVicenter in onResume.
                adminLoginFor = NO_ADMIN_LOGIN;
                intent = new Intent(context, LoginActivity.class);
                intent.putExtra("login_entry", "CocoPersonalFragment");
                startActivity(intent);
                break;

            case R.id.familyMember:
                String userName = UserCache.getCurrentUserName(getActivity());
                int logoutStatus = UserCache.getLoginStatus(getActivity(), userName);
                // Unlike refresh, only status 0 counts as logged in here. A user with status -1
                // sees the name block but still gets the login dialog on this tap.
                if (logoutStatus != 0) {
                    showLoginDialog();
                } else {
                    List<UserGatewayBind> userGatewayBinds = UserGatewayBindDao.getInstance().selFamily(UserCache.getCurrentUserId(getActivity()));
                    List<Account> accounts = AccountDao.getInstance().selFamilyAccount(userGatewayBinds);
                    // If no family accounts are found for the user's gateway bindings, the invite
                    // screen opens; otherwise the member list opens.
                    if (accounts.isEmpty()) {
                        intent = new Intent(getActivity(), FamilyInviteActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), FamilyMemberActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case R.id.messageSetting:
                intent = new Intent(context, MessageSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.about:
               intent = new Intent(context, AboutActivity.class);
               startActivity(intent);
                break;
            case R.id.personal_set:
                // Without Wi-Fi, the method returns before the progress dialog is shown, so no
                // dismiss is needed; 316 is passed as an error code to ToastUtil.
                if(!NetUtil.isWifi(context)){
                    ToastUtil.toastError(context, 316);
                    return;
                }
                showDialog();
                // The AdminLogin and its callback are created on the first tap and reused for
                // later taps.
                if (adminLogin == null)
                    adminLogin = new AdminLogin(context) {

                        @Override
                        protected void onLogin(int result) {
                            // The dialog from showDialog is closed before any result is handled,
                            // so every branch below starts with it gone.
                            dismissDialog();
                            if (result == 0) {
                                // 管理员登录成功
                                ViHomeApplication.getInstance().setIsManage(true);
                                adminLoginFor = ADMIN_LOGIN_FOR_USER_EDIT;
                                Intent intent = new Intent(context, PersonalSettingActivity.class);
                                startActivity(intent);
                            } else if (result == 12) {
                                // 跳转到登录界面
                                AppTool.notifyMainToGoToLoginActivity();
                            } else if (result == 312 && isResumed()) {
                                DialogFragmentOneButton dialogFragmentOneButton = new DialogFragmentOneButton();
                                dialogFragmentOneButton.setTitle(getString(R.string.FAIL));
                                dialogFragmentOneButton.setContent(getString(R.string.binding_vicenter_fail));
                                dialogFragmentOneButton.setButtonText(getString(R.string.confirm));
                                dialogFragmentOneButton.show(getFragmentManager(),"");
                            } else if (result == 322 ||
                                    result == 262 ||
                                    result == 261 ||
                                    result == 263 ||
                                    result == 264) {
                                //这些错误统一提示超时
                                ToastUtil.showToast(context, R.string.timeout);
                            } else {
                                // 管理员登录失败
                                ToastUtil.toastError(context, result);
                            }
                        }
                    };
                String loginUserName = UserCache.getCurrentUserName(context);
                String md5Password = UserCache.getMd5Password(context, loginUserName);
                // The progress dialog is already showing at this point, so this early return must
                // dismiss it itself.
                if (StringUtil.isEmpty(loginUserName) || StringUtil.isEmpty(md5Password)) {
                    dismissDialog();
                    // 用户名或密码为空，弹出“需要重新登录”提示
                    ToastUtil.showToast(context, R.string.login_tip);
                    return;
                }
                // The stored MD5 password is sent as-is, and the outcome arrives later in onLogin.
                adminLogin.login(loginUserName, md5Password, true);
                break;
        }
    }

    /**
     * 需要登录时提示用户登录，确认后打开登录界面
     */
    private void showLoginDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        // The button listeners are matched to the buttons by position; the first slot is null, so
        // only the second button opens LoginActivity, tagged with this class's simple name as the
        // login entry.
        dialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login),
                new OnBtnClickL[]{null,
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.putExtra("login_entry", ViHomePersonalFragment.class.getSimpleName());
                                startActivity(intent);
                            }
                        }});
    }
}
