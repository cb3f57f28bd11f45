/*
 * Drives the main screen's non-UI work. At start-up it decides whether to show login progress,
 * send the user back to login, or run the post-login checks, and it turns launch intents, push
 * payloads and EventBus events into calls on MainContract.MainView. Most delayed work goes through
 * one Handler, whose message codes debounce refreshes and schedule the app update check, the
 * linkage tip, the ad query, the unbound-device search and a self-rescheduling security red-point
 * loop. Blocking lookups run on ZenlavexThreadPool and post their results back as messages. init
 * must run before the other entry points, because it sets mContext, the push presenters and the
 * EventBus registration. doExitApp, reached from mainDestory or exitAccount, clears every pending
 * message and releases the listeners.
 */
package com.zenlavex.homemate.common.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.service.VelravikService;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.infopush.SetLocationAutomationMsg;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.LoadDataActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.ad.ADModel;
import com.zenlavex.homemate.common.ad.ImageSize;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.infopush.InfoPushPresenter;
import com.zenlavex.homemate.common.infopush.ThirdPushPresenter;
import com.zenlavex.homemate.common.launch.GuideActivity;
import com.zenlavex.homemate.common.launch.GuidePageActivity;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.UserManager;
import com.zenlavex.homemate.core.load.LoadManage;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.data.ErrorMessage;
import com.zenlavex.homemate.device.ChinatelecomDialogActivity;
import com.zenlavex.homemate.device.HopeMusic.MusicContext;
import com.zenlavex.homemate.device.home.fastcontrol.FastControlEvent;
import com.zenlavex.homemate.device.hub.HubEvent;
import com.zenlavex.homemate.device.hub.HubUpdateActivity;
import com.zenlavex.homemate.device.magiccube.ActivityFinishEvent;
import com.zenlavex.homemate.device.searchdevice.HubSearchController;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.event.main.LoadDataEvent;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.model.LogoutModel;
import com.zenlavex.homemate.model.device.deviceProperty.DevicePropertyStatusReport;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.Login;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.push.fcm.FcmDataParser;
import com.zenlavex.homemate.scenelinkage.locationTip.LocationAutomationTip;
import com.zenlavex.homemate.scenelinkage.locationTip.LocationDialogTipHelper;
import com.zenlavex.homemate.scenelinkage.locationTip.LocationPermissionChecker;
import com.zenlavex.homemate.security.SecurityUtils;
import com.zenlavex.homemate.sharedPreferences.FindNewVersion;
import com.zenlavex.homemate.sharedPreferences.TimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.update.DownloadUtil;
import com.zenlavex.homemate.update.ZenlavexSonDownloadListener;
import com.zenlavex.homemate.update.ZenlavexUpdateAgent;
import com.zenlavex.homemate.update.UpdateConstant;
import com.zenlavex.homemate.update.UpdateInfo;
import com.zenlavex.homemate.update.UpgradeCache;
import com.zenlavex.homemate.update.UpgradeHelper;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.RegisterEmailActivity;
import com.zenlavex.homemate.user.RegisterEmailVerficationfActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.PhoneBrandUtils;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.wxapi.WXEntryActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Describe: MainActivity的业务逻辑处理类
 */

public class  MainPresenter implements MainContract.Presenter, ZenlavexUpdateAgent.UpdateResultListener {

    /**
     * Message codes for the security red-point loop. They share mHandler with the MSG_ codes 1 to
     * 6, so their values must stay distinct from those.
     */
    private static final int FRESH_SECURITY_RED_WHAT = 33;
    private static final int NOTIFY_FRESH_SECURITY_RED_WHAT = 34;
    /**
     * 标记是否已经已经查询过未绑定设备,本次运行有效.
     */
    public volatile static boolean isCheckedUnbindDevice = false;

    private BaseActivity mActivity;
    private MainContract.MainView mMainView;
    /**
     * Set to the application context in init and null before it, so every method that reads it
     * needs init to have run first.
     */
    private Context mContext;
    private HubSearchController mSearchDevice;

    /**
     * 版本号升级
     */
    private ZenlavexUpdateAgent mZenlavexUpdateAgent;

    /**
     * 推送管理
     */
    private InfoPushPresenter mIInfopushPresenter;

    /**
     * True until the first activityResume after init. That first resume only dismisses info-push
     * views, while later resumes refresh the view.
     */
    private boolean isFirstEnterMainView = true;

    /**
     * The toMainSource extra seen by init. It gates the unbound-device search and suppresses the
     * ad query when it names LaunchActivity.
     */
    private String mActivitySource = null;

    /**
     * 打开位置信息权限检查类
     */
    private LocationPermissionChecker mLocationPermissionChecker;

    /**
     * Created in the constructor, so it exists before init. doExitApp releases it.
     */
    private LocationAutomationTip mLocationAutomationTip;

    /**
     * Created at the end of init. connectHuaweiPush and logoutThirdPartyPush dereference it, so
     * they need init to have run first.
     */
    private ThirdPushPresenter mThirdPushPresenter;

    public MainPresenter(BaseActivity activity, MainContract.MainView mainView) {
        this.mActivity = activity;
        this.mMainView = mainView;
        // Only the location tip helper is built here; anything that needs mContext waits for init.
        mLocationAutomationTip = new LocationAutomationTip(activity);
    }

    /**
     * 检查联动情况
     */
    private void checkLocationAutomation() {
        mLocationAutomationTip.checkLocationAutomation(false);
    }

