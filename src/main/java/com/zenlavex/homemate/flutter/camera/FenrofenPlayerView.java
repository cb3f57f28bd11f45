/*
 * Shows one Fenrofen camera's live video in a FrameLayout by running an asynchronous chain: an
 * account login when needed, a CameraInfo lookup, a DeviceParams load, a controller connect, then
 * preview on a PPSGLSurfaceView. Each callback picks the next step or shows an offline, sleep or
 * failure state through drift_video_operate_view and controllerUIWidget. UI work is posted to a
 * main-looper handler. A CameraFilter event sets flutterStopped, and the connect, preview, lookup
 * and login steps check it first, so a running chain ends in applyFlutterStop instead. The login,
 * lookup, params, connect and preview steps are logged to a ControlRecordBuffer, and the found
 * info and controller are published to the FenrofenUser singleton.
 */
package com.zenlavex.homemate.flutter.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.controlrecord.ControlRecordBuffer;
import com.zenlavex.homemate.dao.CommonDeviceControlDao;
import com.zenlavex.homemate.device.fenrofen.CameraSettings;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.device.fenrofen.PhoneCodeLoader;
import com.zenlavex.homemate.device.fenrofen.PushTokenReporter;
import com.zenlavex.homemate.device.fenrofen.cloud.CloudExpireHelper;
import com.zenlavex.homemate.device.fenrofen.cloud.CloudServerListener;
import com.zenlavex.homemate.device.fenrofen.cloud.FenrofenCloudServerReportManager;
import com.zenlavex.homemate.device.fenrofen.FenrofenLoginHelper;
import com.zenlavex.homemate.device.fenrofen.setting.DeviceParamsCallback;
import com.zenlavex.homemate.device.fenrofen.setting.DeviceParamsLoader;
import com.zenlavex.homemate.device.fenrofen.video.CameraCallback;
import com.zenlavex.homemate.device.fenrofen.video.CameraCheckHelper;
import com.zenlavex.homemate.device.fenrofen.video.CameraPresenter;
import com.zenlavex.homemate.device.fenrofen.video.SnapshotEvent;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.fenrofen.FenrofenLoginRequest;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.fenrofen.FenrofenLoginOnOtherDeviceReport;
import com.zenlavex.fenrofen.FenrofenReportDispatcher;
import com.zenlavex.fenrofen.account.LoginHelper;
import com.zenlavex.fenrofen.account.LoginResultListener;
import com.zenlavex.fenrofen.device.DeviceListListener;
import com.zenlavex.fenrofen.device.DeviceListQuery;
import com.dormelin.ppsplayer.PPSGLSurfaceView;

import device.mode.DeviceModeListener;
import executor2.ThreadPoolManager;
import region.RegionHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 觅睿摄像头播放控件
 */
