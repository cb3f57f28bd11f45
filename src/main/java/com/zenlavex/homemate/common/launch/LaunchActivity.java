/*
 * Runs the app's start screen: it asks for privacy consent on a first run or after a stored
 * refusal, initialises SDKs, then shows either a four-page first-run guide or a launch ad before
 * routing the user onward. Control passes through one main-looper Handler whose callback
 * dispatches on message codes: 3 counts an ad countdown down one second per tick, 1 runs
 * checkLaunchState, 4 goes to login and 5 finishes. checkLaunchState picks the route from login
 * state, the stored previous version code and the local floor and room table counts, and may
 * delete stored families first. The routes are the main screen, the family join page or login, and
 * pending handler messages are cleared along them and in onDestroy.
 */
package com.zenlavex.homemate.common.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.WeChatApiManager;
import com.zenlavex.homemate.common.AppInitHelper;
import com.zenlavex.homemate.common.ThirdPartySdkInitializer;
import com.zenlavex.homemate.common.ad.ADInfo;
import com.zenlavex.homemate.common.ad.AdInfoCache;
import com.zenlavex.homemate.common.ad.AdConfigManager;
import com.zenlavex.homemate.common.ad.AdManager;
import com.zenlavex.homemate.common.ad.AdsBean;
import com.zenlavex.homemate.common.launch.guide.GuideFragment;
import com.zenlavex.homemate.common.launch.guide.GuidePagerAdapter;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.location.LocationRequester;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.MainState;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.load.loadserver.AppUpgradeReloader;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.device.home.InitBgIntentService;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.UploadAdvClick;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.heartbeat.HeartbeatPrefs;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.schemejump.DeepLinkHandler;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.BackgroundTimePrefs;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.update.ZenlavexUpdateAgent;
import com.zenlavex.homemate.user.ActivityLauncher;
import com.zenlavex.homemate.user.AppToAppResultPageActivity;
import com.zenlavex.homemate.user.ThirdPlatformRelationActivity;
import com.zenlavex.homemate.user.UserProtocolHelper;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.user.store.StoreJsBridge;
import com.zenlavex.homemate.user.thirduser.ThirdUserPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.fenrofen.FenrofenSdkHelper;
import com.tencent.tauth.Tencent;

import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.ArrayList;
import java.util.List;

import executor2.DeviceIdUtil2;
import executor2.GsonHolder;
import executor2.ThreadPoolManager;
import log.LogManager;
import login.LoginAuth;
import stats.StatisticsReporter;

import me.relex.circleindicator.CircleIndicator3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch screen shown when the app starts. Handles ad display and
 * first-run user guide logic.
 */
public class LaunchActivity extends FragmentActivity implements View.OnClickListener, PrivacyResultListener {

    private static final int REQUIRED_VERSION_CODE = 40000213;
    private static final int AD_TIMEOUT_MS = 5000;

    private final int bootStage = 1;

    /**
     * The callback dispatches on 1, MSG_COUNTDOWN (3), 4 and MSG_FINISH (5); code 1, which runs
     * checkLaunchState, is written as a literal wherever it is sent.
     */
    private static final int MSG_ENTER_MAIN = 4;
    private static final int MSG_GO_MAIN = 4;
    private static final int MSG_COUNTDOWN = 3;
    private static final int MSG_FINISH = 5;

    private Context appContext;
    private ImageView adImageView;
    private TextView countdownView;
    private LinearLayout adLayout;
    /**
     * Set when showAdImage starts loading an ad; the countdown's final tick reports a
     * timeout-entry statistic only when this is true.
     */
    private boolean adLoaded = false;
    /**
     * Taken from the chosen ad config and passed to the store page only when AdManager says the
     * clicked ad targets the alternate store activity.
     */
    private String footerClass;
    /**
     * Created in the instance initializer at the end of the class, not in onCreate, so it already
     * exists before any lifecycle method runs.
     */
    private Handler handler;

    private MultiplePermissionsListener permissionListener;
    /**
     * Ad config chosen by loadAd; it may stay null, and every reader then falls back to an empty
     * title or to AdManager's values.
     */
    private AdsBean.AdsDataBean adsData;
    /**
     * Only tested for null in onClick, to decide whether the click target is built from the config
     * instead of the cached ADInfo.
     */
    private AdsBean.AdsDataBean.AdPicsBean adPic;
    private AskPrivacyDialog privacyDialog;
    /**
     * Wall-clock time taken in onCreate; openMainScreen logs the elapsed time against it.
     */
    private long startTime;

    // First-launch user guide views
    private ConstraintLayout newUserGuideLayout;
    /**
     * These guide views are assigned only when initView takes the first-run guide branch, which is
     * why onDestroy null-checks them.
     */
    private ViewPager2 newUserPager;
    private GuidePagerAdapter guideAdapter;
    private CircleIndicator3 pageIndicator;
    private AppCompatTextView skipButton;
    private AppCompatTextView nextStepButton;

