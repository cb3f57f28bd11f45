/*
 * Coordinates the main screen's startup, login results, push and widget entry points, update
 * checks and permission chain, and reports outcomes to a MainViews.MainDataView. The view drives
 * it through MainViewCallback: onIntentReceived sets up context, launch task, push presenter and
 * scheduled work; onResume and onNewIntent react to later visits; onRelease and onMainReady tear
 * down through exitApp. Work that reads the database or network runs on ThreadPoolManager pool
 * threads and reports back by posting to mHandler, which runs on the main looper, so mDataView is
 * only touched on the UI thread. Cross-component signals arrive as EventBus events through the
 * onEventMainThread overloads. The static flags hasCheckedUnbind and sFirstDataLoad are shared by
 * every instance and survive a new MainState.
 */
package com.zenlavex.homemate.common.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velravik.account.VelravikLogoutBiz;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterBuilder;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.infopush.SetLocationAutomationMsg;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.LoadDataActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.infopush.InfoPushPresenter;
import com.zenlavex.homemate.common.infopush.PushInitializer;
import com.zenlavex.homemate.common.launch.GuideActivity;
import com.zenlavex.homemate.common.launch.GuidePageActivity;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.task.HMLaunchTask;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.device.ChinatelecomDialogActivity;
import com.zenlavex.homemate.device.HopeMusic.MusicContext;
import com.zenlavex.homemate.device.home.fastcontrol.FastControlEvent;
import com.zenlavex.homemate.device.hub.HubUpdateActivity;
import com.zenlavex.homemate.device.hub.HubEvent;
import com.zenlavex.homemate.device.magiccube.ActivityFinishEvent;
import com.zenlavex.homemate.device.searchdevice.HubSearchController;
import com.zenlavex.homemate.event.BleAuthorizedEvent;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.event.LocationAuthorizedEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.event.main.LoadDataEvent;
import com.zenlavex.homemate.event.WidgetSingleDeviceClickEvent;
import com.zenlavex.homemate.flutter.DeviceClickHandler;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.LogoutModel;
import com.zenlavex.homemate.model.device.deviceProperty.DevicePropertyManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.push.InfoPushService;
import com.zenlavex.homemate.push.PushMessageParser;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.scenelinkage.locationTip.LocationAutomationManager;
import com.zenlavex.homemate.scenelinkage.locationTip.LocationPermissionRequester;
import com.zenlavex.homemate.scenelinkage.locationTip.LocationTipLauncher;
import com.zenlavex.homemate.security.SecurityDeviceUtils;
import com.zenlavex.homemate.sharedPreferences.BackgroundTimePrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.VersionCache;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.update.AppDownloadListener;
import com.zenlavex.homemate.update.ZenlavexUpdateAgent;
import com.zenlavex.homemate.update.UpdateInfo;
import com.zenlavex.homemate.update.UpdateHelper;
import com.zenlavex.homemate.update.UpdatePromptHelper;
import com.zenlavex.homemate.update.UpgradeInfoStore;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.RegisterEmailActivity;
import com.zenlavex.homemate.user.RegisterEmailVerficationfActivity;
import com.zenlavex.homemate.user.ActivityLauncher;
import com.zenlavex.homemate.user.family.FamilyManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.RomUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import executor2.ThreadPoolManager;
import stats.StatisticsReporter;
import app.login.FamilySwitchHandler;
import log.LogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the view's callback target and as the update agent's result listener; initUpdateAgent
 * registers this instance, so onUpdateResult only fires after handler message
 * MSG_INIT_UPDATE_AGENT has run.
 */
