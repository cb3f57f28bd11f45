/*
 * Shows one camera's live video as an embedded tile. Construction inflates the layout, sizes the
 * player and starts an asynchronous SDK login. A login success leads to a network check and a
 * device-list load, whose callback resolves velravikDevice. Login failures go through the
 * main-looper handler to a failure cover. Playback starts only from onDisconnected or tryAgain;
 * player state callbacks then drive the overlay and controller widget, and a tap releases the tile
 * and opens the full-screen video activity. isHidden tracks whether playback was started here, and
 * initialized holds the saved mute choice; every path reads or writes these two flags.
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
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.account.ILoginResult;
import com.velravik.cache.DeviceCache;
import com.velravik.control.VideoDataType;
import com.velravik.device.GetDeviceModel;
import com.velravik.device.GetDeviceModelImpl;
import com.velravik.lowpower.BatteryPresenter;
import com.velravik.lowpower.BatteryStatus;
import com.velravik.lowpower.IBatteryPresenter;
import com.velravik.lowpower.IBatteryView;
import com.velravik.lowpower.SuspendManager;
import com.velravik.player.SPlayer;
import com.velravik.player.listener.MediaState;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;
import com.velravik.zoom.PtzCtrlView;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.VelravikLoginBiz;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CommonDeviceControlDao;
import com.zenlavex.homemate.device.velravik.VelravikDeviceListView;
import com.zenlavex.homemate.device.velravik.VelravikDeviceLoader;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.device.velravik.PlayerPresenter;
import com.zenlavex.homemate.device.velravik.VideoPlayerPresenter;
import com.zenlavex.homemate.device.velravik.VideoPlayerView;
import com.zenlavex.homemate.device.velravik.preference.UserPreferences;
import com.zenlavex.homemate.device.velravik.util.FishEyeHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.galvotra.fisheye.render.FishEyeRender;

import device.mode.DeviceModeListener;

import java.util.List;

/**
 * Embedded camera preview for one device. It logs into the Velravik SDK, loads the device list,
 * plays live video in splayer, and opens VelravikDeviceVideoActivity on tap. isHidden true means
 * playback was started from this view.
 */
public class VelravikPlayerView extends BaseCameraPlayerView implements ILoginResult, VelravikDeviceListView, PtzCtrlView, IBatteryView, VideoPlayerView, DeviceModeListener, DriftVideoOperateListener {
    public static final String LOG_PREFIX = "velravik player, ";
    @BindView(R.id.splayer)
    SPlayer splayer;

    private int screenWidth;
    /**
     * Screen width divided by playerHeight, computed once in initView and handed with screenWidth
     * to setScreenLayout each time playback starts.
     */
    private float scaleFactor;
    /**
     * The 510 default is overwritten in initView by a pixel height derived from the screen width;
     * it stays 510 only when initView returns early on a null device.
     */
    protected float playerHeight = 510;

    private VelravikLoginBiz loginBiz;
    private VelravikDeviceLoader devicePresenter;
    /**
     * Holds device's uid; velravikDevice starts as the SDK cache entry for that uid and can be
     * null until the device list arrives.
     */
    private String velravikDeviceId;
    private Device velravikDevice;

    private GetDeviceModel deviceModel;
    private PlayerPresenter playerPresenter;
    private IBatteryPresenter batteryPresenter;

