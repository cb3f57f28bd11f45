/*
 * Drives the account-choice screen. init collects the locally saved user names that have a stored
 * MD5 password and builds one ThirdAccount per name. It pushes the list to the view, marks the
 * current user, and then asks RegisterTypeQuery for each name's register type and third id. The
 * query callback merges the answers into the same list by user name and renders again.
 * newAccountMode decides whether the stored accounts appear beside the "use new account" entry,
 * and switchAccount and toggleNewAccountMode flip it. login passes the current user and the
 * third-party values kept from init to ThirdUserLoginManager, whose outcome returns through
 * onLoginResult, and release stops both helpers.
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
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.user.thirduser.ThirdUserLoginManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third authorization presenter.
 * 
 */
public class ThirdAuthPresenterImpl implements ThirdAuthContract.ThirdAuthPresenter, ThirdUserLoginManager.LoginCallback {
    /**
     * Read by refreshAccountList and flipped by switchAccount and toggleNewAccountMode; volatile
     * makes each write visible to later reads on any thread.
     */
    private volatile boolean newAccountMode;
    private RegisterTypeQuery accountQueryModel;
    private Context context;
    private ThirdAuthContract.ThirdAuthView view;
    private String curUserName;
    /**
     * Built in init; the query callback, selectCurrentAccount and uploadAccounts iterate it, so
     * init must run before any of them.
     */
    private List<ThirdAccount> thirdAccounts;
    /**
     * These values and thirdId, token, file and phone come from the ThirdAccount given to init,
     * and login passes them on unchanged.
     */
    private String thirdUserName;
    private String phone;
    private String file;
    private String token;
    private String thirdId;
    private ThirdUserLoginManager thirdUserLogin;

    public ThirdAuthPresenterImpl(Context context, ThirdAuthContract.ThirdAuthView view) {
        newAccountMode = false;
        this.context = context;
        this.view = view;
        accountQueryModel = new RegisterTypeQuery(context) {
            @Override
            public void onRegisterTypes(int result, List<ThirdAccount> thirdAccountList) {
                MyLogger.kLog().d("result:" + result + ",thirdAccounts:" + thirdAccountList);
                // Only result 0 is merged; any other result leaves the list exactly as init loaded
                // it.
                if (result == 0) {
                    // Every local entry whose user name matches a returned one takes that entry's
                    // register type and third id, so duplicate names are all updated.
                    for (ThirdAccount thirdAccount : thirdAccountList) {
                        for (ThirdAccount localThirdAccount : thirdAccounts) {
                            if (DigitTextUtil.equalsNonNull(localThirdAccount.getUserName(), thirdAccount.getUserName())) {
                                localThirdAccount.setRegisterType(thirdAccount.getRegisterType());
                                localThirdAccount.setThirdId(thirdAccount.getThirdId());
                            }
                        }
                    }
                    //更新列表信息
                    refreshAccountList();
                    //标记选中账号
                    selectCurrentAccount();
                }
            }
        };
    }

    /**
     * 重新设置实体对应的展示数据
     */
    private void refreshAccountList() {
        // A new list on every call, although its entries are the same ThirdAccount objects that
        // the callback later edits.
        List<ThirdAccount> displayAccounts = new ArrayList<>();
        // The new-account entry is always last. With stored names a and b the view gets [a, b,
        // new] when the mode is true and only [new] when it is false.
        if (isNewAccountMode()) {
            displayAccounts.addAll(thirdAccounts);
        }
        displayAccounts.add(createNewAccountEntry());
        view.showAccounts(displayAccounts);
    }

    private ThirdAccount createNewAccountEntry() {
        ThirdAccount newAccount = new ThirdAccount();
        newAccount.setUserName(context.getString(R.string.auth_use_new_account));
        // -2 marks this synthetic row; the adapter styles it by this value and switchAccount
        // treats it specially.
        newAccount.setRegisterType(-2);
        return newAccount;
    }