public class MainState implements MainViews.MainViewCallback, ZenlavexUpdateAgent.UpdateResultListener {
    private BaseActivity mActivity;
    /**
     * Stays null until onIntentReceived assigns the application context, so every handler case,
     * background task and update step that reads it depends on that call having happened first.
     */
    private Context mContext;
    LogoutModel mLogoutModel = new LogoutModel() {
        @Override
        public void onLogoutResult(int i, String errorMsg) {
            MyLogger.sLog().d("errorCode:" + i + " errorMessage:" + errorMsg);
        }
    };
    private MainViews.MainDataView mDataView;
    private InfoPushPresenter mInfoPushPresenter;
    private HubSearchController mHubSearchController;
    private ZenlavexUpdateAgent mUpdateAgent;
    /**
     * True means the next onResume is the first one since the last intent; onResume clears it and
     * onIntentReceived sets it again, which selects between the dismiss path and the refresh path
     * in onResume.
     */
    private boolean mFirstResume = true;
    private LocationAutomationManager mLocationAutomationManager;
    private LocationPermissionRequester mLocationPermissionRequester;
    /**
     * Holds the "toMainSource" extra from the last onIntentReceived, or null when absent;
     * isLoginFlowActivity compares it against simple class names to decide whether the unbind
     * check runs.
     */
    private String mToMainSource = null;
    private PushInitializer mPushInitializer;
    /**
     * Named handler codes; the other cases in handleMessage use bare literals 2, 4, 5, 6, 7 and 8,
     * so a new code must not collide with any of them.
     */
    private static final int MSG_LOAD_SECURITY_STATUS = 33;
    private static final int MSG_SECURITY_STATUS_RESULT = 34;
    private static final int MSG_WIDGET_DEVICE_CLICK = 35;
    /**
     * Milliseconds a widget click waits in the queue before it is posted; a newer click inside
     * this window replaces the pending one.
     */
    private static final int WIDGET_CLICK_DELAY = 500;
    private static final int MSG_INIT_UPDATE_AGENT = 1;
    private HMLaunchTask mLaunchTask;
    /**
     * Static and volatile, so the value is shared across instances and a write on one thread is
     * visible to readers on another; checkUnbindDevices sets it and onIntentReceived resets it,
     * giving at most one unbind check per received intent.
     */
    public volatile static boolean hasCheckedUnbind = false;
    /**
     * Static, so the empty-view step in onDataLoaded runs once per process; only the account-exit
     * branch (action type 8) sets it back to true.
     */
    private static boolean sFirstDataLoad = true;
    /**
     * Handle unbind devices and device info.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by onIntentReceived with a delay of 0 or 4000 ms; removeMessages before
                // each send keeps at most one pending.
                case MSG_INIT_UPDATE_AGENT:
                    initUpdateAgent();
                    break;

                // Posted from the onResume worker only after it confirmed a gateway in the current
                // family; the null check covers a resume before case 4 ever created the
                // controller.
                case 5:
                    if (mHubSearchController != null) {
                        mHubSearchController.startSearch(false);
                    }
                    break;

                // The controller is created here on the main thread, but the family lookups and
                // startSearch run on a pool thread; startSearch(true) is used when the current
                // family has no gateway and startSearch(false) when it has one.
                case 4:
                    MyLogger.kLog().d("Start to check unbind device");
                    if (mHubSearchController == null) {
                        mHubSearchController = new HubSearchController(mActivity);
                    }
                    ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                        @Override
                        public void run() {
                            String userId = UserAccountPreferences.getCurrentUserId(mContext);
                            // Returning here leaves hasCheckedUnbind true, so no retry happens
                            // until the next onIntentReceived resets it.
                            if (TextUtils.isEmpty(userId)) {
                                MyLogger.kLog().e("userId is null.");
                                return;
                            }
                            String curFamilyId = FamilyHelper.getCurrentFamilyId();
                            if (TextUtils.isEmpty(curFamilyId)) {
                                MyLogger.kLog().e("curFamilyId is null.");
                                return;
                            }
                            if (!FamilyHelper.hasGatewayInCurrentFamily()) {
                                mHubSearchController.startSearch(true);
                                return;
                            }
                            mHubSearchController.startSearch(false);
                        }
                    });

                    break;

                // arg1 carries the tab index given to sendDelayedRefresh; for example
                // sendDelayedRefresh(4) leads here about 200 ms later with tabIndex 4.
                case 2:
                    int tabIndex = msg.arg1;
                    mDataView.showTab(tabIndex);
                    break;

                case MSG_LOAD_SECURITY_STATUS:
                    loadSecurityStatus(mContext, FamilyPrefs.getCurrentFamilyId());
                    break;

                // Expects SecurityDeviceUtils to supply both "isMustShow" and "countDownMax"; the
                // casts unbox them, so each key must hold a non-null Boolean and Long
                // respectively.
                case MSG_SECURITY_STATUS_RESULT:
                    HashMap<String, Object> info = (HashMap<String, Object>) msg.obj;
                    if (info != null) {
                        boolean isMustShow = (boolean) info.get("isMustShow");
                        long countdownMax = (long) info.get("countDownMax");
                        mDataView.setSceneEnabled(isMustShow);
                        // Literal 33 is MSG_LOAD_SECURITY_STATUS, so this forms a polling loop of
                        // load, result, delayed load; for example countDownMax 30000 schedules the
                        // next load 30 s later, and the loop ends once isMustShow is false or the
                        // countdown is 0.
                        if (isMustShow && countdownMax != 0) {
                            mHandler.removeMessages(33);
                            mHandler.sendEmptyMessageDelayed(33, countdownMax);
                        }
                    }
                    break;

                // obj is a tip string posted by sendTipIfNeeded or by the login-result worker; it
                // is shown in the home-name slot.
                case 7:
                    String tip = (String) msg.obj;
                    mDataView.showHomeName(tip);
                    break;

                // Posted by onResume when the controller reports a pending dialog, so the dialog
                // is resumed on the main thread.
                case 8:
                    if (mHubSearchController != null) {
                        mHubSearchController.resumeDialog();
                    }
                    break;
                // Reached 1500 ms after scheduleStartupCheck; the device count query runs here on
                // the main thread, and the location tip check is turned off as soon as the current
                // user owns at least one device.
                case 6:
                    if (DeviceDao2.getInstance().countDevicesByUser(UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext())) > 0) {
                        disableLocationTip();
                    }
                    break;

                // obj is the device from the latest widget click that survived the
                // WIDGET_CLICK_DELAY debounce in handleWidgetClick; it is handed on to EventBus
                // subscribers as a WidgetSingleDeviceClickEvent.
                case MSG_WIDGET_DEVICE_CLICK:
                    Device SerialCodeDevice = (Device) msg.obj;
                    if (SerialCodeDevice != null) {
                        WidgetSingleDeviceClickEvent singleDeviceClickEvent = new WidgetSingleDeviceClickEvent();
                        singleDeviceClickEvent.setDevice(SerialCodeDevice);
                        MyLogger.sLog().d("EventBus.getDefault().post:" + singleDeviceClickEvent);
                        EventBus.getDefault().post(singleDeviceClickEvent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only stores the activity and view; mContext, the presenter, the launch task and the push
     * initializer are created later in onIntentReceived.
     */
    public MainState(BaseActivity mActivity, MainViews.MainDataView dataView) {
        this.mActivity = mActivity;
        this.mDataView = dataView;
        mLocationAutomationManager = new LocationAutomationManager(mActivity);
    }

    private void logoutVelravik2() {
        // Any exception is caught and logged so that exitApp still runs its remaining release
        // steps after this call.
        try {
            VelravikLogoutBiz bi = new VelravikLogoutBiz();
            bi.logoutVelravik();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    private void openLoginView() {
        ActivityLauncher.launchLogin(mActivity);
    }

    /**
     * Runs from logoutAndClear just before exitApp, while mPushInitializer from the last
     * onIntentReceived is still available to stopInfoPushTask.
     */
    private void cleanupMainResources() {
        stopInfoPushTask();
        RomUtils.isMiuiTokenAvailable();
    }

    private void requestStoragePermissions() {
        MultiplePermissionsListener permissionListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // A null or empty denied list means every requested storage permission was
                // granted; only then is the log manager opened, and only when log collection is
                // enabled.
                if (report.getDeniedPermissionResponses() == null || report.getDeniedPermissionResponses().size() <= 0) {
                    boolean logEnable = MyLogger.isCollectLog();
                    LogManager logManager = LogManager.getInstance(ViHomeProApp.getAppContext());
                    if (logEnable)
                        logManager.open(AppConfig2.featureFlagN);
                    MyLogger.kLog().d("Start init app." + "isLogEnable:" + logEnable);
                } else {
                    MyLogger.kLog().w("没有SDCard权限");
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
                MyLogger.kLog().d(permissions + ",permissionToken:" + permissionToken);
                // Cancels the pending request instead of continuing it, so no rationale is
                // presented to the user.
                if (permissionToken != null) {
                    permissionToken.cancelPermissionRequest();
                }
            }
        };
        // The request is only made when the storage permission is not already held.
        if (!PermissionUtil.hasSDCardPermission()) {
            DexterBuilder builder = Dexter.withActivity(mActivity)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .withListener(permissionListener);
            builder.withErrorListener(new PermissionErrorLogger()).check();
        }
    }

    /**
     * Last step of the permission chain started by LocationAuthorizedEvent and BleAuthorizedEvent;
     * it only asks on API 33 and above and only when POST_NOTIFICATIONS is not yet granted, and
     * the grant, denial and rationale callbacks all do nothing.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MyLogger.wlog().i("Android 13以上系统，需要申请App通知权限");
            if (ContextCompat.checkSelfPermission(ViHomeProApp.getAppContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                DexterBuilder builder = Dexter.withActivity(mActivity).withPermission(Manifest.permission.POST_NOTIFICATIONS).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                    }
                });
                builder.withErrorListener(new PermissionErrorLogger()).check();
            }
        }
    }

    /**
     * Matches simple class names only; for example "LoginActivity" returns true, while a fully
     * qualified name or a null or empty source returns false.
     */
    private boolean isLoginFlowActivity(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        return source.equals(LoginActivity.class.getSimpleName()) ||
                source.equals(LaunchActivity.class.getSimpleName()) ||
                source.equals(GuideActivity.class.getSimpleName()) ||
                source.equals(GuidePageActivity.class.getSimpleName()) ||
                source.equals(RegisterEmailActivity.class.getSimpleName()) ||
                source.equals(RegisterEmailVerficationfActivity.class.getSimpleName()) ||
                source.equals(WXEntryActivity.class.getSimpleName());
    }

    /**
     * Runs from handler message MSG_INIT_UPDATE_AGENT; without a network no update request is
     * sent, so onUpdateResult is not triggered from here in that case.
     */
    private void initUpdateAgent() {
        mUpdateAgent = ZenlavexUpdateAgent.getInstance(mContext);
        mUpdateAgent.setUpdateListener(this);
        ZenlavexUpdateAgent.setDownloadListener(new AppDownloadListener(mContext));
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            mUpdateAgent.requestUpdateInfo();
        }
    }