    /**
     * Prepares the presenter for a fresh main activity and picks a start-up path from network and
     * login state. With a network and a login in progress, it shows progress and defers the update
     * check by 4000 ms. With a finished login, it runs the post-login checks. Without a network,
     * it only shows error 319. In every case it then schedules the update check, builds the push
     * presenters, sets the personal-tab dot and handles the launch intent.
     */
    @Override
    public void init(Intent intent) {
        MyLogger.kLog().d();
        mContext = ViHomeApplication.getContext();
        // Both flags are reset, so a recreated main activity repeats the one-per-run
        // unbound-device search and treats its next resume as the first one.
        isCheckedUnbindDevice = false;
        isFirstEnterMainView = true;
        // greenrobot EventBus throws when the subscriber is already registered; catching it lets
        // init continue. registerSticky also delivers the latest sticky event of each subscribed
        // type at once.
        try {
            EventBus.getDefault().registerSticky(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        if (intent != null && intent.hasExtra("toMainSource")) {
            mActivitySource = intent.getStringExtra("toMainSource");
        } else {
            mActivitySource = null;
        }

        DevicePropertyStatusReport.getInstance().init(mContext.getApplicationContext());
        boolean checkAppUpdate = true;
        if (NetUtil.isNetworkEnable(mContext)) {
            // While a login is running, its outcome arrives later as a MainEvent carrying a
            // Login365Event. That event then runs processLogin, the unbound-device check and
            // onLoginFinish.
            if (Login.getInstance(mContext).isLoginging()) {
                MyLogger.kLog().d("正在登录...，显示进度");
                mMainView.setLoadingProgress(true);
                checkAppUpdate = false;
            } else {
                String userName = UserCache.getCurrentUserName(mContext);
                // A stored login status of 12 for the current user makes init log a credential
                // error, tear the account down and open the login screen instead of the main view.
                // An empty user name skips this test.
                if (!TextUtils.isEmpty(userName) && UserCache.getLoginStatus(mContext, userName) == 12) {
                    MyLogger.kLog().e("Username or password wrong,pls check your userName or password");
                    exitAccount();
                    mMainView.onExitApp();
                    toLoginView();
                } else {
                    MyLogger.kLog().i("已完成登录，查询未绑定设备");
                    // The search runs only when the main view was opened from one of the entry
                    // activities listed in canCheckUnbindDevice.
                    if (canCheckUnbindDevice(mActivitySource)) {
                        checkSearchUnbindDevice();
                    }
                    checkConnect();
                    onLoginFinish();
                    // Schedules the linkage tip 1500 ms later; that message in turn schedules the
                    // ad query.
                    noticeCheckLinkageAutomation();
                }
            }
        } else {
            ToastUtil.showErrorToast(319);
        }

        // Example: while a login is in progress checkAppUpdate is false, so the update check runs
        // 4000 ms later; otherwise the delay is 0 and it runs on the next handler turn.
        int delayCheckAppUpdateTime = 0;
        if (!checkAppUpdate) {
            delayCheckAppUpdateTime = 4000;
        }

        // Removing any pending check first keeps only one update check queued when init runs
        // again.
        mHandler.removeMessages(MSG_CHECK_APP_UPDATE);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_APP_UPDATE, delayCheckAppUpdateTime);

        // Extends the base push handling. After the base class has processed a message, an info
        // type of 53 that is a SetLocationAutomationMsg aimed at this phone forces a
        // location-automation check with true, unlike the false used by the linkage message.
        mIInfopushPresenter = new InfoPushPresenter(mActivity) {
            @Override
            public void onPushMessage(InfoPushMsg infoPushMsg) {
                super.onPushMessage(infoPushMsg);
                MyLogger.kLog().d("Receive info msg:" + infoPushMsg);
                if (infoPushMsg != null) {
                    if (infoPushMsg.getInfoType() == 53) {
                        if (infoPushMsg instanceof SetLocationAutomationMsg) {
                            SetLocationAutomationMsg setLocationAutomationMsg = (SetLocationAutomationMsg) infoPushMsg;
                            if (setLocationAutomationMsg.isCurrentPhone()) {
                                if (mLocationAutomationTip != null) {
                                    mLocationAutomationTip.checkLocationAutomation(true);
                                }
                            }
                        }
                    }
                }
            }
        };
        //我的tab上的小红点
        if (FindNewVersion.getIsNewVersion(mContext)) {
            // A pending app update keeps the personal-tab dot on regardless of feedback. Only
            // without one does the unread feedback count decide.
            mMainView.setPersonalTabRedPoint(true);
        } else {
            refreshPersonalTab();
        }
        // Runs after mIInfopushPresenter exists, because the push paths in processCommonIntent
        // call it.
        processCommonIntent(intent);
        //获取安全中心消息
        mHandler.sendEmptyMessageDelayed(FRESH_SECURITY_RED_WHAT, 0);
        // Built from the Application object and initialised last, after the security refresh has
        // been queued.
        mThirdPushPresenter = new ThirdPushPresenter(mActivity.getApplication());
        mThirdPushPresenter.init();
    }

    private static final int MSG_CHECK_APP_UPDATE = 1;
    private static final int MSG_REFRESH = 2;
    private static final int MSG_QUERY_AD = 3;
    private static final int MSG_CHECK_UNBIND_DEVICE = 4;
    private static final int MSG_STICKY_DIALOG_SHOW = 5;

    private static final int MSG_CHECK_LINKAGE = 6;

    /**
     * A single handler on the looper of the thread that constructs the presenter. Background tasks
     * never touch the view; they post messages here instead. Removing a code before re-sending it
     * is how repeated requests are debounced.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_APP_UPDATE:
                    checkAppUpdate();
                    break;
                case MSG_REFRESH:
                    // arg1 carries the refresh type chosen by delayNoticeRefresh: for example 2
                    // from activityResume, 4 from noticeRefreshView or 0 from a plain onNewIntent.
                    int mainRefreshType = msg.arg1;
                    mMainView.onRefresh(mainRefreshType);
                    break;
                case MSG_QUERY_AD:
                    MyLogger.kLog().d("Start to get AD info.");
                    handleQueryAd();
                    break;

                case MSG_CHECK_UNBIND_DEVICE:
                    MyLogger.kLog().d("Start to check unbind device");
                    // The controller is created here on the handler's thread before the background
                    // task reads it. Later checks reuse it, and doExitApp releases it.
                    if (mSearchDevice == null) {
                        mSearchDevice = new HubSearchController(mActivity);
                    }
                    // The user, family and hub lookups run off the handler thread. A missing user
                    // id or current family id only logs and skips the search.
                    ZenlavexThreadPool.getInstance().submitTask(new Runnable() {

                        @Override
                        public void run() {
                            String uid = UserCache.getCurrentUserId(mContext);
                            if (TextUtils.isEmpty(uid)) {
                                MyLogger.kLog().e("userId is null.");
                            } else {
                                String currentFamilyId = FamilyManager.getCurrentFamilyId();
                                if (TextUtils.isEmpty(currentFamilyId)) {
                                    MyLogger.kLog().e("curFamilyId is null.");
                                } else {
                                    // With no hub added to the family, a hub search starts;
                                    // otherwise only Wi-Fi devices are searched.
                                    if (!FamilyManager.isAddedHub()) {
                                        //未添加Hub时搜索Hub
                                        mSearchDevice.startSearch(true);
                                    } else {
                                        mSearchDevice.searchWifiDevices();
                                    }
                                }
                            }
                        }
                    });
                    break;
                case MSG_STICKY_DIALOG_SHOW:
                    // This message dismisses the search controller's hub dialog. It does nothing
                    // when no search controller was ever created.
                    if (mSearchDevice != null) {
                        mSearchDevice.dismissHubDialog();
                    }
                    break;
                // Arrives 1500 ms after noticeCheckLinkageAutomation. The ad query it schedules
                // adds another 1500 ms, so ads are requested about 3000 ms after the linkage
                // request.
                case MSG_CHECK_LINKAGE:
                    //是否弹框提醒开启联动
                    checkLocationAutomation();
                    //延迟获取广告
                    noticeMsgToGetADInfo(false);
                    break;
                case FRESH_SECURITY_RED_WHAT:
                    // Starts one round of the security loop. The lookup runs in securityCountDown,
                    // and its result comes back as NOTIFY_FRESH_SECURITY_RED_WHAT.
                    securityCountDown(mContext, FamilyCache.getCurrentFamilyId());
                    break;
                case NOTIFY_FRESH_SECURITY_RED_WHAT:
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
                    if (hashMap != null) {
                        // The map from SecurityUtils.isMustShowRedPoint carries isMustShow and
                        // countDownMax, and both are unboxed here.
                        boolean isMustShow = (boolean) hashMap.get("isMustShow");
                        long countDownMax = (long) hashMap.get("countDownMax");
                        mMainView.setSecurityTabRedPoint(isMustShow);
                        //添加到倒计时操作
                        if (isMustShow && countDownMax != 0) {
                            // When the dot is shown and a countdown is given, another round is
                            // scheduled after countDownMax milliseconds. For example, 60000
                            // re-queries in a minute, while 0 or a hidden dot ends the loop until
                            // FRESH_SECURITY_RED_WHAT is sent again.
                            mHandler.removeMessages(FRESH_SECURITY_RED_WHAT);
                            mHandler.sendEmptyMessageDelayed(FRESH_SECURITY_RED_WHAT, countDownMax);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 判断是否能查询未绑定设备
     *
     * @param source - 页面来源
     */
    private boolean canCheckUnbindDevice(String source) {
        // True only for a non-empty source equal to the simple class name of one of the seven
        // listed activities. A null or empty source, as from an intent without the toMainSource
        // extra, returns false, as does any other source.
        return !TextUtils.isEmpty(source) && (
                source.equals(LoginActivity.class.getSimpleName()) ||
                        source.equals(LaunchActivity.class.getSimpleName()) ||
                        source.equals(GuideActivity.class.getSimpleName()) ||
                        source.equals(GuidePageActivity.class.getSimpleName()) ||
                        source.equals(RegisterEmailActivity.class.getSimpleName()) ||
                        source.equals(RegisterEmailVerficationfActivity.class.getSimpleName()) ||
                        source.equals(WXEntryActivity.class.getSimpleName()));
    }

    /**
     * Shows error 319 when there is no network. It also shows it when the socket server is not
     * connected, a user name is stored and the login has not succeeded. Any other state stays
     * silent.
     */
    private void checkConnect() {
        if (!NetUtil.isNetworkEnable(mContext)) {
            mMainView.toast(ErrorMessage.getError(mContext, 319));
        } else {
            String userName = UserCache.getCurrentUserName(mContext);
            if (!MinaSocket.isServerConnected() && !StringUtil.isEmpty(userName) && !UserManager.getInstance(mContext).isLoginSuccess()) {
                MyLogger.kLog().e("Can't connect server");
                mMainView.toast(ErrorMessage.getError(mContext, 319));
            }
        }
    }

    /**
     * 查询未绑定设备.
     * 只有管理员才能执行查询操作.
     */
    private void checkSearchUnbindDevice() {
        // Only an admin of the current family gets the search. Other users skip it without
        // touching the flag, so a later call can still run it.
        if(FamilyManager.isAdminFamilyByCurrentFamily()){
            MyLogger.kLog().d();
            if (isCheckedUnbindDevice) {
                MyLogger.kLog().w("Has been check unbind devices.");
            } else {
                // The flag is set before the message is sent, so further calls made before the
                // search runs are rejected.
                isCheckedUnbindDevice = true;
                mHandler.removeMessages(MSG_CHECK_UNBIND_DEVICE);
                // After a successful login the search is queued at once; otherwise it is queued
                // 800 ms later. The background task itself checks only for a user id and a family
                // id.
                if (UserManager.getInstance(mContext).isLoginSuccess()) {
                    mHandler.sendEmptyMessage(MSG_CHECK_UNBIND_DEVICE);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_UNBIND_DEVICE, 800);
                }
            }
        }

    }

