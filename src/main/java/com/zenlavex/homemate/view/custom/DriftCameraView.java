/*
 * Plays one home device's live camera stream inside a floating panel and lets the user pause it,
 * mute it, hide the panel or open the full video screen. Child views exist only between
 * onAttachedToWindow, which inflates them, and onDetachedFromWindow, which stops playback and
 * nulls them, so many methods check mViewIsAttache or null first. setHomeMateDevice starts loading
 * for a new uid: log in, fetch the device list, match the device by uid, then set up the player.
 * SDK callbacks, a 10-second countdown and mHandler's message codes move the load-state overlay
 * between loading, success and failure. A static map keyed by uid holds each view whose stream
 * reached RUNNING, and attaching a view stops every view in that map.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.account.ILoginResult;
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
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;
import com.velravik.zoom.PtzCtrlPreImpl;
import com.velravik.zoom.PtzCtrlPresenter;
import com.velravik.zoom.PtzCtrlView;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.velravik.VelravikFileUtils;
import com.zenlavex.homemate.camera.velravik.VelravikLoginBiz;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.device.velravik.VelravikVideoLoadState;
import com.zenlavex.homemate.device.velravik.PlayerPresenter;
import com.zenlavex.homemate.device.velravik.TimeoutTimer;
import com.zenlavex.homemate.device.velravik.VelravikDeviceLoader;
import com.zenlavex.homemate.device.velravik.VelravikDeviceListView;
import com.zenlavex.homemate.device.velravik.VideoPlayerPresenter;
import com.zenlavex.homemate.device.velravik.VideoPlayerView;
import com.zenlavex.homemate.device.velravik.SlideTipHelper;
import com.zenlavex.homemate.device.velravik.util.FishEyeHelper;
import com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindActivity;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.galvotra.fisheye.render.FishEyeRender;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 悬浮的大乐摄像头视频播放视图
 */

