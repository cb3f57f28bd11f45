/*
 * Registers an account by phone or email, then logs in with the same credentials and reports the
 * combined outcome. register hashes the password and, when country, state or city is unknown,
 * subscribes to EventBus and starts LocationService; the LocationResultEvent handler stores the
 * location and sends the registration. The AccountRegisterRequest callback reports onRegister, and
 * on success clears the old local account row, starts login and records the name in the saved user
 * list; failures end at onRegisterXFinish. onLoginFinish closes the flow by calling
 * onRegisterXFinish with 0 or 314.
 */
package com.zenlavex.homemate.model.account;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.AccountRegisterRequest;
import com.zenlavex.homemate.model.login.Login;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.OnLoginListener;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceHelper;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.Md5Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: App 注册
 */
public abstract class RegisterX implements OnLoginListener {
    private AccountRegisterRequest mRegister;
    private Context mContext;
    /**
     * Fields set in register on the caller's thread and read in the EventBus handler and callbacks
     * are volatile so those readers see the latest values.
     */
    private volatile String mUserName;
    private volatile String mPassword;
    private volatile String mEmail;
    private volatile String mCity;
    private volatile String mCountry;
    private volatile String mState;
    private AccountDao mAccountDao;

    public RegisterX(Context context) {
        mContext = context;
        initRegister();
        mAccountDao = AccountDao.getInstance();
    }

    private void initRegister() {
        mRegister = new AccountRegisterRequest(mContext) {
            @Override
            public void onRegisterResult(int result) {
                RegisterX.this.onRegister(result);
                if (result == 0) {
                    // A phone or user-name registration keys the local account by mUserName; an
                    // email registration leaves it empty, so mEmail is used.
                    if (!TextUtils.isEmpty(RegisterX.this.mUserName)) {
                        RegisterX.this.mAccountDao.delAccountByUserName(RegisterX.this.mUserName);
                    } else {
                        //用户是邮箱，userName为null
                        RegisterX.this.mAccountDao.delAccountByUserName(RegisterX.this.mEmail);
                    }
                    // Starts login; its outcome comes back through onLoginFinish, which makes the
                    // onRegisterXFinish call for this success path.
                    RegisterX.this.doLoadUserInfo();
                    //保存用户名
                    List<String> accounts = UserCache.getUserList(RegisterX.this.mContext);
                    if (!TextUtils.isEmpty(RegisterX.this.mUserName)) {
                        if (!accounts.contains(RegisterX.this.mUserName)) {
                            // New names go to the front of the list; a name already stored keeps
                            // its place and the list is not rewritten.
                            accounts.add(0, RegisterX.this.mUserName);
                            UserCache.setUserList(RegisterX.this.mContext, accounts);
                        }
                    } else {
                        if (!TextUtils.isEmpty(RegisterX.this.mEmail) && !accounts.contains(RegisterX.this.mEmail)) {
                            accounts.add(0, RegisterX.this.mEmail);
                            UserCache.setUserList(RegisterX.this.mContext, accounts);
                        }
                    }

                } else {
                    RegisterX.this.onRegisterXFinish(result);
                }
            }
        };
    }

    /**
     * 定位结果返回后开始注册
     *
     * @param event
     */
    public final void onEventMainThread(LocationResultEvent event) {
        try {
            // Unsubscribes first so only the first location result triggers a registration.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

        mCountry = event.getCountry();
        mState = event.getState();
        mCity = event.getCity();

        MyLogger.commLog().d(
                "onEventMainThread()-mCountry:" + mCountry + ",mState:"
                        + mState + ",mCity:" + mCity);
        // The one country name matched here is sent as "cn"; any other value passes through
        // unchanged.
        if ("\u4e2d\u56fd".equals(mCountry)) {
            mCountry = "cn";
        }
        mRegister.registerWithLocation(mUserName, mEmail, mPassword, mCountry, mState, mCity);
    }

    private void doLoadUserInfo() {
        Login.getInstance(mContext).addOnLoginListener(this);
        if (!TextUtils.isEmpty(mUserName)) {//注册方式：手机或者用户名方式
            // mPassword already holds the MD5 hash from register, so login receives the hashed
            // value.
            Login.getInstance(mContext).login(LoginParam.getLoginServerParam(mUserName, mPassword, null, false));
        } else {//注册方式：邮箱
            Login.getInstance(mContext).login(LoginParam.getLoginServerParam(mEmail, mPassword, null, false));
        }
    }

    public String getmCountry() {
        return mCountry;
    }

    public String getmState() {
        return mState;
    }

    public String getmCity() {
        return mCity;
    }

    /**
     * 开启注册功能
     *
     * @param phone    手机号
     * @param email    邮箱地址
     * @param password 密码
     */
    public final void register(String phone, String email, String password) {
        mUserName = phone;
        mEmail = email;
        // The location fields persist on the instance, so a later register call after a completed
        // lookup sends the request at once; with country and city set but state empty, a new
        // lookup still starts.
        mPassword = Md5Util.md5(password);
        if (TextUtils.isEmpty(mCountry) || TextUtils.isEmpty(mState) || TextUtils.isEmpty(mCity)) {
            locationPosition();
        } else {
            mRegister.registerWithLocation(mUserName, mEmail, mPassword, mCountry, mState, mCity);
        }
    }

    /**
     * 启动定位服务
     */
    private void locationPosition() {
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guard avoids a double subscription if register is called again before the location
            // arrives.
            EventBus.getDefault().register(this);
        }
        ServiceHelper.startService(mContext, LocationService.class);
    }


    /**
     * 注册完成
     *
     * @param result 0表示成功
     */
    public abstract void onRegister(int result);

    /**
     * 注册完成，并自动登录完成
     *
     * @param result 0表示成功，登录失败时为314
     */
    public abstract void onRegisterXFinish(int result);

    /**
     * 取消注册
     */
    public final void cancel() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Login.getInstance(mContext).removeOnLoginListener(this);
        Login.getInstance(mContext).cancelLogin();
        if (mRegister != null) {
            mRegister.release();
        }
    }

    @Override
    public void onLoginFinish(int result) {
        MyLogger.kLog().d("result:" + result);
        String userId = UserCache.getCurrentUserId(mContext);
        int registerResult;
        if (result == 0) {
            registerResult = 0;
        } else {
            // Any nonzero login result, e.g. 5, is reported as 314, so callers never see the login
            // code itself.
            registerResult = 314;
        }
        if (result != 0) {
            // When login failed but a current user id is cached, a local account row is written
            // with the registration email and location, an empty user name and the user id as
            // family id.
            if (!TextUtils.isEmpty(userId)) {
                MyLogger.kLog().e("Start to update account info:");
                Account account = new Account();
                account.setUserId(userId);
                account.setEmail(mEmail);
                account.setCountry(mCountry);
                account.setState(mState);
                account.setCity(mCity);
                account.setUserName("");
                account.setFamilyId(userId);
                List<Account> accounts = new ArrayList<>();
                accounts.add(account);
                mAccountDao.updateListData(accounts);
            }
        }
        onRegisterXFinish(registerResult);
    }
}