    /**
     * Looks up the message on a pool thread and hands it to handler case 7; a message is only sent
     * when the network is unavailable and the lookup returned non-empty text.
     */
    private void sendTipIfNeeded() {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                String informationTips = null;
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    informationTips = ErrorMessages.getServerErrorMessage(mContext, 10319);
                }
                if (!TextUtils.isEmpty(informationTips)) {
                    Message message = mHandler.obtainMessage(7);
                    message.obj = informationTips;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Only admins run the check, and a non-admin call leaves hasCheckedUnbind untouched; otherwise
     * the flag is set before scheduling, so a second call in the same intent cycle only logs.
     */
    private void checkUnbindDevices() {
        if (!FamilyHelper.isCurrentUserAdmin()) {
            return;
        }
        MyLogger.kLog().d();
        if (hasCheckedUnbind) {
            MyLogger.kLog().w("Has been check unbind devices.");
            return;
        }
        hasCheckedUnbind = true;
        // Removing pending message 4 first keeps at most one check queued; a logged-in user is
        // checked immediately, otherwise the check waits 800 ms.
        mHandler.removeMessages(4);
        boolean isLoggedIn = LoginSessionManager.getInstance(mContext).isCurrentUserLoggedIn();
        if (isLoggedIn) {
            mHandler.sendEmptyMessage(4);
        } else {
            mHandler.sendEmptyMessageDelayed(4, 800);
        }
    }

    private void refreshState() {
        AppUtils.isAppInForeground2(mContext);
    }

    /**
     * Clears every queued handler message first so delayed work such as update-agent init,
     * security polling or widget clicks does not fire after release; each later step checks its
     * own object for null, so the method can run when parts of setup never happened.
     */
    private void exitApp() {
        MyLogger.kLog().e("Exit app");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mInfoPushPresenter != null) {
            mInfoPushPresenter.onViewClosed();
        }
        LoadCounter.getInstance().clearLoadedCounts();
        logoutVelravik2();
        try {
            // Wrapped so that an exception from EventBus does not skip the update-listener, hub
            // search and location releases that follow.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        if (mUpdateAgent != null) {
            mUpdateAgent.removeUpdateListener(this);
        }
        if (mHubSearchController != null) {
            mHubSearchController.release();
        }
        if (mLocationAutomationManager != null) {
            mLocationAutomationManager.unregisterLoadListener();
        }
    }

    /**
     * The current user id is read for logoutUser before any local state is cleared; the service
     * stop, notification cancel and socket disconnect precede cleanupMainResources and exitApp,
     * which release this object's own resources last.
     */
    private void logoutAndClear() {
        AppUtils.cancelLoginHelper(mContext);
        Intent intent = new Intent(mContext, InfoPushService.class);
        mContext.stopService(intent);
        LoginSessionManager.getInstance(mContext).logoutUser(UserAccountPreferences.getCurrentUserId(mContext));
        PushNotificationManager.getInstance(mContext).cancelAllNotifications();
        SocketConnectionManager.getInstance().disconnectAll();
        cleanupMainResources();
        exitApp();
    }

    /**
     * Second step of the permission chain, run 300 ms after LocationAuthorizedEvent;
     * BleAuthorizedEvent then continues with the notification permission.
     */
    private void resumeLocationTip() {
        mLocationAutomationManager.requestBlePermissions();
    }

    /**
     * Debounces message 6: repeated calls within 1500 ms cancel the earlier pending check, so only
     * the last call produces a device-count check.
     */
    private void scheduleStartupCheck() {
        mHandler.removeMessages(6);
        mHandler.sendEmptyMessageDelayed(6, 1500);
    }

    private void disableLocationTip() {
        mLocationAutomationManager.checkLocationAutomation(false);
    }

