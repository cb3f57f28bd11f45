/*
 * Runs the app's main screen: a bottom tab bar built from navigation-tab rows read for the current
 * brand and version code, with a Flutter home fragment, and relays between native events and the
 * Flutter side. onCreate sets three default tabs, replaces them through initNaviTabs when database
 * rows exist, then creates the presenter, adds the network and phone-call listeners, and starts
 * the device count and the update check. Each onResume brings up the Flutter engine if needed,
 * applies a one-shot "tab" intent extra, and handles a pending deep link two seconds later. Sync
 * results from onRefresh and the onEventMainThread handlers go to the selected tab fragment, the
 * presenter, or Flutter messages. The isActive flag, set on create and resume and cleared on stop,
 * gates most of the UI updates; onDestroy removes the listeners and nulls the tab arrays and the
 * tab host.
 */
package com.zenlavex.homemate.common.main;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseActivityPresenter;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.infopush.InfoPushPresenter;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.common.location.LocationCallbacks;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.velravik.VelravikLogoutHelper;
import com.zenlavex.homemate.device.fenrofen.FenrofenLogoutHelper;
import com.zenlavex.homemate.device.smartlock.LockMediaPlayActivity;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareUpgradeManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ObjectModelEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.HomeFragmentFlutter;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.flutter.music.FlutterMusicPayment;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.message.InfoPushMsgCache;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.login.LogoutRequest;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.message.LatestMessageManager;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.receiver.PhoneReceiver;
import com.zenlavex.homemate.schemejump.DeepLinkHandler;
import com.zenlavex.homemate.schemejump.SchemeJumpKeys;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.security.presenter.SecurityPresenter2;
import com.zenlavex.homemate.sharedPreferences.LanguagePreferences;
import com.zenlavex.homemate.sharedPreferences.LaunchMarkStore;
import com.zenlavex.homemate.sharedPreferences.ShakePrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.update.AppDownloadListener;
import com.zenlavex.homemate.update.ZenlavexUpdateAgent;
import com.zenlavex.homemate.update.UpdateDialogHelper;
import com.zenlavex.homemate.update.UpdateHelper;
import com.zenlavex.homemate.update.UpdateInfo;
import com.zenlavex.homemate.user.GoMarkDialogFragment;
import com.zenlavex.homemate.user.PrivacyPolicyUpdateDialogActivity;
import com.zenlavex.homemate.user.UpdateNotifyHolder;
import com.zenlavex.homemate.user.UpdateNotifyVo;
import com.zenlavex.homemate.user.UserHolder;
import com.zenlavex.homemate.user.UserStub;
import com.zenlavex.homemate.user.family.FamilyManager;
import com.zenlavex.homemate.user.mixpadmanager.MixpadServiceManager;
import com.zenlavex.homemate.user.thirdplatform.helper.LoginAliyunHelper;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.GuideUtil;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiNetworkHelper;
import com.zenlavex.homemate.view.custom.NewCountDownTextView;
import com.zenlavex.homemate.view.custom.FragmentTabHost;
import com.zenlavex.homemate.view.popup.TabBarMaskPopup;
import com.zenlavex.homemate.youzan.ShopFragment;
import com.zenlavex.homemate.youzan.YouZanDataUtil;

import de.greenrobot.event.EventBus;

import io.flutter.embedding.android.FlutterFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.login.FamilySwitchHandler;
import trigger.DeviceTriggerHandler;
import util.BroadcastUtils;

/**
 * Acts as the presenter's view and as its own Handler.Callback, so delayed work (family switch,
 * tab refresh, bottom-bar visibility, fragment preload) always reaches handleMessage on the main
 * thread through the handler built in onCreate.
 */
