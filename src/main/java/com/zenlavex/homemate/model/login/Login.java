/*
 * Runs server logins for the whole app through one shared instance and reports each outcome to
 * listeners on the main thread. Each login arms a 60-second timeout message and starts
 * LoginServer, which reports back through the OnLoginServerListener methods; those post a result
 * message to a main-looper handler. Whichever of the result or the timeout is handled first calls
 * cancelLogin, which removes every other pending message. On success it also runs a token report,
 * starts ViCenterService and sets the energy remind alarm. After any outcome it schedules the
 * keep-alive job.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velravik.video.sdk.Velravik;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.core.BleSecretkey;
import com.zenlavex.homemate.ble.record.BleLockRecordObserver;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.keeplive.KeepLiveHepler;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.TokenReport;
import com.zenlavex.homemate.model.base.RequestKeyX;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.service.AlarmHelper;
import com.zenlavex.homemate.service.ServiceHelper;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 登录接口，登录服务器。
 */
public class Login implements OnLoginServerListener {
    private static final String LOCK = "loginLock";
    /**
     * Volatile so that the double-checked getInstance sees a fully built instance.
     */
    private static volatile Login sLogin;

    /**
     * Holds the application context, so the long-lived singleton does not keep a shorter-lived
     * context alive.
     */
    private Context context;
    /**
     * A concurrent set lets listeners be added or removed while callback iterates it; adding the
     * same listener twice keeps one entry.
     */
    private ConcurrentHashSet<OnLoginListener> onLoginListeners = new ConcurrentHashSet<>();
    private LoginServer loginServer;

    private long loginStartTime;

    private EventDataListener eventDataListener;

    /**
     * 60 seconds.
     */
    public static final int LOGIN_TIMEOUT = 60 * 1000;

    private static final int WHAT_CALLBACK = 1;
    private static final int WHAT_LOGIN_TIMEOUT = 12;

    private Handler mHandler;