    /**
     * Initial third user data.
     *
     * @param intent      Intent
     * @param thirdAccount Third account
     */
    @Override
    public void init(Intent intent, ThirdAccount thirdAccount) {
        // With a null argument the third-party fields keep whatever they held before, which is
        // null on the first call.
        if (thirdAccount != null) {
            this.thirdId = thirdAccount.getThirdId();
            this.token = thirdAccount.getToken();
            this.file = thirdAccount.getFile();
            this.thirdUserName = thirdAccount.getThirdUserName();
            this.phone = thirdAccount.getPhone();
        }
        curUserName = VelravikSharedPrefs.getCurrentLoginUserName(context);
        MyLogger.kLog().d(String.format(Locale.ENGLISH, "curUserName:%s,mThirdId:%s", curUserName, thirdId));
        // Initial mode
        newAccountMode = false;
        thirdAccounts = loadThirdAccounts();
        //更新列表信息
        refreshAccountList();
        //标记选中账号
        selectCurrentAccount();
        // Applies the same password filter that loadThirdAccounts used; with no such names nothing
        // is sent to the server and the view shows its empty state.
        if (CollectionUtil.isNotEmptyCollection(getAccountNamesWithPassword())) {
            uploadAccounts();
        } else {
            view.showEmptyState();
        }
    }

    /**
     * 切换选中的账号
     *
     * @param thirdAccount  Third account
     */
    @Override
    public void switchAccount(ThirdAccount thirdAccount) {
        // The value before the flip below; the later branch tests this old value, not the new one.
        boolean isNewAccountMode = this.newAccountMode;
        // While the mode is false, picking the -2 entry only shows the empty state and changes
        // neither the mode nor the current user.
        if (!isNewAccountMode && thirdAccount.getRegisterType() == -2) {
            view.showEmptyState();
            return ;
        }
        newAccountMode = !newAccountMode;
        // For the -2 entry this becomes its label text, which matches no stored account.
        curUserName = thirdAccount.getUserName();
        refreshAccountList();
        if (isNewAccountMode) {
            //刷新选中的账号
            selectCurrentAccount();
            // When the chosen name has no stored password, the view is told to show its empty
            // state.
            if (TextUtils.isEmpty(VelravikSharedPrefs.getMd5Password(context, getCurrentUserName()))) {
                view.showEmptyState();
            }
        }
    }

    @Override
    public boolean isNewAccountMode() {
        return newAccountMode;
    }



    /**
     * 初始化本地账号信息
     */
    private List<ThirdAccount> loadThirdAccounts() {
        // Each name gets a fresh ThirdAccount, or the type-9 record stored for that user's id when
        // the name resolves to an Account by phone, email or user id.
        List<String> accountNames = getAccountNamesWithPassword();
        ThirdAccountDao thirdAccountDao = new ThirdAccountDao();
        List<ThirdAccount> accountList = new ArrayList<>();
        for (String uid : accountNames) {
            ThirdAccount thirdAccount = new ThirdAccount();
            Account account = AccountDao.getInstance().findByPhoneEmailOrUserId(uid);
            if (account != null) {
                ThirdAccount dbAccount = thirdAccountDao.getByUserIdAndRegisterType(account.getUserId(), 9);
                if (dbAccount != null) {
                    thirdAccount = dbAccount;
                }
            }
            // The local name always overwrites the user name, even on a database record, because
            // the query callback and the selection logic match entries by this name.
            thirdAccount.setUserName(uid);
            accountList.add(thirdAccount);
        }
        return accountList;
    }

    private List<String> getAccountNamesWithPassword() {
        List<String> userNames = new ArrayList<>();
        // The current user is put first when it is missing from the saved list. Repeated names and
        // names without a stored password are then dropped. For example, saved [a, b, a] with
        // current c, where b has no password, gives [c, a].
        List<String> localUserNames = VelravikSharedPrefs.getUserList(context);
        if (!TextUtils.isEmpty(curUserName) && !localUserNames.contains(curUserName)) {
            localUserNames.add(0, curUserName);
        }
        for (String userName : localUserNames) {
            if (userNames.contains(userName)) {
                continue;
            }
            // 跳过本地没有密码的账号
            String password = VelravikSharedPrefs.getMd5Password(context, userName);
            if (TextUtils.isEmpty(password)) {
                MyLogger.kLog().w("Could not found the password by userName:" + userName);
                continue;
            }
            userNames.add(userName);
        }
        return userNames;
    }