    /**
     * Migrate stored preference data on a background thread.
     */
    private void initSharedPrefsAsync() {
        // The three preference migrations run in this order inside one pool task, off the main
        // thread; nothing in this class waits for them to finish.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                UserAccountPreferences.adaptOldData(appContext);
                WifiPasswordPrefs.migrateOldWifiData(appContext);
                UserAccountPreferences.clearRoomImgUrlOnce(appContext);
            }
        });
    }

    /**
     * Load the launch ad unless the first-run guide is shown, then init logging.
     */
    private void prepareStartup() {
        // initView has already read this flag to choose the guide layout, so clearing it here
        // still shows the guide on this launch and sends later launches down the ad path. While
        // the guide shows, no ad is loaded and entry waits for the skip or next button.
        if (!AppPreferences.isFirstUserGuide()) {
            loadAd();
        } else {
            AppPreferences.setFirstUserGuide(false);
        }
        initLogging();
    }

    /**
     * Create fragments for the first-time user onboarding carousel.
     */
    private List<Fragment> createGuideFragments() {
        // Builds four pages whose arguments carry 1-based indexes 1 to 4, while the pager
        // positions run 0 to 3; onClick's next-step check and pageChangeListener both treat
        // position 3 as the last page.
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            GuideFragment fragment = new GuideFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("user_guide_index", i + 1);
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * Navigate to the main screen. If the user has no family,
     * forward them to the family join flow instead.
     */
    private void openMainScreen(int bottomTabType) {
        // Both conditions must hold, the helper's no-family result and an empty current family id;
        // either one alone lets the user through to the main screen.
        boolean familyMissing = FamilyHelper.hasNoFamily(appContext)
                && TextUtils.isEmpty(FamilyHelper.getCurrentFamilyId());
        if (familyMissing) {
            String userId = UserAccountPreferences.getCurrentUserId(appContext);
            MyLogger.kLog().d(userId + " has none family,go to empty family view.");
            Intent intent = new Intent(this, FamilyJoinActivity.class);
            intent.putExtra("toMainSource", getClass().getName());
            startActivity(intent);
            finish();
        } else {
            // The voice-control flag and the tab index are forwarded from the launching intent,
            // defaulting to false and 0.
            boolean isVoiceControl = getIntent().getBooleanExtra("is_voice_control", false);
            int tab = getIntent().getIntExtra("tab", 0);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("bottomTabType", bottomTabType);
            intent.putExtra("gatewayUids", bottomTabType);
            intent.putExtra("loginResult", bottomTabType);
            intent.putExtra("loginServerResult", bottomTabType);
            intent.putExtra("startApp", true);
            intent.putExtra("toMainSource", LaunchActivity.class.getSimpleName());
            intent.putExtra("is_voice_control", isVoiceControl);
            intent.putExtra("tab", tab);

            // Push payload lookup, where the first match wins: a non-empty "message" string, else
            // the "message" field of a JSON "data" string, else that of a JSON "rc" string, else a
            // payload built from "deviceID" when "licenseID" is also present. For example, extras
            // holding only data = {"message":"hi"} forward "hi". Malformed JSON is printed and
            // leaves the message unset.
            Intent biIntent = getIntent();
            if (biIntent != null) {
                BaseBundle fcmBundle = biIntent.getExtras();
                if (fcmBundle != null) {
                    if (!StringUtil2.isEmpty(fcmBundle.getString("message"))) {
                        intent.putExtra("message", fcmBundle.getString("message"));
                    } else if (fcmBundle.containsKey("data")) {
                        String data = fcmBundle.getString("data");
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            intent.putExtra("message", jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (fcmBundle.containsKey("rc")) {
                        String rc = fcmBundle.getString("rc");
                        try {
                            JSONObject jsonObject = new JSONObject(rc);
                            intent.putExtra("message", jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (fcmBundle.containsKey("rc")) {
                        String rc = fcmBundle.getString("rc");
                        try {
                            JSONObject jsonObject = new JSONObject(rc);
                            intent.putExtra("message", jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (fcmBundle.containsKey("deviceID") && fcmBundle.containsKey("licenseID")) {
                        String json = FenrofenUtils.buildPushPayload(fcmBundle.getString("deviceID"), null);
                        if (!TextUtils.isEmpty(json)) {
                            intent.putExtra("message", json);
                        }
                    }
                }
            }

            // The main screen starts and this activity finishes before the app-to-app handling
            // below, which still reads getIntent and posts work that runs after finish.
            startActivity(intent);
            finish();

            // Handles a return from another app's authorisation. With AppToAppResult_type_from
            // present, the scheme_uri extra is opened after 2000 ms. Otherwise, if a third-party
            // service key was saved, the relation page opens after 200 ms with the returned code,
            // scope and state.
            String activityNameFrom = getIntent().getStringExtra("activity_from");
            if (!TextUtils.isEmpty(activityNameFrom) && activityNameFrom.equals(AppToAppResultPageActivity.class.getSimpleName())) {
                MyLogger.ylog().i("launchData: " + getIntent().hasExtra("AppToAppResult_type_from"));

                if (getIntent().hasExtra("AppToAppResult_type_from")) {
                    Parcelable uriString = getIntent().getParcelableExtra("scheme_uri");
                    if (uriString != null && uriString instanceof Uri) {
                        Uri uri = (Uri) uriString;
                        // Posted on a new Handler, so removeCallbacksAndMessages on the field
                        // handler does not cancel this jump.
                        new Handler(getMainLooper()).postDelayed(() -> jumpToScheme(uri), 2000);
                    }
                } else {
                    String appServiceKey = ThirdUserPrefs.getAppServiceKey();
                    if (!TextUtils.isEmpty(appServiceKey)) {
                        // 跳转到 第三方平台关系页面
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(appContext, ThirdPlatformRelationActivity.class);
                                // The saved key holds AppService as JSON and is parsed with the
                                // shared Gson instance.
                                AppService appService = GsonHolder.getInstance().getGson().fromJson(appServiceKey, AppService.class);
                                intent.putExtra("app_service_key", appService);
                                intent.putExtra("webTitle", ThirdUserPrefs.getWebTitle());
                                intent.putExtra("webURL", ThirdUserPrefs.getWebUrl());
                                intent.putExtra("AppToAppResult_code", getIntent().getStringExtra("AppToAppResult_code"));
                                intent.putExtra("AppToAppResult_scope", getIntent().getStringExtra("AppToAppResult_scope"));
                                intent.putExtra("AppToAppResult_state", getIntent().getStringExtra("AppToAppResult_state"));
                                intent.putExtra("activity_from", LaunchActivity.class.getSimpleName());
                                startActivity(intent);
                            }
                        }, 200);

                    }
                }
            }
        }

        // Measured from onCreate's startTime, so the figure includes any consent, guide or ad
        // time.
        long cost = System.currentTimeMillis() - startTime;
        MyLogger.commLog().d("cost " + cost + "ms");
    }

    /**
     * Skip countdown and go straight to main.
     */
    private void skipCountdown() {
        // A countdown of 0 with no delay makes the callback decrement to -1, skip the text update
        // and send the enter message at once. The guide path relies on this, because countdownView
        // is null there.
        scheduleEnterTimer(0, 0L);
    }

    /**
     * Check for app update.
     */
    private void checkAppUpdate() {
        // The installed version code is handed to the update agent, which decides whether an
        // update applies.
        int versionCode = AppUtils.getVersionCode(getApplicationContext());
        ZenlavexUpdateAgent.checkUpdate(getApplicationContext(), versionCode);
    }

    /**
     * Jump to the page the scheme uri points to.
     */
    private void jumpToScheme(Uri uri) {
        // Reached from openMainScreen's delayed post, so it runs after this activity has already
        // finished.
        new DeepLinkHandler(this).processUri(uri, true, false);
    }

    /**
     * Check login state and navigate to main or login accordingly.
     */
    private void checkLaunchState() {
        MyLogger.kLog().d();
        long start = System.currentTimeMillis();
        // Login state is read once here, and the whole route below depends on it.
        boolean loggedIn = LoginSessionManager.getInstance(appContext).hasValidLogin();

        // firstRunFlag stays 0 both on a first run and on a normal launch of the same version;
        // only an upgrade sets it to 1.
        int firstRunFlag = 0;
        if (AppUtils.isFirstRun(appContext)) {
            MyLogger.kLog().d("第一次启动app");
            firstRunFlag = 0;
        } else if (AppUtils.isNewVersion(appContext)) {
            MyLogger.kLog().d("升级app后第一次打开app");
            firstRunFlag = 1;
        }

        HeartbeatPrefs.resetSuccessTime();

        int lastAppVerCode = AppPreferences.getAppData(appContext);
        int curAppVerCode = AppUtils.getVersionCode(appContext);
        MyLogger.kLog().d("curAppVerCode:" + curAppVerCode + ",lastAppVerCode:" + lastAppVerCode);
        BaseDao baseDao = DeviceDao2.getInstance();
        int floorCount = baseDao.countTable("floor");
        MyLogger.kLog().d("Local db floor count is " + floorCount);

        // The local tables are checked only after an upgrade. No floor rows, or floor rows without
        // room rows, mark user data as lost. Otherwise, and on every launch that is not an
        // upgrade, AppUpgradeReloader.reload receives the current and previous version codes.
        boolean needResetUserData = false;
        if (firstRunFlag != 0) {
            if (floorCount <= 0) {
                needResetUserData = true;
            } else {
                int roomCount = baseDao.countTable("room");
                MyLogger.kLog().d("Local db room count is " + roomCount);
                if (roomCount <= 0) {
                    needResetUserData = true;
                } else {
                    AppUpgradeReloader.reload(appContext, curAppVerCode, lastAppVerCode);
                }
            }
        } else {
            AppUpgradeReloader.reload(appContext, curAppVerCode, lastAppVerCode);
        }

        if (needResetUserData) {
            // Every key stored in UpdateTimePreferences is treated as a family id and that family
            // is deleted; an empty or null list deletes nothing.
            List<String> fidList = UpdateTimePreferences.getAllKeys(appContext);
            if (CollectionUtils.isNotEmptyCollection(fidList)) {
                for (String fId : fidList) {
                    FamilyHelper.deleteFamily(appContext, fId);
                }
            }
        }

        // Stored device ids are cleared on an upgrade from a version code below 50102303. For
        // example, last 50000000 with current 50200000 clears them, while last 50102303 or an
        // unchanged version does not.
        if (lastAppVerCode < 50102303 && lastAppVerCode < curAppVerCode) {
            MyLogger.kLog().i("APP 启动 满足清除手机唯一标识条件");
            DeviceIdUtil2.clearStoredIds();
        }

        if (loggedIn) {
            MyLogger.kLog().i("用户登录过，进入首页");
            // Example: a logged-in user upgrading from 23000100 to 50200000 is sent to login
            // instead of the main screen.
            if (lastAppVerCode < 23000300 && lastAppVerCode < curAppVerCode) {
                MyLogger.kLog().w("用户从低版本升级，低版本不支持家庭，跳转到登录页面重新登录。");
                goToLogin(true, false);
                return;
            }

            if (needResetUserData) {
                MyLogger.kLog().d("检测到用户数据可能丢失，已清除登录过所有家庭数据，跳转到登录页面重新登录");
                goToLogin(true, false);
                return;
            }

            // Re-login in the background: the login parameters come from the stored user name,
            // that user's stored MD5 password and the current family id, and are handed to the
            // login service before the main screen opens.
            BackgroundTimePrefs.clearBackgroundTime(appContext);
            String userName = UserAccountPreferences.getCurrentUserName(appContext);
            String password = UserAccountPreferences.getMd5Password(appContext, userName);
            String familyId = FamilyHelper.getCurrentFamilyId();
            LoginParam loginParam = LoginParam.getLoginServerParam(userName, password, familyId);
            loginParam.needSaveLastLoginUserName = true;
            BroadcastNotifier.startLoginService(appContext, loginParam, LaunchActivity.class.getSimpleName());

            // openMainScreen already finishes this activity; clearing the handler afterwards drops
            // any countdown or timeout message still queued.
            openMainScreen(1);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            finish();
        } else {
            Intent service = new Intent(this, ViCenterService.class);
            service.putExtra("intentSourcce", getClass().getSimpleName());
            ServiceLauncher.startServiceSafely(this, service);
            // Code 4 makes the callback call goToLogin after the central service has been asked to
            // start.
            handler.sendEmptyMessage(4);
        }

        // These flags are reset on both routes, after navigation has already been started.
        ViHomeApplication.build().setIsActive(true);
        MainState.hasCheckedUnbind = false;
        LocationRequester.locating = false;
        long end = System.currentTimeMillis();
        MyLogger.kLog().i("Cost " + (end - start) + "ms");
    }

    private void showAdImage(final String picUrl) {
        if (adsData != null) {
            StatisticsReporter.getInstance().reportHomepageAdShow(appContext, adsData.getTitle());
        } else {
            StatisticsReporter.getInstance().reportHomepageAdShow(appContext, "");
        }
        adLoaded = true;
        ImageManager.getInstance().init(appContext);
        // Fallback: if the image loader reports nothing within 5000 ms, message 1 enters anyway.
        // Each loader outcome removes this message first, so entry happens once.
        handler.sendEmptyMessageDelayed(1, 5000);
        ImageManager.getInstance().displayWithListener(picUrl, adImageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
                handler.removeMessages(1);
                // On failure or cancellation the app enters at once and the ad is never shown.
                scheduleEnterTimer(0, 0);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                handler.removeMessages(1);
                // The layout is shown and taps are wired only after the image has loaded, so the
                // ad and the skip text do not react to taps before that.
                adLayout.setVisibility(View.VISIBLE);
                adImageView.setOnClickListener(LaunchActivity.this);
                countdownView.setOnClickListener(LaunchActivity.this);
                AdManager manager = new AdManager(LaunchActivity.this);
                if (adsData != null) {
                    // The show time comes from the ad config, else from AdManager, and the first
                    // tick arrives after 1000 ms. For example, 3 shows 2, then 1, then hides the
                    // text and enters, about three seconds in all.
                    int showTime = adsData.getAds_time();
                    scheduleEnterTimer(showTime, 1000);
                } else {
                    int showTime = manager.getAdsTime(LaunchActivity.this);
                    scheduleEnterTimer(showTime, 1000);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                handler.removeMessages(1);
                scheduleEnterTimer(0, 0);
            }
        });
    }

    private void sendEnterMessage() {
        // Any queued enter message is removed first, so a skip tap, the end of the countdown or
        // the fallback timer leaves only one enter message queued.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    private void updateCountdownText(int remainingSeconds) {
        // At 0 or below the text is hidden, though it is still formatted with that value.
        countdownView.setVisibility(remainingSeconds <= 0 ? View.GONE : View.VISIBLE);
        countdownView.setText(String.format(getString(R.string.launch_countdown), remainingSeconds));
    }

    private void loadAd() {
        boolean loggedIn = LoginSessionManager.getInstance(ViHomeProApp.getAppContext()).hasValidLogin();
        // Without a valid login no ad is shown and the app enters immediately.
        if (!loggedIn) {
            MyLogger.wlog().i("没有登录账号，不显示广告");
            scheduleEnterTimer(0, 0);
            return;
        }

        // The config supplies adsData, which gives the title, show time and click target; the
        // displayed image comes from the current user's cached ADInfo, which must be marked as
        // target.
        AdsBean adsBean = AdConfigManager.getInstance().getLaunchAd();
        adsData = AdConfigManager.getInstance().pickAdData(adsBean);
        if (adsData != null) {
            adPic = AdConfigManager.getInstance().pickAdPic(LaunchActivity.this, adsData.getAd_pics());
            footerClass = adsData.getFooterClass();
        }

        if (AdManager.shouldShowAd(this)) {
            String currentUserId = UserAccountPreferences.getCurrentUserId(appContext);
            ADInfo adInfo = AdInfoCache.getAdInfo(appContext, currentUserId);
            if (adInfo != null && adInfo.isTarget()) {
                showAdImage(adInfo.getImage());
            } else {
                scheduleEnterTimer(0, 0);
            }
        } else {
            MyLogger.wulog().i("showAdInfo() false");
            scheduleEnterTimer(0, 0);
        }
    }

    private void initLogging() {
        // The log manager is opened only when log collection is enabled; the start line is logged
        // either way.
        boolean logEnable = MyLogger.isCollectLog();
        LogManager logManager = LogManager.getInstance(getApplicationContext());
        if (logEnable) {
            logManager.open(AppConfig2.featureFlagN);
        }
        MyLogger.kLog().d("Start init app." + ("isLogEnable:" + logEnable));
    }

    private void scheduleEnterTimer(int countdown, long delay) {
        try {
            // Removing the pending countdown first keeps a single chain of ticks. arg1 holds the
            // seconds left before this tick's decrement. An exception is logged and swallowed,
            // which leaves no timer scheduled.
            handler.removeMessages(MSG_COUNTDOWN);
            Message msg = handler.obtainMessage(MSG_COUNTDOWN);
            msg.arg1 = countdown;
            handler.sendMessageDelayed(msg, delay);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.hlog().e(e);
        }
    }

    private void startBackgroundService() {
        try {
            // Any exception from starting the background init service is logged, and startup
            // continues.
            Intent service = new Intent(this, InitBgIntentService.class);
            startService(service);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
    }

    private void cancelCountdown() {
        MyLogger.kLog().d();
        // Only countdown ticks are removed; an enter message (1) that is already queued still
        // runs.
        handler.removeMessages(MSG_COUNTDOWN);
    }

    private void goToLogin(boolean clearTop, boolean isAutoLogin) {
        if (handler != null) {
            // All queued messages are cleared so that no countdown or enter message fires after
            // leaving for login.
            handler.removeCallbacksAndMessages(null);
        }
        Intent intent = new Intent();
        intent.putExtra("login_entry", "GuideActivity");
        intent.putExtra("launch", true);
        intent.putExtra("isAutoLogin", isAutoLogin);
        intent.putExtra("toMainSource", LaunchActivity.class.getSimpleName());

        // The deep-link URI is passed on so the target can still be opened after login.
        Parcelable uriString = getIntent().getParcelableExtra("scheme_uri");
        if (uriString != null) {
            intent.putExtra("scheme_uri", uriString);
        }
        // 登录页面
        ActivityLauncher.launchLoginIfNeeded(this, clearTop, intent, new ActivityLauncher.LaunchCallback() {
            @Override
            public void onDone() {
                overridePendingTransition(R.anim.login_enter,
                        R.anim.login_enter);
            }
        });
    }

    private void initView() {
        adLayout = (LinearLayout) findViewById(R.id.ll_ad_layout);
        // The guide flag is read here before prepareStartup clears it. The guide branch leaves
        // adImageView and countdownView null, and the other branch leaves the guide views null.
        if (AppPreferences.isFirstUserGuide()) {
            guideAdapter = new GuidePagerAdapter(this);
            adLayout.setVisibility(View.GONE);
            newUserGuideLayout = findViewById(R.id.new_user_guide_layout);
            newUserGuideLayout.setVisibility(View.VISIBLE);
            // The bottom padding equals the system bar inset, and returning CONSUMED stops the
            // insets from reaching the children.
            ViewCompat.setOnApplyWindowInsetsListener(newUserGuideLayout, (v, insets) -> {
                int bottom = insets
                        .getInsets(WindowInsetsCompat.Type.systemBars())
                        .bottom;
                v.setPadding(0, 0, 0, bottom);
                return WindowInsetsCompat.CONSUMED;
            });
            newUserPager = findViewById(R.id.new_user_pager);
            skipButton = findViewById(R.id.new_user_skip);
            nextStepButton = findViewById(R.id.new_user_next_step);
            pageIndicator = findViewById(R.id.new_user_indicator);
            guideAdapter.setFragments(createGuideFragments());
            newUserPager.setAdapter(guideAdapter);
            newUserPager.setUserInputEnabled(true);
            newUserPager.setCurrentItem(0);
            pageIndicator.setViewPager(newUserPager);
            // -1 is ViewPager2's default offscreen limit value.
            newUserPager.setOffscreenPageLimit(-1);

            // Register adapter data observer for indicator
            guideAdapter.registerAdapterDataObserver(pageIndicator.getAdapterDataObserver());
            skipButton.setOnClickListener(this);
            nextStepButton.setOnClickListener(this);
            newUserPager.registerOnPageChangeCallback(pageChangeListener);
        } else {
            adImageView = (ImageView) findViewById(R.id.iv_launch_ad);
            countdownView = (TextView) findViewById(R.id.tv_countdown);
        }
    }

    @Override
    public void onPrivacyResult(boolean agreeAll) {
        // Agreement is stored as 0 and refusal as 1. onCreate shows the dialog again whenever the
        // stored value is 1, and onPause saves app data only at 0.
        AppPreferences.setLaunchPrivacy(agreeAll ? 0 : 1);
        if (agreeAll) {
            MyLogger.kLog().i("同意了隐私政策");
            FlutterBoostRouter.getInstance().initFlutterBoost(ViHomeProApp.getInstance());

            // Starts initializing Flutter in the background.
            FlutterLoader flutterLoader = new FlutterLoader();
            flutterLoader.startInitialization(appContext);
            // ensureInitializationComplete blocks the calling thread until Flutter's loading has
            // finished, before the rest of the startup continues.
            flutterLoader.ensureInitializationComplete(appContext, null);

            AppPreferences.saveAppData(appContext);
            UserProtocolHelper.saveAgreedPrivacy(null);
            // On a first run prepareStartup runs only here, after consent, so it is here that the
            // guide flag is cleared or the ad is loaded.
            prepareStartup();
            startBackgroundService();
            initSharedPrefsAsync();
            AppInitHelper.init(getApplicationContext());
            StatisticsReporter.getInstance().onAppStart();
            FenrofenSdkHelper.getInstance().init(ViHomeProApp.getInstance(), false);
            ThirdPartySdkInitializer.initHopeSdk(ViHomeProApp.getAppContext());
            ThirdPartySdkInitializer.initUnicornSdk();
            ThirdPartySdkInitializer.initSdksIfAgreed(ViHomeProApp.getInstance());
            WeChatApiManager.getInstance().registerApp2(appContext, ViHomeProApp.getInstance().getWechatAppId());
            StatisticsReporter.getInstance().onNoop(appContext);
            LoginAuth.getInstance().setup(appContext);
            Tencent.setIsPermissionGranted(true, Build.MODEL);
            // 初始化有赞
            ThirdPartySdkInitializer.initYouZanSdk();
            checkAppUpdate();
        } else {
            // A refusal closes the screen before any of the startup work above has run.
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_launch_ad:
                ADInfo cached;
                // When both the config ad and its picture exist, a fresh ADInfo is built from the
                // config URL. Otherwise the current user's cached ADInfo is used, and it may be
                // null; AdManager.hasValidAd judges either one.
                if (adPic != null && adsData != null) {
                    cached = new ADInfo();
                    cached.setUrl(adsData.getUrl());
                    cached.setShowAdv(true);
                } else {
                    String currentUserId = UserAccountPreferences.getCurrentUserId(appContext);
                    cached = AdInfoCache.getAdInfo(appContext, currentUserId);
                }
                if (AdManager.hasValidAd(cached)) {
                    MyLogger.kLog().i("用户点击了广告，进入广告页面。");
                    if (adsData != null) {
                        String adsId = adsData.getAds_id();
                        if (!TextUtils.isEmpty(adsId)) {
                            UploadAdvClick.upload("1", adsId);
                        }
                        StatisticsReporter.getInstance().reportHomepageAdClick(appContext, adsData.getTitle());
                    } else {
                        // Without config data the click is uploaded with "1" as the ad id and
                        // reported with an empty title.
                        UploadAdvClick.upload("1", "1");
                        StatisticsReporter.getInstance().reportHomepageAdClick(appContext, "");
                    }
                    // The main screen is opened first so that the store page or mini program lands
                    // on top of it; openMainScreen also finishes this activity.
                    cancelCountdown();
                    openMainScreen(1);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (adsData != null && adsData.getWXMiniProgram() == 1 &&
                            !TextUtils.isEmpty(adsData.getWXMiniProgramUserName()) &&
                            !TextUtils.isEmpty(adsData.getWXMiniProgramPath())) {
                        // After 500 ms the MainActivity instance is looked up in the activity
                        // stack to host the bridge. This uses a Handler bound to the current
                        // thread's looper, not the field handler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity mainActivity = ActivityStackManager.getInstance().findActivityByName(MainActivity.class.getName());
                                StoreJsBridge storeJsBridge = new StoreJsBridge(mainActivity);
                                storeJsBridge.gotoWechatMiniProgram(adsData.getWXMiniProgramUserName(), adsData.getWXMiniProgramPath());
                            }
                        }, 500);
                    } else {
                        // StoreActivity is the default; the alternate class is loaded by name, and
                        // if loading fails StoreActivity is kept.
                        Class<?> aClass = StoreActivity.class;
                        if (AdManager.isYouzanAd(cached)) {
                            try {
                                aClass = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Intent storeIntent = new Intent(this, aClass);
                        if (AdManager.isYouzanAd(cached)) {
                            storeIntent.putExtra("footerClass", footerClass);
                        }
                        storeIntent.putExtra("need_show_share", true);
                        storeIntent.putExtra("adInfo", cached);
                        startActivity(storeIntent);
                    }
                    finish();
                } else {
                    MyLogger.kLog().w("不处理点击广告事件或者不显示广告");
                }
                break;
            case R.id.tv_countdown:
                // A skip tap stops the countdown and enters immediately. The timeout statistic in
                // the callback is not reported on this path.
                cancelCountdown();
                sendEnterMessage();
                StatisticsReporter.getInstance().reportHomepageAdSkipClick(appContext, adsData != null ? adsData.getTitle() : "");
                break;
            case R.id.new_user_next_step:
                // Positions 0 to 2 advance one page; at position 3, the last of four, the app
                // enters.
                int nextIndex = newUserPager.getCurrentItem();
                if (nextIndex < 3) {
                    newUserPager.setCurrentItem(nextIndex + 1);
                } else {
                    skipCountdown();
                }
                break;
            case R.id.new_user_skip:
                skipCountdown();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logging is opened before super.onCreate only when consent was already given. Otherwise
        // the privacy path opens it later through prepareStartup. FlutterBoost starts here too, as
        // on consent, so it follows this and the next screens from their creation (the main
        // screen's Flutter home and its device taps need its current activity).
        int agreePrivacy = AppPreferences.getLaunchPrivacy();
        if (agreePrivacy == 0) {
            initLogging();
            FlutterBoostRouter.getInstance().initFlutterBoost(ViHomeProApp.getInstance());
        }
        MyLogger.commLog().i("=====================Start App=====================");

        startTime = System.currentTimeMillis();
        // appContext must be set here, because initView, the privacy branch and the startup steps
        // below all read it.
        appContext = ViHomeProApp.getAppContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // FlutterBoost's message channels are configured against its engine only when none exist
        // yet.
        if (FlutterBoostRouter.getInstance().getMessageChannel() == null) {
            FlutterBoostRouter.getInstance().configureChannels(com.idlefish.flutterboost.FlutterBoost.instance().getEngine());
        }
        Intent intent = getIntent();
        if (intent.hasExtra("data")) {
            String data = intent.getStringExtra("data");
            MyLogger.kLog().i("data is " + data);
        }
        if (intent.hasExtra("notification")) {
            String notification = intent.getStringExtra("notification");
            MyLogger.kLog().i("notification is " + notification);
        }
        Bundle fcmBundle = intent.getExtras();
        String dataStr = intent.getDataString();
        MyLogger.kLog().d("fcmIntent:" + intent + "\nfcmBundle:" + fcmBundle + "\ndataStr:" + dataStr);

        UartBleManager.getInstance().init();
        initView();
        MyLogger.wulog().i("launchAgreePrivacy=" + agreePrivacy);
        // This condition reduces to a first run or a stored refusal (1). Otherwise consent is
        // already recorded and startup runs directly, with the steps onPrivacyResult runs on
        // agreement minus the Flutter loader, saving the privacy state, the fenrofen SDK,
        // initSdksIfAgreed and the Tencent permission flag.
        if (AppUtils.isFirstRun(appContext) || (!AppUtils.isFirstRun(appContext) && agreePrivacy == 1)) {
            privacyDialog = new AskPrivacyDialog();
            privacyDialog.setResultListener(this);
            privacyDialog.show(getSupportFragmentManager(), "Privacy");
        } else {
            startBackgroundService();
            initSharedPrefsAsync();
            prepareStartup();
            AppInitHelper.init(getApplicationContext());
            ThirdPartySdkInitializer.initHopeSdk(ViHomeProApp.getAppContext());
            ThirdPartySdkInitializer.initUnicornSdk();
            WeChatApiManager.getInstance().registerApp2(appContext, ViHomeProApp.getInstance().getWechatAppId());
            StatisticsReporter.getInstance().onAppStart();
            StatisticsReporter.getInstance().onNoop(appContext);
            LoginAuth.getInstance().setup(appContext);
            // 初始化有赞
            ThirdPartySdkInitializer.initYouZanSdk();
            checkAppUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLogger.kLog().d();
        // Queued messages are removed so that no enter or countdown tick runs against a destroyed
        // activity. Listeners are detached, and the content is then swapped for view_null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adImageView != null) {
            adImageView.setOnClickListener(null);
        }
        if (countdownView != null) {
            countdownView.setOnClickListener(null);
        }
        if (skipButton != null) {
            skipButton.setOnClickListener(null);
        }
        if (nextStepButton != null) {
            nextStepButton.setOnClickListener(null);
        }
        if (newUserPager != null) {
            newUserPager.unregisterOnPageChangeCallback(pageChangeListener);
        }
        permissionListener = null;
        setContentView(R.layout.view_null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // App data is saved only when consent is stored as 0, so it is never saved before the user
        // has agreed.
        if (AppPreferences.getLaunchPrivacy() == 0) {
            AppPreferences.saveAppData(appContext);
        }
        MyLogger.kLog().d();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This increment pairs with the decrement in onStop, so the count changes only while the
        // screen is started.
        ActivityStackManager.getInstance().increaseBusyCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStackManager.getInstance().decreaseBusyCount();
    }

    // Back is disabled on the launch screen
    @Override
    public void onBackPressed() {
    }

    /**
     * Returning false lets the Handler go on to its own handleMessage, which does nothing for a
     * plain Handler.
     */
    private final Handler.Callback callback = msg -> {
        switch (msg.what) {
            case 1:
                MyLogger.hlog().d("========enter========");
                checkLaunchState();
                break;
            case MSG_COUNTDOWN:
                // Example: arg1 of 1 decrements to 0, hides the text, stops the countdown and
                // enters; arg1 of 0 decrements to -1 and enters without touching the text.
                int count = msg.arg1;
                MyLogger.hlog().d("========countdown========" + count);
                count = count - 1;
                if (count >= 0) {
                    updateCountdownText(count);
                }
                if (count > 0) {
                    scheduleEnterTimer(count, 1000);
                } else {
                    cancelCountdown();
                    sendEnterMessage();
                    // The timeout statistic is reported only when an ad was being loaded or shown
                    // and its countdown ran out.
                    if (adLoaded) {
                        StatisticsReporter.getInstance().reportHomepageAdTimeoutEnter(appContext, adsData == null ? "" : adsData.getTitle());
                    }
                }
                break;
            case MSG_GO_MAIN:
                // Code 4 routes to login as a fresh task entry with auto-login off, then drops
                // anything still queued.
                goToLogin(true, false);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                break;
            case MSG_FINISH:
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                finish();
                break;
            default:
                break;
        }
        return false;
    };

    ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Position 3 is the last of the four guide pages and gets the open_now label; every
            // earlier page shows the next-step label.
            if (position == 3) {
                nextStepButton.setText(getString(R.string.open_now));
            } else {
                nextStepButton.setText(getString(R.string.device_add_zigbee_tip_next));
            }
        }
    };

    {
        // This initializer runs after the callback field because it comes later in the class;
        // placed above it, the Handler would receive a null callback. Binding to the main looper
        // keeps every message and the callback on the UI thread.
        handler = new Handler(Looper.getMainLooper(), callback);
    }
}
