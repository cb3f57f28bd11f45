/*
 * Presenter for the external login screen, where a third-party caller picks a locally known
 * account to bind. init stores the caller's credentials and builds mAccounts from cached user
 * names that have a saved password. It pushes the list to the view and, when the list is not
 * empty, asks the server for each account's register type. When that query returns 0, the type and
 * third id are copied onto mAccounts and the view is refreshed. selectUser and showOrHideUserList
 * switch between the collapsed and expanded list. bindCurrentUser sends the chosen user name and
 * the stored credentials to ThirdUserLoginManager, whose result comes back through onLoginResult.
 */
package com.zenlavex.homemate.hmapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.model.account.RegisterTypeQuery;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.user.thirduser.ThirdUserLoginManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主控端对外登录
 */

public class HomeMateEntryPresenter implements HomeMateEntryContract.Presenter, ThirdUserLoginManager.LoginCallback {
    private Context mContext;
    private HomeMateEntryContract.HomeMateeEntryView mHomeMateeEntryView;
    private RegisterTypeQuery mQueryAccountRegisterType;
    private ThirdUserLoginManager mBindThirdUser;
    /**
     * Filled from the ThirdAccount passed to init and later sent unchanged to
     * ThirdUserLoginManager.configure.
     */
    private String mThirdId, mToken, mUserIconUrl, mNiceName, phone;

    private String mCurUserName;

    /**
     * Rebuilt by every init call. The register-type callback changes these objects in place.
     */
    private List<ThirdAccount> mAccounts;

    /**
     * True while the full account list is expanded. It changes whether checkCallbackList includes
     * mAccounts.
     */
    private volatile boolean isShowUserList = false;

    public HomeMateEntryPresenter(Context context, HomeMateEntryContract.HomeMateeEntryView homeMateeEntryView) {
        mContext = context;
        mHomeMateeEntryView = homeMateeEntryView;
        // Matches results to local entries by user name, so every local entry with the same name
        // gets the type and third id. Any result other than 0 leaves mAccounts and the view as
        // they were.
        mQueryAccountRegisterType = new RegisterTypeQuery(context) {
            @Override
            public void onRegisterTypes(int result, List<ThirdAccount> thirdAccounts) {
                MyLogger.kLog().d("result:" + result + ",thirdAccounts:" + thirdAccounts);
                if (result == 0) {
                    for (ThirdAccount thirdAccount : thirdAccounts) {
                        for (ThirdAccount td : mAccounts) {
                            if (StringUtils.isEqual(td.getUserName(), thirdAccount.getUserName())) {
                                td.setRegisterType(thirdAccount.getRegisterType());
                                td.setThirdId(thirdAccount.getThirdId());
                            }
                        }
                    }
                    checkCallbackList(); //更新检查一下账号类型
                    refreshCurrentUserButton(); //第三方账号状态，密码登录
                }
            }
        };
    }


    @Override
    public void init(Intent intent, ThirdAccount thirdAccount) {
        if (thirdAccount != null) {
            mThirdId = thirdAccount.getThirdId();
            mToken = thirdAccount.getToken();
            mUserIconUrl = thirdAccount.getFile();
            mNiceName = thirdAccount.getThirdUserName();
            phone = thirdAccount.getPhone();
        }
        // Must be set before getThirdAccounts, because getEnableUsers puts this name at the front
        // of the candidates.
        mCurUserName = UserCache.getLastLoginUserName(mContext);
        MyLogger.kLog().d(String.format("curUserName:%s,mToken:%s,mThirdId:%s", mCurUserName, mToken, mThirdId));
        isShowUserList = false;
        mAccounts = getThirdAccounts();
        checkCallbackList();
        refreshCurrentUserButton();
        List<String> enableUsers = getEnableUsers();
        // When no cached user has a saved password, the server query is skipped and the view goes
        // straight to login.
        if (CollectionUtils.isNotEmpty(enableUsers)) {
            queryRegisterType(); //只要我登录过 就查询，首次注册当然也会走这里
        } else {
            mHomeMateeEntryView.toLoginView();
        }
    }

    /**
     * 查询账号的注册方式
     */
    private void queryRegisterType() {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jo;
            String userName;
            for (ThirdAccount thirdAccount : mAccounts) {
                jo = new JSONObject();
                userName = thirdAccount.getUserName();

                if (StringUtil.isEmail(userName)) { // 邮箱登录
                    jo.put("accountType", 0);
                } else if (StringUtil.isPhone(userName)) {
                    jo.put("accountType", 1);
                } else {
                    jo.put("accountType", 2);
                }

                jo.put("userName", userName);
                jsonArray.put(jo);
            }
            mQueryAccountRegisterType.requestRegisterTypes(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON build failure is reported to the view as bind failure code 1.
            if (mHomeMateeEntryView != null) {
                mHomeMateeEntryView.onBindFail(1);
            }
        }
    }

    /**
     * 获取第三方账号的集合
     *
     * @return
     */
    private List<ThirdAccount> getThirdAccounts() {
        // One entry per enabled user name, in the same order. If the local Account has a stored
        // type-9 ThirdAccount, that record is used; otherwise a blank one is. Either way the user
        // name is set to the cached name.
        List<String> accounts = getEnableUsers();
        ThirdAccountDao thirdAccountDao = new ThirdAccountDao();
        List<ThirdAccount> thirdAccounts = new ArrayList<>();
        for (String userName : accounts) {
            ThirdAccount thirdAccount = new ThirdAccount();
            //如果有用户名对应的ThirdAccount，则展示并其用户认证方式状态就用当前的状态，不一致再去查询
            Account account = AccountDao.getInstance().selAccountdByUserName(userName);
            if (account != null) {
                ThirdAccount ta = thirdAccountDao.getThirdAccountByRegisterType(account.getUserId(), 9);
                if (ta != null) {
                    thirdAccount = ta;
                }
            }
            thirdAccount.setUserName(userName);
            thirdAccounts.add(thirdAccount);
        }
        return thirdAccounts;
    }