    /**
     * 上传本地登录过的账号，判断这些账号是否绑定了第三方账号登录
     */
    private void uploadAccounts() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (ThirdAccount thirdAccount : thirdAccounts) {
                JSONObject jsonObject = new JSONObject();
                String userName = thirdAccount.getUserName();
                // The phone test runs first, so a name passing both tests is sent as type 1; email
                // gives 0 and anything else gives 2.
                if (StringUtil2.isPhoneNumber(userName)) {
                    jsonObject.put("accountType", 1);
                } else if (StringUtil2.isEmail(userName)) {
                    jsonObject.put("accountType", 0);
                } else {
                    jsonObject.put("accountType", 2);
                }
                jsonObject.put("userName", userName);
                jsonArray.put(jsonObject);
            }
            // The answer arrives asynchronously through onRegisterTypes in the constructor.
            accountQueryModel.requestRegisterTypes(jsonArray);
        } catch (JSONException exception) {
            exception.printStackTrace();
            if (view != null) {
                // A JSON build failure reaches the view as error code 1.
                view.showError(1);
            }
        }
    }

    /**
     * 标记当前账号为选中状态
     */
    private void selectCurrentAccount() {

        // An empty current name is replaced for good by the first account's name, so later calls
        // select that account.
        if (TextUtils.isEmpty(curUserName) && thirdAccounts.size() > 0) {
            curUserName = thirdAccounts.get(0).getUserName();
        }
        for (ThirdAccount thirdAccount : thirdAccounts) {
            if (DigitTextUtil.equalsNonNull(thirdAccount.getUserName(), curUserName)) {
                boolean isSelectedThirdAccount = false;
                // Only a type-9 entry can be flagged, and only when its third id differs from the
                // one init received; every other entry is reported with false.
                if (thirdAccount.getRegisterType()== 9) {
                    isSelectedThirdAccount = !DigitTextUtil.equalsNonNull(thirdAccount.getThirdId(), getThirdId());
                }
                view.showSelectedAccount(thirdAccount, isSelectedThirdAccount);
                // Only the first entry matching the name is reported to the view.
                break;
            }
        }
    }

    /**
     * 开始登陆
     */
    @Override
    public void login() {
        // Created once and then reused, so the listener is registered once however many times
        // login runs.
        if (thirdUserLogin == null) {
            thirdUserLogin = new ThirdUserLoginManager(context);
            thirdUserLogin.setListener(this);
        }
        // Always logs in with register type 9 and with the current user name as it is at this
        // moment.
        thirdUserLogin.configure(getCurrentUserName(), thirdUserName, thirdId, token, 9, file,phone);
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getCurrentUserName() {
        return curUserName;
    }

    @Override
    public void onLoginResult(int result, ThirdAccount dbThirdAccount) {
        MyLogger.kLog().d("result:" + result + ",thirdAccount:" + dbThirdAccount);
        // 0 means success; any other code goes to showError unchanged.
        if (result == 0) {
            view.showAuthSuccess(dbThirdAccount);
        } else {
            view.showError(result);
        }
    }

    /**
     * 停止所有网络请求
     */
    public void release() {
        // Each helper may be null or unused, for example when login never ran, hence the separate
        // checks.
        if (accountQueryModel != null) {
            accountQueryModel.stopProcessResult();
        }
        if (thirdUserLogin != null) {
            thirdUserLogin.cancel();
        }
    }

    @Override
    public void toggleNewAccountMode() {
        // Flips the mode and redraws the list but does not mark a selection, unlike switchAccount.
        newAccountMode = !newAccountMode;
        refreshAccountList();
    }

}