    /**
     * A null context falls back to the application's global context. The handler is created before
     * any login can arm its timeout.
     */
    private Login(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            MyLogger.kLog().e("Could not get context by param");
            this.context = ViHomeApplication.getAppContext();
        }
        initCallbackHandler();
        loginServer = new LoginServer(this.context);
    }

    public static Login getInstance(Context context) {
        if (sLogin == null) {
            // Double-checked locking means only the first caller's context is used; later calls
            // ignore their argument.
            synchronized (LOCK) {
                if (sLogin == null) {
                    sLogin = new Login(context);
                }
            }
        }
        return sLogin;
    }

    /**
     * 登录服务器
     *
     * @param loginParam
     */
    public void login(LoginParam loginParam) {
        BleSecretkey.clearCurrentKey();//重置蓝牙密钥
        loginStartTime = System.currentTimeMillis();
        MyLogger.kLog().d("loginParam:" + loginParam);
        // The timeout is armed even without a network. The code 319 message posted then is handled
        // first, and its cancelLogin removes the timeout.
        startSetLoginTimeout();
        if (!NetUtil.isNetworkEnable(context)) {
            sendCallbackMessage(319);
        } else {
            //先取消正在执行的登录
            loginServer.cancelLoginServer();
            loginServer.setOnLoginServerListener(this);
            loginServer.loginServer(loginParam);

            //如果为大拿版本登录的时候，则清除SDK的session信息
            if (AppTool.isHomeMateBySource()) {
                // Exception and Error from the video SDK session logout are both caught, so
                // neither can escape login after the server login has started.
                try {
                    if (Velravik.getContext() != null && Velravik.getSession() != null) {
                        MyLogger.wlog().i("登录账号，清除大拿SDK缓存的token和session信息");
                        Velravik.getSession().logout(0, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        }
    }

    /**
     * if login is running
     *
     * @return
     */
    public boolean isLoginging() {
        // True from login until a result or timeout is handled or cancelLogin runs, since each of
        // those removes the pending timeout message.
        return (mHandler != null && mHandler.hasMessages(WHAT_LOGIN_TIMEOUT)) ? true : false;
    }

    /**
     * 取消登录
     */
    public void cancelLogin() {
        MyLogger.kLog().e("Cancel login");
        // Removing every message drops the timeout and any queued result message, so nothing
        // further is delivered for the cancelled login.
        mHandler.removeCallbacksAndMessages(null);
        loginServer.cancelLoginServer();
        //取消所有会话密钥请求
        RequestKeyX.getInstance(context).cancelAllRequestKey();
    }

    @Override
    public void onLoginServerFail(int resultCode) {
        MyLogger.kLog().w("Fail to login server.result:" + resultCode);
        sendCallbackMessage(resultCode);
    }

    /**
     * Success is not reported here; listeners hear of it only once onLoadServerResult runs.
     */
    @Override
    public void onLoginServerSuccess(String userId) {

    }

    @Override
    public void onLoadServerResult(int errorCode) {
        //收到load数据结果后，进行回调
        sendCallbackMessage(0);
        //蓝牙锁状态查询
        if (errorCode == 0) {
            String familyId = FamilyManager.getCurrentFamilyId();
            // Only devices of type 107 in the current family whose uid ProductManager recognises
            // as a hub are checked.
            List<Device> deviceList = DeviceDao.getInstance().getDevicesByDeviceType(familyId, 107);
            if (CollectionUtils.isNotEmpty(deviceList)) {
                for (Device device : deviceList) {
                    if (ProductManager.getInstance().isHubByUid(device.getUid())) {
                        BleLockRecordObserver.getInstance().checkBleLockStatusChange(familyId, device);
                    }
                }
            }
        }
    }

    /**
     * 初始化消息回调Handler
     */
    private void initCallbackHandler() {
        if (context == null) {
            MyLogger.kLog().e("context is null");
        }
        // Bound to the main looper, so listener calls and the service start run on the main
        // thread, whichever thread posted the message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHAT_CALLBACK) {
                    final int errorCode = msg.arg1;
                    if (errorCode == 0) {
                        //tokenReport上报
                        tokenReport();
                    }
                    // cancelLogin runs before listeners are called. isLoginging already returns
                    // false inside onLoginFinish, and a new login started there keeps its timeout.
                    cancelLogin();
                    callback(errorCode);
                } else if (msg.what == WHAT_LOGIN_TIMEOUT) {
                    // 登录超时
                    cancelLogin();
                    // A timeout reports code 322 through the same callback path as a real result.
                    callback(322);
                }
            }
        };
    }

    /**
     * tokenReport上报
     */
    private void tokenReport() {
        TokenReport tokenReport = new TokenReport(context) {
            @Override
            public void onTokenReportResult(int errorCode) {
                MyLogger.kLog().d("result:" + errorCode);
            }
        };
        tokenReport.startTokenReport();
    }

    /**
     * 开定时器进行登录超时计算，若不调用{@link #stopCheckLoginTimeout()}取消超时报错，方法执行时间超时才会触发。
     */
    private void startSetLoginTimeout() {
        // Removing any earlier timeout first keeps a single timeout message, so calling login
        // again restarts the 60-second window.
        stopCheckLoginTimeout();
        mHandler.sendEmptyMessageDelayed(WHAT_LOGIN_TIMEOUT, LOGIN_TIMEOUT);
    }

    /**
     * 关闭定时器
     */
    private void stopCheckLoginTimeout() {
        mHandler.removeMessages(WHAT_LOGIN_TIMEOUT);
    }

    private void sendCallbackMessage(int errorCode) {
        // The error code travels in arg1 and is read back from msg.arg1 in handleMessage.
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK);
        msg.arg1 = errorCode;
        mHandler.sendMessage(msg);
    }

    private void callback(int errorCode) {
        // The elapsed time is measured from the most recent login call.
        MyLogger.kLog().i("Login cost " + (System.currentTimeMillis() - loginStartTime) + "ms");
        if (CollectionUtils.isNotEmpty(onLoginListeners)) {
            Iterator<OnLoginListener> iterator = onLoginListeners.iterator();
            while (iterator.hasNext()) {
                OnLoginListener onLoginListener = iterator.next();
                if (onLoginListener != null) {
                    onLoginListener.onLoginFinish(errorCode);
                }
            }
        }
        if (eventDataListener != null) {
            // The event listener gets the same code, wrapped in a new BaseEvent.
            eventDataListener.onResultReturn(new BaseEvent(null, 0, errorCode));
        }
        if (errorCode == 0) {//如果登录成功，开启VicenterService服务
            MyLogger.kLog().d("Start VicenterService");
            Intent intent = new Intent(context, ViCenterService.class);
            intent.putExtra("intentSourcce", getClass().getSimpleName());
            ServiceHelper.startService(context, intent);
            AlarmHelper.setEnergyRemindAlarm(context, true);
        }

        //启动进程保活服务
        KeepLiveHepler.scheduleJobService(context);
    }

    /**
     * 设置登录后的回调
     *
     * @param onLoginListener
     */
    public void addOnLoginListener(OnLoginListener onLoginListener) {
        if (onLoginListener != null) {
            onLoginListeners.add(onLoginListener);
        }
    }

    /**
     * 移除登录后的回调
     *
     * @param onLoginListener
     */
    public void removeOnLoginListener(OnLoginListener onLoginListener) {
        if (CollectionUtils.isNotEmpty(onLoginListeners) && onLoginListener != null) {
            onLoginListeners.remove(onLoginListener);
        }

    }

    public void setEventDataListener(EventDataListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }
}