    /**
     * 查询广告
     */
    private void handleQueryAd() {
        // A finishing or destroyed activity skips the query. ADModel.checkIsQueryAd decides
        // whether a query is due, and the request is sized by ImageSize.getPhoneImageSize.
        if (mActivity != null && !mActivity.isFinishingOrDestroyed()) {
            if (ADModel.checkIsQueryAd(mActivity)) {
                ADModel adModel = new ADModel(mActivity);
                int imageSize = ImageSize.getPhoneImageSize(mActivity);
                adModel.queryADInfo(imageSize);
            } else {
                MyLogger.wulog().i("不需要查询广告");
            }
        }
    }

    /**
     * 检查APP应用是否有需要升级的
     */
    private void checkAppUpdate() {
        // Registers this presenter as the update listener each time it runs, so the check result
        // arrives in onUpdateResult. Without a network the agent is still set up, but no request
        // is sent.
        mZenlavexUpdateAgent = ZenlavexUpdateAgent.getInstance(mContext);
        mZenlavexUpdateAgent.addZenlavexCheckUpdateListener(this);
        ZenlavexUpdateAgent.setDownloadListener(new ZenlavexSonDownloadListener(mContext));
        if (NetUtil.isNetworkEnable(mContext)) {
            mZenlavexUpdateAgent.requestUpdateInfo();
        }
    }

