/*
 * Runs a server login through a ServerLoginManager and turns its callbacks into messages on a
 * main-looper Handler, so listener notification, token reporting and the service start all run on
 * the main thread. login() arms a two-minute timeout message, then either hands the parameters to
 * the requester or posts a network-unavailable result at once. The requester reports back through
 * onLoadFinished or onLoginFailed, which post result messages. Handling a result or the timeout
 * calls cancelLogin, which clears every queued message, and then onLoginFinished, which informs
 * listeners and the result callback and starts ViCenterService on result 0.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;


import com.velravik.account.VelravikLogoutBiz;
import com.velravik.sdk.Velravik;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.ble.record.BleLockStatusChecker;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.StatusRecordRequest;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Singleton that runs the server login, notifies the registered listeners of the result
 * and starts the center service on success.
 */
public class LoginManager implements LoginCallback {

    /**
     * Monitor for the double-checked creation in getInstance.
     */
    private static final String LOGIN_LOCK = "loginLock";
    /**
     * Volatile so a thread that reads instance outside the synchronized block sees a fully
     * constructed object.
     */
    private static volatile LoginManager instance;
    private Context context;
    private Handler handler;
    private static final int MSG_LOGIN_RESULT = 1;
    private static final int MSG_LOGIN_TIMEOUT = 12;
    private static final int MSG_NOTIFY_LISTENERS = 13;
    /**
     * 2 * 60 * 1000 = 120000 ms, the delay before MSG_LOGIN_TIMEOUT fires.
     */
    public static final int LOGIN_TIMEOUT = 2 * 60 * 1000;

    private StatusRecordRequest request;
    /**
     * Set by login and read by onLoginFinished to log the elapsed milliseconds.
     */
    private long loginStartTime;
    /**
     * Copy-on-write sets ignore duplicate adds and iterate over a snapshot, so listeners may add
     * or remove themselves while being notified; these receive the final result from
     * onLoginFinished.
     */
    private CopyOnWriteArraySet<LoginStateListener> loginFinishListeners;
    /**
     * These receive the raw load result through MSG_NOTIFY_LISTENERS, not the final login result.
     */
    private CopyOnWriteArraySet<ResultListener> loginStatusListeners;
    private ServerLoginManager loginRequester;
    private app.callback.ResultListener resultCallback;

