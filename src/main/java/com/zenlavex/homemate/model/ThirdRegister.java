/*
 * Registers a new account from a third-party login, then logs in with the returned credentials
 * before it reports a result. startRegister sends at once when country, state and city are all
 * known. Otherwise it starts LocationService and waits for a LocationResultEvent, which fills
 * those fields and triggers doRegister; register takes the location directly. A send failure
 * either asks for a server key, whose result resends through onRequestKeyResult, or is posted as a
 * ThirdRegisterEvent with code 121. On a successful reply the account rows and UserCache are
 * rewritten and a login runs, and onRegisterResult is called from onLoginFinish, or at once on
 * failure.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.ThirdRegisterEvent;
import com.zenlavex.homemate.model.login.Login;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.OnLoginListener;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceHelper;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import de.greenrobot.event.EventBus;

public abstract class ThirdRegister extends BaseRequestServerKeyRequest implements OnLoginListener {
    private volatile String mThirdUserName;
    private volatile String thirdId;
    private volatile String token;
    private volatile int registerType;
    private volatile String file;
    private volatile String mState;
    private volatile String mCountry;
    private volatile String mCity;
    private Context context;
    private AccountDao accountDao;
    private ThirdAccountDao thirdAccountDao;
    private String mPassword;
    private String phone;

    /**
     * Each plain getter and its getm-prefixed twin return the same field. Both stay null until
     * register or a LocationResultEvent sets them.
     */
    public String getCountry() {
        return mCountry;
    }

    public String getState() {
        return mState;
    }

    public String getCity() {
        return mCity;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The constructor sets no location, so the first startRegister goes through a location lookup
     * unless register was called earlier.
     */
    public ThirdRegister(Context context) {
        super(context);
        this.context = context;
        accountDao = AccountDao.getInstance();
        thirdAccountDao = new ThirdAccountDao();
    }

    /**
     * 执行第三方登录注册。
     *
     * @param thirdUserName 第三方用户名
     * @param thirdId      第三方唯一Id
     * @param token        第三方授权Token
     * @param registerType 第三方类型
     * @param file         第三方绑定用户在服务器中的头像名称
     * @param phone        联系电话
     */
    public void startRegister(String thirdUserName,
                              String thirdId, String token,
                              int registerType, String file, String phone) {
        this.mThirdUserName = thirdUserName;
        this.thirdId = thirdId;
        this.token = token;
        this.registerType = registerType;
        this.file = file;
        this.phone = phone;
        // Any empty location field starts a new lookup. Once a lookup has filled all three, later
        // calls on the same object send at once with the stored location.
        if (TextUtils.isEmpty(mCountry) || TextUtils.isEmpty(mState) || TextUtils.isEmpty(mCity)) {
            locationPosition();
        } else {
            doRegister();
        }
    }

    /**
     * 使用指定的国家、省份和城市执行第三方登录注册。
     */
    public void register(String thirdUserName,
                         String thirdId, String token,
                         int registerType, String file, String country, String state, String city, String phone) {
        this.mThirdUserName = thirdUserName;
        this.thirdId = thirdId;
        this.token = token;
        this.registerType = registerType;
        this.file = file;
        this.mCountry = country;
        this.mState = state;
        this.mCity = city;
        this.phone = phone;
        doRegister();
    }

    /**
     * 停止本次第三方登录注册。
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
        // The login listener is removed as well, so a login already started from a success reply
        // no longer calls onLoginFinish here.
        Login.getInstance(mContext).removeOnLoginListener(this);
    }


    /**
     * 发送第三方登录注册命令。
     */
    private void doRegister() {
        Command cmd = CmdManager.thirdRegisterCmd(mContext, mThirdUserName, thirdId, token,
                registerType, file, mCountry, mState, mCity, phone);
        // Request config state 2 is set on the command, as in the other third-party requests.
        cmd.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * 获取地理位置
     */
    private void locationPosition(){
        // EventBus does not accept the same subscriber twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ServiceHelper.startService(mContext, LocationService.class);
    }

    /**
     * 获取地理位置返回结果。
     *
     */
    public final void onEventMainThread(LocationResultEvent event) {
        // Every LocationResultEvent overwrites the location and sends a new register command, even
        // if one is already pending.
        mCountry = event.getCountry();
        mState = event.getState();
        mCity = event.getCity();
        MyLogger.commLog().d("onLocation()-mCountry:" + mCountry + ",mState:" + mState + ",mCity:" + mCity);
        doRegister();
    }

    @Override
    protected void onRequestKeyResult(int result) {
        // A key result of 0 resends the command with the stored arguments. Any other value ends
        // the flow and passes that code to onRegisterResult.
        if (result == 0) {
            doRegister();
        } else {
            onRegisterResult(result);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int error) {
        // When isNeedRequestKey reports that a key is needed, the failure is not reported yet;
        // requestKey runs, and onRequestKeyResult carries the flow on.
        if (isNeedRequestKey()) {
            requestKey();
        }else {
            ThirdRegisterEvent event = new ThirdRegisterEvent(121, serial, error, null, null);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 处理注册结果。
     *
     * @param event 注册结果
     */
    public final void onEventMainThread(ThirdRegisterEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 121) {
            stopRequest(reSerial);
            unregisterEvent(this);
            if (event.getResult() == 0) {
                // 注册成功,删除账号及第三方账号表对应项，并插入返回账号
                String userId = event.account.getUserId();
                String password = event.account.getPassword();
                String familyId = event.account.getFamilyId();

                // An account with no family id gets its user id as the family id before it is
                // saved.
                if(TextUtils.isEmpty(familyId)) {
                    MyLogger.commLog().e("onEventMainThread()-account table not set family value.User current account userId " + userId + "\\n" + event.account);
                    event.account.setFamilyId(userId);
                }

                accountDao.deleteByUserId(userId);
                thirdAccountDao.deleteByThirdId(event.thirdAccount.getThirdId());

                // The login starts before the new rows and UserCache entries are written. Success
                // is only reported to the subclass when onLoginFinish runs.
                doLoadUserInfo(userId, password);
                mPassword = event.account.getPassword();
                accountDao.saveData(event.account);
                thirdAccountDao.saveData(event.thirdAccount);
                // UserCache is pointed at the new user id, with login status 0 and the returned
                // password stored for that user.
                UserCache.saveUserId(mContext, userId, userId);
                UserCache.setCurrentUserId(mContext, userId);
                UserCache.setLoginStatus(mContext, userId, 0);
                UserCache.saveUser(mContext, userId, password, false);
            } else {
                // On failure the subclass is told at once and no login runs.
                onRegisterResult(event.getResult());
            }
            // The listener gets the event for both outcomes, and on success this happens before
            // the login has finished.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 加载用户和设备数据。
     *
     * @param userId   登录账号
     * @param password 登录密码
     */
    private void doLoadUserInfo(String userId, String password) {
        // The listener is added before the login starts so that onLoginFinish receives this
        // login's result. onLoginFinish and cancel both remove it again.
        Login.getInstance(mContext).addOnLoginListener(this);
        Login.getInstance(mContext).login(LoginParam.getLoginServerParam(userId, password, null));
    }

    @Override
    public void onLoginFinish(int result) {
        Login.getInstance(mContext).removeOnLoginListener(this);
        // The login result is passed on unchanged, so a failed login is reported to the subclass
        // as the registration result.
        onRegisterResult(result == 0 ? 0 : result);
    }

    /**
     * 处理第三方登录注册结果。
     *
     * @param result 执行结果
     */
    public abstract void onRegisterResult(int result);
}