    /**
     * Requests a channel token with the stored server session id; on success it sends the session
     * id, access token, adjusted domain and action "statusRefreshed" as a Gson JSON string under
     * namespace "music_control"; failures are ignored.
     */
    private void refreshFlutterToken() {
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        MyLogger.ylog().i("重新登陆成功，通知flutter刷新sessionId、accessToken");
        //请求token
        ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(sessionId);
        channelTokenRequest.request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String accessToken = result.getData().getAccess_token();
                MyLogger.ylog().i("onEventMainThread: 重新登陆成功刷新");
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("sessionId", sessionId);
                    map.put("accessToken", accessToken);
                    map.put("domain", ServerUrls.adjustUrlForServer("https://portal.example/"));
                    map.put("action", "statusRefreshed");

                    Map<String, Object> flutterMap = new HashMap<>();
                    flutterMap.put("namespace", "music_control");
                    //gson toJson
                    flutterMap.put("message", new Gson().toJson(map));
                    FlutterMessage.getInstance().sendToHost(flutterMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
    }

    /**
     * Handle data loaded scene.
     */
    private void onDataLoaded() {
        // Needs mLaunchTask, which onIntentReceived creates; it runs from the logged-in branch of
        // onIntentReceived and again after a successful login result in
        // onEventMainThread(MainEvent).
        MyLogger.kLog().i("");
        mDataView.showGuide();
        BroadcastNotifier.queryUserMessages(0, FamilyHelper.getCurrentFamilyId());
        mLaunchTask.createLaunchTasks(mActivity);
        // Shows the empty view only on the first data load in the process and flips the static
        // flag so later loads skip it.
        if (sFirstDataLoad) {
            mDataView.showEmpty();
            sFirstDataLoad = false;
        }
        refreshFlutterToken();
    }

    /**
     * Handles three independent extras in order: a main tab selection, a pushed message string,
     * and a notification-click marker; each part acts only when its extra is present.
     */
    private void handleIntentExtras(Intent intent) {
        MyLogger.kLog().d("processCommonIntent-> start");
        if (intent == null) {
            return;
        }

        String selectPage = intent.getStringExtra("selectMainTab");
        if (!TextUtils.isEmpty(selectPage)) {
            mDataView.updateHomeInfo(selectPage, true);
        }

        // A non-blank "message" extra is parsed into an InfoPushMsg; a different family triggers a
        // family switch, the same family either shows a dialog or jumps straight to the target,
        // and a click is reported for any parsed message that has a family id.
        String fcmData = intent.getStringExtra("message");
        if (!StringUtil2.isBlank(fcmData)) {
            InfoPushMsg infoPushMsg = PushMessageParser.getInstance().parseAndHandle(mContext, fcmData);
            MyLogger.sLog().d("processCommonIntent fcmData is called. \n" + fcmData + "\n" + infoPushMsg);
            if (infoPushMsg != null
                    && !TextUtils.isEmpty(infoPushMsg.getFamilyId())) {
                if (!StringUtil2.isSameFamily(FamilyHelper.getCurrentFamilyId(), infoPushMsg.getFamilyId())) {
                    MyLogger.kLog().d("User click other family message by notification,"
                            + "start to login and switch to " + infoPushMsg.getFamilyId() + " family.");
                    mInfoPushPresenter.switchFamily(infoPushMsg);
                } else {
                    MyLogger.kLog().d("User click same family");
                    if (infoPushMsg.isShowDialogAfterEnterApp("fcm")) {
                        mInfoPushPresenter.showDialogActivity(infoPushMsg);
                    } else {
                        mInfoPushPresenter.toInfoPushJumpActivity(infoPushMsg, false);
                    }
                }
                StatisticsReporter.getInstance().reportNotificationBarAdClick(mContext, infoPushMsg);
            }
        }

        boolean isDialogShowing;
        InfoPushMsg infoPushMsg;
        // The notification-click state comes from static InfoPushPresenter fields when the
        // RomUtils device check is true and from intent extras otherwise; in the static case the
        // flag is cleared after handling so the same click is not replayed by the next intent.
        if (RomUtils.isSamsungDevice()) {
            isDialogShowing = InfoPushPresenter.dialogShowing;
            infoPushMsg = InfoPushPresenter.currentPushMsg;
        } else {
            isDialogShowing = intent.getBooleanExtra("isFromNotification", false);
            infoPushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");

        }
        MyLogger.hzqLog().d("processCommonIntent-> User enter main view by click notification.\ninfoPushMsg:" + infoPushMsg + ",\n isFromPush: " + isDialogShowing);

        if (isDialogShowing) {
            handleNotificationClick(infoPushMsg);
            if (RomUtils.isSamsungDevice()) {
                InfoPushPresenter.dialogShowing = false;
            }
            StatisticsReporter.getInstance().reportNotificationBarAdClick(mContext, infoPushMsg);
        }
    }

    /**
     * Skips work for a finishing activity, hides the device-list progress, then routes by code:
     * special codes post a MainEvent with the result, a success with valid login refreshes tab 4
     * and checks service state, and code 702 or no valid login posts a MainEvent as well.
     */
    private void handleLoginResult(Login365Event login365Event) {
        MyLogger.kLog().d(login365Event);
        if (mActivity == null || mActivity.isFinishingOrDestroyed()) {
            return;
        }
        int result = login365Event.getResult();
        int serverLoginResult = login365Event.getServerLoginResult();
        mDataView.setDeviceListVisible(false);
        // && binds tighter than ||, so this reads (special result and non-zero server result) or
        // special server result; for example a special result with server result 0 passes through
        // unless the server result is itself special.
        if (AppUtils.isSpecialCode(result) && serverLoginResult != 0 || AppUtils.isSpecialCode(serverLoginResult)) {
            EventBus.getDefault().post(new MainEvent(true, result));
            return;
        }
        // A non-zero result other than 702 with a valid login only hides the device-list progress
        // and posts nothing.
        if (result != 702 && LoginSessionManager.getInstance(mContext).hasValidLogin()) {
            if (result == 0) {
                MyLogger.kLog().i("Finish login homemate,start to refresh data.");
                sendDelayedRefresh(4);

                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    int errorCode = 10319;
                    String errorMsg = ErrorMessages.getServerErrorMessage(mContext, errorCode);
                    mDataView.showHomeName(errorMsg);
                } else {
                    //启动线程，获取远程服务状态
                    ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                        @Override
                        public void run() {
                            //获取远程服务不正常的状态
                            String lastUserName = UserAccountPreferences.getLastLoginUserName(mContext);
                            int lastUserNameLoginStatus = UserAccountPreferences.getLoginStatus(mContext, lastUserName);
                            String message = null;
                            // Runs on a pool thread; a failed server login with no socket
                            // connection and a last user whose stored login status is non-zero
                            // produces the code-10258 message, which is passed to handler case 7.
                            if (serverLoginResult != 0 && !SocketConnectionManager.getInstance().isServerConnected() && !StringUtil2.isBlank(lastUserName) && lastUserNameLoginStatus != 0) {
                                message = ErrorMessages.getServerErrorMessage(mContext, 10258);
                            } else if (result != 0 && serverLoginResult != 0) {
                                //result 和 serverLoginResult status失败
                                message = ErrorMessages.getServerErrorMessage(mContext, 10258);
                            }

                            if (!TextUtils.isEmpty(message)) {
                                Message messageObj = mHandler.obtainMessage(7);
                                messageObj.obj = message;
                                mHandler.sendMessage(messageObj);
                            }
                        }
                    });
                }
                EventBus.getDefault().post(new WidgetUpdateEvent(0));//发送成功的消息到应用widget页面
            }
        } else {
            MyLogger.kLog().e("User is not login.");
            EventBus.getDefault().post(new MainEvent(true, result));
        }
    }

    /**
     * A message for another family triggers a family switch and stops; for the current family the
     * login service is restarted with the current server parameters, and only info type 68 jumps
     * to the target screen.
     */
    private void handleNotificationClick(InfoPushMsg infoPushMsg) {
        if (infoPushMsg == null || TextUtils.isEmpty(infoPushMsg.getFamilyId())) {
            return;
        }
        if (!StringUtil2.isSameFamily(FamilyHelper.getCurrentFamilyId(), infoPushMsg.getFamilyId())) {
            MyLogger.kLog().d("User click other family message by notification,"
                    + "start to login and switch to " + infoPushMsg.getFamilyId() + " family.");
            mInfoPushPresenter.switchFamily(infoPushMsg);
            return;
        }

        MyLogger.kLog().d("User click same family");
        BroadcastNotifier.startLoginService(mContext, LoginParam.getCurrentLoginServerParam(mContext), MainState.class.getSimpleName());
        if (infoPushMsg.getInfoType() == 68) {
            mInfoPushPresenter.toInfoPushJumpActivity(infoPushMsg, true);
        }
    }

    /**
     * Debounces widget clicks: a pending click is removed before the new one is queued, so two
     * clicks 300 ms apart post only the second device, 500 ms after that click.
     */
    private void handleWidgetClick(Intent intent) {
        if (intent != null) {
            boolean isWidgetClick = intent.getBooleanExtra("is_widget_click", false);
            if (isWidgetClick) {
                Device SerialCodeDevice = (Device) intent.getSerializableExtra("device");
                if (SerialCodeDevice != null) {
                    if (mHandler != null) {
                        MyLogger.sLog().d("mHandler:" + mHandler);
                        if (mHandler.hasMessages(MSG_WIDGET_DEVICE_CLICK)) {
                            mHandler.removeMessages(MSG_WIDGET_DEVICE_CLICK);
                            MyLogger.sLog().d("removeMessages:" + MSG_WIDGET_DEVICE_CLICK);
                        }
                        Message message = Message.obtain();
                        message.what = MSG_WIDGET_DEVICE_CLICK;
                        message.obj = SerialCodeDevice;
                        mHandler.sendMessageDelayed(message, WIDGET_CLICK_DELAY);
                        MyLogger.sLog().d("sendMessageDelayed:" + message);
                    } else {
                        MyLogger.sLog().d("mHandler is null");
                    }
                } else {
                    MyLogger.sLog().d("device is null");
                }
            } else {
                MyLogger.sLog().d("isWidgetClick is false");
            }
        } else {
            MyLogger.sLog().d("intent is null");
        }
    }


    /**
     * mPushInitializer is created in onIntentReceived, so before that call this does nothing.
     */
    public void stopInfoPushTask() {
        if (mPushInitializer != null) {
            mPushInitializer.registerPushTokens();
        }
    }

    public void stopPushListener() {
        if (mInfoPushPresenter != null) {
            mInfoPushPresenter.jumpToDeviceActivity();
        }
    }

    @Override
    public void onStopCallback() {
    }

    /**
     * The context argument is not read; the worker computes the countdown info off the main thread
     * and replaces any pending result message so handler case 34 sees only the latest info.
     */
    public void loadSecurityStatus(Context context, String familyId) {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, Object> info = SecurityDeviceUtils.getAlarmCountdownInfo(familyId);
                Message message = new Message();
                message.obj = info;
                message.what = MSG_SECURITY_STATUS_RESULT;
                mHandler.removeMessages(MSG_SECURITY_STATUS_RESULT);
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * The refresh indicator is turned on only when CommonUtil2.isChinese() holds and the stored
     * "key_feed_unread" count, defaulting to 0, is above zero.
     */
    private void updateFeedUnreadState() {
        int feedUnreadCount = (Integer) SPUtils.get(ViHomeProApp.getStaticContext(), "key_feed_unread", 0);
        if (CommonUtil2.isChinese() && feedUnreadCount > 0) {
            mDataView.setRefreshing(true);
        } else {
            mDataView.setRefreshing(false);
        }
    }

    /**
     * 把外部启动app时带入的数据发送给flutter
     */
    public void sendLaunchDataToFlutter(Context context, Intent intent) {
        MyLogger.ylog().i("sendLaunchDataToFlutter: ");
        if (intent == null) {
            return;
        }

        // Only the single type value in the switch is handled, and it needs both a device id and a
        // family id; any other or missing value returns without effect.
        String typeFrom = intent.getStringExtra("AppToAppResult_type_from");
        if (TextUtils.isEmpty(typeFrom)) {
            return;
        }

        switch (typeFrom) {
            case "type_from_telecom_ctl":
                String deviceId_inner = intent.getStringExtra("deviceId");
                String familyId_inner = intent.getStringExtra("familyId");
                if (TextUtils.isEmpty(deviceId_inner) || TextUtils.isEmpty(familyId_inner)) {
                    return;
                }

                // Acts immediately only when the target family is current and flutter has already
                // fetched launch data; otherwise the data is queued with addLaunchData, after a
                // family switch when the family differs.
                boolean isCatchData = FlutterMessage.getInstance().isLaunchDataFetched();
                boolean isCurrentFamily = familyId_inner.equals(FamilyHelper.getCurrentFamilyId());
                Device device = DeviceDao2.getInstance().findByDeviceId(deviceId_inner);
                if (isCurrentFamily && isCatchData) { // 如果缓存了flutter的数据，直接发送数据，不用再进行数据初始化
                    if (!MainTabHelper.isHomeTab()) {
                        MainTabHelper.showHomeTab();
                    }
                    JSONArray launchArr = new JSONArray();

                    JSONObject launchObj = new JSONObject();
                    launchObj.put("deviceId", deviceId_inner);
                    launchObj.put("familyId", familyId_inner);

                    // Without a local device record the launch object carries no roomId and no
                    // device screen is opened, but the launch data is still sent.
                    if (device != null) {
                        launchObj.put("roomId", device.getRoomId());
                        // A MixPad device is first stored as the selected one for the current
                        // family and then opened; a device matching DeviceIconUtil.isTelecomDevice
                        // goes through the click handler bound to the MainActivity found on the
                        // activity stack.
                        if (ProductManager.getInstance().isMixPad(device)) {
                            DeviceStatusPrefs.setSelectedMixpad(FamilyPrefs.getCurrentFamilyId(), device.getDeviceId());
                            FlutterBoostRouter.getInstance().openMixPadMain(device);
                        } else if (DeviceIconUtil.isTelecomDevice(device, familyId_inner)) {
                            DeviceClickHandler.getInstance(
                                    (BaseActivity) ActivityStackManager.getInstance().
                                            findActivityByName(MainActivity.class.getName())
                            ).onDeviceClick(device, false);
                        }
                    }
                    launchObj.put("action", typeFrom);
                    launchArr.add(launchObj);

                    // Sends the one-element array as a JSON string under namespace
                    // "app_setting_report" with action "launchData".
                    Map<String, Object> appSettingMap = new HashMap<>();
                    appSettingMap.put("namespace", "app_setting_report");
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("action", "launchData");
                    dataObj.put("data", launchArr);
                    appSettingMap.put("message", dataObj.toString());

                    FlutterMessage.getInstance().sendToHost(appSettingMap);
                } else {
                    if (!isCurrentFamily) { //需要切换家庭
                        // Builds the same map shape that a flutter-originated family switch uses,
                        // with serial -1 and action "changeFamily", and passes the type string
                        // through FamilySwitchHandler.
                        Map<String, Object> switchFamilyMap = new HashMap<>();
                        switchFamilyMap.put("serial", (long) -1);
                        switchFamilyMap.put("familyId", familyId_inner);
                        switchFamilyMap.put("action", "changeFamily");
                        FamilySwitchHandler switchHandler = new FamilySwitchHandler(-1, "", typeFrom);
                        switchHandler.switchFamilyFromFlutter(switchFamilyMap);
                    }

                    Map<String, Object> launchDataMap = new HashMap<>();
                    launchDataMap.put("deviceId", deviceId_inner);
                    launchDataMap.put("familyId", familyId_inner);
                    if (device != null) {
                        launchDataMap.put("roomId", device.getRoomId());
                    } else {
                        MyLogger.wlog().e("未查找到设备,DeviceId:" + deviceId_inner);
                    }
                    // The queued entry keeps the type under the intent extra key rather than under
                    // "action" as in the immediate path.
                    launchDataMap.put("AppToAppResult_type_from", typeFrom);
                    FlutterMessage.getInstance().addLaunchData(launchDataMap);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onUpdateResult(int result, UpdateInfo updateInfo) {
        MyLogger.kLog().d("result:" + result + ",updateInfo:" + updateInfo);
        if (UpdateHelper.isNewVersionAvailable(mContext, updateInfo)) {
            VersionCache.setNewVersion(mContext, true);
            mDataView.setRefreshing(true);
            //有新版本，wifi下如果上次下载未完成，直接断点下载，不弹窗
            if (NetworkUtil.isWifiConnected(mContext) && UpdatePromptHelper.needsPrompt(mContext, updateInfo)) {
                MyLogger.kLog().d("需要升级，但上次没有下载完成，继续断点下载...");
                downloadUpdate(updateInfo);
                return;
            }

            // The shown time is stored in BackgroundTimePrefs and UpgradeInfoStore before the
            // dialog opens, which shouldShowUpdate can then use on later results.
            if (UpdateHelper.shouldShowUpdate(mContext, updateInfo)) {
                MyLogger.kLog().i("弹框提示用户用新版本");
                BackgroundTimePrefs.markUpdatePromptShown(mContext);
                UpgradeInfoStore.saveShownTime(updateInfo);
                mDataView.showUpdateInfo(updateInfo);
            } else {
                MyLogger.kLog().w("需要升级app，但没有自动下载。可能连接非wifi或者用户点击了以后再说");
            }
        } else {
            VersionCache.setNewVersion(mContext, false);
            mDataView.setRefreshing(false);
        }
    }

    @Override
    public void onViewEvent(ViewEvent viewEvent) {
        sendDelayedRefresh(4);
    }

    @Override
    public void onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Later resumes check for a gateway on a pool thread and post message 5, queue a tab-2
        // refresh and tell the presenter the view is shown; the first resume after an intent only
        // dismisses the presenter.
        if (!mFirstResume) {
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    if (mHubSearchController != null) {
                        if (mHandler != null
                                && FamilyHelper.hasGatewayInFamily(FamilyHelper.getCurrentFamilyId())
                        ) {
                            mHandler.sendEmptyMessage(5);
                        }
                    }
                }
            });
            sendDelayedRefresh(2);
            mInfoPushPresenter.onViewShown();
        } else {
            mInfoPushPresenter.onDismissRequested();
        }
        mFirstResume = false;
        if (mHandler != null) {
            // Message 8 resumes the hub search dialog on the handler when the controller still
            // reports one pending.
            if (mHubSearchController != null && mHubSearchController.isDialogPending()) {
                mHandler.sendEmptyMessage(8);
            }
        }
    }

    @Override
    public void onMainReady() {
        exitApp();
    }

    /**
     * MainActivity starts this state through onIntentReceived, so there is nothing more to start
     * here.
     */
    @Override
    public void onReady() {
        MyLogger.kLog().d();
    }

    /**
     * Same release as {@link #onMainReady()}, which MainActivity calls when it is destroyed.
     */
    @Override
    public void onRelease() {
        exitApp();
    }

    /**
     * This must run before anything else here. It assigns mContext, which the handler cases, the
     * update agent and the background tasks all read. It also resets the once-per-intent flags
     * hasCheckedUnbind and mFirstResume. Registering twice with this EventBus throws, so
     * the sticky registration is wrapped and only logged.
     */
    @Override
    public void onIntentReceived(Intent intent) {
        MyLogger.kLog().d();

        // The application context is used so that background tasks and singletons given this
        // context do not keep the activity alive.
        mContext = ViHomeApplication.getContext();
        hasCheckedUnbind = false;
        mFirstResume = true;
        try {
            EventBus.getDefault().registerSticky(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // A missing extra resets the source to null, so a previous intent's source does not
        // trigger the unbind check again.
        if (intent != null && intent.hasExtra("toMainSource")) {
            mToMainSource = intent.getStringExtra("toMainSource");
        } else {
            mToMainSource = null;
        }
        DevicePropertyManager.getInstance().setContext(mContext.getApplicationContext());
        mLaunchTask = new HMLaunchTask();
        // Used first as a flag, where 0 means a login is pending, then converted into the
        // update-check delay: 0 becomes 4000 ms and 1 becomes 0 ms.
        int overMsg = 1;

        String lastUserName;
        // With no network only an error toast is shown and no data load, unbind check or startup
        // check runs for this intent.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showErrorToast(10319);
        } else if (LoginManager.getInstance(mContext).isLoginPending()) {
            MyLogger.kLog().d("正在登录...，显示进度");
            mDataView.setDeviceListVisible(true);
            overMsg = 0;
        } else {
            //完成登录
            lastUserName = UserAccountPreferences.getLastLoginUserName(mContext);
            // Stored login status 12 for the last user logs out, shows loading and opens the login
            // screen instead of loading data.
            if (!TextUtils.isEmpty(lastUserName)
                    && UserAccountPreferences.getLoginStatus(mContext, lastUserName) == 12) {
                MyLogger.kLog().e("Username or password wrong,pls check your userName or password");
                logoutAndClear();
                mDataView.showLoading();
                openLoginView();
            } else {
                MyLogger.kLog().i("已完成登录，查询未绑定设备");
                // The unbind check only runs when the main screen was opened from one of the login
                // or launch flow activities.
                if (isLoginFlowActivity(mToMainSource)) {
                    checkUnbindDevices();
                }
                sendTipIfNeeded();
                onDataLoaded();
                scheduleStartupCheck();
            }
        }
        // 正在登录时延迟4秒再检查更新
        overMsg = overMsg == 0 ? 4000 : 0;
        // Removing a pending init first keeps a single scheduled update check even when intents
        // arrive quickly.
        mHandler.removeMessages(MSG_INIT_UPDATE_AGENT);
        mHandler.sendEmptyMessageDelayed(MSG_INIT_UPDATE_AGENT, overMsg);
        // Created before handleIntentExtras below, which calls into it; an info type 53 message
        // that is a SetLocationAutomationMsg for this phone re-enables the location automation
        // check.
        mInfoPushPresenter = new InfoPushPresenter(mActivity) {
            @Override
            public void onPushMessage(InfoPushMsg infoPushMsg) {
                super.onPushMessage(infoPushMsg);
                MyLogger.kLog().d("Receive info msg:" + infoPushMsg);
                if (infoPushMsg != null
                        && infoPushMsg.getInfoType() == 53
                        && infoPushMsg instanceof SetLocationAutomationMsg) {
                    SetLocationAutomationMsg setLocationAutomationMsg = (SetLocationAutomationMsg) infoPushMsg;
                    if (setLocationAutomationMsg.isCurrentPhone() && MainState.this.mLocationAutomationManager != null) {
                        MainState.this.mLocationAutomationManager.checkLocationAutomation(true);
                    }
                }
            }
        };

        // A pending new version keeps the indicator on and takes priority over the feed-unread
        // count.
        if (VersionCache.isNewVersion(mContext)) {      //已经有新版本
            mDataView.setRefreshing(true);
        } else {
            updateFeedUnreadState();
        }
        handleIntentExtras(intent);
        handleWidgetClick(intent);
        // Posted with no delay, so the first security load runs after this method returns, and
        // from then on handler case 34 can keep rescheduling it.
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_SECURITY_STATUS, 0);
        // Push setup needs the Application, taken from the activity passed to the constructor.
        mPushInitializer = new PushInitializer(mActivity.getApplication());
        mPushInitializer.initPush();
    }

    /**
     * Debounces tab refreshes: each call cancels any pending one, so sendDelayedRefresh(0)
     * followed by sendDelayedRefresh(4) within 200 ms shows only tab 4.
     */
    public void sendDelayedRefresh(int resultCode) {
        mHandler.removeMessages(2);
        Message message = mHandler.obtainMessage(2);
        message.arg1 = resultCode;
        mHandler.sendMessageDelayed(message, 200);
    }

    /**
     * Relies on mUpdateAgent, which only exists after handler message MSG_INIT_UPDATE_AGENT has
     * run; the version is checked again before download or install.
     */
    public void downloadUpdate(UpdateInfo updateInfo) {
        if (UpdateHelper.isNewVersionAvailable(mContext, updateInfo)) {
            mUpdateAgent.downloadOrInstall(updateInfo);
        } else {
            MyLogger.kLog().e(updateInfo);
        }
    }

    /**
     * EventBus delivers this on the main thread; the login-screen flag is checked first, then an
     * attached login result, and only then the action type, so one event triggers at most one
     * branch.
     */
    public final void onEventMainThread(MainEvent mainEvent) {
        MyLogger.kLog().d(mainEvent);
        if (mActivity == null || mActivity.isFinishingOrDestroyed()) {
            MyLogger.kLog().e("Activity isFinishingOrDestroyed");
            return;
        }
        String lastUserName = UserAccountPreferences.getLastLoginUserName(mContext);
        int actionType = mainEvent.getMainActionType();
        if (mainEvent.isToLoginActivity()) {
            mDataView.setDeviceListVisible(false);
            MyLogger.kLog().d("Go to login view.");
            logoutAndClear();
            EventBus.getDefault().post(new ActivityFinishEvent(1));
            // Error code 702 is passed to the login screen as is; any other code becomes 12.
            int loginErrorCode = mainEvent.getToLoginActivityErrorCode() == 702 ? 702 : 12;
            ActivityTool.startLoginActivity(mActivity, lastUserName, "mainActivity", loginErrorCode);
            //添加清除flutter中的当前用户信息方法
            FlutterFamilyReporter.clearCurrentUserInfo();
            mDataView.showLoading();
        } else if (mainEvent.getLogin365Event() != null) {
            MyLogger.kLog().d("Start to process login result.");
            mDataView.setDeviceListVisible(false);
            Login365Event event = mainEvent.getLogin365Event();
            handleLoginResult(event);
            // Unbind check and data load follow only a zero result, even when handleLoginResult
            // returned early for other reasons such as a special server code.
            if (event != null && event.getResult() == 0) {
                checkUnbindDevices();
                onDataLoaded();
            }
        } else if (actionType == 2) {
            // In the foreground the uid, go-to-main flag and load type are forwarded to
            // LoadDataActivity; in the background an auto-login broadcast is sent instead.
            LoadDataEvent loadDataEvent = mainEvent.getLoadDataEvent();
            if (ActivityTool.isActivityForeground(mActivity)) {
                Intent intent = new Intent(mActivity, LoadDataActivity.class);
                intent.putExtra("uid", loadDataEvent.getUid());
                intent.putExtra("goToMain", loadDataEvent.isToMain());
                intent.putExtra("loadDataType", loadDataEvent.getLoadType());
                mActivity.startActivity(intent);
            } else {
                MyLogger.kLog().d("App not on foreground,login at background.");
                BroadcastNotifier.noticeAutoLogin2(mContext);
            }
        } else if (actionType == 4) {
            HubUpgradeEvent hubUpgradeEvent = mainEvent.getHubUpgradeEvent();
            MyLogger.kLog().d(hubUpgradeEvent);
            // Acts only for a successful upgrade event on a hub in the current family while the
            // app is in the foreground; a non-zero status posts a HubEvent with codes 16 and 1,
            // and status 0 opens HubUpdateActivity when the app is foreground.
            if (hubUpgradeEvent != null && hubUpgradeEvent.isSuccess()
                    && AppUtils.isAppInForeground2(mContext)
                    && FamilyHelper.isGatewayInFamily(FamilyHelper.getCurrentFamilyId(), hubUpgradeEvent.getUid())) {
                int upgradeFailReason = hubUpgradeEvent.getUpgradeStatus();
                //失败
                if (upgradeFailReason != 0) {
                    EventBus.getDefault().post(new HubEvent(hubUpgradeEvent.getUid(),
                            16, 1));
                } else if (ActivityTool.isAppForeground()) {
                    //成功
                    Intent intent = new Intent(mActivity, HubUpdateActivity.class);
                    intent.putExtra("hubUpgradeEvent", hubUpgradeEvent);
                    mActivity.startActivity(intent);
                }
            }
        } else if (actionType == 6) {
            MyLogger.kLog().i("Start to refresh data.");
        } else if (actionType == 8) {
            // Full account exit: besides logout and the login screen it clears music and family
            // creator state and resets sFirstDataLoad, so the next data load shows the empty view
            // again.
            MyLogger.kLog().d("Exit account, go to login view.");
            logoutAndClear();
            mDataView.setDeviceListVisible(false);
            EventBus.getDefault().post(new ActivityFinishEvent(1));
            openLoginView();
            MusicContext.getInstance().exitLogin();
            mDataView.showLoading();
            FamilyManager.getInstance().clearAuthCreator();
            sFirstDataLoad = true;
        } else if (actionType == 9) {
            MyLogger.kLog().d("Show progress...");
            if (mDataView != null) {
                mDataView.setDeviceListVisible(true);
            }
        } else if (actionType == 10) {
            MyLogger.kLog().d("Hide progress");
            if (mDataView != null) {
                mDataView.setDeviceListVisible(false);
            }
        } else if (actionType == 12) {
            MyLogger.kLog().d("Family chaged.");
        } else if (actionType == 13) {
            //弹出电信认证提示框
            if (mActivity != null) {
                mActivity.startActivity(new Intent(mActivity, ChinatelecomDialogActivity.class));
            } else {
                MyLogger.kLog().w("mActivity is null.");
            }
        } else if (actionType == 14) {
            // The requester is created once and reused; when the check fails with location not
            // enabled, the location tip activity is started with argument 1.
            if (mLocationPermissionRequester == null) {
                mLocationPermissionRequester = new LocationPermissionRequester(mActivity) {
                    @Override
                    public void onLocationCheckFailed(boolean checkLocationEnable) {
                        if (!checkLocationEnable) {
                            LocationTipLauncher.startLocationTip(MainState.this.mActivity, 1);
                        }
                    }
                };
            }
            mLocationPermissionRequester.requestLocationPermission();
        } else if (actionType == 15) {
            // Goes through the same debounced device-count check as startup.
            scheduleStartupCheck();
        } else if (actionType == 16) {
            refreshState();
        } else {
            MyLogger.kLog().w("Do nothing." + "mainActionType:" + actionType);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            // Wrapped because the instance is usually already registered from onIntentReceived or
            // onResume.
            EventBus.getDefault().registerSticky(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String source = null;
        if (intent != null && intent.hasExtra("toMainSource")) {
            source = intent.getStringExtra("toMainSource");
        }
        // Compares against the fully qualified class name, unlike isLoginFlowActivity, which uses
        // simple names.
        if (LoginActivity.class.getName().equals(source)) {
            mDataView.setDeviceListVisible(false);
        } else if (intent.hasExtra("login365Result")) {
            try {
                Login365Event event = (Login365Event) intent.getSerializableExtra("login365Result");
                handleLoginResult(event);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        } else if (intent.hasExtra("loadImportantData")) {
            MyLogger.kLog().d("Load hub important data finish.");
            sendDelayedRefresh(4);
        } else if (intent.hasExtra("AppToAppResult_type_from")) {
            //do nothing
        } else {
            // 200ms后刷新页面
            sendDelayedRefresh(0);
        }
        // 刷新快捷功能
        EventBus.getDefault().post(new FastControlEvent());
        // Runs for every new intent regardless of the branch above, followed by the widget click
        // and flutter launch data steps.
        handleIntentExtras(intent);
        handleWidgetClick(intent);
        sendLaunchDataToFlutter(mActivity, intent);
    }

    /**
     * The indicator is shared with update notices, so it is only cleared when no new version is
     * cached.
     */
    public final void onEventMainThread(FeedBackEvent event) {
        if (event.getUnreadCount() > 0) {
            mDataView.setRefreshing(true);
        } else if (!VersionCache.isNewVersion(ViHomeProApp.getStaticContext())) {
            mDataView.setRefreshing(false);
        }
    }

    /**
     * Only devices for which ProductManager.isVrvAc is true and whose uid is bound to the current
     * family are shown; other devices are ignored, and such a device from another family is only
     * logged.
     */
    public final void onEventMainThread(NewDeviceEvent event) {
        final Device device = event.getDevice();
        if (device == null) {
            return;
        }
        if (ProductManager.isVrvAc(device)) {
            List<String> bindIds = FamilyHelper.getFamilyBindIds(FamilyHelper.getCurrentFamilyId());
            if (CollectionUtil.isNotEmptyCollection(bindIds) && bindIds.contains(device.getUid())) {
                mDataView.showDevice(device);
                return;
            }
            MyLogger.kLog().w("Other family's vrv device,don't process.");
        }
    }

    public final void onEventMainThread(LocationAuthorizedEvent event) {
        MyLogger.wlog().i("授权定位权限结束，继续申请蓝牙相关权限");
        // onEventMainThread runs on the main thread, so this Handler uses the main looper and the
        // BLE request starts 300 ms later.
        new Handler().postDelayed(this::resumeLocationTip, 300);
    }

    /**
     * Ends the permission chain by requesting notification permission once Bluetooth authorization
     * has finished.
     */
    public final void onEventMainThread(BleAuthorizedEvent event) {
        MyLogger.wlog().i("授权蓝牙结束，需要申请推送通道");
        requestNotificationPermission();
    }
}