    /**
     * Candidate user names: the cached list, with mCurUserName added at the front if missing.
     * Duplicates are dropped and names without a saved MD5 password are left out. E.g. cache
     * [a,b,a] plus current c, where only a and b have passwords, gives [a,b].
     */
    private List<String> getEnableUsers() {
        List<String> names = new ArrayList<>();
        List<String> accounts = UserCache.getUserList(mContext);
        if (!TextUtils.isEmpty(mCurUserName)) {
            if (!accounts.contains(mCurUserName)) {
                accounts.add(0, mCurUserName);
            }
        }
        for (String userName : accounts) { //UserCache不保证每个用户名都有密码
            if (!names.contains(userName)) { //去重
                String md5Pwd = UserCache.getMd5Password(mContext, userName);
                if (TextUtils.isEmpty(md5Pwd)) {
                    MyLogger.kLog().w("Could not found the password by userName:" + userName);
                } else {
                    names.add(userName);
                }
            }
        }
        return names;
    }


    /**
     * 检查更新界面的内容
     */
    private void checkCallbackList() {
        // Collapsed, the view gets only the "use new account" entry. Expanded, it gets every
        // account followed by that entry.
        List<ThirdAccount> thirdAccounts = new ArrayList<>();
        if (isShowUserList()) {
            thirdAccounts.addAll(mAccounts);
        }
        thirdAccounts.add(getLastThirdAccount());
        mHomeMateeEntryView.onRefreshView(thirdAccounts);
    }

    /**
     * 刷新当前的用户名按钮
     */
    private void refreshCurrentUserButton() {
        // With no remembered user, the first account becomes current. If no account matches the
        // name, the view's current-user button is not updated.
        if (TextUtils.isEmpty(mCurUserName) && mAccounts.size() > 0) {
            mCurUserName = mAccounts.get(0).getUserName();
        }
        for (final ThirdAccount thirdAccount : mAccounts) {
            if (StringUtils.isEqual(thirdAccount.getUserName(), mCurUserName)) {
                // The flag repeats AccountAdapter's grey-out test: a type-9 account whose third id
                // differs from the caller's.
                mHomeMateeEntryView.onRefreshCurrentUser(thirdAccount, thirdAccount.getRegisterType() == 9 && !StringUtils.isEqual(thirdAccount.getThirdId(), getCurrentThirdId()));
                break;
            }
        }
    }

    /**
     * 获取最后一个ThirdAccount，为使用新的账号跳转到登录/注册界面，使用用户名使用其ITEM的TEXT, 使用RegisterType为-2
     *
     * @return
     */
    private ThirdAccount getLastThirdAccount() {
        // Marked with register type -2 so the adapter and selectUser can tell it apart from real
        // accounts. A new instance is built on each call.
        ThirdAccount thirdAccount = new ThirdAccount();
        thirdAccount.setUserName(mContext.getString(R.string.auth_use_new_account));
        thirdAccount.setRegisterType(-2);
        return thirdAccount;
    }


    @Override
    public void bindCurrentUser() {
        // Created once and reused. The listener routes results back to onLoginResult.
        if (mBindThirdUser == null) {
            mBindThirdUser = new ThirdUserLoginManager(mContext);
            mBindThirdUser.setListener(this);
        }
        // Binds with register type 9 and the user name that is current at the moment of the call.
        mBindThirdUser.configure(getCurrentUserName(), mNiceName, mThirdId, mToken, 9, mUserIconUrl, phone);
    }

    @Override
    public void onLoginResult(int result, ThirdAccount thirdAccount) {
        MyLogger.kLog().d("result:" + result + ",thirdAccount:" + thirdAccount);
        if (result == 0) {
            mHomeMateeEntryView.onBindSuccess(thirdAccount);
        } else {
            mHomeMateeEntryView.onBindFail(result);
        }
    }

    @Override
    public void selectUser(ThirdAccount thirdAccount) {
        // A tap on the -2 entry while the list is collapsed opens login. Any other tap toggles the
        // list and makes the tapped name current.
        if (isShowUserList || thirdAccount.getRegisterType() != -2) {
            isShowUserList = !isShowUserList;

            mCurUserName = thirdAccount.getUserName();
            checkCallbackList();
            if (!isShowUserList) { //缩放回去
                refreshCurrentUserButton();
                // After collapsing, a current user with no saved password cannot be bound here, so
                // the view moves to login.
                String md5Pwd = UserCache.getMd5Password(mContext, getCurrentUserName());
                if (TextUtils.isEmpty(md5Pwd)) { //不会存在"使用新账号"的TEXT
                    mHomeMateeEntryView.toLoginView();
                }
            }
        } else { //R.string.auth_use_new_account
            mHomeMateeEntryView.toLoginView();
        }
    }

    @Override
    public void showOrHideUserList() {
        isShowUserList = !isShowUserList;
        checkCallbackList();
    }

    @Override
    public boolean isShowUserList() {
        return isShowUserList;
    }

    /**
     * The register-type query always exists after construction. The binder exists only after
     * bindCurrentUser, hence the null check.
     */
    public void release() {
        if (mQueryAccountRegisterType != null) {
            mQueryAccountRegisterType.stopProcessResult();
        }
        if (mBindThirdUser != null) {
            mBindThirdUser.cancel();
        }
    }


    public String getCurrentUserName() {
        return mCurUserName;
    }

    /**
     * The third id from init. refreshCurrentUserButton compares each account's third id against
     * it.
     */
    public String getCurrentThirdId() {
        return mThirdId;
    }

}