public class FenrofenPlayerView extends BaseCameraPlayerView implements LoginResultListener, CameraCallback,
        DriftVideoOperateListener, DeviceModeListener, FenrofenLoginOnOtherDeviceReport, CloudServerListener {
    public static final String LOG_PREFIX = "merai player, ";

    protected FenrofenLoginHelper loginHelper;
    protected PPSGLSurfaceView surfaceView;

    private CameraPresenter cameraPresenter;

    /**
     * The only message code that handler handles. Its arg1 is the preview outcome (0 for success,
     * 1 for failure) and its obj is the SDK message, both passed to handleStartVideoResult.
     */
    private static final int MSG_START_RESULT = 1;
    /**
     * Built on the first getDeviceParams call and reused after that, so its callback keeps the
     * retry counter created by that first call.
     */
    private DeviceParamsLoader paramsLoader;
    /**
     * Stays null until a params load succeeds. While it is null, connectDevice loads params
     * instead of connecting.
     */
    private DeviceParams deviceParams;
    /**
     * Stays null when device was null at construction, and every recordStart, recordResult and
     * flush call is then skipped.
     */
    private ControlRecordBuffer recordBuffer;
    @BindView(R.id.ll_video_view)
    FrameLayout ll_video_view;
    @BindView(R.id.tv_cloud_expire_tips)
    TextView tv_cloud_expire_tips;
    //是否开启软解码
    private boolean softDecode = false;

    /**
     * Set by a camera-list lookup in queryCameraList or onCameraInfoLoaded. While it is null,
     * setDevDormant fetches it before it can toggle sleep.
     */
    protected CameraInfo cameraInfo;
    /**
     * Created lazily once and then reused. Whenever it receives camera info, it is also published
     * to the FenrofenUser singleton together with cameraInfo.
     */
    protected FenrofenDeviceController deviceController;

    //是否已经重新连接过一次
    private boolean connectRetry = false;
    //是否主动暂停了视频
    private boolean flutterStopped = false;

    /**
     * Tracks window attachment so that SnapshotEvent updates only reach a view that is currently
     * on screen.
     */
    private boolean attached = false;

    /**
     * device and enabled are assigned before initPlayer because it reads both. The attribute
     * constructors do not assign device here, so their initPlayer call returns early unless device
     * is already set.
     */
    public FenrofenPlayerView(Context context, Device device, boolean enabled) {
        super(context);
        this.device = device;
        this.enabled = enabled;
        initPlayer(context);
    }

    public FenrofenPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    public FenrofenPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer(context);
    }

    /**
     * Only sets the attached flag that the SnapshotEvent handler checks.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        MyLogger.hzqLog().d(LOG_PREFIX + "FenrofenPlayerView -> onAttachedToWindow");
    }

    /**
     * Leaving the window stops preview and disconnects. Any exception from these calls is printed
     * and swallowed, so it does not propagate out of the detach callback.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        try {
            MyLogger.hzqLog().d(LOG_PREFIX + "FenrofenPlayerView -> onDetachedFromWindow, name: " + device.getDeviceName());
            stopPlayback();
            disconnectDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a record for a step that has just begun, with -199999 as its result. recordResult later
     * sends a record with the same action to updateRecord. Wi-Fi strength is included only once
     * deviceParams has loaded.
     */
    private void recordStart(String action) {
        if (recordBuffer != null) {
            Map<String, Object> record = new HashMap<>();
            record.put("action", action);
            record.put("result", -199999);
            if (deviceParams != null) {
                record.put("rssi", deviceParams.getWifiStrength());
            }
            recordBuffer.addRecord(record);
        }
    }

    /**
     * Reports the outcome of a step started with recordStart. Callers pass 0 for success, and 1 or
     * an SDK code for failure. An empty error message is left out of the record.
     */
    private void recordResult(String action, int result, String errorMessage) {
        if (recordBuffer != null) {
            Map<String, Object> record = new HashMap<>();
            record.put("action", action);
            record.put("result", result);
            if (!TextUtils.isEmpty(errorMessage)) {
                record.put("errorMessage", errorMessage);
            }
            if (deviceParams != null) {
                record.put("rssi", deviceParams.getWifiStrength());
            }
            recordBuffer.updateRecord(record, null);
        }
    }

    /**
     * Bound to the main looper, so posted runnables and MSG_START_RESULT handling run on the UI
     * thread whatever thread the SDK callback came from.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only MSG_START_RESULT is acted on. Any other what value passes through to the super
            // call and is otherwise ignored.
            switch (msg.what) {
                case MSG_START_RESULT: {
                    int code = msg.arg1;
                    String errMsg = (String) msg.obj;
                    MyLogger.hzqLog().d(LOG_PREFIX + "resultMsg: " + errMsg);
                    handleStartVideoResult(code, errMsg);
                }
                break;
            }
        }
    };

    /**
     * Puts the camera to sleep through the presenter. Nothing happens if FenrofenUser is not
     * initialized, and exceptions while issuing the request are only logged.
     */
    private void sleepCamera() {
        try {
            if (FenrofenUser.getInstance() == null) {
                MyLogger.hzqLog().e("fenrofenUser is null, not init.");
                return;
            }
            // The second argument true asks for sleep. On success the view is muted and put into
            // the sleep state.
            cameraPresenter.setSleepMode2(device, true, new ISetDeviceParamsCallback() {
                @Override
                public void onFailed(int code, String s) {
                    MyLogger.hzqLog().e(LOG_PREFIX + "camera sleep fail.");
                }
                @Override
                public void onSuccess() {
                    MyLogger.hzqLog().d(LOG_PREFIX + "camera sleep success.");
                    // When needsRefresh is set, the callback returns before any local state or UI
                    // change, so a stale result does not touch the view.
                    if (needsRefresh) {
                        MyLogger.wlog().i("hadDetachedFromWindow:" + needsRefresh);
                        return;
                    }
                    // setLocalDataSleep writes to cameraInfo, so it only runs when cameraInfo
                    // exists. deviceParams is updated too when present.
                    if (cameraInfo != null) {
                        setLocalDataSleep(true);
                    } else {
                        MyLogger.hzqLog().e(LOG_PREFIX + "cameraInfo is null, not init.");
                    }
                    // Sound is muted and the pending snapshot cancelled before playback stops. The
                    // widgets then switch to the sleep state, and the screen may turn off.
                    if (deviceController != null) {
                        deviceController.setMute(true);
                    }
                    cameraPresenter.cancelSnapshot();
                    stopPlayback();
                    controllerUIWidget.setControllerUIWidgetSleepUpStatus(Boolean.TRUE);
                    drift_video_operate_view.setCameraSleep(null);
                    surfaceView.setKeepScreenOn(false);
                    setTextIconColor(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.hzqLog().d(LOG_PREFIX + "camera sleep exception, msg: " + e.getMessage());
        }
    }

    /**
     * Has no FenrofenUser check or try/catch. It is reached only from setDevDormant's branch where
     * cameraInfo is set, which setLocalDataSleep needs.
     */
    private void wakeCamera() {
        cameraPresenter.setSleepMode2(device, false, new ISetDeviceParamsCallback() {
            @Override
            public void onSuccess() {
                MyLogger.hzqLog().d(LOG_PREFIX + "camera wake up success.");
                if (needsRefresh) {
                    MyLogger.wlog().i("hadDetachedFromWindow:" + needsRefresh);
                    return;
                }
                // The switch to the paused state is delayed 100 ms on the main looper. It clears
                // the sleep flags, shows the cached screenshot, re-enables the play widget and
                // keeps the screen on.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    setLocalDataSleep(false);
                    Drawable drawable = FenrofenUtils.loadScreenshotDrawable(context, device.getDeviceId(), enabled);
                    drift_video_operate_view.setPauseState(drawable);
                    drift_video_operate_view.setVideoState(View.GONE);
                    controllerUIWidget.setPlayWidgetEnabled();
                    controllerUIWidget.setPlayWidgetActive(true);
                    surfaceView.setBackground(null);
                    surfaceView.setKeepScreenOn(true);
                    setTextIconColor(!enabled && (drawable instanceof ColorDrawable));
                }, 100);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed wake shows the offline or load-failure state, unless needsRefresh is
                // set.
                if (needsRefresh) {
                    MyLogger.wlog().i("hadDetachedFromWindow:" + needsRefresh);
                    return;
                }
                showPlayFailure();
                MyLogger.hzqLog().d(LOG_PREFIX + "camera wake up fail.");
            }
        });
    }

    /**
     * Connects the controller once device params are known. deviceController is used without a
     * null check, so each caller reaches here only after a camera lookup or a connected check has
     * created it.
     */
    private void connectDevice() {
        MyLogger.hzqLog().i(LOG_PREFIX + "connectedToplay execute " + " isFlutterStop: " + flutterStopped);
        if (flutterStopped) {
            postFlutterStop();
            return;
        }
        // Without params, getDeviceParams loads them. Its callback calls connectDevice again only
        // when the camera is neither offline nor asleep.
        if (deviceParams != null) {
            recordStart("connecting");
            deviceController.startConnect(new FenrofenDeviceListener() {
                @Override
                public void onSuccess(String msg) {
                    recordResult("connecting", 0, msg);
                    MyLogger.hzqLog().d(LOG_PREFIX + "device connect success, " + msg);
                    afterDeviceConnected();
                }

                @Override
                public void onFailed(String error) {
                    recordResult("connecting", 1, error);
                    MyLogger.hzqLog().d(LOG_PREFIX + "device connect fail, " + error);
                    // One reconnect is allowed. The first failure sets connectRetry and reconnects
                    // after 1 s, and a second failure shows the failure state on the main handler.
                    // The flag is cleared after a successful connect and in refreshCameraState.
                    if (!connectRetry) {
                        connectRetry = true;
                        //重试一次去连接
                        handler.postDelayed(() -> {
                            connectDevice();
                        }, 1000);
                    } else {
                        // Posted because this failure callback may run off the main thread, while
                        // showPlayFailure changes views.
                        handler.post(() -> {
                            showPlayFailure();
                        });
                    }
                }
            });
        } else {
            MyLogger.wlog().i("mDeviceParams == null");
            getDeviceParams();
        }
    }

    /**
     * Meari连接成功后的操作
     */
    private void afterDeviceConnected() {
        MyLogger.hzqLog().i(LOG_PREFIX + "connectedToplay execute " + " isFlutterStop: " + flutterStopped);
        if (flutterStopped) {
            postFlutterStop();
            return;
        }
        // Clearing connectRetry re-arms the single reconnect for a later failure. The status UI is
        // posted to the main handler since this runs inside the connect callback.
        connectRetry = false;
        handler.post(() -> {
            applyCameraStatus();
        });
    }

    /**
     * Stops the connection only while the controller reports connected. Both outcomes are only
     * logged, and nothing here resets UI state.
     */
    private void disconnectDevice() {
        MyLogger.wlog().i(LOG_PREFIX + "断开连接1");
        if (deviceController != null && deviceController.isConnected()) {
            MyLogger.wlog().i(LOG_PREFIX + "断开连接2");
            deviceController.stopConnect(new FenrofenDeviceListener() {
                @Override
                public void onSuccess(String msg) {
                    MyLogger.hzqLog().i(LOG_PREFIX + "断开连接成功");
                }

                @Override
                public void onFailed(String error) {
                    MyLogger.wlog().i(LOG_PREFIX + "断开连接失败");
                }
            });
        }
    }

    /**
     * Returns before anything is inflated or registered when device is null, leaving the view
     * empty. Otherwise it restores the mute and soft-decode settings, inflates and binds the
     * layout, builds the presenter and video surface, shows the cached screenshot, and registers
     * for login-elsewhere and cloud-expiry reports, which release removes.
     */
    private void initPlayer(Context context) {
        if (device == null) {
            MyLogger.hzqLog().d(LOG_PREFIX + "视频控件初始化失败, device 对象当前为空!");
            return;
        }
        // Pairs with the removal in release. Without it, onLoginOnOtherDevice would not be reached
        // for this view.
        FenrofenReportDispatcher.getInstance().addLoginOnOtherDeviceReport(this);
        MyLogger.hzqLog().d(LOG_PREFIX + "device: " + device);
        recordBuffer = new ControlRecordBuffer(device, 0);
        this.context = context;
        // The inherited initialized flag holds the mute state throughout this class: setMuteState
        // writes it and setMute toggles it.
        initialized = CameraSettings.isMute(device.getDeviceId());
        boolean softDecode = SharedPreferencesUtil.getBoolean2("fenrofen_camera_soft_decode", false);
        this.softDecode = softDecode;
        // inflate attaches the layout to this view, so ButterKnife can then bind ll_video_view,
        // tv_cloud_expire_tips and the other views from it. Any tap on the layout opens the device
        // detail screen.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_fenrofen_drift, this);
        ButterKnife.bind(this, view);
        view.setOnClickListener((view1) -> openDeviceDetail(context, view1));
        updateInfoViews();
        initLoginHelper();

        // The presenter is given this view, which implements CameraCallback. It must exist before
        // createVideoView and every status check below.
        cameraPresenter = new CameraPresenter(this);

        // The surface is created only once. A non-empty container means a surface already exists.
        if (ll_video_view.getChildCount() == 0) {
            createVideoView(cameraPresenter, null);
        }
        drift_video_operate_view.setDriftVideoOperateListener(this);

        Drawable drawable = FenrofenUtils.loadScreenshotDrawable(context, device.getDeviceId(), enabled);
        drift_video_operate_view.setCameraInitState(drawable);
        // setTextIconColor gets true only for a disabled device whose screenshot load returned a
        // plain ColorDrawable. The same test is repeated wherever the screenshot is reloaded.
        setTextIconColor(!enabled && (drawable instanceof ColorDrawable));
        controllerUIWidget.setmICameraMainFun(this);
        FenrofenUtils.ensureDirExists(FenrofenUtils.getMediaDir());
        boolean isMute = CameraSettings.isMute(device.getDeviceId());
        MyLogger.hzqLog().d(LOG_PREFIX + "是否静音: " + isMute);
        // deviceController is still null here, so this only sets the flag and the voice widget.
        // isSaved false leaves the stored setting untouched.
        setMuteState(isMute, false);
        if (!NetworkUtil2.isNetworkConnected(getContext())) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
        }
        FenrofenCloudServerReportManager.getInstance().addRefreshListener(this);
        // Shows the cloud-service reminder for this device's uid right away. Later changes arrive
        // through refreshDeviceUi.
        String tips = FenrofenCloudServerReportManager.getInstance().getReminderText(device.getUid());
        showCloudExpireTips(CloudExpireHelper.isExpired(device.getDeviceId()), tips);
    }

    protected void initLoginHelper() {
        loginHelper = new FenrofenLoginHelper(this);
    }

    /**
     * True when isCameraReady holds for cameraInfo or isDeviceParamsValid holds for deviceParams.
     * getDeviceParams uses it to show the sleep state instead of connecting.
     */
    private boolean isCameraSleepingOrSleepMode() {
        return cameraPresenter.isCameraReady(cameraInfo) || cameraPresenter.isDeviceParamsValid(deviceParams);
    }

    /**
     * Runs on the main thread after a connect. An offline camera shows the offline state;
     * otherwise preview starts. Either way, the current info and controller are published to
     * FenrofenUser.
     */
    private void applyCameraStatus() {
        Drawable drawable = FenrofenUtils.loadScreenshotDrawable(context, device.getDeviceId(), enabled);
        // isCameraCapable's result serves as the offline flag here and in the other status checks
        // of this class.
        Boolean isOffline = cameraPresenter.isCameraCapable(cameraInfo);
        MyLogger.hzqLog().i(LOG_PREFIX + "onSuccess --> camera device isOffline: " + isOffline);
        if (isOffline) {
            drift_video_operate_view.setCameraOffLine(drawable);
            controllerUIWidget.setControllerUILoadFailOrOfflineStatus(Boolean.TRUE);
        } else {
            startPreview(drawable);
        }
        FenrofenUser.getInstance().setCameraInfo(cameraInfo);
        FenrofenUser.getInstance().setController(deviceController);
    }

    /**
     * Stops playback before opening the detail screen. A device score is recorded unless the
     * intent targets BaseDeviceSettingActivity, and a null intent opens nothing.
     */
    private void openDeviceDetail(Context context, View v) {
        stopPlayback();
        Intent intent = ActivityTool.getDeviceDetailIntent(context, device);
        if (intent != null) {
            // Assumes the intent returned by ActivityTool names an explicit component.
            if (!BaseDeviceSettingActivity.class.getName().equals(intent.getComponent().getClassName())) {
                new CommonDeviceControlDao().addDeviceScore(device.getDeviceId(), "secondPage");
            }
            context.startActivity(intent);
        }

    }

    /**
     * Runs on the main thread when a step finds flutterStopped set. It disconnects, greys the
     * control bar, shows the cached screenshot, and clears the flag so the next refresh runs
     * normally.
     */
    private void applyFlutterStop() {
        MyLogger.hzqLog().d(LOG_PREFIX + "receiver flutter stop play cmd. ");
        disconnectDevice();
        // 控制栏恢复到灰色状态
        controllerUIWidget.setPlayWidgetEnabled(); //设置播放界面的控制栏
        controllerUIWidget.setDormantWidgetEnabled(); //设置休眠界面的控制栏
        controllerUIWidget.setGrayThemeForVoiceWidget(); //设置语音界面的控制栏

        // The screenshot is reloaded each time, so the initial state shows the latest cached
        // frame.
        Drawable drawable = FenrofenUtils.loadScreenshotDrawable(context, device.getDeviceId(), enabled);
        drift_video_operate_view.setCameraInitState(drawable);
        if (!enabled && (drawable instanceof ColorDrawable)) {
        }
        //将 flutterStopped 置为false，后续重新获取
        flutterStopped = false;
    }

    /**
     * Each step that sees flutterStopped ends its chain by posting this, so the reset happens on
     * the main looper.
     */
    private void postFlutterStop() {
        handler.post(() -> applyFlutterStop());
    }

    /**
     * Logs in to the Fenrofen account and, on success, queries the camera list, which continues into
     * setDevDormant. Failures end here with no UI change.
     */
    private void loginToFenrofen() {
        // The credentials come back in onLoginResult. A result of 0 with a non-empty account and
        // password starts the platform login.
        FenrofenLoginRequest request = new FenrofenLoginRequest() {
            @Override
            public void onLoginResult(int result, String account, String password) {
                super.onLoginResult(result, account, password);
                MyLogger.wlog().i("148获取登录信息结果：result=" + result);
                if (result == 0 && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    new LoginHelper(new LoginResultListener() {
                        @Override
                        public void onLoginResult(int loginResult, String errorMsg, UserInfo userInfo) {
                            MyLogger.wlog().i(LOG_PREFIX + "loginToSleepOrWakeUp 登陆觅睿平台结果回调，result=" + loginResult + "; errorMsg=" + errorMsg);
                            if (loginResult == 0) {
                                queryCameraList();
                            }
                        }
                    }).login(account, password);
                }
            }
        };
        // 国家码 -> 电话区号
        Map<String, String> phoneCodes = PhoneCodeLoader.getPhoneCodes();
        // The phone code is looked up with the upper-cased region country code; for example,
        // region "us" reads the "US" entry. When the region code or the map is empty, the lookup
        // is skipped. Empty values fall back to the current family's country data.
        String countryCode = RegionHelper.getCountryCode(ViHomeProApp.getAppContext());
        String phoneCode;
        if (CollectionUtils.isNotEmptyMap(phoneCodes) && !TextUtils.isEmpty(countryCode)) {
            phoneCode = phoneCodes.get(countryCode.toUpperCase());
        } else {
            phoneCode = null;
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = FenrofenUtils.getCountrySimpleDesc(FamilyPrefs.getCurrentFamilyId());
        }
        if (TextUtils.isEmpty(phoneCode)) {
            phoneCode = FenrofenUtils.getCountryCode(FamilyPrefs.getCurrentFamilyId());
        }
        // If the family fallback is also empty, "CN" and "86" are sent as the country and phone
        // codes.
        request.requestLogin("1", TextUtils.isEmpty(countryCode) ? "CN" : countryCode,
                TextUtils.isEmpty(phoneCode) ? "86" : phoneCode, CommonUtil2.getLanguage(ViHomeProApp.getAppContext()));
    }

    /**
     * Clears isHidden, so onLoginOnOtherDevice ignores this view and onDisconnected reloads
     * instead of snapshotting. It then shows the offline or load-failure state over the cached
     * screenshot.
     */
    private void showPlayFailure() {
        MyLogger.hzqLog().i(LOG_PREFIX + "load fenrofen video fail");
        isHidden = Boolean.FALSE;
        controllerUIWidget.setControllerUILoadFailOrOfflineStatus(Boolean.TRUE);
        Drawable drawable = FenrofenUtils.loadScreenshotDrawable(context, device.getDeviceId(), enabled);
        boolean isOffline = cameraPresenter.isCameraCapable(cameraInfo);
        MyLogger.hzqLog().i(LOG_PREFIX + "playRealTimeMonitorFail --> camera device isOffline: " + isOffline);
        if (isOffline) {
            drift_video_operate_view.setCameraOffLine(drawable);
        } else {
            drift_video_operate_view.setLoadingFailState(drawable);
        }
    }

    /**
     * Finds the first camera whose getDeviceID equals this device's uid. With no match or an empty
     * list it stops silently. On a match, setDevDormant is called again, now with cameraInfo
     * present, so it wakes or sleeps the camera.
     */
    private void queryCameraList() {
        DeviceListQuery query = new DeviceListQuery(new DeviceListListener() {
            @Override
            public void onDeviceListResult(int result, String errorMsg, List<CameraInfo> cameraInfoList) {
                MyLogger.wlog().i("查询觅睿摄像头列表结果 result = " + result + ";errorMsg = " + errorMsg + "deviceList.size = " + (cameraInfoList == null ? 0 : cameraInfoList.size()));
                if (CollectionUtils.isNotEmptyCollection(cameraInfoList)) {
                    CameraInfo matchCameraInfo = null;
                    for (CameraInfo cameraInfo : cameraInfoList) {
                        String deviceID = cameraInfo.getDeviceID();
                        if (StringUtil2.isEqual(device.getUid(), deviceID)) {
                            matchCameraInfo = cameraInfo;
                            break;
                        }
                    }
                    if (matchCameraInfo != null) {
                        cameraInfo = matchCameraInfo;
                        // The controller is created once and reused. Hardware decoding is turned
                        // off when the soft-decode preference was set at init.
                        if (deviceController == null) {
                            deviceController = new FenrofenDeviceController();
                            if (softDecode) {
                                //关闭硬解
                                deviceController.enableHardDecode(false);
                            }
                        }
                        deviceController.setCameraInfo(cameraInfo);
                        FenrofenUser.getInstance().setCameraInfo(cameraInfo);
                        FenrofenUser.getInstance().setController(deviceController);
                        setDevDormant();
                    }
                }
            }
        });
        query.queryBindDevices();
    }

    /**
     * Without a network, the method shows a toast and ends.
     */
    private void getCameraInfoToSleepOrWakeUp() {
        if (!NetworkUtil.isNetworkAvailable(ViHomeProApp.getAppContext())) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }
        // If the Fenrofen account already belongs to the current family, the camera list is
        // queried directly. Otherwise the account logs in first, and the login leads to the same
        // query.
        if (FenrofenUtils.isCurrentUser(FamilyHelper.getCurrentFamilyId())) {
            queryCameraList();
            return;
        }
        loginToFenrofen();
    }

    /**
     * With no cameraInfo yet, the lookup chain calls this method again once the info arrives. Only
     * then does the wake or sleep toggle run.
     */
    @Override
    public void setDevDormant() {
        if (cameraInfo == null) {
            getCameraInfoToSleepOrWakeUp();
        } else {
            if (cameraPresenter.isCameraReady(cameraInfo)) { //if fenrofen camera is dormant, then wake up it, else sleep it
                wakeCamera();
            } else {
                sleepCamera();
            }
        }
    }

    /**
     * Toggles mute from the inherited initialized flag and saves the new value for this device.
     */
    @Override
    public void setMute() {
        setMuteState(!initialized, true);
    }

    /**
     * Flushes pending records and shows the loading state, then disconnects before refreshing.
     */
    @Override
    public void tryAgain() {
        if (recordBuffer != null) {
            recordBuffer.flush();
        }
        drift_video_operate_view.setVideoLoading(null);
        controllerUIWidget.setControllerUILoadingOrSleepStatus(Boolean.TRUE);
        // refreshCameraState runs after both success and failure of the disconnect, so a failed
        // disconnect does not block the retry.
        if (deviceController != null) {
            deviceController.stopConnect(new FenrofenDeviceListener() {
                @Override
                public void onSuccess(String s) {
                    MyLogger.wlog().i("重试前断开连接成功");
                    refreshCameraState();
                }

                @Override
                public void onFailed(String s) {
                    MyLogger.wlog().i("重试前断开连接失败 s=" + s);
                    refreshCameraState();
                }
            });
        } else {
            refreshCameraState();
        }
    }

    /**
     * Chooses where to resume the chain. With info and a controller, it continues after connect or
     * connects. With the current account but no info, it queries the camera. Otherwise it requests
     * login info. Resetting connectRetry re-arms the single reconnect.
     */
    private void refreshCameraState() {
        connectRetry = false;
        if (FenrofenUtils.isCurrentUser(FamilyHelper.getCurrentFamilyId())) {
            if (cameraInfo != null && deviceController != null) {
                if (deviceController.isConnected()) {
                    afterDeviceConnected();
                } else {
                    connectDevice();
                }
            } else {
                recordStart("device_list");
                // The presenter was built with this view as its callback, and the lookup result is
                // handled in onCameraInfoLoaded.
                cameraPresenter.queryCameraInfo(device.getUid());
            }
        } else {
            // loginHelper was built with this view as its LoginResultListener. A null helper
            // leaves the view in its loading state.
            if (loginHelper != null) {
                recordStart("login");
                loginHelper.requestLoginInfo();
            }
        }
    }

    @Override
    public void onViewHelp() {
    }

    /**
     * Reacts only when devID equals this device's id. The expiry state is read again instead of
     * being passed in.
     */
    @Override
    public void refreshDeviceUi(String devID, String remindText) {
        if (device != null && StringUtil2.isEqual(devID, device.getDeviceId())) {
            boolean isExpired = CloudExpireHelper.isExpired(device.getDeviceId());
            showCloudExpireTips(isExpired, remindText);
        }
    }

    /**
     * Shows remindText only when it is non-empty and the service has not expired. For example,
     * isExpired true with any text hides the tip.
     */
    private void showCloudExpireTips(boolean isExpired, String remindText) {
        if (TextUtils.isEmpty(remindText) || isExpired) {
            tv_cloud_expire_tips.setVisibility(GONE);
        } else {
            tv_cloud_expire_tips.setText(remindText);
            tv_cloud_expire_tips.setVisibility(VISIBLE);
        }
    }

    /**
     * Adds to the device's usage score under "home", while openDeviceDetail uses "secondPage".
     */
    @Override
    public void onConnected() {
        MyLogger.ylog().i("updateCommonScore: " + device.getDeviceId());
        new CommonDeviceControlDao().addDeviceScore(device.getDeviceId(), "home");
    }

    /**
     * With no network, only a toast is shown and the state is left as it is.
     */
    @Override
    public void onDisconnected() {
        if (!NetworkUtil2.isNetworkConnected(getContext())) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            MyLogger.hzqLog().d(LOG_PREFIX + "play error, current net exception.");
            return;
        }
        // isHidden false means no preview is marked running, so the chain restarts with a loading
        // state. Otherwise a frame is saved first and playback stops after it.
        if (!isHidden) {
            flutterStopped = false;
            showLoadingAndRefresh();
        } else {
            MyLogger.wlog().i("暂停觅睿播放，先截屏");
            saveSnapshot();
        }
    }

    /**
     * Saves a frame to this device's preview path. Nothing happens without a controller.
     */
    private void saveSnapshot() {
        if (deviceController != null) {
            String path = FenrofenUtils.getPreviewPath(device.getDeviceId());
            deviceController.snapshot(path, new FenrofenDeviceListener() {
                @Override
                public void onSuccess(String s) {
                    MyLogger.wlog().i("FenrofenPlayerView 保存预览截屏图片成功，path = " + path);
                    // Playback stops on the main looper whether the snapshot save succeeds or
                    // fails.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        stopPlayback();
                    });
                }

                @Override
                public void onFailed(String s) {
                    MyLogger.wlog().w("FenrofenPlayerView 保存预览截屏图片失败，path = " + path + "; fail message = " + s);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        stopPlayback();
                    });
                }
            });
        }
    }

    private void showLoadingAndRefresh() {
        drift_video_operate_view.setVideoLoading(null);
        controllerUIWidget.setControllerUILoadingOrSleepStatus(Boolean.TRUE);
        refreshCameraState();
    }

    /**
     * Removes the cloud and login-elsewhere listeners that initPlayer registered.
     */
    @Override
    public void release() {
        super.release();
        FenrofenCloudServerReportManager.getInstance().removeRefreshListener(this);
        FenrofenReportDispatcher.getInstance().removeLoginOnOtherDeviceReport(this);
    }

    /**
     * Needs a connected controller. If it is not connected, connectDevice runs first, and that
     * path returns here through afterDeviceConnected and applyCameraStatus.
     */
    private void startPreview(Drawable drawable) {
        MyLogger.hzqLog().d(LOG_PREFIX + "startPreview execute, " + " isFlutterStop: " + flutterStopped);
        if (flutterStopped) {
            postFlutterStop();
            return;
        }
        // deviceController is dereferenced directly, so this relies on the lookup having created
        // it.
        if (!deviceController.isConnected()) {
            connectDevice();
            return;
        }
        // The loading state is shown over the cached screenshot until the preview result arrives.
        drift_video_operate_view.setVisibility(VISIBLE);
        drift_video_operate_view.setVideoStateWidgetStatus(0);
        drift_video_operate_view.setVideoLoadingWidgetStatus(0);
        drift_video_operate_view.setVideoLoading(drawable);
        // The stream channel is the saved video definition for this device's uid.
        int channel = CameraSettings.getVideoDefinition(device.getUid(), cameraInfo);
        // Preview starts after 100 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the view left the window during the delay, preview is never requested and no
                // record is started.
                if (!isAttachedToWindow()) {
                    return;
                }
                recordStart("preview");
                // The last argument only logs live-stream status codes. Success and failure go
                // through MSG_START_RESULT to handleStartVideoResult.
                deviceController.startPreview(surfaceView, channel, new FenrofenDeviceListener() {
                    @Override
                    public void onSuccess(String msg) {
                        recordResult("preview", 0, msg);
                        MyLogger.hzqLog().d(LOG_PREFIX + "play video success, " + msg);
                        // Runs 30 ms after success. Mute is restored from VelravikSharePreference
                        // and, because isSaved is true, written to this device's CameraSettings
                        // entry.
                        handler.postDelayed(() -> {
                            // isHidden TRUE marks preview as running. onDisconnected then
                            // snapshots instead of reloading, and onLoginOnOtherDevice shows
                            // failure.
                            isHidden = Boolean.TRUE;
                            controllerUIWidget.setControllerUILoadFailOrOfflineStatus(Boolean.FALSE);
                            boolean isMute = VelravikSharePreference.getVelravikCameraAudioState(ViHomeProApp.getAppContext());
                            setMuteState(isMute, true);
                            sendStatusMessage(MSG_START_RESULT, 0, msg);
                            //cache snapshot
                            cameraPresenter.scheduleSnapshot(device.getDeviceId());
                            setTextIconColor(false);
                        }, 30);
                    }

                    @Override
                    public void onFailed(String error) {
                        recordResult("preview", 1, error);
                        MyLogger.hzqLog().d(LOG_PREFIX + "play video fail, " + error);
                        // Failure goes through the same message, so handleStartVideoResult shows
                        // the failure state and flushes records.
                        sendStatusMessage(MSG_START_RESULT, 1, error);
                    }
                }, status -> MyLogger.wlog().w(LOG_PREFIX + "实时监控状态变化 code = " + status));
            }
        }, 100);
    }

    /**
     * Works like sendStatusMessage but also sets arg2. handleMessage reads only arg1 and obj.
     */
    protected void sendResultMessage(int what, int arg1, int arg2, String obj) {
        Message msg = handler.obtainMessage(what);
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    protected void sendStatusMessage(int what, int arg1, String obj) {
        Message msg = handler.obtainMessage(what);
        msg.arg1 = arg1;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Result 0 shows the video layout and hides the loading state, and any other value shows
     * failure. Records are flushed either way, ending this attempt's log.
     */
    protected void handleStartVideoResult(int result, String msg) {
        MyLogger.hzqLog().i(LOG_PREFIX + "startVideoResult, result: " + result);
        if (result == 0) {
            ll_video_view.setVisibility(VISIBLE);
            controllerUIWidget.setControllerUILoadingOrSleepStatus(false);
            controllerUIWidget.setPlayWidgetActive(false);
            drift_video_operate_view.hideLoading();
        } else {
            showPlayFailure();
        }
        if (recordBuffer != null) {
            recordBuffer.flush();
        }
    }

    /**
     * Hides the video layout at once and flushes records in both branches.
     */
    private void stopPlayback() {
        ll_video_view.setVisibility(GONE);
        // While connected, it mutes and stops preview, and StopPreviewListener then sets the
        // paused UI and disconnects. Otherwise the paused widget state is applied here directly.
        if (deviceController != null && deviceController.isConnected()) {
            deviceController.setMute(true);
            MyLogger.hzqLog().d(LOG_PREFIX + "静音，cameraName=" + device.getDeviceName());

            deviceController.stopPreview(new StopPreviewListener(this));
        } else {
            isHidden = Boolean.FALSE;
            controllerUIWidget.setPlayWidgetActive(true);
            controllerUIWidget.setGrayThemeForVoiceWidget();
            setTextIconColor(false);
        }
        if (recordBuffer != null) {
            recordBuffer.flush();
        }
    }

    @Override
    public void onTalkStarted(int mode, String error) {
    }

    @Override
    public void onTalkStopped(int mode, String error) {
    }
    /**
     * Handles a camera lookup. Result 0 with info stores it and then chooses offline, sleep or
     * connect. Result 0 without info shows offline. 1023 requests login info again, and any other
     * code shows failure.
     */
    @Override
    public void onCameraInfoLoaded(int result, String msg, CameraInfo info) {
        recordResult("device_list", result, msg);
        boolean isNotNullCameraInfo = info != null;
        MyLogger.hzqLog().d(LOG_PREFIX + "fenrofen query camera result: " + result + ", cameraInfo: " + info + ", " + "isNotNullCameraInfo: " + isNotNullCameraInfo + "， isFlutterStop： " + flutterStopped);
        // The result is recorded before the stop check, so an interrupted lookup still closes its
        // record.
        if (flutterStopped) {
            postFlutterStop();
            return;
        }
        if (result == 0) {
            if (isNotNullCameraInfo) {
                cameraInfo = info;
                if (deviceController == null) {
                    deviceController = new FenrofenDeviceController();
                    if (softDecode) {
                        //关闭硬解
                        deviceController.enableHardDecode(false);
                    }
                }
                deviceController.setCameraInfo(info);
                FenrofenUser.getInstance().setCameraInfo(info);
                FenrofenUser.getInstance().setController(deviceController);
                // While connectRetry is set, the info is stored and published, but no UI change or
                // connect starts here.
                if (!connectRetry) {
                    Drawable drawable = FenrofenUtils.loadScreenshotDrawable(context, device.getDeviceId(), enabled);
                    Boolean isOffline = cameraPresenter.isCameraCapable(info);
                    MyLogger.wlog().i(LOG_PREFIX + "queryCurrentCameraInfoResult --> camera device isOffline: " + isOffline);
                    if (isOffline) {
                        drift_video_operate_view.setCameraOffLine(drawable);
                        controllerUIWidget.setControllerUILoadFailOrOfflineStatus(Boolean.TRUE);
                    } else {
                        // A ready camera is shown asleep with the sleep status. Otherwise the
                        // chain goes on to connect.
                        if (cameraPresenter.isCameraReady(info)) {
                            drift_video_operate_view.setCameraSleep(drawable);
                            controllerUIWidget.setControllerUILoadingOrSleepStatus(cameraPresenter.isCameraReady(info));
                        } else {
                            connectDevice();
                        }
                    }
                }
            } else {
                Drawable drawable = FenrofenUtils.loadScreenshotDrawable(context, device.getDeviceId(), enabled);
                drift_video_operate_view.setCameraOffLine(drawable);
                controllerUIWidget.setControllerUILoadFailOrOfflineStatus(Boolean.TRUE);
            }
        } else if (result == 1023) {
            // A 1023 code leads to a fresh login request instead of a failure state.
            if (loginHelper != null) {
                recordStart("login");
                loginHelper.requestLoginInfo();
            }
        } else {
            showPlayFailure();
        }
    }

    /**
     * Success with user info queries this camera and reports the push token. Success without user
     * info shows failure, and any other result only clears the loading status.
     */
    @Override
    public void onLoginResult(int result, String errorMsg, UserInfo userInfo) {
        MyLogger.wlog().i(LOG_PREFIX + "登陆觅睿平台结果回调，result=" + result + "; errorMsg=" + errorMsg);
        recordResult("login", result, errorMsg);
        if (flutterStopped) {
            postFlutterStop();
            return;
        }
        if (result == 0) {
            if (result == 0 && userInfo != null) {
                recordStart("device_list");
                // The lookup result returns through onCameraInfoLoaded. The push-token report runs
                // alongside it.
                cameraPresenter.queryCameraInfo(device.getUid());
                new PushTokenReporter().reportPushToken();
            } else {
                showPlayFailure();
            }
        } else {
            controllerUIWidget.setControllerUILoadingOrSleepStatus(Boolean.FALSE);
        }
    }

    /**
     * Stops playback for this device when the filter value is its id or "all_camera". Other values
     * are only logged.
     */
    public void onEventMainThread(CameraFilter cameraFilter) {
        MyLogger.hzqLog().d(LOG_PREFIX + "flutter message, stop play " + device);
        if (cameraFilter == null) {
            return;
        }

        try {
            String deviceId = cameraFilter.getValue();
            if (!TextUtils.isEmpty(deviceId) && device != null && (deviceId.equals(device.getDeviceId()) || deviceId.equals("all_camera"))) {
                stopPlayback();
                disconnectDevice();
                MyLogger.hzqLog().d(LOG_PREFIX + "停止播放，cameraName=" + device.getDeviceName());
                // Setting flutterStopped makes any step still in progress divert to
                // applyFlutterStop, which clears the flag again.
                flutterStopped = true;
                // 控制栏恢复到灰色状态
                controllerUIWidget.setPlayWidgetEnabled(); //设置播放界面的控制栏
                controllerUIWidget.setDormantWidgetEnabled(); //设置休眠界面的控制栏
                controllerUIWidget.setGrayThemeForVoiceWidget(); //设置语音界面的控制栏

                Drawable drawable = FenrofenUtils.loadScreenshotDrawable(context, device.getDeviceId(), enabled);
                drift_video_operate_view.setCameraInitState(drawable);
                if (!enabled && (drawable instanceof ColorDrawable)) {
                }
            } else {
                MyLogger.hzqLog().i(LOG_PREFIX + "CameraStopPlayEvent deviceId = " + deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the cached screenshot when a snapshot event for this device arrives.
     */
    public void onEventMainThread(SnapshotEvent event) {
        if (event == null || device == null) {
            return;
        }
        String deviceUid = event.getDeviceUid();
        MyLogger.wlog().i("更新首页悬浮摄像头的截屏");
        // The event uid is compared with getDeviceId, not getUid. The view updates only while
        // attached.
        if (StringUtil2.isEqual(deviceUid, device.getDeviceId()) && attached) {
            Drawable drawable = FenrofenUtils.loadScreenshotDrawable(context, deviceUid, enabled);
            drift_video_operate_view.setCameraInitState(drawable);
        }
    }
    //--------------------------------------------------异地登录-------------------------------------------

    @Override
    public void onLoginOnOtherDevice() {
        // Reached because initPlayer registers this view with FenrofenReportDispatcher, and
        // release removes it.
        MyLogger.wlog().i(LOG_PREFIX + "觅睿账号异地登陆，更新UI到播放失败状态");
        //此时不一定处于播放阶段，需要判断
        if (isHidden) {
            showPlayFailure();
        }
    }

    /**
     * Keeps the cached sleep flags in step with the device: params use 1 or 0 and cameraInfo uses
     * "on" or "off". cameraInfo must be non-null, while params may be null.
     */
    private void setLocalDataSleep(boolean isSleep) {
        if (deviceParams != null) {
            deviceParams.setSleepMode(isSleep ? 1 : 0);
        }
        cameraInfo.setSleep(isSleep ? "on" : "off");
    }

    /**
     * Applies mute to the controller when it exists and keeps the value in initialized. It is
     * persisted per device only when isSaved is true; setMute and preview success save it, and
     * initPlayer does not.
     */
    protected void setMuteState(boolean isMute, boolean isSaved) {
        if (deviceController != null) {
            deviceController.setMute(isMute);
        }
        initialized = isMute;
        if (isSaved) {
            MyLogger.hzqLog().i("是否静音 isMute= " + initialized);
            CameraSettings.setMute(device.getDeviceId(), initialized);
        }
        if (controllerUIWidget != null) {
            controllerUIWidget.setVoiceWidgetActive(isMute);
        }
    }

    /**
     * Sizes the surface to the screen in portrait terms. For example, a 2400x1080 metric becomes
     * width 1080 and height 2400. Any earlier child of the container is removed first.
     */
    protected void createVideoView(CameraCheckHelper cameraStatuHelper, Drawable drawable) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // 宽取较短边，高取较长边
        if (width > height) {
            int temp = width;
            width = height;
            height = temp;
        }
        surfaceView = new PPSGLSurfaceView(context, width, height);

        // Keeps the screen on while video is shown. Sleep turns this off and wake turns it back
        // on.
        surfaceView.setKeepScreenOn(true);

        ll_video_view.removeAllViews();
        ll_video_view.addView(surfaceView);
        surfaceView.videoWidth = width;
        surfaceView.videoHeight = height;
    }

    private void getDeviceParams() {
        // The counter starts at 4, giving the first request plus four retries.
        final int[] RETRY_TIMES = {4};
        if (paramsLoader == null) {
            paramsLoader = new DeviceParamsLoader(new DeviceParamsCallback() {
                @Override
                public void onDeviceParamsLoaded(int result, DeviceParams params) {
                    if (params != null) {
                        recordResult("device_param", result, "");
                        MyLogger.wlog().w("获取摄像头参数成功");
                        deviceParams = params;
                        Drawable drawable = FenrofenUtils.loadScreenshotDrawable(context, device.getDeviceId(), enabled);
                        // Offline takes priority over sleep, and a camera that is neither goes on
                        // to connect.
                        if (cameraPresenter.isCameraCapable(cameraInfo)) {
                            drift_video_operate_view.setCameraOffLine(drawable);
                            controllerUIWidget.setControllerUILoadFailOrOfflineStatus(Boolean.TRUE);
                        } else {
                            // Sleep is shown when isCameraReady or isDeviceParamsValid holds.
                            if (isCameraSleepingOrSleepMode()) {
                                drift_video_operate_view.setCameraSleep(drawable);
                                controllerUIWidget.setControllerUILoadingOrSleepStatus(cameraPresenter.isCameraReady(cameraInfo));
                            } else {
                                connectDevice();
                            }
                        }
                    } else {
                        // A 1023 code skips the retries and requests login info instead.
                        if (result == 1023 && loginHelper != null) {
                            MyLogger.wlog().i("返回1023错误码，证明该觅睿的账号在其他终端登陆了，本终端需要重新登陆");
                            recordStart("login");
                            loginHelper.requestLoginInfo();
                            return;
                        }
                        // Trace: failures take the counter from 4 to 3, 2, 1 and 0. The next
                        // failure, the fifth in all, shows the failure state. Because the loader
                        // keeps the first call's array, later getDeviceParams calls continue from
                        // the count already used.
                        if (RETRY_TIMES[0] == 0) {
                            recordResult("device_param", result, "多次重试获取摄像头参数失败");
                            showPlayFailure();
                        } else {
                            RETRY_TIMES[0]--;
                            MyLogger.wlog().w("获取摄像头参数失败，准备重试");
                            // Retries run on a pool thread, so the pause does not block the main
                            // thread.
                            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Waits 1.5 s between attempts. An interrupt only ends the
                                        // wait early, and the retry still runs.
                                        Thread.sleep(1500);
                                    } catch (InterruptedException e) {
                                    }
                                    if (paramsLoader != null) {
                                        paramsLoader.requestDeviceParams();
                                    }
                                }
                            });
                        }
                    }
                }

                // A timeout closes the record as a failure but neither retries nor changes the UI.
                @Override
                public void onTimeout() {
                    recordResult("device_param", 1, "");
                }
            });
        }
        // A new record is started on every call, including when the loader already exists.
        recordStart("device_param");
        paramsLoader.requestDeviceParams();
    }
}