    /**
     * Bound to the main looper, so the cover updates for failure messages run on the UI thread
     * whichever thread posted them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what values 2 and 4 are handled, both with the same effect: clear isHidden so
            // the next tap starts playback again, and show the cover from getCoverDrawable rather
            // than the OrDefault variant used elsewhere. The value 1, sent after an unmatched
            // device list, reaches the default branch.
            switch (msg.what) {
                case 2:
                    //账号登录失败
                    MyLogger.hzqLog().d(LOG_PREFIX + "app account login fail");
                    isHidden = false;
                    Drawable drawable = VelravikDeviceUtils.getCoverDrawable(ViHomeProApp.getAppContext(), device.getUid());
                    drift_video_operate_view.setLoadingFailState(drawable);
                    break;
                case 4:
                    //获取AccessToken或者登录丹乐服务器失败的时候
                    MyLogger.hzqLog().d(LOG_PREFIX + "app account login fail");
                    isHidden = false;
                    Drawable drawable_new = VelravikDeviceUtils.getCoverDrawable(ViHomeProApp.getAppContext(), device.getUid());
                    drift_video_operate_view.setLoadingFailState(drawable_new);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs after login succeeds. With no network it stops at the failure cover; otherwise the
     * loader, which was built with this view as its listener, loads the list, and
     * getVelravikDeviceList handles the result.
     */
    private void getVelravikDeivce() {
        if (!NetworkUtil.isNetworkAvailable(ViHomeProApp.getAppContext())) {
            Drawable drawable = VelravikDeviceUtils.getCoverDrawableOrDefault(ViHomeProApp.getAppContext(), device.getUid(), enabled);
            drift_video_operate_view.setLoadingFailState(drawable);
            return;
        }
        devicePresenter.loadVelravikDevices();
    }

