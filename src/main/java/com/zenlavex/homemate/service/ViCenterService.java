/*
 * Runs as a sticky Android background service that starts the app's login, keeps a heartbeat going
 * and reconnects to the server when the network, socket or locale changes. onCreate opens the
 * database, builds the LoginManager and Handler, and registers local and system broadcast
 * receivers. Each onStartCommand hands login and app-config loading to a worker pool and starts
 * widget services on the calling thread. Callbacks from the login, load, message, heartbeat,
 * family and reconnect managers all come back into this class. The receivers and onDestroy first
 * ask ViCenterServiceHolder whether this instance is the current one, so that an old instance
 * stops or stays quiet.
 */
package com.zenlavex.homemate.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.broadcastreceiver.PhoneScreenReceiver;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.core.load.loadserver.ReloadFlags;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.core.reconnect.ReconnectCallback;
import com.zenlavex.homemate.core.reconnect.ReconnectCallbackRegistry;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.core.reconnect.ReconnectManager2;
import com.zenlavex.homemate.core.task.TaskScheduler;
import com.zenlavex.homemate.core.task.TimedTask;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.dao.DatabaseHolder;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.api.MagicCubeApi;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.lock.LockConfigSyncTask;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.GetAppInfo;
import com.zenlavex.homemate.model.GetDeviceDesc;
import com.zenlavex.homemate.model.account.RegisterTypeCache;
import com.zenlavex.homemate.model.base.UidRequestTracker;
import com.zenlavex.homemate.model.family.FamilyChangeNotifier;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.QueryFamilyRequest;
import com.zenlavex.homemate.model.heartbeat.HeartbeatListener;
import com.zenlavex.homemate.model.heartbeat.HeartbeatManager;
import com.zenlavex.homemate.model.lock.doorUser.uploadDoorUser.UploadDoorUserManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginState;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.message.LatestMessageManager;
import com.zenlavex.homemate.model.message.UserMessageManager;
import com.zenlavex.homemate.sharedPreferences.BackgroundTimePrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.WidgetPrefs;
import com.zenlavex.homemate.socket.netty.ConnectionListeners;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.BroadcastUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.WifiUtils;

import de.greenrobot.event.EventBus;