    /**
     * 下载app最新版本 *
     */
    public void execAppUpgrade(UpdateInfo updateInfo) {
        // mZenlavexUpdateAgent is set in checkAppUpdate, so this must run after that check has
        // happened.
        if (UpgradeHelper.isNewVersion(mContext, updateInfo)) {
            // Only a version newer than the installed one is downloaded or installed; an older or
            // equal one is just logged.
            mZenlavexUpdateAgent.downloadOrInstall(updateInfo);
        } else {
            MyLogger.kLog().e(updateInfo);
        }
    }

    /**
     * Receives the update check result. A newer version sets the stored new-version flag and the
     * personal-tab dot, then takes one of three actions: resume an unfinished download on Wi-Fi,
     * show the update dialog when UpgradeHelper allows a notice, or only log. A version that is
     * not newer clears the flag and the dot, which also hides a feedback dot shown earlier.
     */
    @Override
    public void onUpdateResult(int msgWhat, final UpdateInfo updateInfo) {
        MyLogger.kLog().d("result:" + msgWhat + ",updateInfo:" + updateInfo);
        if (UpgradeHelper.isNewVersion(mContext, updateInfo)) {
            //设置有新的版本
            FindNewVersion.setIsNewVersion(mContext, true);
            mMainView.setPersonalTabRedPoint(true);
            if (NetUtil.isWifi(mContext) && DownloadUtil.isDownloading(mContext, updateInfo)) {
                //WiFi状态且之前下载了，但是没有完成，继续断点下载.
                MyLogger.kLog().d("需要升级，但上次没有下载完成，继续断点下载...");
                execAppUpgrade(updateInfo);
            } else if (UpgradeHelper.isNoticeAppUpgrade(mContext, updateInfo)) {
                MyLogger.kLog().i("弹框提示用户用新版本");
                TimeCache.saveVersionTime(mContext);
                UpgradeCache.saveShowUpgradeDialogTime(updateInfo);
                mMainView.showAppUpdateDialog(updateInfo);
            } else {
                MyLogger.kLog().w("需要升级app，但没有自动下载。可能连接非wifi或者用户点击了以后再说");
            }
        } else {
            FindNewVersion.setIsNewVersion(mContext, false);
            mMainView.setPersonalTabRedPoint(false);
        }
    }

    /**
     * Reads the unread feedback count stored under key_feed_unread, which defaults to 0. The dot
     * shows only when PhoneUtil.isCN is true and the count is above 0, and it is cleared in every
     * other case.
     */
    private void refreshPersonalTab() {
        //意见反馈
        int unread = (int) SPUtils.get(ViHomeProApp.getContext(), "key_feed_unread", 0);
        if (PhoneUtil.isCN() && unread > 0) {
            mMainView.setPersonalTabRedPoint(true);
        } else {
            //重置.
            mMainView.setPersonalTabRedPoint(false);
        }
    }

