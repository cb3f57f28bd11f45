/*
 * Shows live video from one camera and wires its on-screen controls: sound, talk, snapshot,
 * recording, definition, fish-eye dome mode and homepage drift. When the device list arrives, the
 * SDK device whose id matches this device's uid is picked and checked for offline. It is then
 * handed to startPlayer, which builds presenters and starts the player. onVideoRunning marks
 * playback live and enables talk, photo and record. Token, login, list and countdown failures all
 * post codes to messageHandler, which stops the countdown and switches loadState on the main
 * thread. Lifecycle callbacks share the flags stopped, firmwareUpgrading and permissionGranted,
 * and portrait and landscape have twin controls kept in step by the same handlers.
 */
package com.zenlavex.homemate.device.velravik;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cache.DeviceCache;
import com.velravik.control.VideoDataType;
import com.velravik.device.GetDeviceModel;
import com.velravik.device.GetDeviceModelImpl;
import com.velravik.lowpower.BatteryPresenter;
import com.velravik.lowpower.BatteryStatus;
import com.velravik.lowpower.IBatteryView;
import com.velravik.player.SPlayer;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.zoom.PtzCtrlPreImpl;
import com.velravik.zoom.PtzCtrlPresenter;
import com.velravik.zoom.PtzCtrlView;
import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.velravik.VelravikFileUtils;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.velravik.msg.VelravikAlarmMsgListActivity;
import com.zenlavex.homemate.device.velravik.preference.UserPreferences;
import com.zenlavex.homemate.device.velravik.util.FishEyeHelper;
import com.zenlavex.homemate.device.ys.YsAudioController;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.LocalDeviceModel;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.DefaultPermissionErrorListener;
import com.zenlavex.homemate.permission.PermissionCallbackListener;
import com.zenlavex.homemate.sharedPreferences.AccountPreferences;
import com.zenlavex.homemate.sharedPreferences.CameraHomeDriftPrefs;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.PopupWindowUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.CheckTextButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.VoiceLevelView;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.galvotra.fisheye.render.FishEyeRender;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Live view for one camera. The load chain runs onCreate, then location permissions, then
 * loginWithAccessToken, then loginVelravikSuccess, checkNetworkAndLoad, getVelravikDeviceList and
 * finally startPlayer. A 10-second countdown started beside the login turns into the load-failed
 * state if no frame has arrived by then.
 */
