/*
 * Registers an account through a third-party registration request, if needed after finding
 * country, state and city through LocationService, and then logs in with the returned credentials.
 * submitRegister sends at once. submitRegisterWithLocation sends only when all three location
 * fields are already set; otherwise it registers for events and starts the service, and the
 * LocationResultEvent handler fills the fields and sends. On a successful ThirdRegisterEvent with
 * command 121 it replaces the local account and third-account rows, starts login, and stores the
 * user id, login status and credentials in preferences. Login completion returns through
 * onStateChanged.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.ThirdRegisterEvent;
import com.zenlavex.homemate.model.base.BaseCountedRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import de.greenrobot.event.EventBus;

/**
 * 第三方注册账号的数据处理
 */
public abstract class ThirdRegisterModel extends BaseCountedRequest implements LoginStateListener {
    private Context context;
    private AccountDao accountDao;
    private ThirdAccountDao thirdAccountDao;
    private volatile String accountName;
    private volatile String password;
    private volatile String verifyCode;
    private volatile int registerType;
    private volatile String region;
    private volatile String country;
    private String loginPassword;
    private volatile String city;
    private volatile String state;
    private String nickname;

    public ThirdRegisterModel(Context context) {
        super(context);
        this.context = context;
        accountDao = AccountDao.getInstance();
        thirdAccountDao = new ThirdAccountDao();
    }

    /**
     * The listener is added before login starts, so the resulting state reaches onStateChanged.
     */
    private void loginAfterRegister(final String userId, final String password) {
        LoginManager.getInstance(mContext).addLoginFinishListener(this);
        LoginManager.getInstance(mContext).login(LoginParam.getLoginServerParam(userId,password,null));
    }

    /**
     * 发送注册请求
     *
     */
    private void sendRegisterRequest() {
        Command command = ServerRequestBuilder.requestThirdPartyRegistration(mContext
                , accountName, password, verifyCode, registerType, region, country, state, city, nickname);
        RequestConfig requestConfig = command.getRequestConfig();
        // The command's config state is set to 2 before sending, as in ThirdBindModel.
        requestConfig.state = 2;
        doRequestAsync(mContext, this, command);
    }

    /**
     * 请求用户所在的地址
     */
    private void requestLocation() {
        // greenrobot EventBus throws when a subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ServiceLauncher.startServiceByClass(mContext, LocationService.class);
    }


    @Override
    public void onStateChanged(int state) {
        LoginManager.getInstance(mContext).removeLoginFinishListener(this);
        // Removes the login listener and passes state on unchanged, so a state of 0 also arrives
        // through onRegisterError.
        onRegisterError(state == 0 ? 0 : state);
    }


    public abstract void onRegisterError(int resultCode);

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }


    public String getNickname() {
        return nickname;
    }


    public String getState() {
        return state;
    }

    /**
     * Returns the same field as getCity; getCurrentCountry and getCurrentState likewise mirror
     * getCountry and getState.
     */
    public String getCurrentCity() {
        return city;
    }

    public String getCurrentCountry() {
        return country;
    }

    public String getCurrentState() {
        return state;
    }

    public void submitRegister(String accountName, String password, String verifyCode, int registerType, String region, String country, String state, String city, String nickname) {
        this.accountName = accountName;
        this.password = password;
        this.verifyCode = verifyCode;
        this.registerType = registerType;
        this.region = region;
        this.country = country;
        this.state = state;
        this.city = city;
        this.nickname = nickname;
        sendRegisterRequest();
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 位置信息不全时先定位再注册
     *
     * @param accountName  用户输入的账号
     * @param password     用户输入的密码
     * @param verifyCode   验证码
     * @param registerType 注册类型
     * @param region       用户手机所处区域
     * @param nickname     用户输入的昵称
     */
    public void submitRegisterWithLocation(String accountName, String password, String verifyCode, int registerType, String region, String nickname) {
        this.accountName = accountName;
        this.password = password;
        this.verifyCode = verifyCode;
        this.registerType = registerType;
        this.region = region;
        this.nickname = nickname;
        // Any empty location field starts a new lookup. Values kept from an earlier submitRegister
        // or location result let a later call send at once.
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(state) || TextUtils.isEmpty(city)) {
            requestLocation();
        } else {
            sendRegisterRequest();
        }

    }


    /**
     * 取消注册请求与响应
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
        LoginManager.getInstance(mContext).removeLoginFinishListener(this);
    }


    @Override
    protected final void onAsyncException(String requestID, long requestSerial, int resultCode) {
        // canRequest and startRequest come from BaseCountedRequest; while canRequest allows it, a
        // failure restarts the request instead of being reported.
        if (canRequest()) {
            startRequest();
        } else {
            EventBus.getDefault().post(new ThirdRegisterEvent(121, requestSerial, resultCode, null, null));
        }
    }

    /**
     * 实现定位
     *
     * @param event 定位响应返回的信息
     */
    public final void onEventMainThread(LocationResultEvent event) {
        // The location result overwrites all three fields, and the registration is sent even if
        // some of them are empty.
        country = event.getCountry();
        state = event.getState();
        city = event.getCity();
        MyLogger.commLog().d("onLocation()-mCountry:" + country + ",mState:" + state + ",mCity:" + city);
        sendRegisterRequest();
    }

    @Override
    protected void onRequestFailed(int resultCode) {
        // A result of 0 resends the registration; any other code goes to onRegisterError.
        if (resultCode == 0) {
            sendRegisterRequest();
        } else {
            onRegisterError(resultCode);
        }
    }

    /**
     * 处理注册返回Event
     *
     * @param event 返回的Event
     */
    public final void onEventMainThread(ThirdRegisterEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && (event.getCmd() == 121)) {
            stopRequest(serial);
            unregisterEvent(this);
            if (event.getResult() == 0) {
                String userId = event.account.getUserId();
                String password = event.account.getPassword();
                // An account with no family id gets its user id as family id before it is saved.
                if (TextUtils.isEmpty(event.account.getFamilyId())) {
                    MyLogger.commLog().e("onEventMainThread()-account table not set family value." +
                            "User current account userId " + userId + "\\n" + event.account);
                    event.account.setFamilyId(userId);
                }
                // Old rows for this user id and third id are deleted so the saves below replace
                // them.
                accountDao.deleteByUserId(userId);
                thirdAccountDao.deleteByThirdId(event.thirdAccount.getThirdId());

                // Login starts before the new rows and preferences are written.
                loginAfterRegister(userId, password);
                loginPassword = event.account.getPassword();
                accountDao.saveData(event.account);
                thirdAccountDao.saveData(event.thirdAccount);
                // Marks the new user as current and stores login status 0 for that user id.
                UserAccountPreferences.saveCurrentUserId(mContext, userId);
                UserAccountPreferences.saveLoginStatus(mContext, userId, 0);
                //保存密码
                UserAccountPreferences.saveUserCredentials(mContext, userId, password, false);
            } else {
                onRegisterError(event.getResult());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }
}