public class MainActivity extends BaseActivity implements MainViews.MainDataView, NetChangeHelper.NetChangeListener,
        LocationCallbacks.LocationDataCallback, Handler.Callback {

    /**
     * Static so it outlives recreation of this activity within the process; onCreate compares it
     * with the current language code and reports to Flutter only on a change, so the first
     * onCreate after process start always reports, because the field starts as null.
     */
    private static String lastLanguage;

    /**
     * Upper bound for the "tab" intent extra, so only indexes 0 to 4 are accepted, and the size of
     * the default red-dot and icon-background arrays allocated in onCreate.
     */
    private static final int maxTabs = 5;
    /**
     * Message codes dispatched in handleMessage; all of them go through the handler created in
     * onCreate, whose queue onDestroy clears.
     */
    private static final int msgPreInitFragment = 1;
    private static final int msgSwitchFamily = 2;
    private static final int msgUnused = 3;
    private static final int msgRefreshTab = 5;// 刷新界面
    private static final int msgBottomBar = 6;// 底部bar显示隐藏
    /**
     * Delay before a family switch requested by an intent is applied through msgSwitchFamily: 2 *
     * 1000 = 2000 ms.
     */
    private static final int switchFamilyDelayMs = 2 * 1000;
    private static final int popupDelayMs = 600;
    private static final int tabDelayMs = 500;
    /**
     * Bundle key under which the support fragment manager stores fragment state; it is removed
     * both after saving and before super.onCreate.
     */
    private static final String fragmentsStateKey = "android:support:fragments";

    public static int tabCount = maxTabs;

    /**
     * Created by showTabBarMask and dismissed 250 ms after onPause; while it is still null,
     * onPause returns before starting the timer.
     */
    private TabBarMaskPopup maskPopup;// 底部tab遮罩popup
    /**
     * Device count started by loadDeviceCount; unsubscribed in onPause, onSaveInstanceState and
     * onDestroy so the main-thread callback is not delivered after the screen goes away.
     */
    private Subscription deviceCountSubscription;
    private PhoneReceiver phoneReceiver;
    private MultiplePermissionsListener permissionListener;
    private MultiplePermissionsListener voicePermissionListener;
    public NewCountDownTextView.OnCountdownFinishedListener countdownListener;
    /**
     * Created in onCreate and set to null in onDestroy; onResume (through handleTabIntent),
     * onPause and onNewIntent call it without a null check, so they rely on onCreate having run
     * first.
     */
    private MainState mainPresenter;
    private SecurityPresenter2 securityPresenter;
    private BaseActivityPresenter baseActivityPresenter;
    private FragmentTabHost tabHost;
    /**
     * Parallel per-tab arrays indexed by tab position: onCreate fills three defaults, initNaviTabs
     * resizes them to the filtered row list when that list is not empty, and onDestroy sets them
     * all to null.
     */
    private Class[] tabClasses;
    private String[] tabTitles;
    private ColorStateList[] tabTextColors;
    private Drawable[] tabIcons;
    private View[] tabIconBgs;
    private ImageView[] tabRedDots;
    private NetChangeHelper netChangeHelper;
    private List<AppNaviTab> naviTabs;// 底部tabs
    private List<Integer> tabIndexes;
    private ImageView voiceTab;
    private Handler handler;
    /**
     * Bottom bar container whose visibility msgBottomBar toggles with a slide animation.
     */
    private FrameLayout tableContainer;
    /**
     * Set once by handleTabIntent when the voice tip is not disabled in config and a last login
     * user name is stored; it stays true for the life of this instance.
     */
    private boolean voiceTipShown;
    private String pendingTag;
    /**
     * True from onCreate and from each handleTabIntent until onStop; gates showFamily, tab
     * refreshes, security reloads and the countdown listener.
     */
    private boolean isActive = true;
    /**
     * Reset to false on every handleTabIntent; set true by requestVoicePermission when audio
     * permission is held or granted but the voice activity is not the top activity.
     */
    private boolean voiceActivityMissing = false;
    /**
     * Time of the last back press that did not exit; a second press within 1500 ms of it exits the
     * app.
     */
    private long lastBackPressTime = 0L;
    private boolean isPendingRefresh = false;
    /**
     * Wall-clock milliseconds at onCreate, used only by the startup timing logs.
     */
    private long createTime = 0L;

    /**
     * Preference key written after recreate() and removed by the next run of initNaviTabs.
     */
    private final String recreateKey = "isActivityRecreate";

    /**
     * 标记语音提示已处理（不再显示语音提示页面）
     */
    private void showVoiceTipIfNeeded() {
        // Marks the tip handled only while the activity is alive, no first click is recorded yet
        // and the locale is Chinese; otherwise nothing happens, and no tip screen is opened in
        // either case.
        if (ActivityTool.isActivityAlive(this) && !ShakePrefs.isFirstClicked(mAppContext) && CommonUtil2.isChinese()) {
            ShakePrefs.markFirstClicked(mAppContext);
            MyLogger.hlog().v("4.2.7版本不显示语音提示页面");
        }
    }

    private void requestVoicePermission() {
        try {
            // Resolves the voice activity class by name first; when it is not present,
            // ClassNotFoundException skips the whole permission flow and is only printed.
            Class<?> voiceClass = Class.forName("com.zenlavex.homemate.voice.VoiceActivity");
            voicePermissionListener = new MultiplePermissionsListener() {
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    MyLogger.kLog().d(permissions + ",permissionToken:" + token);
                    if (token != null) {
                        token.cancelPermissionRequest();
                    }
                }

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // Any denied response is only logged; on a full grant the missing flag is set
                    // when the voice activity is not currently on top.
                    if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                        MyLogger.kLog().w("没有权限");
                    } else {
                        MyLogger.kLog().i("有权限");
                        if (!AppUtils.isActivityOnTop(getApplication(), "com.zenlavex.homemate.voice.VoiceActivity")) {
                            voiceActivityMissing = true;
                        }
                    }
                }
            };
            // RECORD_AUDIO is requested only when it is not yet held; when it is already held the
            // same top-activity check runs directly, without going through the listener.
            if (!PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.RECORD_AUDIO
                        ).withListener(voicePermissionListener)
                        .withErrorListener(new PermissionErrorLogger()).check();
            } else {
                if (!AppUtils.isActivityOnTop(getApplication(), "com.zenlavex.homemate.voice.VoiceActivity")) {
                    voiceActivityMissing = true;
                    return;
                }

            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every resume and for msgRefreshTab: tells the presenter about the resume, marks the
     * screen active, and applies a one-shot "tab" extra. Example: an intent with tab=1 selects the
     * second tab and the extra is removed, so the next resume keeps whatever tab the user picked;
     * tab=7 or the default -1 is ignored.
     */
    private void handleTabIntent() {
        voiceActivityMissing = false;
        mainPresenter.onResume();

        isActive = true;
        int tabIndex = getIntent().getIntExtra("tab", -1);
        MyLogger.wlog().i("MainActivity onResume() TAB:" + tabIndex);
        if (tabIndex >= 0 && tabIndex < maxTabs) {
            tabHost.setCurrentTab(tabIndex);
            getIntent().removeExtra("tab");
            // The extra name is read exactly as spelled here; only tab 0 together with that flag
            // posts the home refresh event with code 4.
            if (tabIndex == 0 && getIntent().getBooleanExtra("isSwitchToDefalut", false)) {
                EventBus.getDefault().post(new HomeViewRefreshEvent(4));
            }
        }
        if (!voiceTipShown && !AppConfig2.voiceTipDisabled && !TextUtils.isEmpty(UserAccountPreferences.getLastLoginUserName(this))) {
            voiceTipShown = true;
        }
    }

    private void loadDeviceCount() {
        // Counts this launch, then counts the current user's devices on an IO thread and delivers
        // the number on the main thread. Only a positive count while the first-launch mark is
        // still set clears the mark and stores the first-launch time; for example a count of 0
        // leaves the mark for a later launch to clear.
        LaunchMarkStore.incrementLaunchCount();

        // Emits exactly one value and then completes, so no backpressure buffering is needed.
        deviceCountSubscription = Observable.<Integer>create(emitter -> {
                    Integer totalDeviceCount = DeviceDao2.getInstance().countDevicesByUser(UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext()));
                    emitter.onNext(totalDeviceCount);
                    emitter.onCompleted();
                }, Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    MyLogger.hzqLog().d("current thread name: " + Thread.currentThread().getName());
                    if (integer > 0 && LaunchMarkStore.isFirstLaunch()) {
                        LaunchMarkStore.setFirstLaunch(Boolean.FALSE);
                        LaunchMarkStore.saveFirstLaunchTime(ViHomeProApp.getAppContext());
                    }
                    MyLogger.hzqLog().d("totalDeviceCount: " + String.valueOf(integer));
                    Boolean hasMark = LaunchMarkStore.isClickNextOrGoodMark();
                    MyLogger.hzqLog().d("isAlreadyMark: " + hasMark);
                });
    }

    /**
     * Reached through the UserHolder event 50 ms after it arrives. Signs out of two
     * device-platform helpers first, then issues the account logout request for the inherited
     * userName, and afterwards posts MainEvent(8) and a widget update with code 0.
     */
    private void forceLogout() {
        MyLogger.wlog().i("强制退出账号");
        MyLogger.commLog().d("exit account." + "userName:" + userName);

        //阿里云退出登录
        LoginAliyunHelper loginAliyunHelper = new LoginAliyunHelper(mAppContext, null);
        loginAliyunHelper.loginOut();
        //美电贝尔退出登陆
        FenrofenLogoutHelper fenrofenLogoutHelper = new FenrofenLogoutHelper();
        fenrofenLogoutHelper.logout();
        //退出账号
        LogoutRequest logoutRequest = new LogoutRequest(mAppContext);
        logoutRequest.requestLogoutByUid(userName);
        EventBus.getDefault().post(new MainEvent(8));

        // 发送更新Widget事件
        EventBus.getDefault().post(new WidgetUpdateEvent(0));
    }

    /**
     * Dismisses the tab mask if it is showing; called on the main thread by the timer that onPause
     * starts.
     */
    private void dismissPopupDelayed(Long delay) {

        dismissTabMask();
    }

    /**
     * 处理通知栏跳转的业务逻辑
     */
    private void handleDeepLink() {
        MyLogger.wlog().i("开始处理DeepLink的参数2：" + SchemeJumpKeys.pendingUri);
        Uri mUri = SchemeJumpKeys.pendingUri;
        if (mUri != null) {
            new DeepLinkHandler(MainActivity.this).processUri(mUri, false, false);
            SchemeJumpKeys.pendingUri = null; // 消耗掉，防止下次回来了又走一遍。
        }
    }

    /**
     * 门铃事件：打开门锁视频页面
     */
    private void handleDoorbellEvent(ObjectModelEvent objectModelEvent) {
        MyLogger.hzqLog().d("receiver ObjectModelEvent: " + objectModelEvent);
        Device device = DeviceDao2.getInstance().getDevice(objectModelEvent.deviceId);
        if (device == null) {
            MyLogger.ylog().i("门铃事件: device为空");
            if (AppConfig2.isTestMode) {
                ToastUtil.showMessage("Test模式提示，门铃事件被拦截: device为空");
                return;
            }
        } else {
            String did = PropertyRegistry.getValue(PropertyRegistry.KEY_DID,
                    DevicePropertyStatusDao.getInstance().getPropertyStatus(device.getDeviceId()));
            if (TextUtils.isEmpty(did)) {
                MyLogger.ylog().i("门铃事件: did为空");
                if (AppConfig2.isTestMode) {
                    ToastUtil.showMessage("Test模式提示，门铃事件被拦截: did为空");
                    return;
                }
            } else if (AppUtils.isAppInForeground2(this)) {
                Intent intent = new Intent(this, LockMediaPlayActivity.getPlayActivityClass(device));
                intent.putExtra("device", device);
                intent.putExtra("key_did", did);
                ObjectModelEvent.Value eventData = objectModelEvent.event.value;
                if (eventData != null) {
                    intent.putExtra("key_pic_url", eventData.picUrl);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Refreshes the fragment of the selected tab, found by the tab's tag. Any tab other than the
     * smart-scene one first closes the slide-tip guide screen. refreshType is only logged; the
     * fragment's onRefresh call takes no argument.
     */
    private void refreshCurrentTab(int refreshType) {
        String currentTag = tabHost.getCurrentTabTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTag);
        MyLogger.kLog().d("Current tag is " + currentTag + "," + fragment + ",mainRefreshType:" + refreshType);
        if (!(fragment instanceof SmartSceneFragment)) {
            GuideUtil.getInstance().finishSlideTipActivity();
        }
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onRefresh();
        }
    }

    /**
     * Same lookup and guide handling as refreshCurrentTab, but forwards the sync event to the
     * fragment's onRefresh(event).
     */
    private void refreshTabWithEvent(ViewEvent event) {
        String currentTag = tabHost.getCurrentTabTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTag);
        if (!(fragment instanceof SmartSceneFragment)) {
            GuideUtil.getInstance().finishSlideTipActivity();
        }
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onRefresh(event);
        }
    }

    /**
     * 根据配置的导航tab初始化底部tab
     */
    private void initNaviTabs() throws Exception {
        MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "setAppNaviTab:  onCreate startTime: %s", CommonUtil2.formatDate("yyyy/MM/dd HH:mm:ss:SSS", new Date(createTime))));
        tabIndexes = new ArrayList<>();
        // Reads the tab rows for the current brand and version code; when none come back, the
        // three defaults from onCreate stay in the arrays and only the view-building loop below
        // runs.
        naviTabs = new AppNaviTabDao().getTabsByFactoryIdAndVerCode(AppConstants.brandNameMutable, AppUtils.getVersionCode(mAppContext));
        boolean optionalTabEnabled = NaviTabUtil.shouldShowStoreTab(false);
        if (!CollectionUtil.isEmptyCollection(naviTabs)) {
            // 过滤掉不显示的tab
            Iterator<AppNaviTab> iterator = naviTabs.iterator();
            // Filtering runs before the arrays are sized, so index i in every per-tab array
            // matches naviTabs.get(i). Center tabs are always dropped, the store tab stays only
            // when allowed, hidden tabs are dropped. Example: rows [home, center, store, mine]
            // with the store disabled leave [home, mine] and arrays of length 2.
            while (iterator.hasNext()) {
                AppNaviTab appNaviTab = iterator.next();
                if (NaviTabUtil.isCenterTab(appNaviTab)) {
                    iterator.remove();
                    continue;
                }
                if (NaviTabUtil.isStoreTab(appNaviTab)) {
                    if (!optionalTabEnabled) {
                        iterator.remove();
                    }
                    continue;
                }
                if (NaviTabUtil.isHiddenTab(appNaviTab)) {
                    iterator.remove();
                }
            }
            tabClasses = new Class[naviTabs.size()];
            tabTitles = new String[naviTabs.size()];
            tabTextColors = new ColorStateList[naviTabs.size()];
            tabIcons = new Drawable[naviTabs.size()];
            tabRedDots = new ImageView[naviTabs.size()];
            tabIconBgs = new View[naviTabs.size()];
            AppNaviTabLanguageDao languageDao = new AppNaviTabLanguageDao();
            for (int i = 0; i < naviTabs.size(); i++) {
                AppNaviTab appNaviTab = naviTabs.get(i);
                String viewId = appNaviTab.getViewId();
                // A row with an empty viewId or without a matching fragment class keeps a null
                // class slot; its view is still built later but it is not added to the tab host.
                if (!TextUtils.isEmpty(viewId)) {
                    Class fragmentClass = NaviTabUtil.getTabFragmentClass(viewId);
                    if (fragmentClass != null) {
                        tabClasses[i] = fragmentClass;
                    } else {
                        MyLogger.kLog().e("fragment is null.\nappNaviTab:" + appNaviTab);
                    }
                } else {
                    MyLogger.kLog().e("viewId is empty.\nappNaviTab:" + appNaviTab);
                }
                MyLogger.kLog().d("appNaviTab:" + appNaviTab);
                // Falls back to the default language's title when the current language has no row.
                // If both are missing, the title comes from TabResourceHelper by viewId.
                AppNaviTabLanguage language = languageDao.getTabLanguage(appNaviTab.getNaviTabId(), CommonUtil2.getLanguageCode(mAppContext));
                if (language == null) {
                    language = languageDao.getTabLanguage(appNaviTab.getNaviTabId(), PhoneUtil.getDefaultLanguage());
                }
                if (language != null) {
                    Class fragmentClass = tabClasses[i];
                    // The mall tab ignores the stored translation and always uses the mall string
                    // resource.
                    if (ShopFragment.class == fragmentClass) {
                        tabTitles[i] = getString(R.string.mall);
                    } else {
                        tabTitles[i] = language.getNaviName();
                    }
                } else if (!TextUtils.isEmpty(viewId)) {
                    String tabName = TabResourceHelper.getTabTitle(mAppContext, viewId);
                    if (!TextUtils.isEmpty(tabName)) {
                        tabTitles[i] = tabName;
                    }
                }
                // The text color comes from the row first, then from the default resource for the
                // viewId; when both are null the slot stays null.
                ColorStateList textColor = NaviTabUtil.createTabFontColors(mAppContext, appNaviTab);
                if (textColor != null) {
                    tabTextColors[i] = textColor;
                } else if (!TextUtils.isEmpty(viewId)) {
                    ColorStateList defaultTextColor = TabResourceHelper.getTabColor(mAppContext, viewId);
                    if (defaultTextColor != null) {
                        tabTextColors[i] = defaultTextColor;
                    }
                }
                // Only local icons keyed by viewId are set here; icons from the row are applied to
                // each view in the next loop.
                Drawable icon = TabResourceHelper.getTabIcon(mAppContext, viewId);
                if (icon != null) {
                    tabIcons[i] = icon;
                }
            }
        }
        // The loop length comes from tabTitles, which is either the filtered navi list size or the
        // three defaults set in onCreate. naviTabs.get(i) is read at the same index when the list
        // is not empty. Any exception here propagates to onCreate, which logs it and carries on.
        int length = tabTitles.length;
        ImageManager.getInstance().init(mAppContext);
        boolean centerTabHidden = AppUtils.isCenterTabHidden(mAppContext);
        // Clears the flag that recreate() left behind so it does not survive into later launches.
        if (SharedPreferencesUtil.getBoolean3(recreateKey)) {
            SharedPreferencesUtil.removeKey(recreateKey);
        }
        boolean hideCenterTab = false;
        // Builds one bottom view per title. The title color is fixed for one brand value and taken
        // from tabTextColors otherwise; the icon falls back to null when the icon array is shorter
        // than the title list.
        for (int i = 0; i < length; i++) {
            AppNaviTab appNaviTab = CollectionUtil.isEmptyCollection(naviTabs) ? null : naviTabs.get(i);
            MyLogger.kLog().d(appNaviTab);
            boolean isCenterTab = appNaviTab != null && NaviTabUtil.isCenterTab(appNaviTab);
            View tabView = View.inflate(this, R.layout.main_bottom_tab, null);
            // The check reads as (middle of an odd count) or (configured hidden): with 5 tabs, i =
            // 2 is the middle. hideCenterTab is never reset, so once set it holds for later center
            // tabs in this loop.
            if (isCenterTab) {
                // 中间tab在奇数个tab的正中间或配置隐藏时不可见
                if (length / 2 == i && length % 2 == 1 || centerTabHidden) {
                    hideCenterTab = true;
                }
                tabView.setVisibility(!hideCenterTab ? View.VISIBLE : View.INVISIBLE);
            }
            TextView titleView = (TextView) tabView.findViewById(R.id.text);
            titleView.setText(tabTitles[i]);
            if (AppConstants.brandNameMutable.equals("ZhiJia365")) {
                titleView.setTextColor(getResources().getColor(R.color.color_5E6063));
            } else {
                titleView.setTextColor(tabTextColors[i]);
            }
            titleView.setTextSize(11.0F);
            tabIconBgs[i] = tabView.findViewById(R.id.iconBg);
            Drawable icon;
            if (tabIcons.length > i) {
                icon = tabIcons[i];
            } else {
                icon = null;
            }
            ImageView iconView = (ImageView) tabView.findViewById(R.id.icon);
            iconView.setImageDrawable(icon);
            // Row icons are loaded only for database tabs, outside that one brand, and only with
            // external-storage read permission; the local icon is passed along as well.
            if (appNaviTab != null && !AppConstants.brandNameMutable.equals("ZhiJia365") && PermissionUtil.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
                NaviTabUtil.loadTabIcons(mAppContext, iconView, appNaviTab, icon);
            }
            ImageView redDotView = (ImageView) tabView.findViewById(R.id.icon_hint);
            tabRedDots[i] = redDotView;
            // The red dot carries the tab's viewId as content description, which showRedTip
            // matches later; default tabs get null and so never match.
            redDotView.setContentDescription(appNaviTab != null ? appNaviTab.getViewId() : null);
            // Only the Flutter home fragment class is registered with the tab host, with its class
            // name as tag; onBackPressed and setDeviceListVisible look it up by that class name.
            if (tabClasses[i] != null && tabClasses[i].getName().equals(HomeFragmentFlutter.class.getName())) {
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabClasses[i].getName()).setIndicator(tabView);
                tabHost.addTab(tabSpec, tabClasses[i], null);
            }
        }
        // Highlights the icon background of whichever tab the host has selected after the tabs are
        // added, and hides the voice button.
        updateTabBackground(tabHost.getCurrentTab());
        voiceTab.setVisibility(View.GONE);
    }

    /**
     * 设置选中tab的图标背景色
     */
    private void updateTabBackground(int index) {
        // Skipped for one brand value. An index outside the array is logged and ignored. All
        // backgrounds are cleared first; then, except for another brand value, the selected one
        // turns green, or takes the topic color when it is '#' plus 6 or 8 more characters.
        // Example: '#33AAFF' (length 7) is used, '#3AF' keeps green. Exceptions are logged, not
        // thrown.
        if (!AppConstants.brandNameMutable.equals("OEM_Aztech")) {
            try {
                if (tabIconBgs.length <= index || index < 0) {
                    MyLogger.commLog().d(" MainActivity set Tab index = " + index);
                    return;
                }
                for (View view : tabIconBgs) {
                    view.setBackgroundResource(R.color.transparent);
                }
                if (!AppConstants.brandNameMutable.equals("ZhiJia365")) {
                    tabIconBgs[index].setBackgroundResource(R.color.green);
                    if (ViHomeApplication.sAppSetting != null) {
                        String topicColor = AppSettingUtil.getTopicColor();
                        if (!TextUtils.isEmpty(topicColor) && topicColor.startsWith("#")
                                && (topicColor.length() == 7 || topicColor.length() == 9)) {
                            tabIconBgs[index].setBackgroundColor(Color.parseColor(topicColor));
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 显示或隐藏指定tab的红点
     */
    private void showRedTip(String viewId, boolean show) {
        // Shows or hides the first red dot whose content description equals viewId; a null array,
        // an empty viewId or no match changes nothing.
        MyLogger.wulog().d("showRedTip:" + show + ",des:" + viewId);
        if (tabRedDots != null && !StringUtil2.isEmpty(viewId)) {
            for (int i = 0; i < tabRedDots.length; i++) {
                View redDotView = tabRedDots[i];
                if (redDotView != null) {
                    CharSequence contentDescription = redDotView.getContentDescription();
                    if (contentDescription != null) {
                        String tabViewId = (String) contentDescription;
                        if (!StringUtil2.isEmpty(tabViewId) && viewId.equals(tabViewId)) {
                            tabRedDots[i].setVisibility(show ? View.VISIBLE : View.GONE);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isTabChangeBlocked() {
        return false;
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    public void showHomeName(String name) {
        MyLogger.kLog().d("toast content:" + name);
        ToastUtil.showMessage(name);
    }

    @Override
    public void updateHomeInfo(String homeName, boolean isManualOperate) {
        MyLogger.kLog().d("onTabSelected:" + homeName + ",fromUser:" + isManualOperate);
    }

    @Override
    public void showUpdateInfo(UpdateInfo updateInfo) {
        UpdateDialogHelper.showUpdateDialog(this, updateInfo);

    }

    @Override
    public void showFamily(Family family) {

        // Switches family only when the activity is not finishing, is active, and the selected tab
        // holds an attached HomeFragmentFlutter; in any other case the family is dropped, with a
        // log line only when the screen is inactive.
        MyLogger.kLog().i("addFirstFamilySwitch Switch to " + family);
        if (!isFinishingOrDestroyed()) {
            if (isActivityVisible()) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
                if (fragment != null && fragment instanceof HomeFragmentFlutter
                        && fragment.isAdded()) {
                    new FamilySwitchHandler().switchFamily(family.getFamilyId());
                }
            } else {
                MyLogger.kLog().w("Main is hide,don't show progress");
            }
        }
    }

    @Override
    public void refreshView() {
        MyLogger.aLog().d("onFamilyChanged");
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Uses the refreshing flag as red-dot visibility for the tab whose viewId is
        // 'id|my_default'; with only the default tabs (empty naviTabs) nothing happens.
        if (!CollectionUtil.isEmptyCollection(naviTabs)) {
            for (int i = 0; i < naviTabs.size(); i++) {
                AppNaviTab appNaviTab = naviTabs.get(i);
                String viewId = appNaviTab.getViewId();
                if (!StringUtil2.isEmpty(viewId)) {
                    if (viewId.equals("id|my_default")) {
                        showRedTip(viewId, refreshing);
                    }
                }
            }
        }
    }

    @Override
    public void onLocationTimeout() {
        MyLogger.kLog().e("无定位权限");
    }

    @Override
    public void setSceneEnabled(boolean enabled) {
        // The scene flag drives the red dot of the 'id|secure_default' tab in the same way that
        // setRefreshing does.
        if (!CollectionUtil.isEmptyCollection(naviTabs)) {
            for (int i = 0; i < naviTabs.size(); i++) {
                AppNaviTab appNaviTab = naviTabs.get(i);
                String viewId = appNaviTab.getViewId();
                if (!StringUtil2.isEmpty(viewId)) {
                    if (viewId.equals("id|secure_default")) {
                        showRedTip(viewId, enabled);
                    }
                }
            }
        }
    }

    @Override
    public void showEmpty() {
        // Re-checks family access through FamilyManager; also reached from onActivityResult with
        // request code 15 and from the UserStub event.
        FamilyManager.getInstance().checkFamilyAuth(this, false);
    }

    @Override
    public void showDevice(Device device) {

    }

    /**
     * 当前显示的首页fragment
     *
     * @return
     */
    public HomeFragmentFlutter getHomeFragment() {
        // Returns the home fragment only when it is the selected tab's fragment; null when another
        // tab is selected or nothing is attached under that tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment != null && fragment instanceof HomeFragmentFlutter) {
            return (HomeFragmentFlutter) fragment;
        }
        return null;
    }

    public void dismissTabMask() {
        if (maskPopup != null && maskPopup.isShowing()) {
            maskPopup.dismiss();
        }
    }

    public boolean isSmartSceneVisible() {
        // True only while active and while the selected tab's fragment is a SmartSceneFragment.
        if (isActivityVisible()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fragment != null && fragment instanceof SmartSceneFragment) {
                return true;
            }
        }
        return false;
    }

    public boolean isActivityVisible() {
        return isActive;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Runs on the main looper. Returning false tells Handler to also call its own
        // handleMessage, which this plain Handler leaves empty.
        switch (msg.what) {
            case msgPreInitFragment:
                // arg1 is the index of the tab whose fragment the host should load ahead of time.
                int tabIndex = msg.arg1;
                MyLogger.kLog().d("Pre init fragment " + tabIndex);
                tabHost.preLoadTabFragment(tabIndex);
                break;
            case msgSwitchFamily:
                Family family = (Family) msg.obj;
                showFamily(family);
                break;
            case msgRefreshTab:
                handleTabIntent();
                break;
            case msgBottomBar:
                if (tableContainer != null) {
                    // arg1 holds a View visibility constant from sendBottomBarMessage. Nothing
                    // happens when it matches the current visibility, so repeated messages do not
                    // replay the animation; tabs are clickable only when the bar becomes VISIBLE,
                    // and INVISIBLE or GONE both use the slide-out animation.
                    int oldVisibility = tableContainer.getVisibility();
                    int key = msg.arg1;
                    if (oldVisibility != key) {
                        tabHost.setTabClickable(key == View.VISIBLE);
                        //判断显示和隐藏。
                        tableContainer.setVisibility(msg.arg1);
                        //根据显示和隐藏，应用不同的动画。
                        Animation animation = AnimationUtils.loadAnimation(this, (msg.arg1 == View.VISIBLE) ? R.anim.bottom_to_top_in : R.anim.bottom_to_top_out);
                        tableContainer.setAnimation(animation);
                    }
                }
                break;

        }
        return false;
    }

    /**
     * 显示设备列表
     *
     * @param isCacheData 是否根据缓存数据显示
     */
    @Override
    public void setDeviceListVisible(boolean isCacheData) {
        MyLogger.kLog().d("show:" + isCacheData);
        if (!isFinishingOrDestroyed()) {
            if (isActivityVisible()) {
                // Looks up the home fragment by its class-name tag while the screen is active;
                // while inactive it only logs.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeFragmentFlutter.class.getName());
                if (fragment != null && fragment instanceof HomeFragmentFlutter) {
                    HomeFragmentFlutter homeFragment = (HomeFragmentFlutter) fragment;
                }
            } else {
                MyLogger.kLog().w("Main is hide,don't show progress");
            }
        }
    }

    @Override
    public void onLocationError(int errorCode) {
        MyLogger.kLog().e("定位失败,errorCode:" + errorCode);
    }

    /**
     * refresh smart scene fragment
     */
    public void refreshSmartScene() {
        MyLogger.hlog().d();
        // Finds the smart-scene fragment by its class-name tag and casts it to BaseFragment; when
        // it is not attached nothing is refreshed.
        BaseFragment smartSceneFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName());
        if (smartSceneFragment != null) {
            smartSceneFragment.onRefresh();
        }
    }

    @Override
    public void showGuide() {
        // Delegates with always = false, so only the first guide call on this instance triggers
        // the hub check.
        MyLogger.kLog().d("检查主机是否升级");
        checkHubUpgrade(false);
    }

    /**
     * Opens the hub upgrade screen when a hub of the current family is upgrading.
     *
     * @param always false: only the first call of this screen checks
     */
    public void checkHubUpgrade(boolean always) {
        // baseActivityPresenter doubles as a has-checked marker: with always false, the first call
        // creates it and checks, later calls return here; with always true it is reused or created
        // and the check runs every time.
        if (baseActivityPresenter != null && !always) {
            return;
        }
        if (baseActivityPresenter == null) {
            baseActivityPresenter = new BaseActivityPresenter(this);
        }
        baseActivityPresenter.onCheckHubUpgrade();
    }


    /**
     * refresh security tab
     */
    public void refreshSecurityTab() {
        MyLogger.wulog().d("切换家庭成功后刷新安防tab");
        if (mainPresenter != null) {
            mainPresenter.loadSecurityStatus(mContext, FamilyPrefs.getCurrentFamilyId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 15 re-runs the family check; every result then goes to the home Flutter
        // fragment when it is the selected tab, and to the music payment handler.
        super.onActivityResult(requestCode, resultCode, data);
        // 家庭管理
        if (requestCode == 15) {
            showEmpty();
        }
        FlutterFragment homeFragment = getHomeFragment();
        if (homeFragment != null) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
        FlutterMusicPayment.onWxPayResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Whenever the Flutter home fragment exists under its class-name tag it takes the back
        // press and the method returns, so the exit path below runs only when that fragment is
        // absent.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeFragmentFlutter.class.getName());
        if (fragment != null) {
            ((HomeFragmentFlutter) fragment).onBackPressed();
            return;
        }
        // Double-press exit: presses at 0 ms and 1200 ms exit; presses at 0 ms and 2000 ms only
        // restart the window, because the gap is over 1500 ms.
        if (System.currentTimeMillis() - lastBackPressTime > 1500L) {
            lastBackPressTime = System.currentTimeMillis();
            return;
        }

        MyLogger.kLog().w("双击退出app");
        MyLogger.sLog().d("开始刷新widget");
        EventBus.getDefault().post(new WidgetUpdateEvent(7));
        // Other activities are closed and the app is told to exit before the managers are
        // released; with no network connection the process ends here and the releases below do not
        // run.
        ActivityStackManager.getInstance().popOtherActivities(this);
        AppUtils.exitApp(mAppContext);
        if (AppUtils.isNotConnected(mAppContext)) {
            System.exit(0);
        }
        VelravikLogoutHelper.logout();
        LatestMessageManager.getInstance(mAppContext).release();
        ImageManager.getInstance().recycleBitmaps();
        ImageManager.getInstance().pause();
        UartBleManager.getInstance().close();
        FirmwareUpgradeManager.getInstance().destroy();
        try {
            getSupportFragmentManager().beginTransaction().remove(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping saved fragment state before super.onCreate keeps the fragment manager from
        // restoring old tab fragments, since the tab host is rebuilt from scratch below.
        if (savedInstanceState != null) {
            savedInstanceState.remove(fragmentsStateKey);
        }
        super.onCreate(savedInstanceState);

        // Registers this activity as the Flutter context and resets the launch-data flag, which
        // onDestroy resets again.
        ViHomeProApp.getInstance().setFlutterContext(this);
        createTime = System.currentTimeMillis();
        FlutterFamilyReporter.reportCurrentUserInfoOnly();
        MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "onCreate startTime: %s", CommonUtil2.formatDate("yyyy/MM/dd HH:mm:ss:SSS", new Date(createTime))));
        setContentView(R.layout.activity_main_new, false);
        FlutterMessage.getInstance().setLaunchDataFetched(false);
        isActive = true;
        tableContainer = (FrameLayout) findViewById(R.id.flTable);
        voiceTab = (ImageView) findViewById(R.id.iv_home_voice_tab);
        if (AppConstants.brandNameMutable.equals("ZhiJia365")) {
            voiceTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_tab_voice_selector));
        } else {
            voiceTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_tab_voice_selector));
        }
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The host must be set up with the fragment manager and content container before
        // initNaviTabs adds tabs to it.
        tabHost.setup(this, getSupportFragmentManager(), R.id.maincontent);
        // 分隔线
        tabHost.getTabWidget().setDividerDrawable(null);
        // Three default tabs used when no database rows exist; tabClasses, tabTitles,
        // tabTextColors and tabIcons share this order.
        tabClasses = new Class[]{
                HomeFragmentFlutter.class, SmartSceneFragment.class, SecurityFragment.class};
        tabTitles = new String[]{getString(R.string.main_bottom_tab_home), getString(R.string.main_bottom_tab_smart_scene), getString(R.string.main_bottom_tab_security)};
        tabTextColors = new ColorStateList[]{
                getResources().getColorStateList(R.color.main_bottom_tab_font_selector),
                getResources().getColorStateList(R.color.main_bottom_tab_font_selector),
                getResources().getColorStateList(R.color.main_bottom_tab_font_selector)};

        if (AppConstants.brandNameMutable.equals("ZhiJia365")) {
            tabIcons = new Drawable[]{
                    getResources().getDrawable(R.drawable.main_bottom_tab_home_selector),
                    getResources().getDrawable(R.drawable.main_bottom_tab_scene_selector),
                    getResources().getDrawable(R.drawable.main_bottom_tab_security_selector)
            };
        } else {
            tabIcons = new Drawable[]{
                    getResources().getDrawable(R.drawable.oem_bottom_tab_home_selector),
                    getResources().getDrawable(R.drawable.oem_bottom_tab_scene_selector),
                    getResources().getDrawable(R.drawable.oem_bottom_tab_security_selector)
            };
        }

        // Sized to maxTabs rather than three; initNaviTabs resizes them only when database rows
        // exist.
        tabRedDots = new ImageView[maxTabs];
        tabIconBgs = new View[maxTabs];

        // The handler must exist before handleSwitchFamilyIntent below, which posts through it.
        handler = new Handler(this);
        // A failure while building tabs is logged and onCreate continues with whatever tabs were
        // already added.
        try {
            initNaviTabs();
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }

        // The presenter receives the launch intent before the family switch from that intent is
        // scheduled.
        mainPresenter = new MainState(this, this);
        mainPresenter.onIntentReceived(getIntent());

        securityPresenter = SecurityPresenter2.getInstance3();

        netChangeHelper = NetChangeHelper.getInstance(mAppContext);
        netChangeHelper.addListener(this);

        // Any family switch in the launch intent is delayed by switchFamilyDelayMs through the
        // handler.
        handleSwitchFamilyIntent(getIntent(), false);

        if (AppConstants.brandNameMutable.equals("ZhiJia365")) {
            showVoiceTipIfNeeded();
        }

        DeviceTriggerHandler.getInstance();
        //mixpad服务
        MixpadServiceManager.getInstance().fetchService();

        long endTime = System.currentTimeMillis();
        MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "onCreate endTime: %s", CommonUtil2.formatDate("yyyy/MM/dd HH:mm:ss:SSS", new Date(endTime))));
        MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "onCreate spendTime1: %d", (endTime - createTime)));
        // Startup timing is measured from createTime: spendTime1 is logged before the device count
        // starts and spendTime2 after.
        loadDeviceCount();
        MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "onCreate spendTime2: %d", (System.currentTimeMillis() - createTime)));
        checkAppUpdate();

        String curLanguage = CommonUtil2.getLanguageCode(this);
        MyLogger.ylog().i("onCreate1: " + curLanguage + ", " + lastLanguage);
        phoneReceiver = new PhoneReceiver();
        // Listens for outgoing-call and phone-state broadcasts; the receiver is unregistered in
        // onDestroy.
        BroadcastUtils.registerReceiverWithActions(this, phoneReceiver, 2, Intent.ACTION_NEW_OUTGOING_CALL, "android.intent.action.PHONE_STATE");
        // Reports the language to Flutter as an app_setting_report message only when the code
        // differs from the last one reported in this process; recreating with the same language
        // sends nothing.
        if (curLanguage != null && !curLanguage.equals(lastLanguage)) {
            lastLanguage = curLanguage;
            HashMap<String, String> data = new HashMap<>();
            data.put("namespace", "app_setting_report");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("action", "appLanguageChangeReport");
            jsonObject.addProperty("data", curLanguage);
            data.put("message", jsonObject.toString());
            FlutterMessage.getInstance().sendToFlutter(data);
        }

        YouZanDataUtil.loginYouZan();

        MyLogger.ylog().i("onCreate2: " + curLanguage + ", " + lastLanguage);
        MyLogger.ylog().i("onCreate: Native->task ':HomeMateMobile:getGitBranchName',Flutter->task ':HomeMateMobile:getGitFBranchName'");
    }


    @Override
    protected void onDestroy() {
        // Releases presenters and pending messages first, then the device-count subscription and
        // network listener, then the tab arrays and host. Those arrays are null afterwards, so any
        // later callback that reads them has to check for null, as showRedTip does.
        super.onDestroy();
        if (baseActivityPresenter != null) {
            baseActivityPresenter.releaseBaseActivity();
        }
        if (mainPresenter != null) {
            // Notifies the presenter once and then drops the reference.
            mainPresenter.onMainReady();
            mainPresenter = null;
        }
        if (handler != null) {
            // Removes pending family-switch, tab and bottom-bar messages so none arrive after the
            // tab host is released.
            handler.removeCallbacksAndMessages(null);
        }
        if (securityPresenter != null) {
            securityPresenter.unregisterDeviceListener();
            SecurityPresenter2.clearInstance();
            securityPresenter = null;
        }
        if (deviceCountSubscription != null) {
            deviceCountSubscription.unsubscribe();
        }
        netChangeHelper = null;
        NetChangeHelper.getInstance(mAppContext).removeListener(this);
        // Swaps in an empty layout before the tab host is released.
        setContentView(R.layout.view_null);
        tabClasses = null;
        tabTitles = null;
        tabTextColors = null;
        tabIcons = null;
        tabRedDots = null;
        tabIconBgs = null;

        if (tabHost != null) {
            tabHost.setOnTabChangedListener(null);
            tabHost.release();
            tabHost = null;
        }
        MusicStatusCache.clearAll();
        InfoPushMsgCache.getInstance().clearPendingQueue();

        // A new Handler on the current, main thread shows the home tab 100 ms later, after this
        // activity has been torn down.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainTabHelper.showHomeTab();
            }
        }, 100L);

        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
        FlutterMessage.getInstance().setLaunchDataFetched(false);
        IncrementalUpdateManager.getInstance().clear();

    }

    public final void onEventMainThread(GoMarkDialogFragment.Placeholder dialogMsg) {
        // Triggered by a posted placeholder event; always opens the rating dialog as a request
        // that the app did not decide on itself (isAuto false).
        MyLogger.hzqLog().d("receiver show go mark dialog msg.");
        showGoAppMarkDialog(false);
    }

    /**
     * Asks the user to rate the app in the store.
     *
     * @param isAuto true when the app decided to ask, false when the user or Flutter asked
     */
    private void showGoAppMarkDialog(boolean isAuto) {
        // DialogFragment.show after the state is saved throws, so the dialog is skipped in that
        // window.
        if (isFinishingOrDestroyed() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        GoMarkDialogFragment goMarkDialogFragment = GoMarkDialogFragment.newInstance(isAuto);
        goMarkDialogFragment.show(getSupportFragmentManager(), "mark");
    }

    @Override
    public void onNetChanged() {
        // On each network change, requests a Wi-Fi network and logs when none is returned; skipped
        // once the activity is finishing.
        if (!isFinishingOrDestroyed() && WifiNetworkHelper.requestWifiNetwork(mAppContext) == null) {
            MyLogger.kLog().e("con is null");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyLogger.commLog().d("onNewIntent()");
        // Replaces the stored intent so the next resume's handleTabIntent sees the new "tab"
        // extra, then lets the presenter and the delayed family switch react to it.
        setIntent(intent);
        getIntent().putExtras(intent);
        mainPresenter.onNewIntent(intent);
        handleSwitchFamilyIntent(intent, false);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops delivery of the device count and the presenter's callbacks; the tab mask, when one
        // exists, is dismissed 250 ms later on the main thread.
        if (deviceCountSubscription != null) {
            deviceCountSubscription.unsubscribe();
        }
        mainPresenter.onStopCallback();
        if (maskPopup == null) {
            return;
        }

        MainActivity owner = this;

        Observable.timer(250L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        delayTime -> {
                            owner.dismissPopupDelayed(delayTime);
                        });
    }


    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);

        // Handles the end of a table sync. The serial always goes to the incremental update
        // manager, and device or group changes (or load type 3) and family-setting changes are
        // reported to Flutter even while the screen is inactive; tab refreshes and presenter work
        // run only while active.
        MyLogger.kLog().d("onRefresh: " + event);
        if (isFinishingOrDestroyed()) {
            MyLogger.kLog().e("isFinishingOrDestroyed");
            return;
        }
        MyLogger.wlog().i("读表完成的流水号：" + event.serial);
        IncrementalUpdateManager.getInstance().handleSerial(event.serial);
        int loadDataType = event.loadDataType;
        if (loadDataType == 3 || event.tableNames.contains("device") || event.tableNames.contains("deviceGroup")) {//device&group
            FlutterFamilyReporter.reportSyncTableDataFinish(event.tableNames);
        }
        if (event.tableNames.contains("familySetting")) {
            FlutterFamilyReporter.reportTabItems();
        }
        if (isActivityVisible()) {
            if (loadDataType == 5) {
                refreshCurrentTab(4);
            } else if (loadDataType == 7 || loadDataType == 6) {
                refreshCurrentTab(5);
            } else if (loadDataType == 3) {
                // Example: load type 3 with 'deviceStatus' among the tables while push data is
                // reloading stops the push listener and skips the tab refresh; the same type
                // without that table refreshes the tab with the event.
                if (event.tableNames.contains("deviceStatus") && InfoPushPresenter.reloadingData) {
                    MyLogger.hzqLog().d("通知处理门锁接听结果");
                    mainPresenter.stopPushListener();
                } else {
                    refreshTabWithEvent(event);
                }
            } else if (loadDataType == 8) {
                mainPresenter.loadSecurityStatus(mContext, FamilyPrefs.getCurrentFamilyId());
            } else {
                mainPresenter.onViewEvent(event);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the saved tab index, shifting it by one when the saved and current languages
        // differ and one side is 'zh'. Example: from zh to en, index 3 becomes 2 and index 2 stays
        // 2; from en to zh, index 2 becomes 3 and index 1 stays 1.
        int index = savedInstanceState.getInt("index", 0);
        MyLogger.wlog().i("记录到上次的index为" + index);
        // This local shadows the static lastLanguage; it comes from the preference written in
        // onSaveInstanceState.
        String lastLanguage = LanguagePreferences.getLastLanguage(mAppContext);
        String curLanguage = LanguagePreferences.getLanguage(mAppContext);
        if (!StringUtil2.isEmpty(lastLanguage) && !StringUtil2.isEmpty(curLanguage)
                && !lastLanguage.equals(curLanguage)) {
            //中文->外文
            if (lastLanguage.equals("zh")) {
                if (index > 2) {
                    index = index - 1;
                }
            } else if (curLanguage.equals("zh")) {
                //外文->中文
                if (index >= 2) {
                    index = index + 1;
                }
            }
        }
        tabHost.setCurrentTab(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-creates the shared Flutter engine when none exists, then configures message channels
        // once and re-reports user info so Flutter receives it over the new channel.
        if (com.idlefish.flutterboost.FlutterBoost.instance().getEngine() == null) {
            FlutterBoostRouter.getInstance().initFlutterBoost(ViHomeProApp.getInstance());
        }
        if (FlutterBoostRouter.getInstance().getMessageChannel() == null) {
            FlutterBoostRouter.getInstance().configureChannels(com.idlefish.flutterboost.FlutterBoost.instance().getEngine());
            FlutterFamilyReporter.reportCurrentUserInfoOnly();
        }
        handleTabIntent();
        MyLogger.wlog().i("开始处理DeepLink的参数1：" + SchemeJumpKeys.pendingUri);
        // Posted on a separate main-looper Handler, so removeCallbacksAndMessages in onDestroy,
        // which clears only the handler field, does not cancel it.
        new Handler(Looper.getMainLooper()).postDelayed(() -> handleDeepLink(), 2 * 1000);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current language, falling back to the system code, as the last language so
        // onRestoreInstanceState can detect a change, together with the selected tab index.
        String curLanguage = LanguagePreferences.getLanguage(mAppContext);
        if (StringUtil2.isEmpty(curLanguage)) {
            curLanguage = CommonUtil2.getLanguageCode(mAppContext);
        }
        LanguagePreferences.setLastLanguage(mAppContext, curLanguage);
        MyLogger.wlog().i("存储上次的index为" + tabHost.getCurrentTab() + "存储上次语言为curLanguage = " + curLanguage);
        outState.putInt("index", tabHost.getCurrentTab());
        super.onSaveInstanceState(outState);
        // Removing the fragment state after super has written it keeps recreation from restoring
        // tab fragments, matching the removal in onCreate.
        outState.remove(fragmentsStateKey);
        if (deviceCountSubscription != null) {
            deviceCountSubscription.unsubscribe();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the screen inactive; handleTabIntent sets it again on the next resume.
        isActive = false;

    }

    public void checkAppUpdate() {
        MyLogger.ylog().i("run: appHasNewVersion");
        // 检查APP是否有新版本
        ZenlavexUpdateAgent updateAgent = ZenlavexUpdateAgent.getInstance(ViHomeProApp.getAppContext());
        // Sets a listener on the shared update agent, replacing any earlier one, that sends
        // Flutter the string 'true' or 'false' for whether a newer version is available.
        updateAgent.setUpdateListener(new ZenlavexUpdateAgent.UpdateResultListener() {
            @Override
            public void onUpdateResult(int resultCode, UpdateInfo updateInfo) {

                boolean hasNewVersion = UpdateHelper.isNewVersionAvailable(ViHomeProApp.getAppContext(), updateInfo);
                HashMap<String, String> data = new HashMap<>();
                data.put("namespace", "app_setting_report");
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("action", "appHasNewVersion");
                jsonObject.addProperty("data", "" + hasNewVersion);
                data.put("message", jsonObject.toString());
                FlutterMessage.getInstance().sendToFlutter(data);
            }
        });
        AppDownloadListener appDownloadListener = new AppDownloadListener(ViHomeProApp.getAppContext());
        ZenlavexUpdateAgent.setDownloadListener(appDownloadListener);
        // Update info is requested only with a network; with no network no version report reaches
        // Flutter.
        if (NetworkUtil.isNetworkAvailable(ViHomeProApp.getAppContext())) {
            updateAgent.requestUpdateInfo();
        }
    }


    public NewCountDownTextView.OnCountdownFinishedListener createCountdownListener() {
        // Each call replaces the stored listener; when a countdown ends while the screen is
        // active, the security status of the current family is reloaded.
        countdownListener = null;
        countdownListener = new NewCountDownTextView.OnCountdownFinishedListener() {
            @Override
            public void onCountdownFinished() {
                if (isActivityVisible()) {
                    mainPresenter.loadSecurityStatus(mContext, FamilyHelper.getCurrentFamilyId());
                }
            }
        };
        return countdownListener;
    }

    public void setCurrentTabByTag(String tag) {
        tabHost.setCurrentTabByTag(tag);
    }

    @Override
    public void recreate() {
        // Sets the recreate flag after super.recreate(); the rebuilt instance's initNaviTabs
        // removes it.
        super.recreate();
        SharedPreferencesUtil.putBoolean(recreateKey, true);
    }

    @Override
    public void showLoading() {
        // The view's loading request closes this activity.
        finish();
    }

    public void setTabClickable(boolean enabled) {
        if (tabHost != null) {
            tabHost.setTabClickable(enabled);
        }
    }

    public void sendBottomBarMessage(int visibility) {
        // Posts the visibility change through the handler so handleMessage applies it on the main
        // thread; ignored before onCreate builds the handler.
        if (handler != null) {
            Message msg = handler.obtainMessage(msgBottomBar);
            msg.arg1 = visibility;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void showTab(int refreshType) {
        MyLogger.kLog().d("mainRefreshType:" + refreshType);
        // refreshType is forwarded to refreshCurrentTab only while the screen is active.
        if (isActivityVisible()) {
            refreshCurrentTab(refreshType);
        }
    }

    public void selectFamily(int position) {
        FamilyManager.getInstance().showLimitDialog(this, false, position);
    }

    /**
     * 根据intent中的switchFamily切换家庭
     *
     * @param showNow true立即切换，否则延时通过消息切换
     */
    protected void handleSwitchFamilyIntent(Intent intent, boolean showNow) {
        // The family id is read from the activity's current intent; onNewIntent calls setIntent
        // first, so there both are the same intent. An id with no stored family is logged and
        // dropped. With showNow false the switch runs 2000 ms later and still needs the screen to
        // be active then.
        if (intent != null && intent.hasExtra("switchFamily")) {
            String familyId = getIntent().getStringExtra("switchFamily");
            Family family = FamilyDao.getInstance().getByFamilyId(familyId);
            if (family == null) {
                MyLogger.kLog().w("Could not get family.familyId:" + familyId);
                return;
            }
            if (showNow) {
                showFamily(family);
            } else {
                if (handler != null) {
                    Message msg = handler.obtainMessage(msgSwitchFamily);
                    msg.obj = family;
                    handler.sendMessageDelayed(msg, switchFamilyDelayMs);
                }
            }
        }
    }

    /**
     * Joining or creating a family failed because the account already has the most families it
     * may have; errorCode is the server's code, -1 when the Flutter side reports it.
     */
    public void showFailedMaxFamily(int errorCode) {
        MyLogger.kLog().w("family count limit reached, errorCode=" + errorCode);
        // Shows a single-button notice unless the activity is already finishing.
        if (isFinishingOrDestroyed()) {
            return;
        }
        new com.zenlavex.homemate.view.custom.dialog.CustomizeDialog(this).showSingleBtnDialog(getString(R.string.transfer_fail_max_family), true,
                com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle.KNOW_BTN);
    }

    public void showTabBarMask() {
        // Each call creates a new mask; only the latest instance is kept for dismissal.
        maskPopup = new TabBarMaskPopup(this);
        maskPopup.show();
    }

    public final void onEventMainThread(UpdateDialogHelper.UnusedHolder upgradeEvent) {
        MyLogger.hzqLog().d("receiver show app upgrade dialog msg.");
        // Shows the update dialog for the info kept in UpdateDialogHelper.pendingUpdate.
        showUpdateInfo(UpdateDialogHelper.pendingUpdate);
    }

    public final void onEventMainThread(final UpdateNotifyHolder updateNotifyHolder) {
        UpdateNotifyVo updateNotifyVo = updateNotifyHolder.getUpdateNotify();
        // While the sync flag is set and a notice exists, the notice is parked in AppConstants
        // with networkReadyFlag set; an open privacy notice is not opened twice; otherwise the
        // notice activity starts with the value object, which may be null.
        if (AppConstants.syncRunningFlag && updateNotifyVo != null) {
            MyLogger.wlog().i("当前正在显示报警弹窗，需要在关闭报警弹窗的时候再弹出隐私协议更新弹窗");
            AppConstants.networkReadyFlag = true;
            AppConstants.sharedLockObject = updateNotifyVo;
            return;
        } else if (ActivityStackManager.getInstance().containsActivity(PrivacyPolicyUpdateDialogActivity.class.getName())) {
            MyLogger.wlog().i("当前隐私政策更新弹窗已弹窗，不重复显示");
            return;
        }
        Intent intent = new Intent(this, PrivacyPolicyUpdateDialogActivity.class);
        intent.putExtra("UpdateNotifyVo", updateNotifyVo);
        startActivity(intent);
    }

    public final void onEventMainThread(UserHolder userHolder) {
        // Logout runs 50 ms later on the main looper instead of inside the event delivery.
        new Handler(Looper.getMainLooper()).postDelayed(() -> forceLogout(), 50L);
    }

    public final void onEventMainThread(ObjectModelEvent objectModelEvent) {
        MyLogger.ylog().i("物模型事件处理: " + objectModelEvent);
        if (objectModelEvent != null) {
            ObjectModelEvent.Event2 event = objectModelEvent.event;
        }
    }

    public final void onEventMainThread(UserStub userStub) {
        showEmpty();
    }

    public final void onEventMainThread(BaseEvent baseEvent) {
        MyLogger.hzqLog().d("main page receiver cmd event：" + baseEvent);
        // Command 192 refreshes the selected tab fragment; command 82 with a JSON payload whose
        // infoType is 49 asks Flutter to reload family data; other commands are ignored.
        int cmd = baseEvent.getCmd();
        String currentTag = tabHost.getCurrentTabTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTag);
        if (192 == cmd) {
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onRefresh();
            }
        } else if (82 == cmd) {
            JSONObject payload = baseEvent.getPayloadJson();
            if (payload != null && payload.has("infoType") && payload.optInt("infoType") == 49) {
                FlutterFamilyReporter.reportFamilyDataReload();
            }
        }
    }

}