import executor2.ThreadPoolManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViCenterService extends Service implements NetChangeHelper.NetChangeListener,
        ConnectionListeners.ConnectionListener, LoginStateListener, ReconnectCallback,
        LoadTableController.LoadStateListener, LoadServerListener,
        LatestMessageManager.LatestMessageListener,
        UserMessageManager.UserMessageListener, HeartbeatListener, FamilyChangeNotifier.FamilyChangedListener, Handler.Callback {

    /**
     * Local broadcast action the action receiver listens for; intents sent with it are routed by
     * their boolean or string extras rather than by the action.
     */
    public static final String VI_CENTER_ACTION = "viCenter_action";
    /**
     * what code of the Handler message that posts a delayed Login365Event from onStateChanged to
     * handleMessage.
     */
    private static final int MSG_LOGIN_365 = 1;
    /**
     * Fully qualified widget service class name, used both as the intent action with this package
     * set and as the class name compared in isServiceRunning.
     */
    public static final String DEVICE_WIDGET_SERVICE = "com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService";
    public static final String SCENE_WIDGET_SERVICE = "com.zenlavex.homemate.common.appwidget.app.SceneWidgetManageService";
    public static final String SECURITY_WIDGET_SERVICE = "com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService";
    public static final String SINGLE_DEVICE_WIDGET_SERVICE = "com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService";

    /**
     * Set on the worker thread in onStartCommand and read in onStateChanged to work out how long
     * the login took.
     */
    private long loginStartTime;//开始登陆的时间
    private HeartbeatManager heartbeatManager;
    /**
     * Read only in onStateChanged, where it is one of the conditions for delaying the Login365
     * event.
     */
    private boolean launchPending;//Launch界面是否还在执行登录等
    /**
     * Created in initState before the receivers are registered, because the "Login365" and
     * "cancelLogin365" branches of the action receiver use it.
     */
    private LoginManager loginManager;
    private BroadcastReceiver actionReceiver;
    /**
     * Created on the first reconnect attempt and then reused, so every later reconnect goes
     * through the same ReconnectManager2.
     */
    private ReconnectManager2 reconnectHelper;
    /**
     * Holds the uid "LoginManager" only while a login started from onStartCommand is in progress;
     * onStateChanged uses it to tell those logins apart from others.
     */
    private UidRequestTracker actionTracker;
    private FamilyChangeNotifier familyManager;
    /**
     * Built in onCreate on the main thread, so handleMessage runs on the main looper.
     */
    private Handler handler;

    //刷新家信息
    private void refreshFamilyInfo(String userName) {
        //刷新家信息，同时刷新主界面的设备列表和安防列表
        new QueryFamilyRequest() {
            // Both refresh events are posted only when the family query returns a non-null,
            // successful event; a failed query leaves the home view as it is.
            @Override
            public void onQueryResult(BaseEvent event) {
                if (event != null && event.isSuccess()) {
                    //刷新主界面
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));

                    EventBus.getDefault().post(new HomeViewRefreshEvent(13));
                }
            }
        }.queryFamilies(userName, 0);
    }

    /**
     * Has no caller in this class and always returns false.
     */
    private boolean isDisabled() {
        return false;
    }

    /**
     * The database has to be open before LoginManager is created and before the receivers
     * registered next in onCreate start handling intents.
     */
    private void initState() {
        AppUtils.initDatabase(getSafeContext());//初始化数据库
        initLoginManager();
        initHandler();
    }

    private void initHandler() {
        handler = new Handler(this);
    }

    private void initLoginManager() {
        loginManager = LoginManager.getInstance(getSafeContext());
    }

    /**
     * The action receiver is registered through LocalBroadcastManager, so it only gets in-process
     * broadcasts, including a local SCREEN_OFF. The screen and locale receivers are registered
     * with the system, because those broadcasts come from the platform.
     */
    private void registerReceivers() {
        createActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VI_CENTER_ACTION);
        filter.addAction("LOAD_DATA");
        filter.addAction("tableName");
        filter.addAction("Login365");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                actionReceiver,
                filter);
        //注册监听屏幕开关广播的接收器
        screenReceiver = new PhoneScreenReceiver();
        IntentFilter screenIntent = new IntentFilter();
        screenIntent.addAction(Intent.ACTION_SCREEN_OFF);

        localeReceiver = new LocaleChangeReceiver();
        IntentFilter localeIntent = new IntentFilter();
        localeIntent.addAction(Intent.ACTION_LOCALE_CHANGED);// 当前区域改变的Filter
        try {
            // From Android O the flagged overload is used so that the receivers are registered as
            // not exported. Any registration exception is logged and swallowed, and onCreate
            // carries on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(screenReceiver, screenIntent, RECEIVER_NOT_EXPORTED);
                registerReceiver(localeReceiver, localeIntent, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(screenReceiver, screenIntent);// 注册屏幕开关receiver
                registerReceiver(localeReceiver, localeIntent);
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    private PhoneScreenReceiver screenReceiver;// 屏幕开关的广播receiver
    private LocaleChangeReceiver localeReceiver;

    /**
     * Reconnects after a system language change, but only while a valid login exists; with no
     * login it only logs.
     */
    class LocaleChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                MyLogger.kLog().i("onReceive Action=" + intent.getAction());
            } else {
                MyLogger.kLog().i("onReceive Action=null");
            }

            if (intent == null) return;

            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                MyLogger.kLog().i("Phone Lnguage Change");
                if (LoginSessionManager.getInstance(context).hasValidLogin()) {
                    reconnectIfNetworkAvailable();
                } else {
                    MyLogger.kLog().w("User is logout");
                }
            }
        }
    }

    /**
     * Routes on the action first, so SCREEN_OFF, LOAD_DATA, tableName and Login365 are checked
     * before any extras. Other intents, such as VI_CENTER_ACTION, then go down the extras checks
     * in order, and only the first flag that is present and true is handled. For example, an
     * intent carrying both cancelLogin365=true and hb=true only cancels the login.
     */
    private void createActionReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                MyLogger.commLog().d("action:" + action + ",receiver:" + this
                        + ",service:" + ViCenterService.this);
                // Guard against duplicate instances: if the holder names another service as
                // current, this one stops itself without acting on the intent.
                if (!ViCenterServiceHolder.getInstance().canUseService(ViCenterService.this)) {
                    MyLogger.kLog().w("\u5b58\u5728\u591a\u4e2aViCenterService\uff0c\u5f53\u524d\u4e3a\u65e7\u7684ViCenterService\uff0c\u4e0d\u5904\u7406\u4efb\u4f55\u64cd\u4f5c");
                    stopSelf();
                    return;
                }

                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    MyLogger.commLog().d("Screen off.");
                    //判断APP当前是否在前台，在前台就锁屏-用户手动锁屏
                    if (AppUtils.isAppInForeground2(getSafeContext())) {
                        MyLogger.commLog().w("Screen off.User lock the phone.");
                        BackgroundTimePrefs.saveBackgroundTime(getSafeContext());
                    }

                } else if ("LOAD_DATA".equals(action)) {
                    // LOAD_DATA sends the whole LoadParam to the server loader. An intent without
                    // loadParam is ignored here, while the tableName branch below logs an error in
                    // that case.
                    if (intent.hasExtra("loadParam")) {
                        LoadParam loadParam = (LoadParam) intent.getSerializableExtra("loadParam");
                        MyLogger.kLog().d("Ready to load " + loadParam);
                        LoadServerManager.getInstance(getSafeContext()).startLoad(loadParam);
                    }
                } else if ("tableName".equals(action)) {
                    if (intent.hasExtra("loadParam")) {
                        LoadParam loadParam = (LoadParam) intent.getSerializableExtra("loadParam");
                        MyLogger.kLog().d("Ready to load " + loadParam);
                        LoadTableController loadTableController = LoadTableController.getInstance(getSafeContext());
                        // The service adds itself as a state listener before each table load so
                        // that onLoadResult is called for it.
                        loadTableController.addStateListener(ViCenterService.this);
                        loadTableController.startLoad(loadParam);
                    } else {
                        MyLogger.kLog().e("Could not get load param");
                    }
                } else if ("Login365".equals(action)) {
                    // Logs in again with the last account name, its stored MD5 password and the
                    // current family id. Because actionTracker is not updated here, onStateChanged
                    // only posts MainEvent(15) on success for this login and skips the Login365
                    // event and the finish broadcast.
                    String userName = UserAccountPreferences.getLastLoginUserName(context);
                    String password = UserAccountPreferences.getMd5Password(context, userName);
                    String familyId = FamilyHelper.getCurrentFamilyId();
                    MyLogger.kLog().d("Ready to login homemate"
                            + "\nuserName:" + userName
                            + "\nfamilyId:" + familyId);
                    loginManager.addLoginFinishListener(ViCenterService.this);
                    loginManager.login(LoginParam.getLoginServerParam(userName, password, familyId));
                } else if (intent.hasExtra("cancelLogin365") && intent.getBooleanExtra("cancelLogin365", false)) {
                    MyLogger.commLog().w("Cancel login365.");
                    if (loginManager != null) {
                        loginManager.cancelLogin();
                    }
                } else if (intent.hasExtra("queryLatestMessage") && intent.getBooleanExtra("queryLatestMessage", false)) {
                    //查询最新报警信息
                    String familyId = intent.getStringExtra("familyId");
                    LatestMessageManager manager = LatestMessageManager.getInstance(getSafeContext());
                    manager.addListener(ViCenterService.this);
                    manager.queryLatestMessages(familyId);
                } else if (intent.hasExtra("queryUserMessageType")) {
                    //查询报警记录
                    String familyId = intent.getStringExtra("familyId");
                    UserMessageManager manager = UserMessageManager.getInstance(getSafeContext());
                    manager.addListener(ViCenterService.this);
                    // A missing queryUserMessageType defaults to -1. Only 0, which loads the first
                    // page for the current user, and 1, which loads security messages, start a
                    // query; any other value only adds the listener.
                    int queryType = intent.getIntExtra("queryUserMessageType", -1);
                    if (queryType == 0) {
                        manager.queryInitialMessages(UserAccountPreferences.getCurrentUserId(getSafeContext()), familyId);
                    } else if (queryType == 1) {
                        manager.querySecurityMessages(familyId);
                    }
                } else if (intent.hasExtra("doubleClickExitApp") && intent.getBooleanExtra("doubleClickExitApp", false)) {
                    MyLogger.kLog().w("Double click exit app.");
                    // Detaches this service from the login, load and message managers but does not
                    // stop it or its heartbeat.
                    unregisterCallbacks();
                } else if (intent.hasExtra("getUserFamilyInfo") && intent.getBooleanExtra("getUserFamilyInfo", false)) {
                    String userName = UserAccountPreferences.getCurrentUserId(context);
                    MyLogger.kLog().d("Get user(" + userName + ") family info.");
                    refreshFamilyInfo(userName);
                } else if (intent.hasExtra("hb") && intent.getBooleanExtra("hb", false)) {

                    // Restarts the heartbeat; hbNow chooses whether the first tick comes at once,
                    // and defaults to false.
                    if (heartbeatManager != null) {
                        heartbeatManager.start(intent.getBooleanExtra("hbNow", false));
                    }
                }
            }
        };
    }

    /**
     * 判断服务是否在运行
     *
     * @param context
     * @param serviceName
     * @return
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        // Compares each running service's class name with serviceName. For example,
        // DEVICE_WIDGET_SERVICE matches when a service of that exact class is running.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
        if (list.size() <= 0) {
            return false;
        }

        for (int i = 0, n = list.size(); i < n; i++) {
            ActivityManager.RunningServiceInfo info = list.get(i);
            if (info.service.getClassName().toString().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为语音默认Tab
     *
     * @param tab
     * @return
     */
    private boolean isVoiceDefaultTab(AppNaviTab tab) {
        // Reads a viewId of the form "id|<name>". "id|voice_default" splits into
        // ["id","voice_default"] and returns true. "id|a|b" gives three parts, and a null viewId
        // leaves tabId empty, so both return false. The match is case-insensitive.
        String tabId = "";
        try {
            String viewId = tab.getViewId();
            if (viewId != null) {
                String[] temp = viewId.split("\\|");
                if (temp.length == 2 && "id".equals(temp[0])) {
                    tabId = temp[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

        return "voice_default".equalsIgnoreCase(tabId);
    }

    /**
     * Reconnects only when a network is up and NetworkUtil.isAlinkWifi reports false; in every
     * other case it only logs.
     */
    private void reconnectIfNetworkAvailable() {
        if (NetworkUtil.isNetworkAvailable(getSafeContext())) {
            if (NetworkUtil.isAlinkWifi(getSafeContext())) {
                MyLogger.commLog().w("Phone connect homemate's ap,don't reconnect.");
            } else {
                if (reconnectHelper == null) {
                    reconnectHelper = new ReconnectManager2(getSafeContext()) {
                        @Override
                        public void onReconnectFinished(ReconnectAction reconnectAction, int result, boolean scanning) {
                            super.onReconnectFinished(reconnectAction, result, scanning);
                        }
                    };
                }

                // Shared entry point for onNetChanged, onDisconnected and the locale receiver,
                // each of which checks for a valid login before calling this method.
                reconnectHelper.reconnectServer();

            }
        } else {
            MyLogger.commLog().w("Net disconnect,do not reconnect.");
        }
    }

    /**
     * Looks up LocationAutomation by name and calls its static no-argument
     * checkLocationAutomation. If the class or method cannot be found or invoked, the exception is
     * printed and the call does nothing.
     */
    public static void checkLocationAutomation() {
        try {
            Class<?> clazz = Class.forName("com.zenlavex.homemate.model.automation.location.LocationAutomation");
            Method checkAutomation = clazz.getMethod("checkLocationAutomation");
            checkAutomation.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective pattern as checkLocationAutomation, calling the static release method;
     * failures are printed and ignored.
     */
    public static void releaseLocationAutomation() {
        try {
            Class<?> clazz = Class.forName("com.zenlavex.homemate.model.automation.location.LocationAutomation");
            Method releaseAutomation = clazz.getMethod("release");
            releaseAutomation.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes the listener registrations made in onCreate and the receiver branches. It leaves the
     * net-change, connection, family and reconnect registrations, which onDestroy removes
     * separately.
     */
    private void unregisterCallbacks() {
        if (loginManager != null) {
            loginManager.removeLoginFinishListener(this);
        }
        LoadTableController loadTableController2 = LoadTableController.getInstance(getSafeContext());
        loadTableController2.removeStateListener(this);
        LoadServerManager.getInstance(getSafeContext()).removeCallback(this);
        LatestMessageManager.getInstance(getSafeContext()).removeListener(this);
        UserMessageManager.getInstance(getSafeContext()).removeListener(this);
    }

    /**
     * Sent as a global broadcast with the same code in both extras, because onStateChanged passes
     * result twice.
     */
    private void sendLoginFinishBroadcast(int result, int serverLoginResult) {
        MyLogger.commLog().d("result:" + result + " serverLoginResult:" + serverLoginResult);
        Intent intent = new Intent("com.zenlavex.vihometv.login_finish_action");
        intent.putExtra("loginResult", result);
        intent.putExtra("loginServerResult", serverLoginResult);
        sendBroadcast(intent);
    }

    private void sendServiceInitFinishBroadcast() {
        MyLogger.commLog().d();
        Intent intent = new Intent("com.zenlavex.vihometv.service_init_finish_action");
        sendBroadcast(intent);
    }

    /**
     * Sets things up in this order: database and login manager, receivers, request tracker,
     * heartbeat, family listener, then reconnect and load-server callbacks. Network and socket
     * listeners are only added later, in onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        long time = System.currentTimeMillis();
        MyLogger.commLog().d("mAppContext:" + getSafeContext());
        initState();
        registerReceivers();
        MyLogger.kLog().i("Cost " + (System.currentTimeMillis() - time) + "ms");
        actionTracker = new UidRequestTracker();
        heartbeatManager = new HeartbeatManager(getApplicationContext());
        heartbeatManager.setListener(this);

        familyManager = FamilyChangeNotifier.getInstance();
        familyManager.addListener(this);

        ReconnectCallbackRegistry.getInstance().addCallback(this);
        LoadServerManager.getInstance(getSafeContext()).addCallback(this);
    }


    /**
     * After removing the listeners, starts a fresh instance with intentSourcce set to this class's
     * simple name. It does so only if this instance is still the holder's current service and
     * AppUtils.isNotConnected returns false. Because that source is non-empty, the new instance
     * starts its heartbeat without an immediate tick.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (heartbeatManager != null) {
            heartbeatManager.stop();
        }
        unregisterCallbacks();
        NetChangeHelper.getInstance(getSafeContext()).removeListener(this);
        ConnectionListeners.getInstance().removeListener(this);
        FamilyChangeNotifier.getInstance().removeListener(this);
        if (ViCenterServiceHolder.getInstance().canUseService(this) && !AppUtils.isNotConnected(this)) {
            MyLogger.commLog().e("Restart VicenterService.");
            Intent newIntent = new Intent(this, ViCenterService.class);
            newIntent.putExtra("intentSourcce", ViCenterService.class.getSimpleName());
            ServiceLauncher.startServiceSafely(this, newIntent);
        }
        unregisterAllReceivers();
        ReconnectCallbackRegistry.getInstance().removeCallback(this);
        MyLogger.kLog().e("ViCenterService destroy" + this);
    }

    /**
     * The outer try makes sure DatabaseHolder.releaseDatabase still runs when unregistering the
     * system receivers throws. An exception from the screen receiver skips the locale receiver's
     * unregister, since both calls are in the same inner try.
     */
    private void unregisterAllReceivers() {
        try {
            //包含登录成功广播
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    actionReceiver);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        try {
            try {
                //注销注册的广播接收器
                unregisterReceiver(screenReceiver);
                unregisterReceiver(localeReceiver);
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
            DatabaseHolder.releaseDatabase();
        } catch (Exception e1) {
            MyLogger.commLog().e(e1);
        }
    }

    /**
     * Registers this instance as current in the holder before anything else, so that older
     * instances stop at their canUseService checks. The rest of the work runs on a pool thread.
     * START_STICKY lets the system restart the service with a null intent.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        String intentSource = "";
        if (intent != null && intent.hasExtra("intentSourcce")) {
            intentSource = intent.getStringExtra("intentSourcce");
        }
        ViCenterServiceHolder.getInstance().setService(this);
        final String source = intentSource;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MyLogger.wlog().i("----------------\u5f00\u59cb\u67e5\u8be2\u8f6f\u4ef6\u5de5\u5382\u6570\u636e");
                loadAppInfo(getSafeContext());
                boolean isAppInForeground = AppUtils.isAppInForeground2(getSafeContext());
                String phoneModel = android.os.Build.BRAND;
                String phoneType = android.os.Build.MODEL;
                int versionCode = AppUtils.getVersionCode(getSafeContext());
                String versionName = AppUtils.getVersionName(getSafeContext());

                // The environment log line is written only when AppUtils.shouldShowGuide is true.
                if (AppUtils.shouldShowGuide(getSafeContext())) {
                    String phoneNetWork;
                    if (NetworkUtil.isNetworkAvailable(getSafeContext())) {
                        if (NetworkUtil.isWifiConnected(getSafeContext())) {
                            phoneNetWork = WifiUtils.getCurrentSsid(getSafeContext());
                        } else {
                            phoneNetWork = "\u79fb\u52a8\u7f51\u7edc";
                        }
                    } else {
                        phoneNetWork = "\u65e0\u7f51\u7edc";
                    }

                    MyLogger.commLog().i("onStartCommand()-Start init." +
                            " app\u662f\u5426\u5728\u524d\u53f0:" + isAppInForeground +
                            ",\u624b\u673a\u7f51\u7edc\uff1a" + phoneNetWork +
                            ",version:v" + versionName + "_" + versionCode +
                            ",phone:" + phoneModel + "_" + phoneType +
                            ",uuid:" + SharedPreferencesUtil.getAppUuid() +
                            ",service:" + ViCenterService.this +
                            ",android sdk:" + CommonUtil2.getSdkVersion(ViCenterService.this));
                }

                long startLoginTime = System.currentTimeMillis();
                loginStartTime = System.currentTimeMillis();

                sendServiceInitFinishBroadcast();
                // Pending reconnects are cancelled before a possible new login, so the two do not
                // compete for the connection.
                ReconnectManager.getInstance().cancelAll();
                boolean isLogin = intent != null && intent.getBooleanExtra("login", false);
                MyLogger.kLog().d("Start VicenterService,isLogin=" + isLogin + ",source=" + source);
                if (intent != null && intent.hasExtra("login")) {
                    LoginParam loginParam = null;
                    if (intent.hasExtra("loginConfig")) {
                        loginParam = (LoginParam) intent.getSerializableExtra("loginConfig");
                    }
                    // A login starts only when login=true and a LoginParam is attached. An empty
                    // user name logs the current user out. An empty password also logs out, except
                    // for accounts whose cached register type is 8, which log in without a
                    // password.
                    if (isLogin && loginParam != null) {
                        String userName = loginParam.userName;
                        String md5Password = loginParam.md5Password;
                        // 注册类型为8的账号无需密码即可登录
                        if (StringUtil2.isEmpty(userName) ||
                                (StringUtil2.isEmpty(md5Password)
                                        && RegisterTypeCache.getRegisterType(userName) != 8)) {
                            LoginSessionManager.getInstance(getSafeContext()).logoutUser(UserAccountPreferences.getCurrentUserId(getSafeContext()));
                        } else {
                            // A login already in progress is cancelled and table loading is
                            // stopped before the new login begins. The uid is added to the tracker
                            // first so that onStateChanged recognises this login's result.
                            if (loginManager.isLoginPending()) {
                                loginManager.cancelLogin();
                                MyLogger.kLog().e("\u6b63\u5728\u767b\u9646\uff0c\u53d6\u6d88\u4e0a\u4e00\u6b21\u767b\u9646\u64cd\u4f5c\u3002");
                            }
                            BroadcastNotifier.cancelTableLoading(getSafeContext());
                            actionTracker.addUid(LoginManager.class.getSimpleName());
                            loginManager.addLoginFinishListener(ViCenterService.this);
                            loginManager.login(loginParam);
                        }
                    }
                }
                MyLogger.commLog().d("Finish init."
                        + "Cost " + (System.currentTimeMillis() - startLoginTime) + "ms");
                Intent infoPushIntent = new Intent();
                infoPushIntent.setClassName(ViCenterService.this, "com.zenlavex.homemate.push.InfoPushService");
                ServiceLauncher.startServiceSafely(ViCenterService.this, infoPushIntent);
                // Network and socket listeners are added here rather than in onCreate, so
                // reconnect callbacks only start after the first start command. Repeated start
                // commands call addListener again.
                NetChangeHelper.getInstance(getSafeContext()).addListener(ViCenterService.this);
                ConnectionListeners.getInstance().addListener(ViCenterService.this);
                // The heartbeat is restarted on every start command. It ticks at once when the
                // intent is null (a sticky restart) or when login=true with no intentSourcce; for
                // example, a restart from onDestroy carries a source and ticks later.
                heartbeatManager.stop();
                if (LoginSessionManager.getInstance(getSafeContext()).hasValidLogin()) {
                    boolean heartbeatNow = false;
                    if (intent == null || (isLogin && TextUtils.isEmpty(source))) {
                        heartbeatNow = true;
                    }
                    heartbeatManager.start(heartbeatNow);
                } else {
                    MyLogger.kLog().w("User is logout");
                    heartbeatManager.start(false);
                }
            }
        };
        ThreadPoolManager.getInstance().submitPool4(runnable);

        startWidgetServices();

        return START_STICKY;
    }

    /**
     * 从云平台拉取软件相关配置信息
     *
     * @param mAppContext
     */
    public void loadAppInfo(Context mAppContext) {
        // The image manager is initialised before the config request, whatever the request's
        // outcome.
        ImageManager.getInstance().init(mAppContext);


        //软件配置接口
        GetAppInfo getAppInfo = new GetAppInfo();
        getAppInfo.setOnGetAppInfoListener(new GetAppInfo.OnGetAppInfoListener() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                MyLogger.kLog().w("errorCode:" + errorCode + ",errorMessage:" + errorMsg);
                // errorCode 0 reloads the cached AppSetting for the current brand and "Android"
                // from the database and broadcasts init_appsetting. Device descriptions are loaded
                // next in every case, including after an error.
                if (errorCode == 0) {
                    AppSettingDao appSettingDao = new AppSettingDao();
                    ViHomeApplication.sAppSetting = appSettingDao.findByFactoryAndPlatform(AppConstants.brandNameMutable, "Android");
                    MyLogger.hlog().d("Get AppSetting is "+ViHomeApplication.sAppSetting );
                    // The IR library (magic cube remotes) signs its requests with the setting's
                    // key, as the debug page's Xiaofang check initialises it.
                    MagicCubeApi.init(AppSettingUtil.getXiaoFAuthority(), AppConstants.brandNameMutable);
                    Intent intent_Activity = new Intent("init_appsetting");
                    BroadcastUtils.sendBroadcast(getSafeContext(), intent_Activity);
                }
                loadDeviceDescs();

            }
        });
        // Sends the latest update time stored in the local AppSetting table with the request.
        AppSettingDao appSettingDao = new AppSettingDao();
        getAppInfo.startGetAppInfos(AppUtils.getDefaultValue(ViHomeApplication.getAppContext())
                , appSettingDao.getLatestUpdateTime());
    }

    /**
     * Each of the four widget services is started only if it is not already running and its widget
     * is recorded as added in WidgetPrefs. The intents are resolved by action within this package.
     */
    private void startWidgetServices() {
        if (!isServiceRunning(ViHomeApplication.context, DEVICE_WIDGET_SERVICE)) {
            if (WidgetPrefs.isDeviceWidgetAdded()) {
                Intent widgetServiceIntent = new Intent();
                widgetServiceIntent.setAction(DEVICE_WIDGET_SERVICE);
                widgetServiceIntent.setPackage(getPackageName());
                ServiceLauncher.startServiceSafely(ViHomeApplication.context, widgetServiceIntent);
            }
        }
        if (!isServiceRunning(ViHomeApplication.context, SCENE_WIDGET_SERVICE)) {
            if (WidgetPrefs.isSceneWidgetAdded()) {
                Intent widgetServiceIntent = new Intent();
                widgetServiceIntent.setAction(SCENE_WIDGET_SERVICE);
                widgetServiceIntent.setPackage(getPackageName());
                ServiceLauncher.startServiceSafely(ViHomeApplication.context, widgetServiceIntent);
            }
        }
        if (!isServiceRunning(ViHomeApplication.context, SECURITY_WIDGET_SERVICE)) {
            if (WidgetPrefs.isSecurityWidgetAdded()) {
                Intent widgetServiceIntent = new Intent();
                widgetServiceIntent.setAction(SECURITY_WIDGET_SERVICE);
                widgetServiceIntent.setPackage(getPackageName());
                ServiceLauncher.startServiceSafely(ViHomeApplication.context, widgetServiceIntent);
            }
        }
        if (!isServiceRunning(ViHomeApplication.context, SINGLE_DEVICE_WIDGET_SERVICE)) {
            if (WidgetPrefs.isSingleDeviceWidgetAdded()) {
                Intent widgetServiceIntent = new Intent();
                widgetServiceIntent.setAction(SINGLE_DEVICE_WIDGET_SERVICE);
                widgetServiceIntent.setPackage(getPackageName());
                ServiceLauncher.startServiceSafely(ViHomeApplication.context, widgetServiceIntent);
            }
        }
    }

    /**
     * Prefers the context kept by ViHomeApplication and falls back to this service's application
     * context when that is null.
     */
    private Context getSafeContext() {
        Context appContext = ViHomeApplication.getAppContext();
        return appContext == null ? getApplicationContext() : appContext;
    }

    /**
     * Clients cannot bind to this service; it is only controlled through start intents and
     * broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLoadResult(LoadTarget loadTarget, boolean hasData, int result) {
        MyLogger.commLog().d("loadTarget:" + loadTarget + ",hasData:" + hasData + ",result:" + result);
    }

    /**
     * On success, the duplicate-binding check and a possible full reload run on a pool thread,
     * because they query and delete database rows. A failure that AppUtils.isSpecialCode does not
     * flag restarts the heartbeat without an immediate tick.
     */
    @Override
    public void onLoadServerFinish(final String familyId, final List<String> tableNames, int result) {
        MyLogger.commLog().d("tableNames:" + tableNames + ",result:" + result + ",this:" + this);
        if (result == 0) {
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    reloadFamilyDataIfNeeded(familyId, tableNames);
                }
            });
        } else if (!AppUtils.isSpecialCode(result)) {
            if (heartbeatManager != null) {
                heartbeatManager.start(false);
            }
        }
    }

    /**
     * 存在重复绑定关系或当前家庭被标记为需全量读取时，重新读取当前家庭所有数据
     *
     * @param familyId   家庭ID
     * @param tableNames 表名
     */
    private void reloadFamilyDataIfNeeded(String familyId, List<String> tableNames) {
        // Bindings are only checked when the finished load included the userGatewayBind table. A
        // full reload runs either when duplicates were found or when this family is already
        // flagged for one.
        List<String> familyIds = null;
        if (tableNames.contains("userGatewayBind")) {
            familyIds = handleDuplicateBindings(familyId);
        }
        if (CollectionUtil.isNotEmptyCollection(familyIds) || ReloadFlags.isReloadAll(familyId)) {
            MyLogger.kLog().d("\u9700\u8981\u91cd\u65b0\u8bfb\u53d6\u5f53\u524d\u5bb6\u5ead\u6240\u6709\u6570\u636e.familyId:" + familyId);
            // The flag is cleared before reloadAll so that the next load finish for this family
            // does not trigger another full reload.
            ReloadFlags.clearReloadAll(familyId);
            LoadServerManager.getInstance(getSafeContext()).reloadAll();
        }
    }

    /**
     * 处理家庭重复绑定
     *
     * @param familyId 家庭ID
     * @return 被绑定有设备其他家庭ID列表
     */
    private List<String> handleDuplicateBindings(String familyId) {
        // Finds bindings in other families for devices of the current family. For binds (F1,U1),
        // (F2,U1) and (F1,U2), familyIds becomes [F1,F2] and uids becomes [U1,U2]. Only the first
        // bind per uid, (F1,U1) and (F1,U2), has its home data cleared. Every other family is
        // flagged for a full reload. Returns null when no such binds exist.
        List<UserGatewayBind> binds = UserGatewayBindDao.getInstance().findOtherFamilyBinds(familyId);
        if (CollectionUtil.isNotEmptyCollection(binds)) {
            List<String> familyIds = new ArrayList<String>(1);
            List<String> uids = new ArrayList<String>(1);
            List<UserGatewayBind> needDeleteBinds = new ArrayList<UserGatewayBind>(1);
            for (UserGatewayBind bind : binds) {
                String otherFamilyId = bind.getFamilyId();
                String uid = bind.getUid();
                if (!familyIds.contains(otherFamilyId)) {
                    familyIds.add(otherFamilyId);
                }
                if (!uids.contains(uid)) {
                    uids.add(uid);
                    needDeleteBinds.add(bind);
                }
            }
            for (String needReloadFamilyId : familyIds) {
                ReloadFlags.setReloadAll(needReloadFamilyId);
            }
            for (UserGatewayBind del : needDeleteBinds) {
                DeviceDataUtil.clearHomeData(ViHomeApplication.context, del.getFamilyId(), del.getUid());
            }
            MyLogger.kLog().d("\u672c\u5730\u6570\u636e\u5e93\u5176\u4ed6\u5bb6\u5ead\u4e0e\u5f53\u524d\u5bb6\u5ead\u8bbe\u5907\u91cd\u590d\u7684\u7ed1\u5b9a\u5173\u7cfb\u6709:" + binds);
            MyLogger.kLog().w("\u9700\u8981\u91cd\u65b0\u8bfb\u53d6\u6240\u6709\u6570\u636e\u7684\u5bb6\u5ead\uff1a:" + familyIds);
            MyLogger.kLog().w("\u9700\u8981\u5220\u9664\u7684\u8bbe\u5907\uff1a" + uids);
            MyLogger.kLog().w("\u9700\u8981\u5220\u9664\u7684\u7ed1\u5b9a\u5173\u7cfb\uff1a" + needDeleteBinds);
            return familyIds;
        }
        return null;
    }


    /**
     * Any network change attempts a reconnect, but only for a user with a valid login.
     */
    @Override
    public void onNetChanged() {
        int netType = NetworkUtil.getNetworkType(getSafeContext());
        MyLogger.commLog().d("Current net status is " + NetworkUtil.getNetTypeName(netType));
        if (LoginSessionManager.getInstance(getSafeContext()).hasValidLogin()) {
            reconnectIfNetworkAvailable();
        } else {
            MyLogger.kLog().w("User is logout,don't reconnect.");
        }
    }

    /**
     * Failure callbacks from the message managers are deliberately empty, so query errors post no
     * view event.
     */
    @Override
    public void onFailure(int errorCode) {

    }

    @Override
    public void onFailure2(int errorCode) {

    }

    /**
     * Posts a view event for the current family only when security messages came back. The common
     * messages list is not used here.
     */
    @Override
    public void onSuccess(final List<MessageSecurity> securityMessages, final List<MessageCommon> commonMessages) {
        if (CollectionUtil.isNotEmptyCollection(securityMessages)) {
            ViewEvent viewEvent = new ViewEvent(FamilyHelper.getCurrentFamilyId()
                    , 10, "messageSecurity"
                    , 0);
            EventBus.getDefault().post(viewEvent);
        }
    }

    /**
     * Posts a view event for the current family when at least one latest message was returned;
     * null or empty results post nothing.
     */
    @Override
    public void onSuccess(List<MessageLast> messageLasts) {
        if (messageLasts != null && messageLasts.size() > 0) {
            ViewEvent viewEvent = new ViewEvent(FamilyHelper.getCurrentFamilyId()
                    , 6, "messageLast"
                    , 0);
            EventBus.getDefault().post(viewEvent);
        }
    }

    //家庭列表变化回调
    @Override
    public void onFamilyChanged(List<Family> familyList) {
        // An empty or null family list opens the family-join screen from this service context.
        MyLogger.kLog().d("familyList:" + familyList);

        if (CollectionUtil.isEmptyCollection(familyList)) {
            FamilyHelper.openFamilyJoinActivity(this);
        }

    }

    //**********重连部分***************/
    @Override
    public void onReconnectSuccess(final ReconnectAction reconnectAction) {
        //1门锁上传操作
        MyLogger.kLog().d("\u670d\u52a1\u5668\u91cd\u8fde\u6210\u529f\uff0c\u4e0a\u4f20\u672c\u5730C1\u95e8\u9501\u8bb0\u5f55\u5230\u670d\u52a1\u5668");
        // Runs three tasks through TaskScheduler in this order: upload door-lock users, sync lock
        // configuration, then log in again. Each TimedTask marks itself done by calling finish(),
        // and the upload task only does so once its result arrives.
        new TaskScheduler()
                .addTask(new TimedTask() {
                    @Override
                    public void execute() {
                        new UploadDoorUserManager(getSafeContext()) {
                            @Override
                            public void onUploadFinished(int resultCode) {
                                super.onUploadFinished(resultCode);
                                finish();
                            }
                        }.uploadDoorUsers();
                    }
                })
                //2门锁配置上传
                .addTask(new LockConfigSyncTask())
                //3重新登录读取数据
                .addTask(new TimedTask() {
                    @Override
                    public void execute() {
                        MyLogger.commLog().i("onServerReconnectSuccess action: " + reconnectAction);
                        // A full re-login runs when there is no reconnect action or when the
                        // socket itself was re-established. It is skipped when only a command
                        // failed on a healthy socket, or when a login is already in progress.
                        if (reconnectAction == null || (reconnectAction != null && !reconnectAction.isSocketNormalButCmdFail)) {
                            MyLogger.kLog().d("Socket\u91cd\u8fde\u6210\u529f\uff0c\u9700\u8981\u91cd\u65b0\u8bfb\u53d6\u6240\u6709\u6570\u636e");
                            if (!LoginManager.getInstance(getSafeContext()).isLoginPending()) {
                                // loginFlag is set to 3 just before the login call, so the login
                                // can tell it was started by a reconnect.
                                LoginState.loginFlag = 3;
                                LoginManager.getInstance(getSafeContext()).login(LoginParam.getCurrentLoginServerParam(getSafeContext()));
                            }
                        }
                        finish();
                    }
                })
                .start();
    }

    //******HeartbeatListener*****

    @Override
    public void onHeartbeatTick(boolean firstTick) {
        // Only logs; the heartbeat itself is run by HeartbeatManager.
        MyLogger.kLog().d("firstTrick:" + firstTick);
    }

    //*****************ConnectionListener*********************/
    @Override
    public void onDisconnected() {
        // The heartbeat stops as soon as the socket drops. It is restarted by a later start
        // command, an "hb" broadcast or a failed load-server finish.
        if (heartbeatManager != null) {
            heartbeatManager.stop();
        }
        int netType = NetworkUtil.getNetworkType(getSafeContext());
        MyLogger.commLog().d("socketException,Current net status is " + NetworkUtil.getNetTypeName(netType));
        boolean hasValidLogin = LoginSessionManager.getInstance(getSafeContext()).hasValidLogin();
        if (hasValidLogin) {
            reconnectIfNetworkAvailable();
        } else {
            MyLogger.kLog().w("User is logout,don't reconnect.");
        }
    }

    /**
     * MainEvent(15) is posted for any successful login, whoever started it. The Login365 event and
     * the finish broadcast follow only when the tracker still holds the LoginManager uid, which is
     * then removed so that a repeated callback is ignored.
     */
    @Override
    public void onStateChanged(int result) {
        if (result == 0) {
            MyLogger.kLog().d("Login success,ready to check location automation.");
            MainEvent mainEvent = new MainEvent(15);
            EventBus.getDefault().post(mainEvent);
        }
        String loginUid = LoginManager.class.getSimpleName();
        if (actionTracker.notContainsUid(loginUid)) {
            MyLogger.kLog().d("Login action is removed or not start.");
            return;
        }
        actionTracker.removeUid(loginUid);
        // Math.abs keeps costTime non-negative, so the delay branch needs costTime to be exactly
        // 0. In that case the message is sent 1000 ms later, and any earlier pending MSG_LOGIN_365
        // is removed first.
        long costTime = Math.abs(System.currentTimeMillis() - loginStartTime);
        // Launch界面仍在时延迟通知主界面
        if (launchPending && costTime <= 0 && AppUtils.isSpecialCode(result)) {
            MyLogger.commLog().w("\u8fd8\u5728Launch\u754c\u9762\u5df2\u7ecf\u56de\u8c03\u767b\u5f55\u5bc6\u7801\u9519\u8bef\u7ed3\u679c\uff0c\u7b49\u5f85" + (0 - costTime) + "ms\u65f6\u95f4\u540e\u901a\u77e5\u4e3b\u754c\u9762");
            handler.removeMessages(MSG_LOGIN_365);
            Message message = handler.obtainMessage(MSG_LOGIN_365);
            message.arg1 = result;
            handler.sendMessageDelayed(message, 1000 - costTime);
        } else {
            MainEvent mainEvent = new MainEvent(new Login365Event(result));
            EventBus.getDefault().post(mainEvent);
        }
        sendLoginFinishBroadcast(result, result);
    }

    /**
     * Posts the delayed Login365Event with the result code that onStateChanged stored in arg1.
     * Other message codes are ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_LOGIN_365) {
            MainEvent mainEvent = new MainEvent(new Login365Event(msg.arg1));
            EventBus.getDefault().post(mainEvent);
            return false;
        }
        return false;
    }

    /**
     * Requests device descriptions newer than the last stored update time. The result callback is
     * empty, so the outcome is not acted on here.
     */
    private void loadDeviceDescs() {
        long updateTime = new DeviceDescDao().getLastUpdateTime();
        GetDeviceDesc getDeviceDesc = new GetDeviceDesc() {
            @Override
            public void onGetDeviceDescsResult(int result, String version) {
            }
        };
        getDeviceDesc.startGetDeviceDescs(AppUtils.getDefaultValue(getSafeContext()), updateTime);
    }
}