    /**
     * Re-registers for events, because doExitApp unregisters. The first resume after init only
     * dismisses info-push views. Every later resume queues the hub-dialog dismissal when the
     * current family has a hub, a type-2 refresh and onViewShown. Each resume also requests the
     * unread feedback count.
     */
    @Override
    public void activityResume() {
        //重新注册Event events事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!isFirstEnterMainView) {
            ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
                @Override
                public void run() {
                    // The hub lookup runs on the thread pool, and the message hands the dismissal
                    // back to the handler's thread.
                    if (mSearchDevice != null && mHandler != null && FamilyManager.isHasHub(FamilyManager.getCurrentFamilyId())) {
                        mHandler.sendEmptyMessage(MSG_STICKY_DIALOG_SHOW);
                    }
                }
            });
            //重新刷新
            delayNoticeRefresh(2);
            mIInfopushPresenter.onViewShown();
        } else {
            mIInfopushPresenter.onDismissRequested();
        }
        // Cleared after the branch, so only the first resume takes the dismissal path.
        isFirstEnterMainView = false;
        //查询未读意见反馈.
        FeedBackService.obtainUnreadCount();
    }

    @Override
    public void activityPause() {
    }

    /**
     * 刷新界面
     */
    @Override
    public void noticeRefreshView(ViewEvent viewEvent) {
        // The ViewEvent content is not read; every request becomes a debounced type-4 refresh.
        delayNoticeRefresh(4);
    }


    /**
     * 这个延迟通知刷新，目的是防止在短时间内，需要多次刷新，会影响界面操作流畅性
     *
     * @param mainRefreshType 刷新类型
     */

    public void delayNoticeRefresh(int mainRefreshType) {
        // Debounce: any pending refresh is dropped and a new one is queued 200 ms later, so only
        // the last call in a burst fires. Example: delayNoticeRefresh(2) followed 100 ms later by
        // delayNoticeRefresh(4) gives a single onRefresh(4), 300 ms after the first call.
        mHandler.removeMessages(MSG_REFRESH);
        Message message = mHandler.obtainMessage(MSG_REFRESH);
        message.arg1 = mainRefreshType;
        mHandler.sendMessageDelayed(message, 200);
    }

    /**
     * Handles a new intent for the running main activity, ignoring re-registration errors. A
     * login-screen source only hides progress, and a login365Result extra goes to processLogin. A
     * loadImportantData extra gives a type-4 refresh, and anything else a type-0 refresh.
     * Afterwards a FastControlEvent is posted, and the tab and push extras are processed as in
     * init.
     */
    @Override
    public void onNewIntent(Intent intent) {
        try {
            EventBus.getDefault().registerSticky(this);
        } catch (Exception e) {
        }
        String source = null;
        if (intent != null && intent.hasExtra("toMainSource")) {
            source = intent.getStringExtra("toMainSource");
        }
        if (LoginActivity.class.getSimpleName().equals(source)) {
            //隐藏正在登录...对话框
            mMainView.setLoadingProgress(false);
        } else if (intent.hasExtra("login365Result")) {
            try {
                // A cast or deserialisation failure is logged, and the intent still reaches the
                // common processing below.
                Login365Event login365Event = (Login365Event) intent.getSerializableExtra("login365Result");
                processLogin(login365Event);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }

        } else if (intent.hasExtra("loadImportantData")) {
            MyLogger.kLog().i("Load hub important data finish.");
            delayNoticeRefresh(4);
        } else {
            delayNoticeRefresh(0);
        }
        EventBus.getDefault().post(new FastControlEvent());
        processCommonIntent(intent);
    }

    /**
     * Handles three independent extras in order: selectMainTab selects a tab, message carries an
     * FCM payload to parse, and isFromNotification marks a serialised InfoPushMsg. A null intent
     * does nothing.
     */
    private void processCommonIntent(Intent intent) {
        if (intent != null) {
            //内部设置的显示哪个tab
            String mainTabName = intent.getStringExtra("selectMainTab");
            if (!TextUtils.isEmpty(mainTabName)) {
                mMainView.onTabSelected(mainTabName, true);
            }

            //FCM的推送消息,启动APP.
            String pushMsg = intent.getStringExtra("message");
            // A parsed message for another family switches to that family through the info-push
            // presenter. One for the current family opens its dialog when either dialog flag is
            // set, and its jump target otherwise. A null parse result or an empty family id is
            // ignored.
            if (!StringUtil.isEmpty(pushMsg)) {
                InfoPushMsg infoPushMsg = FcmDataParser.getInstance().processInfoPushMsg(mContext, pushMsg);
                MyLogger.sLog().d("processCommonIntent fcmData is called. \n" + pushMsg + "\n" + infoPushMsg);
                if (infoPushMsg != null ) {
                    if (!TextUtils.isEmpty(infoPushMsg.getFamilyId())) {
                        String zigbeeFamilyId = FamilyManager.getCurrentFamilyId();
                        if (!StringUtil.isEqual(zigbeeFamilyId, infoPushMsg.getFamilyId())) {
                            //切换家庭
                            MyLogger.kLog().d("User click other family message by notification,start to login and switch to "
                                    + infoPushMsg.getFamilyId() + " family.");
                            mIInfopushPresenter.switchFamily(infoPushMsg);
                        } else {
                            //跳转页面
                            MyLogger.kLog().d("User click same family");
                            if (infoPushMsg.isShowDialogAfterEnterApp()) {
                                mIInfopushPresenter.showDialogActivity(infoPushMsg);
                            } else if (infoPushMsg.isShowDialogOnApp()) {
                                mIInfopushPresenter.showDialogActivity(infoPushMsg);
                            } else {
                                mIInfopushPresenter.toInfoPushJumpActivity(infoPushMsg, false);
                            }
                        }
                    }
                }
            }

            // Notification taps go to processPushData. For the current family it starts a login
            // again instead of opening the message.
            boolean isFromNotice = intent.getBooleanExtra("isFromNotification", false);
            if (isFromNotice) {
                InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
                MyLogger.kLog().d("User enter main view by click notification.\ninfoPushMsg:" + infoPushMsg);
                processPushData(infoPushMsg);
            }
        }
    }

    /**
     * A message for another family switches family and returns early. For the same family, a login
     * is started with the current server parameters and MainPresenter's simple name as the source.
     * A null message or an empty family id does nothing.
     */
    private void processPushData(InfoPushMsg infoPushMsg) {
        if (infoPushMsg != null) {
            if (!TextUtils.isEmpty(infoPushMsg.getFamilyId())) {
                String zigbeeFamilyId = FamilyManager.getCurrentFamilyId();
                if (!StringUtil.isEqual(zigbeeFamilyId, infoPushMsg.getFamilyId())) {
                    //切换家庭
                    MyLogger.kLog().d("User click other family message by notification,start to login and switch to "
                            + infoPushMsg.getFamilyId() + " family.");
                    mIInfopushPresenter.switchFamily(infoPushMsg);
                    return;
                } else {
                    MyLogger.kLog().d("User click same family");
                    LoadUtil.noticeLogin(mContext, LoginParam.getCurrentLoginServerParam(mContext), MainPresenter.class.getSimpleName());
                }
            }
        }
    }

    /**
     * Applies a login result while the activity is alive, hiding progress first in every case. A
     * rejected result posts MainEvent(true), which onEventMainThread turns into the go-to-login
     * path. A successful one triggers a type-4 refresh, a possible error toast and a widget
     * update.
     */
    private void processLogin(Login365Event login365Event) {
        MyLogger.kLog().d(login365Event);
        if (mActivity != null && !mActivity.isFinishingOrDestroyed()) {
            int result = login365Event.getResult();
            int serverLoginResult = login365Event.getServerLoginResult();
            //隐藏正在登录...对话框
            mMainView.setLoadingProgress(false);
            // Java's && binds tighter than ||, so this is true when serverLoginResult is 12, or
            // when result is 12 and serverLoginResult is non-zero. Example: result 12 with
            // serverLoginResult 0 is false, so the login check below decides.
            if (result == 12 && (serverLoginResult != 0) || serverLoginResult == 12) {
                MainEvent mainEvent = new MainEvent(true);
                EventBus.getDefault().post(mainEvent);
            } else {
                //检查是否已登录，未登录则跳转到登录界面
                if (!UserManager.getInstance(mContext).isLogined()) {
                    MyLogger.kLog().e("User is not login.");
                    MainEvent mainEvent = new MainEvent(true);
                    EventBus.getDefault().post(mainEvent);

                } else {
                    MyLogger.kLog().i("Finish login homemate,start to refresh data.");
                    delayNoticeRefresh(4);
                    String userName = UserCache.getCurrentUserName(mContext);
                    // Without a network, error 319 is shown. Otherwise error 258 is shown in two
                    // cases: the server login failed while the socket is down, a user name is
                    // stored and its status is non-zero; or both result codes are non-zero.
                    // Example: result 0 with serverLoginResult 5 and a connected socket shows
                    // nothing.
                    if (!NetUtil.isNetworkEnable(mContext)) {
                        mMainView.toast(ErrorMessage.getError(mContext, 319));
                    } else {
                        int loginStatus = UserCache.getLoginStatus(mContext, userName);
                        if (serverLoginResult != 0 && !MinaSocket.isServerConnected() && !StringUtil.isEmpty(userName) && loginStatus != 0) {
                            mMainView.toast(ErrorMessage.getError(mContext, 258));
                        } else if (result != 0 && serverLoginResult != 0) {
                            mMainView.toast(ErrorMessage.getError(mContext, 258));
                        }
                    }
                    //通知Widget更新界面
                    EventBus.getDefault().post(new WidgetUpdateEvent(0));
                }
            }
        }
    }

    /**
     * EventBus运行在主线程
     *
     * @param event - mainAction 主界面操作
     */
    public final void onEventMainThread(MainEvent event) {
        // Only the first matching check acts, in a fixed order: the go-to-login flag, then an
        // attached Login365Event, then mainActionType. Events that arrive while the activity is
        // finishing or destroyed are dropped. Types 6 and 12 only log, and unknown types log a
        // warning.
        MyLogger.kLog().d(event);
        if (mActivity == null || mActivity.isFinishingOrDestroyed()) {
            MyLogger.kLog().e("Activity isFinishingOrDestroyed");
            return;
        }
        String userName = UserCache.getCurrentUserName(mContext);
        int mainActionType = event.getMainActionType();
        // Tears the account down, which also unregisters this presenter and clears its handler. It
        // then posts ActivityFinishEvent(1), opens the login activity through ActivityTool with
        // the stored user name and 12, and exits the main view.
        if (event.isToLoginActivity()) {
            mMainView.setLoadingProgress(false);
            MyLogger.kLog().d("Go to login view.");
            exitAccount();
            EventBus.getDefault().post(new ActivityFinishEvent(1));
            ActivityTool.toLoginActivity(mActivity, userName, "mainActivity", 12);
            mMainView.onExitApp();
        } else if (event.getLogin365Event() != null) {
            // Unlike init, the search here is not gated by the page source, only by the admin
            // check and the once-per-run flag, and no linkage check is scheduled.
            MyLogger.kLog().d("Start to process login result.");
            mMainView.setLoadingProgress(false);
            Login365Event login365Event = event.getLogin365Event();
            processLogin(login365Event);
            //查询未绑定设备
            checkSearchUnbindDevice();
            onLoginFinish();
        } else if (mainActionType == 2) {
            // Type 2: if the activity can be shown, LoadDataActivity opens with the event's uid,
            // goToMain flag and load type; otherwise a background auto-login is requested.
            LoadDataEvent loadDataEvent = event.getLoadDataEvent();
            if (ActivityTool.canShowActivity(mActivity)) {
                Intent intent = new Intent(mActivity, LoadDataActivity.class);
                intent.putExtra("uid", loadDataEvent.getUid());
                intent.putExtra("goToMain", loadDataEvent.isToMain());
                intent.putExtra("loadDataType", loadDataEvent.getLoadType());
                mActivity.startActivity(intent);
            } else {
                MyLogger.kLog().d("App not on foreground,login at background.");
                LoadUtil.noticeAutoLogin(mContext);
            }
        } else if (mainActionType == 4) {
            // Type 4 acts only on a successful event, while the app is in the foreground, for a
            // hub that belongs to the current family. Upgrade status 0 opens HubUpdateActivity
            // with the event. Any other status posts a HubEvent for that uid with 16 and 1.
            HubUpgradeEvent hubUpgradeEvent = event.getHubUpgradeEvent();
            MyLogger.kLog().d(hubUpgradeEvent);
            if(hubUpgradeEvent != null){
                if (hubUpgradeEvent.isSuccess()) {
                    if (AppTool.isAppOnForeground(mContext)) {
                        String familyId = FamilyManager.getCurrentFamilyId();
                        String uid = hubUpgradeEvent.getUid();
                        boolean belongToFamily = FamilyManager.isBelongToFamily(familyId, uid);
                        if (belongToFamily) {
                            if (hubUpgradeEvent.getUpgradeStatus() == 0) {
                                Intent intent = new Intent(mActivity, HubUpdateActivity.class);
                                intent.putExtra("hubUpgradeEvent", hubUpgradeEvent);
                                mActivity.startActivity(intent);
                            } else {
                                //发送hub不是最新版本.
                                EventBus.getDefault().post(new HubEvent(hubUpgradeEvent.getUid(), 16, 1));
                            }
                        }
                    }
                }
            }
        } else if (mainActionType == 6) {
            MyLogger.kLog().i("Start to refresh data.");
        } else if (mainActionType == 8) {
            // Type 8 runs the same teardown as the go-to-login flag. It opens LoginActivity
            // through toLoginView and also calls MusicContext.exitLogin.
            MyLogger.kLog().d("Exit account, go to login view.");
            exitAccount();
            mMainView.setLoadingProgress(false);
            EventBus.getDefault().post(new ActivityFinishEvent(1));
            toLoginView();
            MusicContext.getInstance().exitLogin();
            mMainView.onExitApp();
        } else if (mainActionType == 9) {
            // Types 9 and 10 show and hide the loading progress.
            MyLogger.kLog().d("Show progress...");
            if (mMainView != null) {
                mMainView.setLoadingProgress(true);
            }
        } else if (mainActionType == 10) {
            MyLogger.kLog().d("Hide progress");
            if (mMainView != null) {
                mMainView.setLoadingProgress(false);
            }
        } else if (mainActionType == 12) {
            MyLogger.kLog().d("Family chaged.");
        } else if (mainActionType == 13) {
            // Type 13 starts a dialog activity from mActivity, or logs a warning when none is
            // held.
            if (mActivity != null) {
                Intent intent = new Intent(mActivity, ChinatelecomDialogActivity.class);
                mActivity.startActivity(intent);
            } else {
                MyLogger.kLog().w("mActivity is null.");
            }
        } else if (mainActionType == 14) {
            // Type 14: the checker is built once and reused. A failed permission check shows the
            // location tip dialog with argument 1.
            if (mLocationPermissionChecker == null) {
                mLocationPermissionChecker = new LocationPermissionChecker(mActivity) {
                    @Override
                    public void onCheckLocationPermissionResult(boolean isSuccess) {
                        if (!isSuccess) {
                            LocationDialogTipHelper.showLocationDialogTip(MainPresenter.this.mActivity, 1);
                        }
                    }
                };
            }
            mLocationPermissionChecker.requestPermission();
        } else if (mainActionType == 15) {
            // Type 15 goes through the same 1500 ms debounced linkage check as init.
            noticeCheckLinkageAutomation();
        } else {
            MyLogger.kLog().w("Do nothing.mainActionType:" + mainActionType);
        }
    }


    /**
     * 更新未读反馈消息事件
     *
     * @param mFeedBackEvent 反馈事件
     */
    public final void onEventMainThread(FeedBackEvent mFeedBackEvent) {
        // A positive unread count turns the dot on. A zero count clears it only when no app update
        // is pending, so the update dot set by onUpdateResult stays.
        if (mFeedBackEvent.getUnreadCount() > 0) {
            mMainView.setPersonalTabRedPoint(true);
        } else {
            boolean isNewVersion = FindNewVersion.getIsNewVersion(ViHomeProApp.getContext());
            if (!isNewVersion) {
                mMainView.setPersonalTabRedPoint(false);
            }
        }
    }

    /**
     * Only devices accepted by ProductManager.isVrvAc are considered, and only when their uid is
     * in the current family's uid list. Every other new-device event is ignored here.
     */
    public final void onEventMainThread(NewDeviceEvent event) {
        Device device = event.getDevice();
        if (device != null && ProductManager.isVrvAc(device)) {//配网vrv只允许在本家的家庭中添加
            List<String> familyUids = FamilyManager.getFamilyUids(FamilyManager.getCurrentFamilyId());
            if (CollectionUtils.isNotEmpty(familyUids) && familyUids.contains(device.getUid())) {
                mMainView.onNewDevice(device);
            } else {
                MyLogger.kLog().w("Other family's vrv device,don't process.");
            }
        }
    }

    /**
     * 登录完成后的操作
     */
    private void onLoginFinish() {
        // Shared by init's logged-in path and the login-result event. It asks the view to check
        // for hub upgrades, then queries user messages of type 0 for the current family.
        MyLogger.kLog().i("");
        mMainView.onCheckHubUpgrade();
        //查询用户个人消息(系统消息)
        LoadUtil.queryUserMessage(0, FamilyManager.getCurrentFamilyId());
    }

    /**
     * Repeated calls within 1500 ms collapse into a single MSG_CHECK_LINKAGE.
     */
    private void noticeCheckLinkageAutomation() {
        mHandler.removeMessages(MSG_CHECK_LINKAGE);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_LINKAGE, 1500);
    }

    /**
     * 跳转到登录界面
     */
    private void toLoginView() {
        // The intent is built from the application context but started from mActivity, so no
        // new-task flag is needed.
        Intent intent = new Intent(mContext, LoginActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * 查询安全中心倒计时
     */
    public void securityCountDown(final Context mContext, final String familyId) {
        // The security lookup runs on the thread pool, and its map is sent back as
        // NOTIFY_FRESH_SECURITY_RED_WHAT. A pending, unhandled result is dropped first, so only
        // the newest one is applied.
        ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> hashMap = SecurityUtils.isMustShowRedPoint(familyId);
                Message message = new Message();
                message.obj = hashMap;
                message.what = NOTIFY_FRESH_SECURITY_RED_WHAT;
                mHandler.removeMessages(NOTIFY_FRESH_SECURITY_RED_WHAT);
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void mainDestory() {
        // Releases resources and listeners on destroy but leaves the account logged in, unlike
        // exitAccount.
        doExitApp();
    }

    LogoutModel logoutHttp = new LogoutModel() {

        @Override
        public void onLogoutResult(int errorCode, String errorMessage) {
            MyLogger.sLog().d("errorCode:" + errorCode + " errorMessage:" + errorMessage);

        }
    };

    /**
     * 退出账号，断开连接SOCKET和服务，停止Service，清空用户数据,
     */
    private void exitAccount() {
        // Stops the app service, clears the current user's data, cancels notifications and drops
        // socket connections before the common teardown. Because doExitApp clears the handler and
        // unregisters from EventBus, nothing queued runs afterwards.
        AppTool.stopService(mContext);
        UserManager.getInstance(mContext).exitAccount(UserCache.getCurrentUserId(mContext));
        PushNotificationManager.getInstance(mContext).cancelAllNotifications();
        MinaSocket.disConnectConnectors();
        doExitApp();
    }

    /**
     * 取消小米推送服务器的注册
     */
    private void unregisterPush() {
        // Unregisters from MiPush only when PhoneBrandUtils reports support and MiPushClient says
        // MIUI push is in use; otherwise it does nothing.
        if (PhoneBrandUtils.isXiaomiSupportNc()
                && MiPushClient.shouldUseMIUIPush(mContext)) {
            MyLogger.sLog().d("shouldUseMIUIPush：" + MiPushClient.shouldUseMIUIPush(mContext));
            MiPushClient.unregisterPush(mContext);
        }
    }

    /**
     * 退出应用，释放资源并注销各类监听
     */
    private void doExitApp() {
        // Clearing every message, including the self-rescheduling security refresh, ends all
        // scheduled work. The info-push presenter, update listener and search controller are
        // released only if they were created.
        MyLogger.kLog().e("Exit app");
        unregisterPush();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mIInfopushPresenter != null) {
            mIInfopushPresenter.onViewClosed();
        }

        LoadManage.getInstance().clearAllLoadedCount();
        releaseVelravikRes();
        try {
            // A failure here is logged so the remaining releases still run.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        if (mZenlavexUpdateAgent != null) {
            mZenlavexUpdateAgent.removeUpdateListener(this);
        }
        if (mSearchDevice != null) {
            mSearchDevice.release();
        }
        if (mLocationAutomationTip != null) {
            mLocationAutomationTip.release();
        }
    }

    /**
     * 释放大拿资源
     */
    private void releaseVelravikRes() {
        try {
            // With a live Velravik session, the session logs out. Otherwise only the service is
            // stopped. Exceptions are swallowed so the rest of the exit still runs.
            if (Velravik.getContext() != null && Velravik.getSession() != null) {
                Velravik.getSession().logout(0, null);
            } else {
                mContext.stopService(new Intent(mContext, VelravikService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * The ad query is scheduled only when Constant.SOURCE matches the literal and the page source
     * is not LaunchActivity. With nowQuery true it is sent at once, otherwise after 1500 ms, and
     * either way it replaces any pending query.
     */
    private void noticeMsgToGetADInfo(boolean nowQuery) {
        MyLogger.kLog().d("now:" + nowQuery);
        if (Constant.SOURCE.equals("ZhiJia365")) {
            if (!StringUtil.isEqual(LaunchActivity.class.getSimpleName(), mActivitySource)) {
                mHandler.removeMessages(MSG_QUERY_AD);
                mHandler.sendEmptyMessageDelayed(MSG_QUERY_AD, nowQuery ? 0 : 1500);
            }
        }
    }

    /**
     * 连接华为Push
     */
    public void connectHuaweiPush() {
        // Delegates to ThirdPushPresenter with the activity, so it requires init to have run.
        mThirdPushPresenter.connectHuaweiPush(mActivity);
    }

    /**
     * 退出账号后注销第三方推送服务器注册
     */
    public void logoutThirdPartyPush() {
        // Delegates to ThirdPushPresenter, so it also requires init to have run.
        mThirdPushPresenter.logoutThirdPartyPush();
    }
}
