/*
 * Registers an account together with a location (country, state, city) and then logs in with the
 * same credentials, reporting through onLoginProgress and onLoginComplete. login stores the user
 * name, the email and an MD5 of the password. If any location field is empty, it subscribes to
 * EventBus and starts LocationService, and onEventMainThread continues once a location arrives;
 * otherwise it calls registerWithLocation at once. The register callback on result 0 deletes the
 * stored account for that identifier, starts a LoginManager login with this object as listener and
 * records the name in the saved user list, and onStateChanged then ends the flow. release undoes
 * the listener, the subscription and the pending requests.
 */
package com.zenlavex.homemate.model.account;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.AccountRegisterRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.Md5Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLoginModel implements LoginStateListener {

    private Context context;
    /**
     * Volatile so that values written by login or by the location event are seen by callbacks that
     * may run on other threads.
     */
    private volatile String userName;
    private volatile String email;
    private volatile String encryptedPassword;
    private volatile String country;
    private volatile String state;
    private volatile String city;
    private AccountDao accountDao;
    private AccountRegisterRequest loginCallback;
    private String callbackTag;

    public AbstractLoginModel(Context context) {
        this.context = context;
        initLoginCallback();
        accountDao = AccountDao.getInstance();
    }

    public abstract void onLoginProgress(int i);

    public abstract void onLoginComplete(int i);

    /**
     * The user name is the login identifier; the email is used only when the user name is empty.
     */
    private void loginWithCredentials() {
        LoginManager loginManager = LoginManager.getInstance(context);
        loginManager.addLoginFinishListener(this);
        if (!TextUtils.isEmpty(userName)) {
            loginManager.login(LoginParam.getLoginServerParam(userName, encryptedPassword, null, false));
        } else {
            loginManager.login(LoginParam.getLoginServerParam(email, encryptedPassword, null, false));
        }
    }

    private void initLoginCallback() {
        loginCallback = new AccountRegisterRequest(context) {
            @Override
            public void onRegisterResult(int result) {
                // Every register result is reported as progress first, success included.
                onLoginProgress(result);
                if (result == 0) {
                    if (!TextUtils.isEmpty(userName)) {
                        accountDao.deleteByPhoneEmailOrUserId(userName);
                    } else {
                        accountDao.deleteByPhoneEmailOrUserId(email);
                    }
                    loginWithCredentials();
                    // The identifier is put at the front only if it is not already in the list, so
                    // existing names keep their place; an empty email is never added.
                    List<String> userList = UserAccountPreferences.getUserList(context);
                    if (!TextUtils.isEmpty(userName)) {
                        if (!userList.contains(userName)) {
                            userList.add(0, userName);
                            UserAccountPreferences.saveUserList(context, userList);
                        }
                    } else if (!TextUtils.isEmpty(email) && !userList.contains(email)) {
                        userList.add(0, email);
                        UserAccountPreferences.saveUserList(context, userList);
                    }
                } else {
                    // Any non-zero register result ends the flow here without a login attempt.
                    onLoginComplete(result);
                }
            }
        };
    }

    private void startLocating() {
        // Checked first so that a second login before a location result does not subscribe twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ServiceLauncher.startServiceByClass(context, LocationService.class);
    }

    @Override
    public void onStateChanged(int result) {
        // Any non-zero login result is reported as error 10314, and success as 0.
        MyLogger.kLog().d("result:" + result);
        String userId = UserAccountPreferences.getCurrentUserId(context);
        int errorCode = 0;
        if (result != 0) {
            errorCode = 10314;
        }
        // Only when login failed and a current user id is stored: an Account with that id as user
        // and family id, the email, the located place and an empty user name is inserted.
        if (result != 0 && !TextUtils.isEmpty(userId)) {
            MyLogger.kLog().e("Start to update account info:");
            Account account = new Account();
            account.setUserId(userId);
            account.setEmail(email);

            account.setCountry(country);
            account.setState(state);
            account.setCity(city);
            account.setUserName("");
            account.setFamilyId(userId);

            List<Account> accountList = new ArrayList<>();
            accountList.add(account);
            accountDao.insertBoList(accountList);
        }
        onLoginComplete(errorCode);
    }

    /**
     * Call when finished: removes the login listener, cancels any login in progress, unsubscribes
     * if still subscribed and stops register requests.
     */
    public final void release() {
        LoginManager loginManager = LoginManager.getInstance(context);
        loginManager.removeLoginFinishListener(this);
        loginManager.cancelLogin();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loginCallback != null) {
            loginCallback.stopAll();
        }
    }

    /**
     * Location from the last LocationResultEvent; null until one has arrived.
     */
    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public final void login(String userName, String email, String password) {
        this.userName = userName;
        this.email = email;
        encryptedPassword = Md5Util.md5(password);
        // callbackTag is attached on each login, so setCallbackTag must be called before login to
        // take effect.
        loginCallback.setExtraInfo(callbackTag);
        // Example: country "cn", state set, city empty leads to locating first; all three set
        // leads straight to registration.
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(state) || TextUtils.isEmpty(city)) {
            startLocating();
        } else {
            loginCallback.registerWithLocation(this.userName, this.email, encryptedPassword, country, state, city);
        }
    }

    public final void onEventMainThread(LocationResultEvent event) {
        try {
            // Unsubscribes at once so only the first location result drives registration; a
            // failure here is logged and the flow carries on.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        country = event.getCountry();
        state = event.getState();
        city = event.getCity();
        MyLogger.commLog().d("onEventMainThread()-mCountry:" + country + ",mState:" + state + ",mCity:" + city);
        // Only this exact country name is replaced with "cn"; other names are passed as they
        // arrive.
        if ("中国".equals(country)) {
            country = "cn";
        }
        loginCallback.registerWithLocation(userName, email, encryptedPassword, country, state, city);
    }

    public void setCallbackTag(String tag) {
        callbackTag = tag;
    }
}