    /**
     * Needs velravikDevice. Without it, only the failure cover is shown. Presenters are rebuilt on
     * every call, so calling this repeatedly creates new presenter instances.
     */
    private void startVideoPlay() {
        if (velravikDevice == null) {
            Drawable drawable = VelravikDeviceUtils.getCoverDrawableOrDefault(ViHomeProApp.getAppContext(), device.getUid(), enabled);
            drift_video_operate_view.setLoadingFailState(drawable);
            // Passes true only for a disabled tile whose cover is a plain ColorDrawable. For
            // example, enabled false with a ColorDrawable cover gives true, while an image cover
            // or an enabled tile gives false.
            setTextIconColor(!enabled && (drawable instanceof ColorDrawable));
            MyLogger.hzqLog().e(LOG_PREFIX + "video play error, velravikDevice object is null.");
            return;
        }

        // The overlay and both its state and loading widgets are made visible before loading,
        // because onDisconnected's reset branch hides the state widget.
        drift_video_operate_view.setVisibility(VISIBLE);

        drift_video_operate_view.setVideoStateWidgetStatus(VISIBLE);
        drift_video_operate_view.setVideoLoadingWidgetStatus(VISIBLE);

        Drawable drawable = VelravikDeviceUtils.getCoverDrawableOrDefault(ViHomeProApp.getAppContext(), device.getUid(), enabled);
        drift_video_operate_view.setVideoLoading(drawable);
        setTextIconColor(!enabled && (drawable instanceof ColorDrawable));

        // Fresh presenters must exist before the layout and URI calls below; any earlier instances
        // are replaced, not reused.
        initPresenters();
        MyLogger.hzqLog().d(LOG_PREFIX + String.format("factor: %f, velravikDeviceID: %s", scaleFactor, velravikDeviceId));
        // Uses the width and factor from initView. For example, 1080 px wide with factor 0.59 lays
        // out a single window.
        playerPresenter.setScreenLayout(screenWidth, scaleFactor, ScreenType.One);
        playerPresenter.playUri(velravikDeviceId);

        // Offline devices still get playUri but skip prepare and the delayed step, so they get no
        // fish-eye settings and no text-colour reset from here.
        if (velravikDevice.getOnlineType() != OnlineType.OFFLINE) {
            controllerUIWidget.setControllerUIWidgetSleepUpStatus(true);
            playerPresenter.prepare();
            // new Handler() binds to the calling thread's looper, so this method has to run on a
            // looper thread such as the UI thread. The 200 ms task runs after prepare, then
            // applies the fish-eye settings and resets the text colour.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerPresenter.stopLivePlay();
                    refreshFishEyeCamera();
                    setTextIconColor(false);
                }
            }, 200);

        }

        // SC12 models skip integrate(); their fish-eye display is set instead by
        // refreshFishEyeCamera in the delayed task.
        if (!ProductManager.isSc12(device.getModel())) {
            splayer.integrate();
        }

    }

    /**
     * Both presenters get this view as their callback target. VideoPlayerPresenter drives splayer
     * with the ONLINE_IPC data type.
     */
    private void initPresenters() {
        playerPresenter = new VideoPlayerPresenter(this, VideoDataType.ONLINE_IPC, splayer);
        batteryPresenter = new BatteryPresenter(this);
    }

    /**
     * 设置鱼眼摄像头的显示模式
     */
    private void refreshFishEyeCamera() {
        // Needs both the app device and the SDK device; only SC12 models get a camera type and an
        // install orientation.
        if (device != null && velravikDevice != null) {
            if (ProductManager.isSc12(device.getModel())) {
                //设置鱼眼摄像头类型
                playerPresenter.setCameraType(FishEyeHelper.getCameraType(velravikDevice));
                MyLogger.wlog().i("FishUtil.getFishDisplayScene(device_id) :" + FishEyeHelper.getInstallOrientation(velravikDeviceId));
                //设置摄像头安装方式
                setFishEyeCameraDomeState(FishEyeHelper.getInstallOrientation(velravikDeviceId));
            }
        }
    }

    /**
     * 设置全景的安装方式
     */
    private void setFishEyeCameraDomeState(int camera_install) {
        // Does nothing before startVideoPlay has created the presenters. Orientation 0 selects
        // DOME_VERTICAL and 1 selects DOME_HORIZONTAL, and each stores the value under account
        // name + device id + "InstallOrientation". Any other value changes neither the scene nor
        // the preference.
        if (playerPresenter != null) {
            if (camera_install == 0) {
                playerPresenter.setDisplayScene(FishEyeRender.DisplayScene.DOME_VERTICAL);
                UserPreferences.getInstance(ViHomeProApp.getAppContext()).putUserInt("" + UserCache.getCache().getUser().getAccountName() + velravikDeviceId + "InstallOrientation", 0);
            } else if (camera_install == 1) {
                playerPresenter.setDisplayScene(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                UserPreferences.getInstance(ViHomeProApp.getAppContext()).putUserInt("" + UserCache.getCache().getUser().getAccountName() + velravikDeviceId + "InstallOrientation", 1);
            }
        }
    }

    @Override
    public void onConnected() {
        // Records a "home" score for this device through CommonDeviceControlDao whenever the
        // connected callback fires.
        new CommonDeviceControlDao().addDeviceScore(device.getDeviceId(), "home");
    }

    /**
     * Acts as the play toggle. The first call with a known SDK device starts playback and sets
     * isHidden. A later call, or any call while velravikDevice is null, resets, clears isHidden
     * and restores the initial cover. Afterwards the play widget is active exactly when isHidden
     * is false.
     */
    @Override
    public void onDisconnected() {
        MyLogger.hzqLog().d(LOG_PREFIX + "play video, velravikDevice: " + velravikDevice);
        if (!isHidden && velravikDevice != null) {
            startVideoPlay();
            isHidden = true;
        } else {
            reset();
            isHidden = false;

            //设置摄像头UI显示隐藏
            drift_video_operate_view.setVideoStateWidgetStatus(GONE);
            drift_video_operate_view.setVideoLoadingWidgetStatus(VISIBLE);

            Drawable drawable = VelravikDeviceUtils.getCoverDrawableOrDefault(ViHomeProApp.getAppContext(), device.getUid(), enabled);
            drift_video_operate_view.setCameraInitState(drawable); //添加摄像头遮罩
            controllerUIWidget.setGrayThemeForVoiceWidget();
            setTextIconColor(!enabled && (drawable instanceof ColorDrawable));
        }
        controllerUIWidget.setPlayWidgetActive(!isHidden);
    }

    /**
     * Reached from showVideoState on TIME_OUT. Unlike START_FAIL, it leaves isHidden set, so the
     * next tap goes through onDisconnected's reset branch first.
     */
    protected void onVideoTimeout() {
        Drawable drawable = VelravikDeviceUtils.getCoverDrawableOrDefault(ViHomeProApp.getAppContext(), device.getUid(), enabled);
        drift_video_operate_view.setLoadingFailState(drawable);
        controllerUIWidget.setGrayThemeForWidget();
        setTextIconColor(!enabled && (drawable instanceof ColorDrawable));
        MyLogger.hzqLog().d(LOG_PREFIX + "Velravik Video play timeout");
    }

    /**
     * device and enabled must be assigned before initView, which reads both right away.
     */
    public VelravikPlayerView(Context context, com.zenlavex.homemate.bo.Device device, boolean enabled) {
        super(context);
        this.device = device;
        this.enabled = enabled;
        initView(context);
    }

    /**
     * Does not assign device, so initView gets past its null check only if the superclass
     * constructor set one.
     */
    public VelravikPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Without a device nothing is inflated or bound, so splayer, the presenters and the login
        // object all stay null.
        if (device == null) {
            MyLogger.hzqLog().d(LOG_PREFIX + "视频控件初始化失败, device 对象当前为空!");
            return;
        }
        MyLogger.hzqLog().d(LOG_PREFIX + "play video, device: " + device);
        // Must be set before getDisplayMetrics, which reads this field.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_velravik_drift, this);
        // Binding has to come before every use of splayer, drift_video_operate_view and
        // controllerUIWidget below.
        ButterKnife.bind(this, view);
        DisplayMetrics metrics = getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        float density = context.getResources().getDisplayMetrics().density;
        //播放器高度按 343:194 的宽高比计算（先做整数除法，再乘以屏幕密度）
        playerHeight = screenWidth * 194 / 343 * density;
        //丹乐播放器的高度因子
        scaleFactor = metrics.widthPixels / playerHeight;
        MyLogger.hzqLog().d(LOG_PREFIX + String.format("screenWidth: %d, playerHeight: %f, density: %f",
                screenWidth, playerHeight, density));
        VelravikSdkManager.getInstance().initSdk(ViHomeProApp.getAppContext());
        view.setOnClickListener(v -> onViewClicked(v));
        updateInfoViews();
        controllerUIWidget.setDormantSwitchVisibility(GONE);
        controllerUIWidget.setmICameraMainFun(this);//设置播放界面以及声音操作
        velravikDeviceId = device.getUid();
        // Can be null here; getVelravikDeviceList fills it in once the SDK list contains this uid.
        velravikDevice = DeviceCache.getInstance().getDevice(device.getUid());

        MyLogger.hzqLog().d(LOG_PREFIX + "velravikDeviceID: " + velravikDeviceId);
        MyLogger.hzqLog().d(LOG_PREFIX + "velravikDevice: " + velravikDevice);

        // When true, onVideoRunning does not start audio; setMute flips and saves it.
        initialized = VelravikSharePreference.getVelravikCameraAudioState(ViHomeProApp.getAppContext());
        MyLogger.hzqLog().d(LOG_PREFIX + "是否静音: " + initialized);

        controllerUIWidget.setVoiceWidgetActive(initialized);
        loginBiz = new VelravikLoginBiz(this);
        deviceModel = new GetDeviceModelImpl();
        devicePresenter = new VelravikDeviceLoader(this, (GetDeviceModelImpl) deviceModel);
        // Asynchronous. The result arrives in loginVelravikSuccess, loginVelravikFail or
        // getAccessTokenFail.
        loginBiz.getVelravikAccessTokenLogin(); //登陆获取Token,进入callback回调
        // The cover appears at once, while the login is still in flight.
        Drawable drawable = VelravikDeviceUtils.getCoverDrawableOrDefault(ViHomeProApp.getAppContext(), device.getUid(), enabled);
        drift_video_operate_view.setCameraInitState(drawable); //添加摄像头遮罩
        setTextIconColor(!enabled && (drawable instanceof ColorDrawable));
    }

    /*****************************************Videoplayer回调************************************************************************/
    @Override
    public void loginVelravikSuccess() {
        MyLogger.hzqLog().d(LOG_PREFIX + "velravik login success...");
        getVelravikDeivce();
    }

    @Override
    public void loginVelravikFail(String msg) {
        MyLogger.hzqLog().d(LOG_PREFIX + "login velravik server fail...");
        // SDK login failures and token failures both post message 4, so they end in the same
        // failure cover.
        handler.sendEmptyMessage(4);
    }

    @Override
    public void getAccessTokenFail() {
        MyLogger.hzqLog().d(LOG_PREFIX + "get velravik accessToken fail...");
        handler.sendEmptyMessage(4);
    }

    @Override
    public void getVelravikDeviceList(List<Device> deviceList) {
        MyLogger.hzqLog().d(LOG_PREFIX + " get velravik device list success ");
        // Matching is by uid. The loop does not break, so with duplicate ids the last match wins.
        // If nothing matches, a velravikDevice already taken from the cache is kept.
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            int size = deviceList.size();
            for (int i = 0; i < size; i++) {
                if (deviceList.get(i).getDeviceId().equals(device.getUid())) {
                    velravikDevice = deviceList.get(i);
                }
            }
            if (velravikDevice != null) {
                // Offline devices get the offline cover and a gray play widget but keep the list
                // entry. Online ones are replaced by the cache entry, which is null if the cache
                // lacks the uid.
                if (velravikDevice.getOnlineType() == OnlineType.OFFLINE) {
                    Drawable drawable = VelravikDeviceUtils.getCoverDrawableOrDefault(ViHomeProApp.getAppContext(), device.getUid(), enabled);
                    drift_video_operate_view.setCameraOffLine(drawable); //添加摄像头遮罩
                    controllerUIWidget.setGrayThemeForPlayWidget();//置灰对话框点亮按钮
                    MyLogger.hzqLog().d(LOG_PREFIX + "摄像头：" + device.getUid() + " 离线");
                } else {
                    velravikDevice = DeviceCache.getInstance().getDevice(device.getUid()); //从缓存刷新设备对象
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void getVelravikDeviceListFail() {

    }

    @Override
    public void ptzCtrlSucess() {

    }

    @Override
    public void ptzCtrlFail() {

    }

    @Override
    public void showVideoState(String deviceId, MediaState mediaState) {
        // Maps player states to the tile; any state not listed here is ignored.
        switch (mediaState) {
            case TIME_OUT:
                onVideoTimeout();
                break;
            case STARTED:
                // For a suspend-capable device the suspend timer stops once video starts; reset
                // puts the device back into SUSPEND.
                if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(deviceId))) {
                    SuspendManager.getInstance(deviceId).stopTime();
                }
                MyLogger.hzqLog().d(LOG_PREFIX + "Velravik Video start");
                break;
            // Clearing isHidden lets the next tap take onDisconnected's start branch again instead
            // of its reset branch.
            case START_FAIL:
                Drawable drawable = VelravikDeviceUtils.getCoverDrawableOrDefault(ViHomeProApp.getAppContext(), device.getUid(), enabled);
                drift_video_operate_view.setLoadingFailState(drawable);
                setTextIconColor(!enabled && (drawable instanceof ColorDrawable));
                controllerUIWidget.setGrayThemeForWidget();
                isHidden = false; //重置增加控制
                MyLogger.hzqLog().d(LOG_PREFIX + "Velravik Video loading failed");
                break;
            case RUNNING:
                MyLogger.hzqLog().d(LOG_PREFIX + "Velravik Video loading successfully");
                onVideoRunning();
                break;
            case STOPPED:
                MyLogger.hzqLog().d(LOG_PREFIX + "Velravik Video stop");
                controllerUIWidget.setGrayThemeForVoiceWidget();
                break;
        }
    }

    /**
     * A deleted device still plays, but with its controls hidden. Audio starts only when the saved
     * flag initialized is false.
     */
    protected void onVideoRunning() {
        drift_video_operate_view.hideLoading();
        controllerUIWidget.setControllerUILoadingOrSleepStatus(false);

        if (VelravikDeviceUtils.isDeletedDevice(device)) {
            playerPresenter.hideControls();
        }

        if (!initialized) {
            playerPresenter.startAudio();
        }
    }

    @Override
    public void showAudioState(MediaState mediaState) {
        switch (mediaState) {
            case STARTED:
                MyLogger.hzqLog().i(LOG_PREFIX + "Velravik Audio is loading");
                break;
            case START_FAIL:
                MyLogger.hzqLog().i(LOG_PREFIX + "Velravik Audio loading failed");
                break;
            case RUNNING:
                MyLogger.hzqLog().i(LOG_PREFIX + "Velravik Audio loading successfully");
                break;
            case STOPPED:
                MyLogger.hzqLog().i(LOG_PREFIX + "Velravik Audio stop");
                break;
        }
    }

    @Override
    public void showCaptureState(MediaState mediaState, String path) {

    }

    @Override
    public void showRecordState(MediaState mediaState, String id, String path) {

    }

    @Override
    public void showTalkState(MediaState mediaState) {

    }

    @Override
    public void showBatteryStatus(List<BatteryStatus> list) {

    }

    @Override
    public void setDevDormant() {

    }

    /************************************* 回调结束 ************************************************************************/

    @NonNull
    protected DisplayMetrics getDisplayMetrics() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private void onViewClicked(View view) {
        String uid = view.getId() + "";
        onSingleClick(uid);
    }

    @Override
    public void reset() {
        super.reset();
        MyLogger.hzqLog().e("释放视频播放资源...");
        if (playerPresenter != null) {
            playerPresenter.reconnect();
            playerPresenter.startPlayback();
            playerPresenter.loadDeviceInfo();
        }
        if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(velravikDeviceId))) {
            SuspendManager.suspend(velravikDevice, SuspendLevel.SUSPEND);
        }
        if (batteryPresenter != null) {
            batteryPresenter.onPause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyLogger.hzqLog().d(LOG_PREFIX + "VelravikPlayerView -> onAttachedToWindow");

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLogger.hzqLog().d(LOG_PREFIX + "VelravikPlayerView -> onDetachedFromWindow");
        // Resetting and dropping queued handler messages keeps a late login failure from updating
        // a detached view.
        reset();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewHelp() {

    }

    @Override
    public void onSingleClick(String uid) {
        if (isHidden) {
            onDisconnected();
        } else {
            reset();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Intent intent = new Intent(getContext(), VelravikDeviceVideoActivity.class);
        intent.putExtra("device", device);
        getContext().startActivity(intent);
    }

    /**
     * 静音
     */
    @Override
    public void setMute() {
        if (initialized) {
            playerPresenter.startAudio();
        } else {
            playerPresenter.startPlayback();
        }
        initialized = !initialized;
        controllerUIWidget.setVoiceWidgetActive(initialized);
        VelravikSharePreference.saveVelravikCameraAudioState(ViHomeProApp.getAppContext(), initialized);
    }

    /**
     * 重连
     */
    @Override
    public void tryAgain() {
        // isHidden becomes true even when startVideoPlay stopped at the failure cover because
        // velravikDevice was null.
        startVideoPlay();
        isHidden = true;
    }

    /**
     * Stops this tile when the filter value equals its getDeviceId(), not the uid used elsewhere,
     * or "all_camera". Buttons are restored only if playback had been started here; any other
     * value is only logged.
     */
    public void onEventMainThread(CameraFilter filter) {
        MyLogger.hzqLog().d(LOG_PREFIX + "flutter message, stop play");
        if (filter != null) {
            String deviceId = filter.getValue();
            if (!TextUtils.isEmpty(deviceId)) {
                if (device != null && (deviceId.equals(device.getDeviceId()) || deviceId.equals("all_camera"))) {
                    MyLogger.wlog().i("停止播放，cameraName=" + device.getDeviceId());
                    reset();
                    // 重置播放和声音按钮状态
                    if (isHidden && controllerUIWidget != null) {
                        controllerUIWidget.setPlayWidgetActive(true);
                        controllerUIWidget.setVoiceWidgetActive(false);
                    }
                    isHidden = false;
                    return;
                }
            }
            MyLogger.wlog().i("CameraStopPlayEvent deviceId = " + deviceId);
        }
    }
}
