/*
 * Drives the personal-center page, which shows either the signed-in user's name or a login entry,
 * plus a new-version badge and rows that open other screens. refresh reads the login status and
 * user name from UserCache, looks the account up through AccountDao, and switches the layouts; it
 * runs on every onResume and onRefresh. The account it loads is kept in a field and later passed
 * to the user info screen on click. adminLoginFor is shared between onClick and onResume and
 * decides whether onResume first calls logoutVicenter.
 */
package com.zenlavex.homemate.fragment;

import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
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

import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.activity.AboutActivity;
import com.zenlavex.homemate.user.UserActivity;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.infopush.MessageSettingActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.model.login.Logout;
import com.zenlavex.homemate.sharedPreferences.FindNewVersion;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.tencent.stat.StatService;

/**
 * 我的页面
 */

public class CocoPersonalFragment extends BaseFragment implements View.OnClickListener,
        DialogFragmentTwoButton.OnTwoButtonClickListener {
    private static final String TAG = CocoPersonalFragment.class.getSimpleName();

    /**
     * Marks that no admin login check is pending; the other ADMIN_LOGIN_FOR_* codes name the page
     * that a check was for.
     */
    private static final int NO_ADMIN_LOGIN = -1;
    private static final int ADMIN_LOGIN_FOR_USER_EDIT = 0;        //进入个人信息编辑页面的登陆验证
    private static final int ADMIN_LOGIN_FOR_DEVICE_MANAGE = 1;    //进入设备管理页面的登陆验证
    private static final int ADMIN_LOGIN_FOR_MESSAGE_SETTING = 2;    //进入消息通知页面的登陆验证

    /**
     * Read in onResume: any value other than NO_ADMIN_LOGIN makes it call logoutVicenter before
     * refreshing. Here only the login click writes it, setting it back to NO_ADMIN_LOGIN.
     */
    private int adminLoginFor = NO_ADMIN_LOGIN;
    //用户信息布局
    private LinearLayout userInfoLayout;
    //用户登陆布局
    private LinearLayout userLoginLayout;
    //用户账户名
    private TextView userNameTextView;
    //家庭成员
    private RelativeLayout familyMember;
    //消息设置
    private RelativeLayout messageSetting;
    //关于
    private RelativeLayout about;


    private Logout logout;
    /**
     * Last account found by refresh, or null when none matched; it is sent as the account extra
     * when the user info row is tapped.
     */
    private Account account;
    private AccountDao accountDao;
    private ImageView findNewVersionImageView;//发现新版本

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coco_personal_fragment, container, false);
        // Views are bound before accountDao is set; refresh, which uses both, runs later in
        // onResume, so both are ready by then.
        initView(view);
        accountDao = AccountDao.getInstance();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before refresh, so a pending admin check is dealt with before the page is redrawn.
        if (adminLoginFor != NO_ADMIN_LOGIN) {
            logout.logoutVicenter(UserCache.getCurrentMainUid(context), 1);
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

    /**
     * Called from onResume and onRefresh; it reads every value again each time, so the page
     * reflects the current cache and database.
     */
    public void refresh() {
        String appUserName = UserCache.getCurrentUserName(context);
        int loginStatus = UserCache.getLoginStatus(getActivity(), appUserName);
        LogUtil.d(TAG, "refresh()-appUserName:" + appUserName + ",loginStatus:" + loginStatus);
        // Status 0 or -1 counts as logged in; any other value shows the login layout instead. For
        // example, status 1 hides userInfoLayout and skips the account lookup, which leaves
        // account at its previous value.
        if (loginStatus == 0 || loginStatus == -1) {
            //已登录
            String userId = UserCache.getCurrentUserId(context);
            LogUtil.d(TAG, "refresh()-userId:" + userId);
            // Lookup order is by userId first, then by appUserName if that finds nothing; with no
            // userId, only the name lookup runs.
            if (!StringUtil.isEmpty(userId)) {
                //有userId，查询并显示用户名
                account = accountDao.selAccountByUserId(userId);
                LogUtil.d(TAG, "refresh(0)-account:" + account);
                if (account == null) {//用appUserName查
                    account = accountDao.selAccount(appUserName);
                    LogUtil.d(TAG, "refresh(1)-account:" + account);
                }
            } else {//用appUserName查
                account = accountDao.selAccount(appUserName);
                LogUtil.d(TAG, "refresh(1)-account:" + account);
            }
            userInfoLayout.setVisibility(View.VISIBLE);
            userLoginLayout.setVisibility(View.GONE);

            // A null account and an account with an empty user name both show the user_nickname_no
            // text.
            if (account != null) {
                String userName = account.getUserName();
                if (!TextUtils.isEmpty(userName)) {
                    userNameTextView.setText(userName);
                } else {
                    userNameTextView.setText(R.string.user_nickname_no);
                }
            } else {
                userNameTextView.setText(R.string.user_nickname_no);
            }
        } else {
            //未登录
            userInfoLayout.setVisibility(View.GONE);
            userLoginLayout.setVisibility(View.VISIBLE);
        }
        // Badge visibility follows the FindNewVersion flag whether or not the user is logged in.
        if (FindNewVersion.getIsNewVersion(getActivity())) {
            findNewVersionImageView.setVisibility(View.VISIBLE);
        } else {
            findNewVersionImageView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userInfoLayout://查看用户信息
                StatService.trackCustomKVEvent(context, getString(R.string.MTAClick_PersonalCenter_personalInformation), null);
                // account may be null here if refresh found no match or never ran the lookup.
                Intent intent = new Intent(getActivity(), UserActivity.class);
                intent.putExtra("account", account);
                startActivity(intent);
                break;
            case R.id.userLoginLayout://用户登陆
                StatService.trackCustomKVEvent(context, getString(R.string.MTAClick_PersonalCenter_Login), null);
                // Clears any pending admin check so that coming back from the login screen does
                // not trigger the logoutVicenter call in onResume.
                adminLoginFor = NO_ADMIN_LOGIN;
                intent = new Intent(getActivity(), LoginActivity.class);
                // Tags the launch with this fragment's name under the login_entry extra.
                intent.putExtra("login_entry", "CocoPersonalFragment");
                startActivity(intent);
                break;
            case R.id.familyMember://家庭成员
                // This row opens nothing; it only shows the NOT_COMPLETE text.
                ToastUtil.showToast(getActivity(), R.string.NOT_COMPLETE);
                break;
            case R.id.messageSetting://消息设置
                // Unlike the other rows, this one sends no tracking event.
                intent = new Intent(getActivity(), MessageSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.about://关于
                StatService.trackCustomKVEvent(context, getString(R.string.MTAClick_PersonalCenter_About), null);
                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * This page shows no two-button dialog of its own: neither button has anything to do here.
     */
    @Override
    public void onLeftButtonClick(View view) {
    }

    @Override
    public void onRightButtonClick(View view) {
    }
}