public class VelravikDeviceVideoActivity extends VelravikBaseVideoActivity implements VelravikDeviceListView,
        PtzCtrlView, IBatteryView {
    /**
     * Definition values live on a 1..100 scale cut into bands: 1-30 low, 31-60 normal, 61-100
     * high. These two limits are the band tops and are also the values passed when low or normal
     * is chosen in the popup.
     */
    private static final int NORMAL_DEFINITION_LIMIT = 60;
    private static final int LOW_DEFINITION_LIMIT = 30;
    /**
     * Value passed for the high choice; 90 falls inside the 61..100 high band.
     */
    private static final int HIGH_DEFINITION_VALUE = 90;
    /**
     * Prefix for log lines written by this screen.
     */
    private static final String TAG = "VelravikDeviceVideoActivity";
    private NavigationBar titleBar;
    private VoiceLevelView voiceLevelView;
    private VoiceLevelView voiceLevelViewLS;
    /**
     * Timer behind the 10-second load timeout. It is created in initCountdownTimer before any view
     * setup, because the retry listener and the permission path start it and the failure codes
     * stop it.
     */
    private TimeoutTimer cameraController;
    private GetDeviceModel deviceModel;
    /**
     * Fetches the account's device list; results come back through getVelravikDeviceList or
     * getVelravikDeviceListFail, and it is unsubscribed in onDestroy.
     */
    private VelravikDeviceLoader videoPresenter;
    private VelravikVideoLoadState.TryAgainListener tryAgainListener;
    /** Loading, failure and upgrade states drawn over the video. */
    private VelravikVideoLoadState loadState;
    /** true once frames arrive (onVideoRunning); talk, photo and record need it. */
    private boolean videoPlaying;
    /**
     * Only created for models accepted by ProductManager.isSpecialString; it is given the cover
     * tip view and the device uid.
     */
    private SlideTipHelper talkHelper;
    /**
     * Flipped only by toggleRecording. onPause calls toggleRecording while this is true, so a
     * recording always ends when the screen pauses.
     */
    boolean recording = false;
    /**
     * Written only in onConfigurationChanged and starts as portrait; auto-hide, layout,
     * chronometer and popup placement all branch on it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * 清晰度
     */
    private int definition = NORMAL_DEFINITION_LIMIT;
    /**
     * Set by toggleTalk and the talk callbacks; together with suspended it decides whether a
     * touch-up should end talk.
     */
    private boolean talking;
    private TextView definitionText;
    private TextView definitionTextLS;
    private TextView soundText;
    /**
     * Built once in initView and reused; dismissed on rotation, on handler code 3 and on each
     * definition choice, then nulled in releaseResources.
     */
    private PopupWindow definitionPopup;
    private View definitionPopupView;
    private TextView recordText;
    private TextView recordVideoCheckText;
    private TextView photoText;
    private TextView securityVideoText;
    private TextView homepageDriftText;
    private PtzCtrlPresenter ptzCtrlPresenter;
    private ImageView fishEyeDomeButton;
    private ImageView recordIconLS;
    private ImageView photoIconLS;
    private ImageView soundIconLS;
    private ImageView talkIconLS;
    private CheckTextButton fullScreenButtonLS;
    private TimeoutTimer.TimeoutListener countdownListener;
    /**
     * Built in initView with both full-screen buttons; started in onStart only after permissions
     * are granted, and stopped in onStop.
     */
    private YsAudioController ysCameraHelper;
    private View insetView1;
    private View insetView2;
    /**
     * Shows the last saved snapshot while loading; onVideoRunning hides it and
     * resumePlaybackIfReady shows it again.
     */
    private ImageView coverImage;
    private View surfaceButtonView;
    private RelativeLayout titleBarLS;
    private TextView talkText;
    private RelativeLayout chronometerLayout;
    private Chronometer chronometer;
    private Chronometer chronometerLS;
    private LinearLayout operate2Layout;

    /**
     * Creates fresh presenters, sizes the player surface and binds it to deviceUid. It is reached
     * from getVelravikDeviceList only after the device is known and not offline.
     */
    private void startPlayer() {
        initPresenters();
        float surfaceViewHeight = 0;
        DisplayMetrics dm = getScreenMetrics();
        // The second argument is a width-to-height ratio. In landscape it is screen width over
        // screen height; in portrait it is screen width over playerHeight from addLayoutListener.
        // Example: a 1080-pixel-wide screen with a 608-pixel player gives about 1.78.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            surfaceViewHeight = (float) (dm.widthPixels) / (float) (dm.heightPixels);
        } else {
            surfaceViewHeight = (float) (dm.widthPixels) / playerHeight;//视频宽高比，
        }
        videoPlayer.setScreenLayout(dm.widthPixels, surfaceViewHeight, ScreenType.One);
        videoPlayer.playUri(deviceUid);

        // 设备离线则无需执行开启直播
        if (velravikDevice.getOnlineType() != OnlineType.OFFLINE) {
            videoPlayer.prepare();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPlayer.stopLivePlay();
                    applyFishEyeSettings();
                }
            }, 200);
        }

        // Models that get fish-eye settings in applyFishEyeSettings skip integrate on the player
        // view.
        if (!ProductManager.isSc12(device.getModel())) {
            velravikPlayer.integrate();
        }
    }

    /**
     * True only for a non-null device whose model passes isSpecialString. setupTalkTouch uses it
     * to choose press-and-hold talk over tap talk, and showPermissionGranted uses it to decide
     * whether to start talk at once.
     */
    private boolean isTalkSupported(Device device) {
        boolean supportTalk = false;
        if (device != null) {
            String model = device.getModel();
            supportTalk = ProductManager.isSpecialString(model);
        }
        return supportTalk;
    }

    /**
     * One-shot listener that copies the player's height into playerHeight after its first layout
     * pass. startPlayer and the portrait cover sizing read that value. The listener removes itself
     * so later layouts do not overwrite it; until it fires, playerHeight keeps its earlier value.
     */
    private void addLayoutListener() {
        velravikPlayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                velravikPlayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                playerHeight = velravikPlayer.getHeight();
                velravikPlayer.getWidth();
            }
        });
    }

    /**
     * Clicks on the load-state overlay only toggle the landscape controls.
     */
    private void onCoverClick() {
        toggleControlsVisibility();
    }

    /**
     * Drops view and SDK references and swaps in an empty layout so the old view tree detaches. It
     * also unregisters the firmware receiver. The null check on firmwareReceiver keeps a second
     * call from unregistering twice; unregisterReceiver throws for a receiver that is not
     * registered.
     */
    private void releaseResources() {
        ysCameraHelper = null;
        talking = false;
        if (ysCameraHelperRef != null){
            ysCameraHelperRef.clear();
            ysCameraHelperRef = null;
        }
        velravikDevice = null;
        titleBar = null;
        definitionPopup = null;
        definitionPopupView = null;
        titleBarLS = null;
        setContentView(R.layout.view_null);
        if (firmwareReceiver != null) {
            unregisterReceiver(firmwareReceiver);
            firmwareReceiver = null;
        }
        System.gc();
    }

    @Override
    public void getAccessTokenFail() {
        super.getAccessTokenFail();
        MyLogger.wlog().i(" get velravik accessToken fail ");
        messageHandler.sendEmptyMessage(4);
    }

    @Override
    public void getVelravikDeviceList(List<com.velravik.sdk.platform.entity.device.Device> deviceList) {
        if (isFinishingOrDestroyed()) {
            MyLogger.commLog().e("onSuccess()-Activity is FinishingOrDestroyed");
            return;
        }
        MyLogger.wlog().i(" get velravik device list success ");
        // Cloud and alarm record entries light up as soon as any list arrives, even an empty one.
        setRecordButtonsEnabled(true);
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            dismissDialog();
            int size = deviceList.size();
            for (int i = 0; i < size; i++) {
                com.velravik.sdk.platform.entity.device.Device deviceTemp = deviceList.get(i);
                if (deviceTemp.getDeviceId().equals(device.getUid())) {
                    velravikDevice = deviceTemp;
                }
            }

            if (velravikDevice != null) {
                // not online
                if (velravikDevice.getOnlineType() == OnlineType.OFFLINE) {
                    loadState.setFirmWareUpgradeState(getString(R.string.OFFLINE_DEVICE));
                    MyLogger.jLog().i("摄像头：" + device.getUid() + " 离线");
                    cameraController.stopCountdown();
                    return;
                }

                // 从缓存重新获取danale设备
                velravikDevice = DeviceCache.getInstance().getDevice(device.getUid());
                // startPlayer reads the copy just re-fetched from DeviceCache, not the list entry
                // matched above.
                startPlayer();
            } else {
                // A list was returned but this uid is not in it; code 1 treats the device as
                // removed.
                messageHandler.sendEmptyMessage(1);
            }
        } else {
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void getVelravikDeviceListFail() {
        // A network toast plus code 2, which stops the countdown and shows load-failed.
        ToastUtil.showToast(R.string.network_canot_work);
        messageHandler.sendEmptyMessage(2);
    }

    @Override
    public void loginVelravikFail(String s) {
        super.loginVelravikFail(s);
        MyLogger.wlog().i(" login velravik server fail ");
        messageHandler.sendEmptyMessage(4);
    }

    @Override
    public void loginVelravikSuccess() {
        super.loginVelravikSuccess();
        // Login done; the next step is the network check and device-list fetch.
        checkNetworkAndLoad();
    }

    /**
     * Shared by the login path and tryAgain. With no network it shows load-failed at once but
     * leaves the countdown running, so the timeout later posts code 2 and sets the same state
     * again.
     */
    private void checkNetworkAndLoad() {
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {// 没有网络不需要查询
            dismissDialog();
            loadState.setLoadFailState();
            return;
        }
        videoPresenter.loadVelravikDevices();
    }

    /**
     * Main-thread handler for every delayed or cross-thread UI step. Code 1 means the device is
     * missing, 2 a load failure, 3 an auto-hide of landscape controls, 4 a login failure and 5 a
     * video reload. Every code is dropped once the activity is finishing or destroyed.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (isFinishingOrDestroyed()) {
                return;
            }

            switch (msg.what) {
                case 1://设备不存在
                    dismissDialog();
                    cameraController.stopCountdown();
                    loadState.setFirmWareUpgradeState(getString(R.string.DEVICE_NOT_FOUND));
                    ToastUtil.showMessage(getString(R.string.DEVICE_NOT_FOUND));
                    // Removes the device from local storage for the current user before closing,
                    // so it no longer appears in the local list.
                    LocalDeviceModel deviceManager = new LocalDeviceModel(ViHomeProApp.getAppContext());
                    deviceManager.removeDevice(device.getUid(), AccountPreferences.getUserId(ViHomeProApp.getAppContext()));
                    finish();
                    break;
                case 2:
                    dismissDialog();
                    cameraController.stopCountdown();
                    loadState.setLoadFailState();
                    break;
                case 3:
                    // Code 3 is always sent with a 3000 ms delay after removeMessages(3), so each
                    // interaction restarts a single timer and controls hide 3 s after the last
                    // touch.
                    dismissPopupWindow(definitionPopup);
                    hideTitleBar();
                    break;
                case 4://登录不成功，播放失败
                    cameraController.stopCountdown();
                    loadState.setLoadFailState();
                    dismissDialog();
                    break;
                case 5:
                    // Code 5 is posted one second after resumePlaybackIfReady switches to the
                    // loading state.
                    reloadVideo();
                    break;
            }
        }
    };

    /**
     * The popup is not dismissed once the activity is finishing.
     */
    private void dismissPopupWindow(PopupWindow popupWindow) {
        if (popupWindow != null && !isFinishing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Delegates to resumeVideo in the base class.
     */
    private void reloadVideo() {
        resumeVideo();
    }

    /**
     * The PTZ and battery results are ignored by this screen; the presenters are only created in
     * initPresenters.
     */
    @Override
    public void ptzCtrlSucess() {

    }

    @Override
    public void ptzCtrlFail() {

    }

    @Override
    public void showBatteryStatus(List<BatteryStatus> batteryStatuses) {

    }

    /**
     * 横屏时重置定时隐藏控制视图定时器
     */
    private void resetHideControlsTimer() {
        // Only landscape auto-hides its controls; in portrait this does nothing.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            messageHandler.removeMessages(3);
            messageHandler.sendEmptyMessageDelayed(3, 3000L);
        }
    }

    /**
     * Saves to preferences only when asDefault is true. Clicks pass true to keep the user's
     * choice, while initView and resumePlaybackIfReady read the saved value and pass false so it
     * is not written back.
     */
    private void setAudioState(boolean audioState, boolean asDefault) {
        if (asDefault) {
            VelravikSharePreference.saveVelravikCameraAudioState(mContext, audioState);
        }
        updateSoundIcon(audioState);
    }

    @Override
    protected void onVideoRunning() {
        super.onVideoRunning();
        coverImage.setVisibility(View.GONE);
        videoPlaying = true;
        setTalkAndRecordEnabled(true);
        cameraController.stopCountdown();
        loadState.setLoadSuccessState();

        if (VelravikDeviceUtils.isDeletedDevice(device)) {
            videoPlayer.hideControls();
        }
        if (audioOn) {
            videoPlayer.startAudio();
        }
    }

    @Override
    protected void onTalkStartFailed() {
        // A failed talk start leaves suspended and talkStopped as they were.
        super.onTalkStartFailed();
        talking = false;
    }

    @Override
    protected void onTalkStarted() {
        super.onTalkStarted();
        suspended = true;
        if (!talkStopped) {
            talking = true;
            talkText.setActivated(true);
            talkIconLS.setActivated(true);
        }
    }

    @Override
    protected void onTalkStopped() {
        super.onTalkStopped();
        suspended = false;
        talkStopped = true;
        talking = false;
        talkText.setActivated(false);
        talkIconLS.setActivated(false);
    }

    /**
     * 隐藏 情况下，点击控制布局，显示控制布局和标题布局 显示 情况下，点击控制布局，隐藏控制布局和标题布局
     */
    private void toggleControlsVisibility() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        messageHandler.removeMessages(3);
        // 显示 情况下，隐藏标题布局
        if (titleBarLS.getVisibility() == View.VISIBLE) {
            hideTitleBar();
        } else {// 隐藏 情况下，显示标题布局
            slideTitleBarIn();
            messageHandler.sendEmptyMessageDelayed(3, 3000L);
        }
    }

    /**
     * 切换音
     *
     * @param asDefault 是否保存为默认配置
     */
    private void toggleSound(boolean asDefault) {
        /*
          静音按钮点击逻辑：
          1.静音状态下、没有语音图标、点击正常显示语音按钮点击后的显示
          2.正常状态下、显示语音图标，点击正常显示静音按钮点击后的显示
         */
        // 当前是静音状态
        if (audioOn) {
            audioOn = false;
        } else {// 当前是正常状态
            audioOn = true;
        }

        setAudioState(audioOn, asDefault);
        // Turning sound on calls startAudio and turning it off calls startPlayback.
        updateRenderPlayback(audioOn);
    }

    private void updateRenderPlayback(boolean audioOn) {
        // Only acts while video is playing. Before that the new audioOn value is picked up by
        // onVideoRunning, which starts audio when it is on.
        if (videoPlaying) {
            if (videoPlayer != null) {
                if (audioOn) {
                    videoPlayer.startAudio();
                } else {
                    videoPlayer.startPlayback();
                }
            }
        }
    }

    /**
     * 隐藏标题和控制视图
     */
    private void hideTitleBar() {
        // Slides the landscape bar up by its own height and ends GONE. The null guard covers
        // delayed hides that arrive after releaseResources.
        if (titleBarLS == null) {
            return;
        }
        animateViewVisibility(titleBarLS, 0.0f, 0.0f, 0.0f, -titleBarLS.getHeight(), View.GONE);
    }

    /**
     * 展开标题和控制视图
     */
    private void slideTitleBarIn() {
        if (titleBarLS == null) {
            return;
        }
        // Mirror of hideTitleBar: starts one bar-height above and slides down to 0, ending
        // VISIBLE.
        animateViewVisibility(titleBarLS, 0.0f, 0.0f, -titleBarLS.getHeight(), 0.0f, View.VISIBLE);
    }

    /**
     * Landscape hides the portrait bar, operate row, chronometer row and surface buttons, lets the
     * cover fill the parent and starts the 3-s auto-hide. Portrait restores them, cancels
     * auto-hide and sizes the cover to playerHeight, centred on the surface layout.
     */
    private void updateOrientationLayout() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleBar.setVisibility(View.GONE);
            operate2Layout.setVisibility(View.GONE);
            titleBarLS.setVisibility(View.VISIBLE);
            chronometerLayout.setVisibility(View.GONE);
            surfaceButtonView.setVisibility(View.GONE);
            coverImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            fishEyeDomeButton.setVisibility(View.GONE);
            messageHandler.removeMessages(3);
            messageHandler.sendEmptyMessageDelayed(3, 3000);
        } else {//竖屏
            titleBar.setVisibility(View.VISIBLE);
            operate2Layout.setVisibility(View.VISIBLE);
            titleBarLS.setVisibility(View.GONE);
            chronometerLayout.setVisibility(View.VISIBLE);
            surfaceButtonView.setVisibility(View.VISIBLE);
            messageHandler.removeMessages(3);

            MyLogger.wlog().i("切换成竖屏 videoViewHeight = " + playerHeight);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) playerHeight);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, R.id.surfaceView_layout);
            coverImage.setLayoutParams(lp);
            updateFishEyeVisibility();
        }

        // Moves a visible recording timer to the view for the new orientation; when neither timer
        // is visible, nothing changes.
        if (chronometer.getVisibility() == View.VISIBLE && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            chronometer.setVisibility(View.GONE);
            chronometerLS.setVisibility(View.VISIBLE);
        } else if (chronometerLS.getVisibility() == View.VISIBLE && orientation != Configuration.ORIENTATION_LANDSCAPE) {
            chronometer.setVisibility(View.VISIBLE);
            chronometerLS.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads only after onStop set stopped, outside a firmware upgrade and with a known SDK
     * device; it is called from onResume and at upgrade completion. Offline shows the offline text
     * and keeps stopped true, so a later resume checks again. Otherwise it restores sound, shows
     * cover and loading, clears stopped and posts code 5 after 1 s.
     */
    private void resumePlaybackIfReady() {

        if (stopped && !firmwareUpgrading && velravikDevice != null) {
            // Talk, photo and record stay disabled until onVideoRunning enables them again.
            setTalkAndRecordEnabled(false);
            // 设备下线
            if (velravikDevice.getOnlineType() == OnlineType.OFFLINE) {
                loadState.setFirmWareUpgradeState(getString(R.string.OFFLINE_DEVICE));
                return;
            }
            audioOn = VelravikSharePreference.getVelravikCameraAudioState(VelravikDeviceVideoActivity.this);
            setAudioState(audioOn, false);
            coverImage.setVisibility(View.VISIBLE);
            loadState.setLoadingState();
            stopped = false;
            messageHandler.sendEmptyMessageDelayed(5, 1000L);
        }
    }

    /**
     * Closes the popup and shows a network toast when there is no connection; the labels and the
     * stored definition are left as they are.
     */
    private void selectDefinition(int definition) {
        definitionPopup.dismiss();
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showToastWithFlag(R.string.network_canot_work, 3, 0);
        }
    }

    /**
     * Must run before anything that starts or stops the countdown, which is why onCreate calls it
     * first.
     */
    private void initCountdownTimer() {
        countdownListener = new TimeoutTimer.TimeoutListener() {

            @Override
            public void timerTimeOut() {
                MyLogger.wlog().i("倒计时时间到");
                // A timeout after frames have arrived is ignored.
                if (!videoPlaying) {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        };

        cameraController = new TimeoutTimer(countdownListener);
    }

    /**
     * A new set of presenters is made on every startPlayer call, replacing any earlier set.
     */
    private void initPresenters() {

        videoPlayer = new VideoPlayerPresenter(this, VideoDataType.ONLINE_IPC, velravikPlayer);
        batteryPresenter = new BatteryPresenter(this);
        ptzCtrlPresenter = new PtzCtrlPreImpl(this);
    }

    /**
     * Reads the saved definition only while online; offline it keeps 60, which shows the normal
     * label. It must run after initView because updateDefinitionLabels writes to the definition
     * text views.
     */
    private void initData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
        } else {
            definition = VelravikSharePreference.getPictureFrame(this, device.getUid());
        }
        updateDefinitionLabels(definition);

        deviceModel = new GetDeviceModelImpl();
        // The loader's constructor takes the concrete GetDeviceModelImpl, hence the cast of the
        // field just assigned.
        videoPresenter = new VelravikDeviceLoader(this, (GetDeviceModelImpl) deviceModel);
    }

    /**
     * Expects device to be set by the base class; it is dereferenced without a check. Guests,
     * meaning non-admin users, get no settings icon. The cover shows a saved local snapshot when a
     * path is returned.
     */
    private void initView() {
        titleBar = (NavigationBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitleText(device.getDeviceName());
        if (isGuest) {
            titleBar.setRightImageViewVisibility(View.GONE);
        } else {
            titleBar.setRightImageViewVisibility(View.VISIBLE);
        }

        velravikPlayer = (SPlayer) findViewById(R.id.splayer);
        coverImage = (ImageView) findViewById(R.id.iv_video_pic);
        surfaceButtonView = findViewById(R.id.v_surfaceView_button);
        String coverImagePath = VelravikFileUtils.getCoverImagePath(device.getUid());
        if (!TextUtils.isEmpty(coverImagePath)) {
            coverImage.setVisibility(View.VISIBLE);
            ImageManager.getInstance().displayImage("file://" + coverImagePath, coverImage);
        }
        loadState = (VelravikVideoLoadState) findViewById(R.id.velravik_load_state);

        fishEyeDomeButton = (ImageView) findViewById(R.id.iv_fish_eye_dome);

        titleBarLS = (RelativeLayout) findViewById(R.id.titleBarLS);
        chronometerLayout = (RelativeLayout) findViewById(R.id.rl_chronometer);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        chronometerLS = (Chronometer) findViewById(R.id.chronometerLS);
        // The leading 00: stands in for hours in front of the mm:ss text; the tick listeners
        // rewrite this prefix on each tick.
        chronometer.setFormat("00:%s");
        chronometerLS.setFormat("00:%s");
        operate2Layout = (LinearLayout) findViewById(R.id.operate2);
        definitionText = (TextView) findViewById(R.id.definition);
        definitionTextLS = (TextView) findViewById(R.id.definitionLS);
        soundText = (TextView) findViewById(R.id.sound);
        soundIconLS = (ImageView) findViewById(R.id.soundLS);
        insetView1 = findViewById(R.id.v_velravik_video_inset1);
        insetView2 = findViewById(R.id.v_velravik_video_inset2);

        coverTip = (TextView) findViewById(R.id.cover_tip);
        audioOn = VelravikSharePreference.getVelravikCameraAudioState(VelravikDeviceVideoActivity.this);
        setAudioState(audioOn, false);

        fullScreenButton = (CheckTextButton) findViewById(R.id.fullScreenIV);
        fullScreenButtonLS = (CheckTextButton) findViewById(R.id.fullScreenIVLS);
        homepageDriftText = (TextView) findViewById(R.id.tv_homepage_drift);
        updateDriftState();
        photoText = (TextView) findViewById(R.id.tv_photo);
        photoIconLS = (ImageView) findViewById(R.id.photoLS);
        talkText = (TextView) findViewById(R.id.tv_talk);
        talkIconLS = (ImageView) findViewById(R.id.talkLS);
        voiceLevelView = (VoiceLevelView) findViewById(R.id.vlv_anim);
        voiceLevelViewLS = (VoiceLevelView) findViewById(R.id.vlv_anim_ls);
        recordText = (TextView) findViewById(R.id.tv_record);
        recordIconLS = (ImageView) findViewById(R.id.recordLS);
        recordVideoCheckText = (TextView) findViewById(R.id.tv_record_video_check);
        securityVideoText = (TextView) findViewById(R.id.tv_security_video);

        // Measured once here so showDefinitionPopup can use its measured height when placing the
        // popup above the portrait button.
        definitionPopupView = View.inflate(this, R.layout.ys_definition_pop, null);
        definitionPopupView.measure(getResources().getDimensionPixelSize(R.dimen.ys_camera_definition_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        definitionPopup = new PopupWindow(definitionPopupView, getResources().getDimensionPixelSize
                (R.dimen.ys_camera_definition_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        PopupWindowUtil.initPopupWithDrawable(definitionPopup, new BitmapDrawable());
        addLayoutListener();
        ysCameraHelper = new YsAudioController(this, fullScreenButton, fullScreenButtonLS);
        ysCameraHelper.init();
        // A weak reference is kept beside the strong field; releaseResources clears both.
        ysCameraHelperRef = new WeakReference<>(ysCameraHelper);
        // Photo, talk and record wait for the first frame, and the cloud and alarm entries wait
        // for the device list. Guests also lose talk and both record entries.
        setTalkAndRecordEnabled(false);
        setRecordButtonsEnabled(false);
        hideTalkControls(isGuest);
        // Only press-and-hold models get the press-to-talk label and slide tip; the others hide
        // the cover tip.
        if (ProductManager.isSpecialString(device != null ? device.getModel() : "")){
            talkText.setText(R.string.press_to_talk);
            talkHelper = new SlideTipHelper(mContext, device.getUid(), coverTip);
        } else {
            coverTip.setVisibility(View.GONE);
        }
        updateFishEyeVisibility();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // The activity itself handles every click and routes by view id in onClick; talk buttons
        // are wired separately by setupTalkTouch.
        definitionText.setOnClickListener(this);
        definitionTextLS.setOnClickListener(this);
        soundText.setOnClickListener(this);
        soundIconLS.setOnClickListener(this);
        homepageDriftText.setOnClickListener(this);
        photoText.setOnClickListener(this);
        photoIconLS.setOnClickListener(this);
        recordText.setOnClickListener(this);
        recordIconLS.setOnClickListener(this);
        setupTalkTouch();
        recordVideoCheckText.setOnClickListener(this);
        securityVideoText.setOnClickListener(this);
        fishEyeDomeButton.setOnClickListener(this);
        loadState.setOnClickListener(this);
        // An offline device that is not upgrading opens the offline page instead of retrying.
        // Otherwise it shows loading, restarts a 10-second countdown and retries from the network
        // check without logging in again.
        tryAgainListener = new VelravikVideoLoadState.TryAgainListener() {
            @Override
            public void tryAgain() {
                if (velravikDevice != null && velravikDevice.getOnlineType() == OnlineType.OFFLINE && !firmwareUpgrading) {
                    // 设备已经离线
                    ActivityTool.startDeviceOfflineActivity(device.getDeviceId());
                    return;
                }
                loadState.setLoadingState();
                cameraController.startCountdown(10);
                checkNetworkAndLoad();
            }
        };
        loadState.setTryAgainPlayVideo(tryAgainListener);
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // h is whole hours since the base. For example, 125,000 ms gives h = 0, so the
                // format stays 00:%s.
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                int h = (int) (time / 1000 / 60 / 60);
                chronometer.setFormat("0" + h + ":%s");
            }
        });
        chronometerLS.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                int h = (int) (time / 1000 / 60 / 60);
                chronometer.setFormat("0" + h + ":%s");
            }
        });

        // Listeners reused by both talk permission requests in onLongClick and onClick.
        recordAudioListener = new PermissionCallbackListener(this, "", "");
        errorListener = new DefaultPermissionErrorListener();
    }

    /**
     * 根据清晰度值来设置definitionText和definitionTextLS
     */
    private void updateDefinitionLabels(int code) {

        if (code > 0 && code <= LOW_DEFINITION_LIMIT) {
            definitionText.setText(R.string.ys_definition_low);
            definitionTextLS.setText(R.string.ys_definition_low);
        } else if (code > LOW_DEFINITION_LIMIT && code <= NORMAL_DEFINITION_LIMIT) {
            definitionText.setText(R.string.ys_definition_normal);
            definitionTextLS.setText(R.string.ys_definition_normal);
        } else if (code > NORMAL_DEFINITION_LIMIT && code <= 100) {
            definitionText.setText(R.string.ys_definition_high);
            definitionTextLS.setText(R.string.ys_definition_high);
        }
    }

    /**
     * Greys all three choices, then colours the current band with the app font colour or green
     * when none is set. From the landscape button the popup drops one margin below. From the
     * portrait button the offset is -(popup + button + margin): with 300, 100 and 16 it is -416,
     * which puts the popup's bottom 16 px above the button's top.
     */
    private void showDefinitionPopup(View v) {
        TextView highText = (TextView) definitionPopupView.findViewById(R.id.definitionHigh);
        highText.setOnClickListener(this);
        highText.setTextColor(getResources().getColor(R.color.gray));

        TextView normalText = (TextView) definitionPopupView.findViewById(R.id.definitionNormal);
        normalText.setOnClickListener(this);
        normalText.setTextColor(getResources().getColor(R.color.gray));

        TextView lowText = (TextView) definitionPopupView.findViewById(R.id.definitionLow);
        lowText.setOnClickListener(this);
        lowText.setTextColor(getResources().getColor(R.color.gray));
        String fontColor = AppSettingUtil.getFontColor();
        if (definition > 0 && definition <= LOW_DEFINITION_LIMIT) {
            //low
            if (!TextUtils.isEmpty(fontColor)) {
                lowText.setTextColor(Color.parseColor(fontColor));
            } else {
                lowText.setTextColor(getResources().getColor(R.color.green));
            }
        } else if (definition > LOW_DEFINITION_LIMIT && definition <= NORMAL_DEFINITION_LIMIT) {
            //normal
            if (!TextUtils.isEmpty(fontColor)) {
                normalText.setTextColor(Color.parseColor(fontColor));
            } else {
                normalText.setTextColor(getResources().getColor(R.color.green));
            }
        } else if (definition > NORMAL_DEFINITION_LIMIT && definition <= 100) {
            //high
            if (!TextUtils.isEmpty(fontColor)) {
                highText.setTextColor(Color.parseColor(fontColor));
            } else {
                highText.setTextColor(getResources().getColor(R.color.green));
            }
        }

        int y = v == definitionTextLS ? getResources().getDimensionPixelSize(R.dimen.margin_x2) : -(definitionPopupView
                .getMeasuredHeight() + v.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.margin_x2));
        definitionPopup.showAsDropDown(v, 0, y);
    }

    /**
     * Registers only once per instance; on API 26 and up it passes RECEIVER_NOT_EXPORTED.
     * releaseResources unregisters it.
     */
    private void registerFirmwareReceiver() {
        if (firmwareReceiver == null) {
            firmwareReceiver = new FirmwareUpgradeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("FIRMWARE_UPGRADE_ACTION");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	            registerReceiver(firmwareReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
	            registerReceiver(firmwareReceiver, intentFilter);
            }
        }
    }

    /**
     * Opens the settings screen on its settings fragment, carrying this device; reached from the
     * title bar's right button.
     */
    private void openDeviceSettings() {
        Intent intent = new Intent();
        intent.setClass(this, VelravikSettingActivity.class);
        intent.putExtra("fragment_name", VelravikSettingFragment.class.getSimpleName());
        intent.putExtra("device", device);
        ActivityNavigator.startActivityWithIntent(this, VelravikSettingActivity.class, intent);
    }

    /**
     * Reads the stored drift flag, draws the icon for the new state and stores the inverse.
     * Turning it on first clears drift on other cameras in the room; both paths post a device view
     * event.
     */
    private void toggleDriftWindow() {
        if (device != null) {
            boolean open = CameraHomeDriftPrefs.isCameraHomeDriftShown(device.getDeviceId());
            if (!open) {
                homepageDriftText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.homepage_drift_open_select), null, null);
            } else {
                homepageDriftText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.homepage_drift_cloase_select), null, null);
            }
            CameraHomeDriftPrefs.setCameraHomeDriftShown(device.getDeviceId(), !open);
            if (!open) {
                clearOtherDriftDevices();
            }
            ViewEvent.postViewEvent("device");
        }
    }

    /**
     * Keeps at most this camera with drift on among the room's devices in the current family.
     * Every other device that supports drift and has it on is switched off.
     */
    private void clearOtherDriftDevices() {
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        String roomId = device.getRoomId();
        String familyId = FamilyManager.getCurrentFamilyId();
        List<Device> devices = deviceDao.selectRoomDevices(familyId, roomId, 1);
        for (Device enableDrifDevice : devices) {
            if (!enableDrifDevice.getDeviceId().equals(device.getDeviceId())) {
                if (ProductManager.supportHomepageDrift(enableDrifDevice)) {
                    boolean enableDrift = CameraHomeDriftPrefs.isCameraHomeDriftShown(enableDrifDevice.getDeviceId());
                    if (enableDrift) {
                        CameraHomeDriftPrefs.setCameraHomeDriftShown(enableDrifDevice.getDeviceId(), false);
                    }
                }
            }
        }
    }

    /**
     * Hides both voice-level animations and restarts the 3-s hide timer. up is passed as false
     * from the touch handler, which puts the press-to-talk label back.
     */
    private void stopTalkUi(boolean up) {
        MyLogger.wlog().i("关对讲");
        if (!up) {
            talkText.setText(R.string.press_to_talk);
        }
        voiceLevelView.stopAnimation();
        voiceLevelView.setVisibility(View.INVISIBLE);
        voiceLevelViewLS.stopAnimation();
        voiceLevelViewLS.setVisibility(View.GONE);

        messageHandler.removeMessages(3);
        messageHandler.sendEmptyMessageDelayed(3, 3000L);
    }

    /**
     * Despite its parameter name, true hides talk and both record entries and shows the spacer
     * views; false leaves everything as it is. onCreate's view setup passes isGuest.
     */
    private void hideTalkControls(boolean isShow) {
        if (isShow) {
            talkIconLS.setVisibility(View.GONE);
            talkText.setVisibility(View.GONE);
            recordVideoCheckText.setVisibility(View.GONE);
            securityVideoText.setVisibility(View.GONE);
            insetView1.setVisibility(View.VISIBLE);
            insetView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the icons change with audioOn; the label is set to the same string in both states.
     */
    private void updateSoundIcon(boolean audioOn) {
        if (audioOn) {
            Drawable top = getResources().getDrawable(R.drawable.velravik_icon_sound_vertical_selector);
            soundText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top, null, null);
            soundIconLS.setImageResource(R.drawable.camera_icon_sound);
        } else {
            Drawable top = getResources().getDrawable(R.drawable.velravik_icon_mute_vertical_selector);
            soundText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top, null, null);
            soundIconLS.setImageResource(R.drawable.camera_icon_mute);
        }
        soundText.setText(R.string.velravik_mute);
    }

    /**
     * Draws the drift icon for the stored flag without changing it; called from initView and on
     * each permitted onResume.
     */
    private void updateDriftState() {
        if (device != null) {
            boolean open = CameraHomeDriftPrefs.isCameraHomeDriftShown(device.getDeviceId());
            MyLogger.wlog().i(device.getDeviceId() + " 查询到的悬浮为=" + open);
            if (open) {
                homepageDriftText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.homepage_drift_open_select), null, null);
            } else {
                homepageDriftText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.homepage_drift_cloase_select), null, null);
            }
        }
    }

    /**
     * Reads a progress type and countdown from the broadcast; a missing extra reads as -1 and is
     * ignored. Type 2 marks an upgrade in progress and, while resumed with time left, disables
     * controls and shows the countdown. Type 0 ends it and tries to resume playback; type 4 only
     * clears the flag.
     */
    private class FirmwareUpgradeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishingOrDestroyed()) {
                return;
            }
            String action = intent.getAction();
            if ("FIRMWARE_UPGRADE_ACTION".equals(action)) {
                int progressType = intent.getIntExtra("FIRMWARE_UPGRADE_PROGRESS", -1);
                int time = intent.getIntExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", -1);

                if (progressType == 2) {
                    if (time > 0 && isResumed) {
                        setTalkAndRecordEnabled(false);
                        loadState.setFirmWareUpgradeState(getString(R.string.line_video_fireware_upgrade, "" + time));
                    }
                    firmwareUpgrading = true;
                } else if (progressType == 0) {
                    // 0表示升级完成
                    firmwareUpgrading = false;
                    resumePlaybackIfReady();
                } else if (progressType == 4) {
                    firmwareUpgrading = false;
                }
            }
        }
    }

    /**
     * Covers photo as well as talk and record, on both orientations.
     */
    private void setTalkAndRecordEnabled(boolean enable) {
        talkText.setEnabled(enable);
        talkIconLS.setEnabled(enable);
        photoText.setEnabled(enable);
        photoIconLS.setEnabled(enable);
        recordText.setEnabled(enable);
        recordIconLS.setEnabled(enable);
    }

    /**
     * When neither talking nor suspended, it clears talkStopped, starts the voice animation on
     * press-and-hold models and calls startLivePlay. Any other state clears talking and calls
     * switchStreamType.
     */
    private void toggleTalk() {
        if (!talking && !suspended) {
            talkStopped = false;
            if (ProductManager.isSpecialString(device != null ? device.getModel() : "")){
                MyLogger.wlog().i("开对讲");
                talking = true;
                talkText.setText(R.string.release_stop_talk);
                voiceLevelView.setVisibility(View.VISIBLE);
                voiceLevelView.startAnimation();
                voiceLevelViewLS.setVisibility(View.VISIBLE);
                voiceLevelViewLS.startAnimation();

                // Without braces, only the removeMessages call is conditional; it keeps the
                // landscape bar from auto-hiding while talking.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                    messageHandler.removeMessages(3);
            }
            videoPlayer.startLivePlay();
        } else {
            MyLogger.wlog().i("------onClickStartOrStopTalkBtn ---关对讲-----");
            talking = false;
            videoPlayer.switchStreamType();
        }
    }

    /**
     * Press-and-hold models start talk on long press and end it on release or cancel; other models
     * use a plain click through onClick. onTouch returns false so the long-click detector still
     * sees the events, and onLongClick returns true to consume the press.
     */
    private void setupTalkTouch(){
        if (isTalkSupported(device)) {
            View.OnTouchListener talkOnTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            MyLogger.wlog().i("-----action up-------");


                            if (ProductManager.isSpecialString(device != null ? device.getModel() : "")){
                                stopTalkUi(false);
                            }

                            // A release without a started or pending talk does nothing more than
                            // reset the talk UI.
                            if ((talking || suspended)) {
                                toggleTalk();
                            }

                            break;
                    }
                    return false;
                }
            };

            View.OnLongClickListener talkOnLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MyLogger.wlog().i("--talk longclick--");
                    // A press is ignored while suspended. Without the microphone permission,
                    // Dexter asks for it instead of starting talk.
                    if (!suspended) {
                        if (PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                            toggleTalk();
                        } else {
                            // 请求麦克风权限
                            Dexter.withActivity(VelravikDeviceVideoActivity.this)
                                    .withPermission(Manifest.permission.RECORD_AUDIO)
                                    .withListener(recordAudioListener).withErrorListener(errorListener).check();
                        }
                    }
                    return true;
                }
            };

            talkText.setOnTouchListener(talkOnTouchListener);
            talkIconLS.setOnTouchListener(talkOnTouchListener);
            talkText.setOnLongClickListener(talkOnLongClickListener);
            talkIconLS.setOnLongClickListener(talkOnLongClickListener);
        } else {
            talkText.setOnClickListener(this);
            talkIconLS.setOnClickListener(this);
        }
    }

    /**
     * Only ever makes the dome button visible, and only for Sc12 models; landscape hides it in
     * updateOrientationLayout.
     */
    private void updateFishEyeVisibility() {
        if (ProductManager.isSc12(device != null ? device.getModel() : "")) {
            fishEyeDomeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For Sc12 models it sets the camera type from the SDK device and restores the saved install
     * orientation. It runs from startPlayer's delayed runnable.
     */
    private void applyFishEyeSettings() {
        if (device != null && velravikDevice != null) {
            if (ProductManager.isSc12(device.getModel())) {
                videoPlayer.setCameraType(FishEyeHelper.getCameraType(velravikDevice));
                MyLogger.wlog().i("FishUtil.getFishDisplayScene(device_id) :" + FishEyeHelper.getInstallOrientation(deviceUid));
                setFishEyeOrientation(FishEyeHelper.getInstallOrientation(deviceUid));
            }
        }
    }

    /**
     * 0 selects the vertical dome scene and 1 the horizontal one; other values do nothing. The
     * choice is stored under account name + deviceUid + InstallOrientation, so account a with
     * device d uses the key adInstallOrientation.
     */
    private void setFishEyeOrientation(int install) {
        if (videoPlayer != null) {
            if (install == 0) {
                videoPlayer.setDisplayScene(FishEyeRender.DisplayScene.DOME_VERTICAL);
                UserPreferences.getInstance(mAppContext).putUserInt(UserCache.getCache().getUser().getAccountName() + deviceUid + "InstallOrientation", 0);
                fishEyeDomeButton.setImageResource(R.drawable.dome_vertical_selector);
            } else if (install == 1) {
                videoPlayer.setDisplayScene(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                UserPreferences.getInstance(mAppContext).putUserInt(UserCache.getCache().getUser().getAccountName() + deviceUid + "InstallOrientation", 1);
                fishEyeDomeButton.setImageResource(R.drawable.dome_horizont_selector);
            }
        }
    }
	
	/**
	 * actionType 1 takes a snapshot and 2 toggles recording, each restarting the landscape hide
	 * timer. A rationale prompt cancels the request with a toast, and any denial stops the action.
	 */
	private void requestStoragePermission(final int actionType) {
		Dexter.withActivity(this)
				.withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.withListener(new MultiplePermissionsListener() {
					@Override
					public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
						MyLogger.kLog().d(list + ",permissionToken:" + permissionToken);
						if (permissionToken != null) {
							permissionToken.cancelPermissionRequest();
						}
						ToastUtil.showMessage(ViHomeProApp.getAppContext().getString(R.string.no_sdcard_permisson_tips));
					}
					
					@Override
					public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
						if ((multiplePermissionsReport.getDeniedPermissionResponses() != null && multiplePermissionsReport.getDeniedPermissionResponses().size() > 0)) {
							MyLogger.kLog().w("没有SDCard权限");
							return;
						}
						if (actionType == 1) {
							capturePicture();
							resetHideControlsTimer();
						} else if (actionType == 2) {
							toggleRecording();
							resetHideControlsTimer();
						}
					}
				}).withErrorListener(new DefaultPermissionErrorListener()).check();
	}

	/**
	 * Works only while frames are playing. The success toast follows the capture call directly,
	 * without waiting for a result.
	 */
	private void capturePicture() {
		if (videoPlaying) {
			videoPlayer.capture();
			ToastUtil.showToast(R.string.save_success);
			return;
		}
		MyLogger.wlog().i("需要在视频播放的过程中才能拍照");
	}

	/**
	 * Flips the flag and both button states and calls toggleRecord either way; a toast marks the
	 * stop. The timers follow the new state.
	 */
	private void toggleRecording() {
		if (!recording) {
			recording = true;
			recordText.setActivated(true);
			recordIconLS.setActivated(true);
		} else {
			recording = false;
			recordText.setActivated(false);
			recordIconLS.setActivated(false);
			ToastUtil.showToast(R.string.save_success);
		}
		videoPlayer.toggleRecord();
		startOrStopChronometer(recording);
	}

	/**
	 * 录像计时器的开始/停止，并按横竖屏显示对应的计时器
	 */
	private void startOrStopChronometer(boolean start) {
		if (start) {
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometerLS.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			chronometerLS.start();
		} else {
			chronometer.stop();
			chronometerLS.stop();
			chronometer.setVisibility(View.GONE);
			chronometerLS.setVisibility(View.GONE);
		}
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (start) {
				chronometer.setVisibility(View.GONE);
				chronometerLS.setVisibility(View.VISIBLE);
			}
		} else if (start) {
			chronometer.setVisibility(View.VISIBLE);
			chronometerLS.setVisibility(View.GONE);
		}
	}
	
	/**
	 * One dialog is reused for every permission rationale.
	 */
	private CustomizeDialog confirmDialog;
	
	/**
	 * Shows at most one dialog. If it is showing, nothing happens; if it exists, it is shown again
	 * with its original texts even when another title was asked for. Otherwise it is built with a
	 * single active button that opens this app's system settings page. Any exception is caught and
	 * printed.
	 */
	private void showPermissionRationale(int title, int message) {
		try {
			if (!isFinishingOrDestroyed()) {
				if (confirmDialog != null && confirmDialog.isShowing()) {
					MyLogger.hzqLog().d(TAG + "权限提示窗口已经创建并且显示.");
					return;
				}
				if (confirmDialog != null) {
					confirmDialog.show();
					MyLogger.hzqLog().d(TAG + "权限提示窗口已经创建，无需重复创建, 显示提示弹窗.");
					return;
				}
				confirmDialog = new CustomizeDialog(VelravikDeviceVideoActivity.this);
				confirmDialog.setDialogTitleText(getString(title));
				confirmDialog.showTwoBtnCustomDialog(getString(message),
						ButtonTextStyle.GO_OPEN, new OnBtnClickL[]{null, new OnBtnClickL() {
							@Override
							public void onBtnClick() {
								confirmDialog.dismiss();
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.fromParts("package", getPackageName(), null));
								startActivity(intent);
							}
						}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void showPermissionGranted(String permission) {
		if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
			MyLogger.wlog().i("--触发点击对讲---");
			if (!isTalkSupported(device)) {
				toggleTalk();
			}
		}
	}
	
	@Override
	public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
		if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
			ToastUtil.showToast(R.string.get_record_perssiom_fail);
		}
	}
	
	/**
	 * Bluetooth denials are skipped. A nearby-Wi-Fi denial still missing that permission shows the
	 * Bluetooth rationale. Any other denial blocks only when both coarse and fine location are
	 * missing. A blocking denial returns before login, leaving permissionGranted false so onStart,
	 * onResume and onRestart skip their work.
	 */
	private void requestLocationPermissions() {
		Dexter.withActivity(this)
				.withPermissions(LocationPermissionUtils.getAllPermissions())
				.withListener(new MultiplePermissionsListener() {
					@Override
					public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
						// Lets the system permission dialog go ahead instead of stopping at the
						// rationale.
						token.continuePermissionRequest();
					}
					
					@Override
					public void onPermissionsChecked(MultiplePermissionsReport report) {
						if (!report.getDeniedPermissionResponses().isEmpty()) {
							for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
								String permissionName = response.getPermissionName();
								switch (permissionName) {
									case "android.permission.BLUETOOTH_SCAN":
									case "android.permission.BLUETOOTH":
									case "android.permission.BLUETOOTH_ADVERTISE":
									case "android.permission.BLUETOOTH_CONNECT":
									case "android.permission.BLUETOOTH_ADMIN":
										continue;
									case "android.permission.NEARBY_WIFI_DEVICES":
										if (!PermissionUtil.hasPermission(Manifest.permission.NEARBY_WIFI_DEVICES)) {
											showPermissionRationale(R.string.bluetooth_permission_title, R.string.permission_bluetooth);
											return;
										}
										continue;
									default:
										if (!PermissionUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
												&& !PermissionUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
											showPermissionRationale(R.string.location_permission_title, R.string.permission_location);
											return;
										}
								}
							}
							// Denials that were skipped fall through to the start below.
						}
						// Same start as the granted path in onCreate: mark permitted, log in and
						// arm the 10-second timeout.
						permissionGranted = true;
						loginWithAccessToken();
						cameraController.startCountdown(10);
					}
				})
				.withErrorListener(new DefaultPermissionErrorListener())
				.check();
	}
	
	private PermissionListener recordAudioListener;
	private PermissionRequestErrorListener errorListener;
	
	/**
	 * 对讲是否已开启标志
	 */
	private boolean suspended = false;
	/**
	 * 对讲是否停止标志
	 */
	private boolean talkStopped = false;
	/**
	 * 设备界面是否停止标志
	 */
	private boolean stopped = false;
	/**
	 * True between upgrade-progress and done or type 4 broadcasts; it blocks resumePlaybackIfReady
	 * and the offline shortcut in tryAgain.
	 */
	private boolean firmwareUpgrading = false;
	FlipType flipType = FlipType.HORIZONTAL;
	private TextView coverTip;
	private CheckTextButton fullScreenButton;
	/**
	 * Computed in onCreate before initView, which reads it for the settings icon and talk
	 * controls.
	 */
	private boolean isGuest = false;
	/**
	 * True once the needed location permissions are held; onStart, onResume and onRestart do
	 * nothing until then.
	 */
	private boolean permissionGranted = false;
	private FirmwareUpgradeReceiver firmwareReceiver;
	private WeakReference<YsAudioController> ysCameraHelperRef;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_velravik_device_video);

		// The SDK is initialised here so it is ready before any login call.
		VelravikSdkManager.getInstance().initSdk(getApplication());

        isGuest = !FamilyHelper.isCurrentUserAdmin();

		initCountdownTimer();
        initView();
        initData();
        initListener();
		registerFirmwareReceiver();

		if (PermissionUtil.hasPermissions(this, LocationPermissionUtils.getAllPermissions())) {
			permissionGranted = true;
			loginWithAccessToken();
			cameraController.startCountdown(10);
		} else {
			requestLocationPermissions();
		}
	}

    @Override
    protected void onStop() {
	    MyLogger.wlog().i(TAG + ":before super.onStop()");
		super.onStop();
	    MyLogger.wlog().i(TAG+":onStop()");
        stopped = true;
	    if (ysCameraHelper != null) {
		    ysCameraHelper.stop();
	    }
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (permissionGranted) {
			updateDriftState();
			if (batteryPresenter != null) {
				batteryPresenter.onResume();
			}

			if (device != null) {
                resumePlaybackIfReady();
            } else {
                finish();
            }
        }
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (permissionGranted) {
			if (device != null) {
				device = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
				if (device != null) {
					titleBar.setCenterTitleText(device.getDeviceName() == null ? "" : device.getDeviceName());
				}
			}
		}
	}

	@Override
    protected void onPause() {
        super.onPause();
        if (batteryPresenter != null) {
            batteryPresenter.onPause();
        }
        if (recording) {
            toggleRecording();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
		videoPresenter.unsubscribe();
		releaseResources();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (permissionGranted) {
			if (ysCameraHelper != null) {
				ysCameraHelper.start();
			}
		}
	}

	@Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        openDeviceSettings();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MyLogger.commLog().d("onConfigurationChanged:" + newConfig.orientation);
        orientation = newConfig.orientation;
        dismissPopupWindow(definitionPopup);
        updateOrientationLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSingleClick(String key) {
        super.onSingleClick(key);
        toggleControlsVisibility();
    }

	@Override
	public void onBackPressed() {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fullScreenButtonLS.performClick();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
        switch (v.getId()) {
            case R.id.velravik_load_state:
	            MyLogger.wlog().i("点击离线");
                onCoverClick();
                break;
            case R.id.definition:
                showDefinitionPopup(definitionText);
                break;
            case R.id.definitionHigh:
                selectDefinition(HIGH_DEFINITION_VALUE);
                break;
            case R.id.definitionLS:
                showDefinitionPopup(definitionTextLS);
                break;
            case R.id.definitionLow:
                selectDefinition(LOW_DEFINITION_LIMIT);
                break;
            case R.id.definitionNormal:
                selectDefinition(NORMAL_DEFINITION_LIMIT);
                break;
            case R.id.iv_fish_eye_dome:
                // Flips the stored orientation: 0 becomes 1, and any other value becomes 0.
                int install = FishEyeHelper.getInstallOrientation(deviceUid);
                setFishEyeOrientation(install == 0 ? 1 : 0);
                break;

            case R.id.photoLS:
            case R.id.tv_photo:
                // Photo and record both go through the storage permission check first; the number
                // selects the action.
                requestStoragePermission(1);
                break;
            case R.id.recordLS:
            case R.id.tv_record:
                requestStoragePermission(2);
                break;
            case R.id.sound:
            case R.id.soundLS:
	            toggleSound(true);
                resetHideControlsTimer();
                break;
            case R.id.talkLS:
            case R.id.tv_talk:
                // Reached only by tap-talk models, since press-and-hold models get no click
                // listener on the talk buttons.
                if (PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO)) {
	                MyLogger.wlog().i("--触发点击对讲---");
                    toggleTalk();
                } else {
                    // 请求麦克风权限
                    Dexter.withActivity(this)
                            .withPermission(Manifest.permission.RECORD_AUDIO)
                            .withListener(recordAudioListener).withErrorListener(errorListener).check();
                }

                resetHideControlsTimer();
                break;
            case R.id.tv_homepage_drift:
                toggleDriftWindow();
                break;
            case R.id.tv_record_video_check:
                Intent intent = new Intent(this, VelravikVideoRecordActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            case R.id.tv_security_video:
                Intent intent1 = new Intent(this, VelravikAlarmMsgListActivity.class);
                intent1.putExtra("device", device);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Enables or disables the cloud and alarm record entries together. initView turns them off,
     * and the first device-list result turns them on.
     */
    private void setRecordButtonsEnabled(boolean enabled) {
	    MyLogger.wlog().i("云录像和告警录像按钮状态更新，是否点亮：" + enabled);
        recordVideoCheckText.setEnabled(enabled);
        securityVideoText.setEnabled(enabled);
    }

}