public class DriftCameraView extends RelativeLayout implements View.OnClickListener, VideoPlayerView, PtzCtrlView,
        IBatteryView, ILoginResult, VelravikDeviceListView {

    /** The floating camera views by device uid; guard with synchronized (driftCameras). */
    private static final Map<String, DriftCameraView> driftCameras = new HashMap<>();



    private static final String TAG = "DriftCameraView";
    /**
     * 动画的执行时间
     */
    private static int ANIMATION_DURATION = 500;
    /**
     * Receives taps on the system notice text and close button; it may be null, and each use
     * checks for that.
     */
    public DriftCameraViewCallBack cameraViewCallBack;
    /**
     * Rebuilt by initCameraVideo on every initVelravikPlayer run and released in stopPlay; null
     * until the first player setup.
     */
    protected PlayerPresenter videoPresenter;
    protected IBatteryPresenter batteryPresenter;
    /**
     * Copied from the matched SDK device in getVelravikDeviceList; used by playUri, the fisheye
     * orientation lookup and the suspend check in stopPlay.
     */
    protected String velravikDeviceId;
    private ImageView systemMsgCloseBtn;
    private TextView systemMsgView;
    private View systemMsgRootView;
    private Context mContext;
    /**
     * Loading watchdog, rebuilt on each attach; getVelravikDeivce starts it at 10 and its timeout
     * posts message 2 unless the stream is already open.
     */
    private TimeoutTimer mCountDownTimer;
    private PtzCtrlPresenter ptzCtrlPresenter;
    private RelativeLayout mRlCamera;
    private TextView energyRemindTextView;
    private ImageView mIvVideoPic;
    private TextView mTVControl;
    /**
     * Overlay that shows the initial, loading, success or failure state; null after detach.
     */
    private VelravikVideoLoadState mVelravikLoadState;
    private TextView mTvCameraName;
    private ImageView mIvHideDriftView;
    private RelativeLayout mRlCameraInfo;
    private ImageView mIvMute;
    private ImageView mIvMore;
    private ImageView mIvPlayOrStop;
    private HideCameraDriftView mHideCameraDriftView;
    /**
     * Set true only in onVideoPlaying once the stream reports RUNNING; cleared by stopPlay,
     * timeout and device-list failure. It decides whether the play button pauses and whether audio
     * changes reach the stream.
     */
    private boolean isVideoOpened;
    private GetDeviceModel getDeviceModel;
    private TimeoutTimer.TimeoutListener mTimeOutListener;
    /**
     * Device-list loader, rebuilt in initData; its results come back through getVelravikDeviceList
     * or getVelravikDeviceListFail.
     */
    private VelravikDeviceLoader liveVideoPresenter;
    /**
     * Player view found in initView; initCameraVideo hands it to the presenter, so player setup
     * needs the view attached first.
     */
    private SPlayer sPlayer;
    private Device currentHomeMateDevice;
    /**
     * Mirrors the audio preference; reloaded by showIvMuteBySetting and setVelravikCameraData and
     * flipped by the mute button and audio state callbacks.
     */
    private boolean isAudioOpened = false;
    private ReentrantLock audioTrackLock = new ReentrantLock(true);
    /**
     * Built in initData; loginVelravikPlatform dereferences it.
     */
    private VelravikLoginBiz velravikLoginBiz;
    /**
     * 视图是否已挂载到窗口
     */
    private volatile boolean mViewIsAttache = false;
    /**
     * 标识视频是否被暂停过，true表示被暂停过，false表示未暂停过
     */
    private boolean mIsPlayPause = false;
    /**
     * 从设备列表中找到的大乐设备实体
     * */
    private com.velravik.sdk.platform.entity.device.Device mVelravikDevice;
    /**
     * Created only for device models that ProductManager.isSpecialString accepts, bound to the
     * control text view.
     */
    private SlideTipHelper velravikCracleControlHepler;
    /**
     * 上一次设置的设备
     */
    private Device lastHomeDevice;

    /**
     * 重新加载视频的监听器
     */
    private VelravikVideoLoadState.TryAgainListener mTryAgainPlayVideo;
    /**
     * Set on detach when the energy tip was showing, so initView can show it again on the next
     * attach if mOnLightCount is above zero.
     */
    private boolean isNergyRemindTextViewshow = false;
    /**
     * 节能提醒的开灯数
     */
    private int mOnLightCount = 0;
    /**
     * Uses the Looper of the thread that builds the view. Codes: 1 device not found, 2 countdown
     * timeout, 3 auto-hide title bar, 4 login failure, 5 resume stream. Codes 2 and 4 both go
     * through loadingFail, which does nothing once the stream is open.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //设备未找到
                    mCountDownTimer.stopCountdown();
                    // Stopping the countdown first stops its later timeout from replacing this
                    // not-found text with the generic failure state.
                    mVelravikLoadState.setFirmWareUpgradeState(mContext.getString(R.string.DEVICE_NOT_FOUND));
                    break;
                case 2:
                    //加载超时,直接显示失败重新加载
                    loadingFail();
                    break;
                case 3:
                    //隐藏标题栏
                    hideTitleBar();
                    break;
                case 5:
                    //重新加载视频流
                    resumeLiveVideo();
                    break;
                case 4:
                    //加载失败,直接显示失败页面
                    loadingFail();
                    break;

            }
        }
    };

    /**
     * Only keeps the context; the layout is inflated in onAttachedToWindow, so every child view
     * field stays null until then.
     */
    public DriftCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Runs after the SDK device is matched and online, with mVelravikDevice non-null. It builds
     * fresh presenters, then sizes the video area from screen width and binds the device id. It
     * prepares the stream only when the device is not offline.
     */
    private void initVelravikPlayer() {
        initCameraVideo();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        // 设置视频画面大小和位置
        float videoRatio = mContext.getResources().getDimension(R.dimen.curtain_anim_bg_width);
        int videoWidth = dm.widthPixels;

        // Height is width divided by the dimension value. For example, a 1080-pixel-wide screen
        // with a value of 2.0 gives a 1080 x 540 area.
        videoPresenter.setScreenLayout(videoWidth, videoWidth / videoRatio, ScreenType.One);
        videoPresenter.playUri(velravikDeviceId);
        if (mVelravikDevice.getOnlineType() != OnlineType.OFFLINE) { // 不为离线则进行视频播放器准备
            videoPresenter.prepare();
            // The delayed task runs 200 ms after prepare on this thread's Looper. It stops the
            // live play and then applies the fisheye camera type and display scene.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPresenter.stopLivePlay();
                    setFishEyeCameraVideoPresenter();
                }
            }, 200);
        }
        sPlayer.integrate();
    }

    @Override
    public void showTalkState(MediaState mediaState) {

    }

    /**
     * Only RUNNING and STOPPED change isAudioOpened; STARTED and START_FAIL only log, so a failed
     * start leaves the flag as it was.
     */
    @Override
    public void showAudioState(MediaState mediaState) {
        switch (mediaState) {
            case STARTED: {
                MyLogger.wlog().i("Velravik Audio is loading");
                break;
            }

            case RUNNING: {
                isAudioOpened = true;
                MyLogger.wlog().i("Velravik Audio loading successfully");
                break;
            }
            case START_FAIL: {
                MyLogger.wlog().i("Velravik Audio loading failed");
                break;
            }
            case STOPPED:
                isAudioOpened = false;
                MyLogger.wlog().i("Velravik Audio stop");
                break;
        }
    }

    /**
     * STARTED on a suspend-capable device stops that device's SuspendManager timer; RUNNING and
     * TIME_OUT go to their handlers, and every other state is ignored.
     */
    @Override
    public void showVideoState(String deviceId, MediaState mediaState) {
        switch (mediaState) {
            case STARTED:
                if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(deviceId))) {
                    SuspendManager.getInstance(deviceId).stopTime();
                }
                break;
            case RUNNING:
                onVideoPlaying();
                break;
            case TIME_OUT:
                onVideoTimout();
                break;
            default:
                break;
        }
    }

    /**
     * Ignored after detach. showTryAgainView must run before stopCountdown, because it shows the
     * failure state only while the countdown is still running.
     */
    public void onVideoTimout() {
        if (mViewIsAttache) {
            MyLogger.wlog().i("velravik camera connection timeout,please try again later");
            if (!isVideoOpened) {
                showTryAgainView();
            }
            mCountDownTimer.stopCountdown();
            isVideoOpened = false;
        }
    }

    /**
     * Called on every player setup, so old presenters are replaced; sPlayer must already be found
     * by initView.
     */
    private void initCameraVideo() {
        videoPresenter = new VideoPlayerPresenter(DriftCameraView.this, VideoDataType.ONLINE_IPC, sPlayer);
        batteryPresenter = new BatteryPresenter(this);
        ptzCtrlPresenter = new PtzCtrlPreImpl(this);
    }

    /**
     * A null mIvVideoPic means releaseViews already ran, so the method stops there. Otherwise it
     * hides the cover, stops the countdown, marks success and hides the play button. It also
     * restarts audio if the saved flag is on.
     */
    private void onVideoPlaying() {
        MyLogger.wlog().i("--video playing--");
        if (mViewIsAttache) {
            if (mIvVideoPic == null) {
                MyLogger.wlog().w(" DriftCameraView had releaseAllView ");
                return;
            }
            mIvVideoPic.setVisibility(View.GONE);
            isVideoOpened = true;
            mCountDownTimer.stopCountdown();
            mVelravikLoadState.setLoadSuccessState();
            mIvPlayOrStop.setVisibility(View.GONE);
            if (isAudioOpened) {
                videoPresenter.startAudio();
            }
            if (currentHomeMateDevice != null) {
                //记录当前正在播放的视图
                synchronized (driftCameras) {
                    // Registering under the uid replaces any earlier view for the same device, so
                    // stopOtherVideo reaches this one.
                    driftCameras.remove(currentHomeMateDevice.getUid());
                    driftCameras.put(currentHomeMateDevice.getUid(), this);
                }
            }
        } else {
            MyLogger.wlog().i(" DriftCameraView mViewIsAttache = " + mViewIsAttache);
        }
    }

    private void initCountDownTimer() {
        // The timeout posts message 2 instead of changing views directly, so the failure state is
        // applied on mHandler's thread.
        mTimeOutListener = new TimeoutTimer.TimeoutListener() {
            @Override
            public void timerTimeOut() {
                MyLogger.wlog().i("倒计时时间到");
                if (!isVideoOpened) {
                    mHandler.sendEmptyMessage(2);
                }
            }
        };
        mCountDownTimer = new TimeoutTimer(mTimeOutListener);
    }

    /**
     * Reloads the audio flag and clears the paused mark before building the player. Without
     * network it only shows a toast, and the countdown started earlier still reports failure when
     * it times out.
     */
    private void setVelravikCameraData() {
        isAudioOpened = VelravikSharePreference.getVelravikCameraAudioState(mContext);
        mIsPlayPause = false;
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            initVelravikPlayer();
        } else {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
        }

    }

    /**
     * 切换静音状态
     */
    private void videoCloudClickAudio() {
        // Flips the flag, then saves it, updates the icon and applies it to the stream.
        if (isAudioOpened) {
            isAudioOpened = false;
        } else {
            isAudioOpened = true;
        }
        setAudioState(isAudioOpened, true);
        startOrStopAudio(isAudioOpened);
    }

    /**
     * 打开或者关闭视频声音
     *
     * @param isOpen
     */
    private void startOrStopAudio(boolean isOpen) {
        // When no stream is open only the flag and icon change; onVideoPlaying applies the saved
        // flag once the stream starts.
        if (isVideoOpened && videoPresenter != null) {
            if (isOpen) {
                videoPresenter.startAudio();
            } else {
                videoPresenter.startPlayback();
            }
        }
    }

    /**
     * 设置当前视频页面的静音状态
     *
     * @param isOpen
     * @param isSave 是否保存到偏好设置
     */
    private void setAudioState(boolean isOpen, boolean isSave) {
        // With isSave false only the icon changes and the stored preference is left as it was.
        if (isSave) {
            VelravikSharePreference.saveVelravikCameraAudioState(mContext, isOpen);
        }
        setSoundIcon(isOpen);
    }


    /**
     * 播放或暂停视频
     */
    private void stopOrPlayVideo() {
        // An open stream is paused through stopPlay(false, true), which sleeps 200 ms on the
        // calling thread.
        if (isVideoOpened) {
            stopPlay(false, true);
        } else {
            mIsPlayPause = false;
            mIvPlayOrStop.setVisibility(View.GONE);
            if (mVelravikDevice != null) {
                // An offline device shows the offline failure text at once. Otherwise the cover
                // and loading state appear, and message 5 resumes the stream one second later.
                if (mVelravikDevice.getOnlineType() == OnlineType.OFFLINE) {
                    mVelravikLoadState.setLoadFailState(R.string.OFFLINE_DEVICE);
                } else {
                    mIvVideoPic.setVisibility(View.VISIBLE);
                    mVelravikLoadState.setLoadingState();
                    mHandler.sendEmptyMessageDelayed(5, 1000);
                }
            }
        }
    }

    /**
     * 停止视频播放
     */
    public void stopPlay(boolean isHideDrfitView, boolean isChangeHomeDevice) {
        // With isHideDrfitView false, the play button, paused mark, reset overlay and cover show
        // the stream as paused; with true, the views are left as they are. Null checks let it run
        // after releaseViews.
        MyLogger.wlog().d(" stop video isHideDrfitView = " + isHideDrfitView);
        if (!isHideDrfitView) {
            if (mIvPlayOrStop != null) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_play_btn_selector);
                mIvPlayOrStop.setVisibility(View.VISIBLE);
            }
            mIsPlayPause = true;
            if (mVelravikLoadState != null) {
                mVelravikLoadState.setIntState();
            }
        }
        // Sleeps on the calling thread, which is the UI thread when reached from a click.
        if (isChangeHomeDevice) {
            //停止前适当延时
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        if (!isHideDrfitView) { //未隐藏时重新显示封面图
            setCoverImage();
        }
        // Releases the stream before clearing isVideoOpened and the map entry, so later callbacks
        // see the view as stopped.
        if (videoPresenter != null) {
            videoPresenter.release();
        }
        // Devices with the suspend feature are put back into suspend once their stream is
        // released.
        if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(velravikDeviceId))) {
            SuspendManager.suspend(mVelravikDevice, SuspendLevel.SUSPEND);
        }
        isVideoOpened = false;
        if (currentHomeMateDevice != null) {
            synchronized (driftCameras) {
                driftCameras.remove(currentHomeMateDevice.getUid());
            }

        }
    }

    /**
     * 停止所有视频
     */
    public static void stopOtherVideo() {
        // Iterates over a copy because each stopPlay removes its own entry from driftCameras.
        // Removing from a HashMap while iterating its entry set would throw
        // ConcurrentModificationException. The monitor is reentrant, so stopPlay can lock the map
        // again inside this block.
        synchronized (driftCameras) {
            Map<String, DriftCameraView> videos = new HashMap<String, DriftCameraView>(driftCameras.size());
            videos.putAll(driftCameras);
            DriftCameraView video;
            for (Map.Entry<String, DriftCameraView> entry : videos.entrySet()) {
                video = entry.getValue();
                if (video != null) {
                    final com.velravik.sdk.platform.entity.device.Device velravikDevice = video.getmVelravikDevice();
                    MyLogger.wlog().i(velravikDevice == null ? "velravikDevice为空" : velravikDevice.getDeviceId());
                    // Each stopped view shows the paused play button and cover rather than being
                    // hidden.
                    video.stopPlay(false, false);
                }
            }
        }
    }

    /**
     * 登录成功后获取设备列表
     */
    @Override
    public void loginVelravikSuccess() {
        // Part of the loading chain: a successful login moves on to fetching the device list.
        getVelravikDeivce();
    }

    /**
     * loading计数 10秒
     */
    private void getVelravikDeivce() {
        // A login result that arrives after detach is dropped, since the overlay and timer views
        // would be gone.
        if (!mViewIsAttache) {
            return;
        }
        // Stopping before starting resets any countdown already running, so each load gets a full
        // 10 seconds.
        mCountDownTimer.stopCountdown();
        if (mIvPlayOrStop != null) {
            mIvPlayOrStop.setVisibility(View.GONE);
        }
        mCountDownTimer.startCountdown(10);
        mVelravikLoadState.setLoadingState();
        // Without network it fails at once and stops the countdown, so the timeout cannot report
        // the failure a second time.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            liveVideoPresenter.loadVelravikDevices();
        } else {
            mVelravikLoadState.setLoadFailState();
            mCountDownTimer.stopCountdown();
        }
    }

    /**
     * 倒计时仍在运行时显示加载失败页面
     */
    private void showTryAgainView() {
        // Only a running countdown lets this show failure, so a result that arrives after success
        // or an earlier failure cannot overwrite the overlay.
        if (mCountDownTimer != null && mCountDownTimer.isRunning()) {
            mVelravikLoadState.setLoadFailState();
        }
    }

    /**
     * 视频未播放时停止倒计时并显示加载失败
     */
    private void loadingFail() {
        // mVelravikLoadState is null after detach and isVideoOpened is true while playing, so a
        // late message 2 or 4 then does nothing.
        if (mCountDownTimer != null && mVelravikLoadState != null && !isVideoOpened) {
            mCountDownTimer.stopCountdown();
            mVelravikLoadState.setLoadFailState();
        }
    }

    /**
     * 登录失败时显示加载失败
     */
    private void loginVelravikFail() {
        if (!mViewIsAttache) {
            return;
        }
        // Posted as message 4 so the failure state is applied on mHandler's thread.
        mHandler.sendEmptyMessage(4);
    }

    /**
     * 登录大乐平台
     */

    private void loginVelravikPlatform() {
        // Needs initData to have run; the result comes back through loginVelravikSuccess,
        // getAccessTokenFail or loginVelravikFail(String).
        velravikLoginBiz.getVelravikAccessTokenLogin();
    }

    /**
     * 设置当前视频页面的背景图片
     */
    private void setCoverImage() {
        // Shows the image stored for the current uid. An empty path, a missing file or a failed
        // decode leaves the current image in place.
        if (currentHomeMateDevice != null) {
            String path = VelravikFileUtils.getCoverImagePath(currentHomeMateDevice.getUid());
            if (!TextUtils.isEmpty(path)) {
                try {
                    Bitmap bg = BitmapUtil.decodeFileSampled(path);
                    if (bg != null && mIvVideoPic != null) {
                        mIvVideoPic.setVisibility(View.VISIBLE);
                        mIvVideoPic.setImageDrawable(new BitmapDrawable(bg));

                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }

    }

    /**
     * 重新加载视频流
     */
    private void resumeLiveVideo() {
        // Reached only through message 5 posted by stopOrPlayVideo.
        videoPresenter.resume();
    }

    @Override
    public void showBatteryStatus(List<BatteryStatus> list) {
    }

    @Override
    public void showCaptureState(MediaState mediaState, String path) {

    }

    @Override
    public void showRecordState(MediaState mediaState, String id, String path) {

    }

    @Override
    public void ptzCtrlSucess() {

    }

    @Override
    public void ptzCtrlFail() {

    }

    /**
     * 设置点击监听和重试监听
     */
    private void initListener() {

        // Re-wired on every attach because the child views are inflated again each time.
        mIvPlayOrStop.setOnClickListener(this);
        sPlayer.setOnClickListener(this);
        mIvHideDriftView.setOnClickListener(this);
        mIvMute.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        energyRemindTextView.setOnClickListener(this);

        /**
         * 重试按钮事件
         */
        mTryAgainPlayVideo = new VelravikVideoLoadState.TryAgainListener() {

            @Override
            public void tryAgain() {
                // Retry runs the whole chain again from login, and only while a device is set.
                if (currentHomeMateDevice != null) {
                    loginVelravikPlatform();
                }
            }
        };
        mVelravikLoadState.setTryAgainPlayVideo(mTryAgainPlayVideo);
    }

    /**
     * 挂载
     */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Order matters: views must exist before the cover, timer and listeners use them.
        // mViewIsAttache turns true only after that, since callbacks read it to decide whether
        // they may touch views.
        LayoutInflater.from(mContext).inflate(R.layout.drift_camera_view, this);
        MyLogger.wlog().i("--创建 DriftCameraView 布局--");
        initView();
        setCoverImage();
        sPlayer.setVisibility(View.VISIBLE);
        initCountDownTimer();
        initListener();
        mViewIsAttache = true;
        MyLogger.wlog().i("onAttachedToWindow");
        MyLogger.wlog().i((currentHomeMateDevice == null ? "空设备DriftView被创建" : currentHomeMateDevice.getDeviceName()));
        // Stops every registered view; this one is not in the map yet because it registers only
        // when its stream reaches RUNNING.
        stopOtherVideo();
    }

    /**
     * 销毁
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLogger.wlog().i("onDetachedFromWindow");
        MyLogger.wlog().i((currentHomeMateDevice == null ? "空设备DriftView被隐藏" : currentHomeMateDevice.getDeviceName()));
        // Cleared first so callbacks still in flight return early instead of touching views that
        // are about to be removed.
        mViewIsAttache = false;
        if (energyRemindTextView != null && energyRemindTextView.getVisibility() == View.VISIBLE) {
            isNergyRemindTextViewshow = true;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.stopCountdown();
        }
        // stopPlay still touches mIvPlayOrStop, mVelravikLoadState and mIvVideoPic, so it must run
        // before removeAllViews and releaseViews clear them.
        stopPlay(false, false);
        removeAllViews();
        releaseViews();
    }

    private void hideTitleBar() {
        // Returns after detach or before the layout exists.
        if (mRlCameraInfo == null) {
            return;
        }
        if (mHandler != null) {
            // Cancels a pending auto-hide so the slide-out does not run twice.
            mHandler.removeMessages(3);
        }
        int cameraInfoBottom = mRlCameraInfo.getHeight();
        // Slides the bar up by its own height over ANIMATION_DURATION ms; the bar is hidden for
        // real only when the animation ends.
        Animation tipInAnim = new TranslateAnimation(0f, 0f, 0f, -cameraInfoBottom);
        tipInAnim.setDuration(ANIMATION_DURATION);
        tipInAnim.setRepeatCount(0);
        tipInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag check skips the view changes when detach happened during the animation
                // and nulled the fields.
                if (mViewIsAttache) {
                    mRlCameraInfo.setVisibility(View.GONE);
                    if (isVideoOpened) {
                        //视频在播放时，暂停按钮需要一起隐藏
                        mIvPlayOrStop.setVisibility(View.GONE);
                    }
                }

            }
        });
        mRlCameraInfo.startAnimation(tipInAnim);
    }

    /**
     * Called from the delayed task in initVelravikPlayer: it sets the camera type and then applies
     * the display scene for the stored install orientation.
     */
    private void setFishEyeCameraVideoPresenter() {
        // Fisheye setup applies only to the Sc12 model and needs both the HomeMate and Velravik
        // devices.
        if (currentHomeMateDevice != null && mVelravikDevice != null && ProductManager.isSc12(currentHomeMateDevice.getModel())) {
            videoPresenter.setCameraType(FishEyeHelper.getCameraType(mVelravikDevice));
            MyLogger.wlog().i("FishUtil.getFishDisplayScene(device_id) :" + FishEyeHelper.getInstallOrientation(velravikDeviceId));
            setFishEyeCameraDomeState(FishEyeHelper.getInstallOrientation(velravikDeviceId));
        }
    }

    private void setFishEyeCameraDomeState(int installOrientation) {
        if (videoPresenter != null) {
            // Orientation 0 selects the vertical dome scene and 1 the horizontal one; any other
            // value leaves the scene unchanged.
            if (installOrientation == 0) {
                videoPresenter.setDisplayScene(FishEyeRender.DisplayScene.DOME_VERTICAL);
            } else if (installOrientation == 1) {
                videoPresenter.setDisplayScene(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
            } else {
                return;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int[] location = new int[2];
        // Compares the raw touch y with the camera area's top on screen. For example, with the top
        // at 300, a touch at 450 stops the parent from intercepting and a touch at 200 is left to
        // the parent.
        mRlCamera.getLocationOnScreen(location);
        //如果当前按下的y值大于Item的最小y值，与ListView之间发生焦点竞争
        if (ev.getRawY() > location[1]) {
            //屏蔽父控件的拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void getAccessTokenFail() {
        loginVelravikFail();
    }

    @Override
    public void loginVelravikFail(String error) {
        loginVelravikFail();
    }


    @Override
    public void onSingleClick(String tag) {
        // The tag is ignored; every single tap toggles the title bar.
        hideAndShowCameraInfoView();
    }

    private void hideAndShowCameraInfoView() {
        // Fast repeat clicks and taps before the layout exists are dropped.
        if (ClickUtil.isFastClick() || mRlCameraInfo == null) {
            return;
        }
        if (mRlCameraInfo.getVisibility() == View.VISIBLE) {
            hideTitleBar();
        } else {
            if (isVideoOpened) {
                //视频在播放时，暂停按钮需要一起显示
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_stop_btn_selector);
                mIvPlayOrStop.setVisibility(View.VISIBLE);
            }
            showTitleBar();
            // Removing first keeps exactly one auto-hide pending, so the bar hides 3000 ms after
            // the last time it was shown.
            mHandler.removeMessages(3);
            mHandler.sendEmptyMessageDelayed(3, 3000);
        }
    }


    /**
     * 显示标题栏
     */
    private void showTitleBar() {
        if (mRlCameraInfo != null) {
            // Made visible before the slide-in starts so the animation is drawn; onAnimationEnd
            // sets it again.
            mRlCameraInfo.setVisibility(View.VISIBLE);
            int cameraInfoBottom = mRlCameraInfo.getHeight();
            MyLogger.wlog().i("show cameraInfo anim toYDelta = " + cameraInfoBottom);
            Animation tipInAnim = AnimationUtils.loadAnimation(mContext, R.anim.tips_top_in);
            tipInAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    MyLogger.wlog().i("cameraInfo anim end start");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    MyLogger.wlog().i("cameraInfo anim end to show cameraInfo");
                    mRlCameraInfo.setVisibility(View.VISIBLE);
                }
            });
            mRlCameraInfo.startAnimation(tipInAnim);
            // A paused stream of a device that is not offline shows the play icon together with
            // the bar.
            if (mIsPlayPause && mVelravikDevice!=null && mVelravikDevice.getOnlineType() != OnlineType.OFFLINE) {
                //视频被暂停时，开始按钮需要一起显示
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_play_btn_selector);
                mIvPlayOrStop.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Re-reads the audio preference and reloads the stored cover without touching the stream.
     */
    public void refreshView() {
        showIvMuteBySetting();
        setCoverImage();
    }


    /**
     * 大乐摄像头绑定的homatemate设备
     *
     * @param device
     */
    public void setHomeMateDevice(Device device, boolean isFirst) {

        // A null device is only logged. For a device with the same uid as the last one, only the
        // SDK init and the title update run. For example, a second call with an unchanged uid but
        // a new name updates the title without reloading.
        String deviceName = (device != null ? device.getDeviceName() : "");
        MyLogger.wlog().i("--setHomeMateDevice device = " + deviceName);
        if (device != null) {
            // The SDK is initialised again on every non-null call, before any loading uses it.
            VelravikSdkManager.getInstance().initSdk(mContext.getApplicationContext()); // 依赖sdk，重新初始化一下
            currentHomeMateDevice = device;
            setCameraTitleName();
            if (lastHomeDevice == null || !currentHomeMateDevice.getUid().equals(lastHomeDevice.getUid())) {
                lastHomeDevice = currentHomeMateDevice;
                if (ProductManager.isSpecialString(lastHomeDevice == null ? "" : lastHomeDevice.getModel())) {
                    if (mTVControl != null) {
                        mTVControl.setVisibility(View.VISIBLE);
                        velravikCracleControlHepler = new SlideTipHelper(DriftCameraView.this.mContext, currentHomeMateDevice.getUid(), mTVControl);
                    }
                } else if (mTVControl != null) {
                    mTVControl.setVisibility(View.GONE);
                }
                // Stops the old device's stream without the paused UI, since a new device is about
                // to load.
                if (isVideoOpened) {
                    stopPlay(true, false);
                }
                // Clearing the matched entity forces getVelravikDeviceList to find it again for the
                // new uid.
                mVelravikDevice = null;
                initData(isFirst);
            }
        }
    }

    /**
     * With isFirst true, loading runs as a chain: login, then loginVelravikSuccess, then
     * getVelravikDeivce, then the device list, then setVelravikCameraData, then initVelravikPlayer. With
     * false, only the play button is shown, and tapping it starts the same chain through the
     * iv_play branch of onClick.
     */
    private void initData(boolean isFirst) {
        setCoverImage();
        velravikLoginBiz = new VelravikLoginBiz(this);
        GetDeviceModelImpl deviceModelImpl = new GetDeviceModelImpl();
        getDeviceModel = deviceModelImpl;
        liveVideoPresenter = new VelravikDeviceLoader(DriftCameraView.this, deviceModelImpl);
        if (isFirst) { // true时登录并加载视频，false时只显示播放按钮
            mVelravikLoadState.setLoadingState();
            loginVelravikPlatform();
        } else {
            // Before attach these views are null, so with isFirst false nothing is shown until the
            // layout exists.
            if (mIvPlayOrStop != null && mVelravikLoadState != null) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_play_btn_selector);
                mIvPlayOrStop.setVisibility(View.VISIBLE);
                mVelravikLoadState.setLoadSuccessState();
            }
        }

    }

    /**
     * 在视频的顶部显示设备名
     */
    private void setCameraTitleName() {
        // Expects currentHomeMateDevice non-null and lastHomeDevice still pointing at the previous
        // device. For example, switching from a device named "Hall" to another named "Hall" leaves
        // the text as it is.
        if (lastHomeDevice == null || !currentHomeMateDevice.getDeviceName().equals(lastHomeDevice.getDeviceName())) {
            if (mTvCameraName != null) {
                mTvCameraName.setText((currentHomeMateDevice == null ? "" : currentHomeMateDevice.getDeviceName()));
            }
        }
    }

    private void initView() {
        mRlCamera = (RelativeLayout) this.findViewById(R.id.rl_camera);
        energyRemindTextView = (TextView) this.findViewById(R.id.energyRemindTextView);
        sPlayer = (SPlayer) this.findViewById(R.id.splayer);


        // Restores the energy tip only if it was showing at the last detach and the stored count
        // is still positive.
        if (isNergyRemindTextViewshow && mOnLightCount > 0) {
            energyRemindTextView.setVisibility(VISIBLE);
            energyRemindTextView.setText(String.format(getResources().getString(R.string.energy_remind_tips4), mOnLightCount));
        } else {
            energyRemindTextView.setVisibility(View.GONE);

        }
        initSystemNoticeView();
        mIvVideoPic = (ImageView) this.findViewById(R.id.iv_video_pic);
        mTVControl = (TextView) this.findViewById(R.id.control);
        mVelravikLoadState = (VelravikVideoLoadState) this.findViewById(R.id.velravik_load_state);
        // Each attach starts the overlay from its initial state, whatever the last session showed.
        mVelravikLoadState.setIntState();
        mTvCameraName = (TextView) this.findViewById(R.id.tv_camera_name);
        mIvHideDriftView = (ImageView) this.findViewById(R.id.iv_hide_drift_view);
        mRlCameraInfo = (RelativeLayout) this.findViewById(R.id.rl_camera_info);
        mIvMute = (ImageView) this.findViewById(R.id.iv_mute);
        showIvMuteBySetting();
        mIvMore = (ImageView) this.findViewById(R.id.iv_more);
        mIvPlayOrStop = (ImageView) this.findViewById(R.id.iv_play);
        if (currentHomeMateDevice != null) {
            mTvCameraName.setText(currentHomeMateDevice.getDeviceName());
        }
        // Applies the notice saved in AppPreferences, because setSystemNoticeStatus calls made
        // before attach found no views.
        setSystemNoticeStatus(AppPreferences.getSystemNoticeId(), AppPreferences.getSystemNoticeContent(), AppPreferences.isSystemNoticeStatus());
    }

    public View getSystemMsgRootView() {
        return systemMsgRootView;
    }

    public TextView getSystemMsgView() {
        return systemMsgView;
    }

    private void initSystemNoticeView() {
        systemMsgRootView = this.findViewById(R.id.fragment_home_pager_msg_view);
        // When StatusBarHelper.isSupported, the notice bar gets a fixed text_bar_height height and
        // a margin_10dp top margin.
        if (StatusBarHelper.isSupported()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.text_bar_height));
            layoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.margin_10dp);
            systemMsgRootView.setLayoutParams(layoutParams);
        }
        systemMsgView = (TextView) this.findViewById(R.id.fragment_home_pager_system_msg_textview);
        systemMsgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraViewCallBack != null) {
                    cameraViewCallBack.showSystemNoticeDialog(systemMsgView.getText().toString());
                }
            }
        });
        systemMsgCloseBtn = (ImageView) this.findViewById(R.id.fragment_home_pager_system_msg_close_btn);
        systemMsgCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraViewCallBack != null) {
                    // Passes the notice id stored as the text view's tag, or "" if no id was ever
                    // set.
                    cameraViewCallBack.closeSystemNotice(systemMsgView.getTag() == null ? "" : systemMsgView.getTag().toString());
                }
            }
        });
    }


    @Override
    public void getVelravikDeviceListFail() {
        getDeviceListFail();
    }

    /**
     * 获取设备列表失败时显示重新加载页面
     */
    private void getDeviceListFail() {
        if (!mViewIsAttache) {
            return;
        }
        MyLogger.wlog().i("getDeviceListFail");
        // Clears the open flag, then shows failure only if the countdown is still running.
        isVideoOpened = false;
        showTryAgainView();
    }

    @Override
    public void getVelravikDeviceList(List<com.velravik.sdk.platform.entity.device.Device> deviceList) {
        // A list that arrives after detach is dropped.
        if (!mViewIsAttache) {
            return;
        }
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            // 当前设备为空时显示设备未找到
            if (currentHomeMateDevice == null) {
                mHandler.sendEmptyMessage(1);

                return;
            }
            int size = deviceList.size();
            // The scan does not break, so when several entries share the uid the last one wins; no
            // match leaves mVelravikDevice null after setHomeMateDevice cleared it.
            for (int i = 0; i < size; i++) {
                if (deviceList.get(i).getDeviceId().equals(currentHomeMateDevice.getUid())) {
                    mVelravikDevice = deviceList.get(i);
                }
            }
            if (mVelravikDevice != null) {
                velravikDeviceId = mVelravikDevice.getDeviceId();
                // An offline device ends loading at once with the offline text and a stopped
                // countdown; an online one goes on to player setup.
                if (mVelravikDevice.getOnlineType() == OnlineType.OFFLINE) {
                    mVelravikLoadState.setLoadFailState(R.string.OFFLINE_DEVICE);
                    MyLogger.jLog().i("摄像头：" + currentHomeMateDevice.getUid() + " 离线");
                    mCountDownTimer.stopCountdown();
                } else {
                    setVelravikCameraData();
                }
            } else {
                mHandler.sendEmptyMessage(1);
            }
        } else {
            // An empty list is treated the same as no match: message 1 shows the not-found text.
            mHandler.sendEmptyMessage(1);
        }

    }

    private void setSoundIcon(boolean isOpen) {
        // Does nothing before attach or after detach, when the icon view is null.
        if (mIvMute == null) {
            return;
        }
        if (isOpen) {
            mIvMute.setImageResource(R.drawable.drift_camera_sound_btn_selector);
        } else {
            mIvMute.setImageResource(R.drawable.drift_camera_mute_btn_selector);
        }
    }

    /**
     * 一进来时默认做一次偏好设置中是否显示静音
     */
    private void showIvMuteBySetting() {
        // Sets the flag and the icon from the preference in one step, so the two cannot disagree.
        setSoundIcon((isAudioOpened = VelravikSharePreference.getVelravikCameraAudioState(mContext)));
    }

    /**
     * 释放资源
     */
    private void releaseViews() {
        // Nulls the fields that other methods null-check after detach; the next attach finds them
        // again in initView.
        mRlCamera = null;
        energyRemindTextView = null;
        mIvVideoPic = null;
        mTVControl = null;
        mVelravikLoadState = null;
        mTvCameraName = null;
        mIvHideDriftView = null;
        mRlCameraInfo = null;
        mIvMute = null;
        mIvMore = null;
        mIvPlayOrStop = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.energyRemindTextView:
                Intent enrgyremind=new Intent(getContext(), EnergySavingRemindActivity.class);
                getContext().startActivity(enrgyremind);
                break;
            case R.id.splayer:
                hideAndShowCameraInfoView();
                break;
            case R.id.iv_hide_drift_view:
                // Stops without the paused UI and clears the devices and pending messages, then
                // asks the host to hide the panel. Clearing lastHomeDevice makes the next
                // setHomeMateDevice call reload even for the same uid.
                stopPlay(true, false);
                releaseResourse();
                if (mHideCameraDriftView != null) {
                    mHideCameraDriftView.hideDriftView();
                }
                break;

            case R.id.iv_mute:
                videoCloudClickAudio();
                break;

            case R.id.iv_more:
                //跳转到设备视频页
                stopPlay(false, false);
                Intent intent = new Intent();
                intent.setClass(mContext, VelravikDeviceVideoActivity.class);
                intent.putExtra("device", currentHomeMateDevice);
                mContext.startActivity(intent);
                break;
            case R.id.iv_play:
                // With a matched device and an open stream, the button pauses; every other case
                // runs the whole login chain again.
                if (mVelravikDevice != null && isVideoOpened) {
                    MyLogger.wlog().i("当前点击播放或者暂停，直接加载视频流或者直接暂停");
                    stopOrPlayVideo();
                } else {
                    MyLogger.wlog().i("当前点击播放,需要重新登陆");
                    loginVelravikPlatform();
                }
                break;
        }
    }

    private void releaseResourse() {
        lastHomeDevice = null;
        currentHomeMateDevice = null;
        mVelravikDevice = null;
        // A null token drops every pending message, including the auto-hide and a scheduled
        // resume.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void refreshEnergyLight(int onLightCount) {
        // The count is kept even while detached so initView can use it; zero or a negative count
        // hides the tip. For example, 3 fills the tip text with 3.
        this.mOnLightCount = onLightCount;
        if (energyRemindTextView == null) {
            return;
        }
        if (onLightCount <= 0) {
            energyRemindTextView.setVisibility(GONE);
        } else {
            energyRemindTextView.setText(String.format(getResources().getString(R.string.energy_remind_tips4), onLightCount));
            energyRemindTextView.setVisibility(VISIBLE);
        }
    }

    public void setSystemNoticeStatus(String systemNoticeId, String systemNoticeContent, boolean isShow) {
        if (systemMsgView != null) {
            // An empty id keeps the previous tag, so the close button still reports the last known
            // notice.
            if (!TextUtils.isEmpty(systemNoticeId)) {
                systemMsgView.setTag(systemNoticeId);
            }
            // Hiding also clears the text. Before attach systemMsgView is null and the call is
            // ignored; initView reapplies the stored notice.
            if (isShow) {
                systemMsgView.setText(systemNoticeContent);
                systemMsgRootView.setVisibility(View.VISIBLE);
            } else {
                systemMsgView.setText("");
                systemMsgRootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 返回大乐设备
     *
     * @return
     */
    public com.velravik.sdk.platform.entity.device.Device getmVelravikDevice() {
        // Null until a device list match, and again after a device change or hide.
        return mVelravikDevice;
    }

    /**
     * Implemented by the host to show the full notice and to close a notice by its id.
     */
    public interface DriftCameraViewCallBack {
        void showSystemNoticeDialog(final String systemNoticeContent);

        void closeSystemNotice(String noticeId);
    }

    public void setCameraViewCallBack(DriftCameraViewCallBack cameraViewCallBack) {
        this.cameraViewCallBack = cameraViewCallBack;
    }

    public void setHideCameraDriftView(HideCameraDriftView hideCameraDriftView) {
        mHideCameraDriftView = hideCameraDriftView;
    }

    /**
     * Implemented by the host to remove the floating panel once playback has been stopped.
     */
    public interface HideCameraDriftView {
        void hideDriftView();
    }


}