    /**
     * Keeps the application context rather than the caller's and falls back to ViHomeApplication
     * when null; the handler is built before the requester so messages can be posted from the
     * first callback on.
     */
    private LoginManager(Context context) {
        loginFinishListeners = new CopyOnWriteArraySet<>();
        loginStatusListeners = new CopyOnWriteArraySet<>();
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            MyLogger.kLog().e("Could not get context by param");
            this.context = ViHomeApplication.getAppContext();
        }
        initHandler();
        loginRequester = new ServerLoginManager(this.context);
    }

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOGIN_LOCK) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }

    private void initHandler() {
        if (context == null) {
            MyLogger.kLog().e("context is null");
        }
        // Bound to the main looper, so every message below is handled on the main thread whichever
        // thread posted it.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_LOGIN_RESULT) {
                    int result = msg.arg1;
                    if (result == 0) {
                        reportToken();
                    }
                    // Runs after the token report is started; cancelLogin removes the timeout
                    // message, so isLoginPending turns false before listeners hear the result.
                    cancelLogin();
                    onLoginFinished(result);
                } else if (msg.what == MSG_LOGIN_TIMEOUT) {
                    cancelLogin();
                    // The requester's own result is read after cancelling; if it is still -1 when
                    // the 120000 ms run out, listeners receive the server-timeout code instead.
                    int result = loginRequester.getLoginResult();
                    MyLogger.kLog().w("Login server timeout.clResult:" + result);
                    if (result == -1) {
                        // server timeout
                        result = 10322;
                    }
                    onLoginFinished(result);
                } else if (msg.what == MSG_NOTIFY_LISTENERS) {
                    int result = msg.arg1;
                    if (CollectionUtil.isNotEmptyCollection(loginStatusListeners)) {
                        for (ResultListener listener : loginStatusListeners) {
                            if (listener != null) {
                                listener.onResult(result);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Queries the app setting table on every call, keyed by brandNameMutable and the "Android"
     * platform; a missing row is logged and counts as unsupported.
     */
    private boolean isVelravikSupported() {
        boolean support = false;
        // Non-ZhiJia builds support Velravik only when an app setting exists with a non-empty core
        // code. ZhiJia builds always do.
        if (!AppUtils.isZhiJiaBuild()) {
            AppSetting appSettingInfo = new AppSettingDao().findByFactoryAndPlatform(AppConstants.brandNameMutable, "Android");
            if (appSettingInfo != null) {
                support = !TextUtils.isEmpty(appSettingInfo.getDaLaCoreCode());
                MyLogger.kLog().d(AppConstants.brandNameMutable + " is support velravik ? " + support);
            } else {
                MyLogger.kLog().w("Could get appSettingInfo by source:" + AppConstants.brandNameMutable);
            }
        } else {
            support = true;
        }
        return support;
    }

    /**
     * The result is not delivered here; it is handled later on the main thread by the
     * MSG_LOGIN_RESULT branch.
     */
    private void sendResultMessage(int result) {
        Message msg = handler.obtainMessage(MSG_LOGIN_RESULT);
        msg.arg1 = result;
        handler.sendMessage(msg);
    }

    private void startLoginTimeout() {
        // Removing any earlier timeout first means a repeated login restarts the two-minute window
        // instead of queueing a second timeout.
        cancelTimeout();
        handler.sendEmptyMessageDelayed(MSG_LOGIN_TIMEOUT, LOGIN_TIMEOUT);
    }

    private void cancelTimeout() {
        handler.removeMessages(MSG_LOGIN_TIMEOUT);
    }

    /**
     * Fire-and-forget: the report's result is only logged and does not affect the login result.
     */
    private void reportToken() {
        MyLogger.wulog().i("Login tokenReport");
        TokenReportRequest tokenReportRequest = new TokenReportRequest(context) {

            @Override
            public void onTokenReported(int result) {
                MyLogger.kLog().d("result:" + result);
            }
        };
        tokenReportRequest.startReport();
    }

    @Override
    public void onUserLoggedIn(String userId) {

    }

    /**
     * Posts the load result for the status listeners and then a result of 0 for the login itself;
     * because the handler's queue is FIFO, the status listeners run before the result handler's
     * cancelLogin clears the queue.
     */
    @Override
    public void onLoadFinished(int result) {
        Message msg = handler.obtainMessage(MSG_NOTIFY_LISTENERS);
        msg.arg1 = result;
        handler.sendMessage(msg);
        sendResultMessage(0);
        // 登陆时候检查
        if (result == 0) {
            String currentFamilyId = FamilyHelper.getCurrentFamilyId();
            // Devices of type 107 in the current family; only those whose uid ProductManager
            // reports as V0 get a BLE lock status check.
            List<Device> lockV0List = DeviceDao2.getInstance().queryByUidTypesGrouped(currentFamilyId, 107);
            if (CollectionUtil.isNotEmptyCollection(lockV0List)) {
                for (Device device : lockV0List) {
                    String uid = device.getUid();
                    if (ProductManager.getInstance().isV0ById(uid)) {
                        BleLockStatusChecker.getInstance().checkLockStatus(currentFamilyId, device);
                    }
                }
            }
            List<Device> lockDevices = DeviceDao2.getInstance().queryOwnedDevices(currentFamilyId);
            if (lockDevices != null && lockDevices.size() > 0) {
                MyLogger.ylog().i("execute: 当前家庭门锁数量 -> " + lockDevices.size());
                StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();
                // A single request object serves every device in the loop below; its results are
                // only logged, and the field is replaced on each successful load.
                request = new StatusRecordRequest(ViHomeApplication.getAppContext()) {
                    @Override
                    public void onStatusRecordResult(int result, List<StatusRecord> statusRecords, long minSequence) {
                        MyLogger.ylog().i("onStatusRecordRequestResult: " + result + "，" + statusRecords + "，" + minSequence);
                    }
                };

                for (Device lockDevice : lockDevices) {
                    StatusRecord localStatusRecord = statusRecordDao.queryLatestRecord(currentFamilyId, lockDevice);
                    // Starting point is the int stored under "familyId:deviceId"; a positive long
                    // under the deletion key for the same family and device overrides it.
                    long seq = SharedPreferencesUtil.getInt3(currentFamilyId + ":" + lockDevice.getDeviceId());
                    long seq2 = SharedPreferencesUtil.getLong3(SharedPreferencesUtil.buildDelSqeKey(currentFamilyId, lockDevice.getDeviceId()));
                    if (seq2 > 0) {
                        seq = seq2;
                    }

                    // Example: local record 50 and seq 30 gives 50; no local record and seq 30
                    // gives 30; local record 20 and seq 30, or no record and seq 0, leave -1.
                    long sequence = -1;
                    if (localStatusRecord != null && localStatusRecord.getSequence() > seq) {
                        sequence = localStatusRecord.getSequence();
                    } else if (localStatusRecord == null && seq != 0) {
                        sequence = seq;
                    }
                    MyLogger.ylog().i("已删除的状态记录sequence=" + seq);
                    MyLogger.ylog().i("本地能查询到的状态记录sequence=" + (localStatusRecord != null ? localStatusRecord.getSequence() : "statusRecord is null"));
                    // One status-record request per owned device, sent with the last login user
                    // name and the sequence chosen above.
                    request.requestStatusRecords(lockDevice.getUid(),
                            currentFamilyId, VelravikSharedPrefs.getLastLoginUserName(ViHomeApplication
                                    .getAppContext()), lockDevice.getDeviceId(), -1, sequence, 20);
                }
            } else {
                MyLogger.ylog().i("execute: 当前家庭没有门锁");
            }
        }
    }

    /**
     * Callback when {@link #login(LoginParam)} fail.
     */
    @Override
    public void onLoginFailed(int result) {
        // Goes through the same result message as success, so the timeout is cleared and finish
        // listeners are notified on the main thread.
        MyLogger.kLog().w("Fail to login server.result:" + result);
        sendResultMessage(result);
    }

    /**
     * Add login finish listener.
     *
     * @see #isLoginPending()
     */
    public void addLoginFinishListener(LoginStateListener loginFinishListener) {
        // Null is ignored and adding a listener twice has no effect.
        if (loginFinishListener != null) {
            loginFinishListeners.add(loginFinishListener);
        }
    }


    public void addLoginStatusListener(ResultListener resultListener) {
        if (resultListener != null) {
            loginStatusListeners.add(resultListener);
        }
    }

    /**
     * Cancel the pending login and all pending requests.
     */
    public void cancelLogin() {
        MyLogger.kLog().d("Cancel login");
        // Passing null removes every queued message and runnable on this handler, including the
        // timeout and any result not yet handled.
        handler.removeCallbacksAndMessages(null);
        loginRequester.logout();
        RequestKeyManager.getInstance(context).cancelAllRequests();
    }


    public boolean isLoginPending() {
        // A login counts as pending only while its timeout message is queued, that is from login()
        // until a result or the timeout is handled.
        return handler != null && handler.hasMessages(MSG_LOGIN_TIMEOUT);
    }

    /**
     * Get login result asynchronously.
     */
    public void login(LoginParam param) {
        // The cached gateway password and the start time are reset before any result can be
        // posted.
        GatewayPasswordCache.clearPassword();
        loginStartTime = System.currentTimeMillis();
        MyLogger.kLog().d("loginParam:" + param);
        // Armed before the network check, so even the no-network result goes through the handler
        // and cancels this timeout.
        startLoginTimeout();
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Ends any earlier requester session and re-registers this manager as its callback
            // before the new login.
            loginRequester.logout();
            loginRequester.setCallback(this);
            loginRequester.login(param);
        } else {
            // network unavailable
            sendResultMessage(10319);
            // Returning here also skips the Velravik logout below.
            return;
        }
        // Errors are caught as well as exceptions so that a Velravik logout failure never breaks the
        // server login already started.
        if (isVelravikSupported()) {
            try {
                // The Velravik logout only runs when its device SDK already has a context.
                if (Velravik.get().getDeviceSdk().getContext() != null) {
                    new VelravikLogoutBiz().logoutVelravik();
                }
            } catch (Exception e) {
                MyLogger.commLog().w(e.getMessage());
            } catch (java.lang.Error e) {
                e.printStackTrace();
            }
        }


    }

    private void onLoginFinished(int result) {
        // Measured from the most recent login() call.
        long loginCost = System.currentTimeMillis() - loginStartTime;
        MyLogger.kLog().i("Login cost " + loginCost + "ms");
        if (CollectionUtil.isNotEmptyCollection(loginFinishListeners)) {
            for (LoginStateListener loginFinishListener : loginFinishListeners) {
                if (loginFinishListener != null) {
                    loginFinishListener.onStateChanged(result);
                }
            }
        }
        // The result callback gets a BaseEvent carrying null, 0L and the result.
        if (resultCallback != null) {
            BaseEvent event = new BaseEvent(null, 0L, result);
            resultCallback.onResultReturn(event);
        }
        if (result == 0) {
            MyLogger.kLog().d("Start VicenterService");
            // Only a result of 0 starts the service, passing this class's simple name as an extra.
            Intent vicenterService = new Intent(context, ViCenterService.class);
            vicenterService.putExtra("intentSourcce",LoginManager.class.getSimpleName());
            ServiceLauncher.startServiceSafely(context, vicenterService);
        }
    }

    /**
     * Remove login finish listener when don't attention login result.
     *
     * @see #isLoginPending()
     */
    public void removeLoginFinishListener(LoginStateListener loginFinishListener) {
        // Nothing is removed when the set is empty or the listener is null.
        if (CollectionUtil.isNotEmptyCollection(loginFinishListeners)) {
            if (loginFinishListener != null) {
                loginFinishListeners.remove(loginFinishListener);
            }
        }
    }


    public void removeLoginStatusListener(ResultListener resultListener) {
        if (CollectionUtil.isNotEmptyCollection(loginStatusListeners)) {
            if (resultListener != null) {
                loginStatusListeners.remove(resultListener);
            }
        }
    }

    /**
     * Holds one callback only; a new one replaces the old and null stops the event from being
     * sent.
     */
    public void setResultCallback(app.callback.ResultListener resultCallback) {
        this.resultCallback = resultCallback;
    }
}
