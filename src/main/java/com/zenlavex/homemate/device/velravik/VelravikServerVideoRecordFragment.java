/*
 * Shows a camera's cloud-stored recordings: it asks the record presenter for the device's cloud
 * service state, then shows either a prompt to open the service or a player with a day selector, a
 * time line and play, photo and record controls. The presenter's callbacks drive playback.
 * showDeviceCloudInfo requests the day's record list, and onRecordsLoaded hands it to the time
 * line. Scrolling the time line calls onSeek, which asks for play info, and showCloudRecordDevice
 * plays the returned segment. Flags such as isVideoPlaying, isPaused, hasCloudService and
 * pendingPlay are shared across these callbacks and the lifecycle methods. A Handler hides
 * controls after 3000 ms, orientation changes rearrange the layout, and storage permission is
 * checked before a photo or recording.
 */
package com.zenlavex.homemate.device.velravik;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velravik.cloud.CloudDetailState;
import com.velravik.cloud.CloudRecordInfo;
import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.control.VideoDataType;
import com.velravik.player.SPlayer;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.VelravikFileUtils;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.record.CloudRecordPresenter;
import com.zenlavex.homemate.device.velravik.timeview.CustomerScrollView;
import com.zenlavex.homemate.device.velravik.timeview.TimeLineControlListener;
import com.zenlavex.homemate.device.velravik.timeview.TimeLineView;
import com.zenlavex.homemate.device.velravik.util.DeviceServiceTypeResolver;
import com.zenlavex.homemate.device.velravik.util.ProductTypeMapper;
import com.zenlavex.homemate.device.ys.YsAudioController;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.CheckTextButton;
import com.zenlavex.homemate.view.popup.MyDatePickerPopup;

import app.theme.ThemeDrawables;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Cloud-recording tab of VelravikVideoRecordActivity; several methods cast the host to that
 * activity and read its current tab, where 0 is this tab.
 */
public class VelravikServerVideoRecordFragment extends VelravikVideoRecordBaseFragment implements View.OnClickListener, TimeLineControlListener, MyDatePickerPopup.SelectDayListener {
    /**
     * X position saved by hideFullScreenButton and used by showFullScreenButton as its slide-in
     * start, so the button returns from where it left; it is 0 until the first hide.
     */
    private float fullScreenStartX;
    private YsAudioController ysController;
    /**
     * Weak references that releaseResources clears; recordInfoListRef is pointed at the inherited
     * cloudRecords list in showRecordList.
     */
    private WeakReference<YsAudioController> ysControllerRef;
    private WeakReference<ArrayList<CloudRecordInfo>> recordInfoListRef;

    private RelativeLayout sdcardContentLayout;
    private RelativeLayout dayLayout;
    private TextView preDayText, selectDayText, nextDayText;

    private RelativeLayout operationLayout;
    private TextView playText, recordText, photoText;

    private RelativeLayout surfaceViewLayout;

    private TextView selectDayTextLS;

    private ImageView playImage, recordImage, photoImage;
    private LinearLayout titleBarLayout;

    /**
     * Message codes for the handler below. The two hide messages are sent with a 3000 ms delay so
     * controls fade after inactivity.
     */
    private static final int MSG_HIDE_CONTROLS = 2;
    private static final int MSG_HIDE_TITLE_BAR = 3;
    private static final int MSG_LOAD_FAIL = 4;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment, so these messages run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLS:
                    hideFullScreenButton();
                    break;
                case MSG_HIDE_TITLE_BAR:
                    hideTitleBar();
                    hideTimeLine();
                    break;
                // Posted by sendLoadFailed after a failed cloud play reply; it shows the failed
                // state with its retry option and greys out the controls.
                case MSG_LOAD_FAIL:
                    loadState.setLoadFailState();
                    setControlsEnabled(false);
                default:
                    break;
            }
        }
    };

    // Scroll view
    private ScrollView noCloudScrollView;
    private TextView openCloudServiceText;


    /**
     * Kept in a field after setupTryAgain builds it and registers it with loadState.
     */
    private VelravikVideoLoadState.TryAgainListener tryAgainCallback;

    private CheckTextButton fullScreenButton, fullScreenButtonLS;
    private MyDatePickerPopup datePicker;
    private Chronometer chronometer;
    private ImageView coverImage;

    private TimeLineView timeLineView;
    private VelravikVideoLoadState loadState;
    private TextView currentPlayTimeText;
    private TimeLineView.UpdateTimeCallBack timeUpdateCallback;
    private CustomerScrollView.OutsideScrollListener outsideScrollListener;
    private CustomerScrollView.ScrollTouchListener scrollTouchListener;


    // state flags
    private boolean isVideoPlaying;
    /**
     * Mirrors the play button and changes only in updatePlayButton; it is also passed to the time
     * line's scroll view when orientation changes.
     */
    private boolean isPaused = false;
    /**
     * Set by showNoRecordForDay and cleared by showRecordList; while true, resumePlay2 shows the
     * surface but skips the delayed seek.
     */
    private boolean noRecordForDay = false;
    private boolean isRecording = false;

    /**
     * Measured once in addLayoutListener; it stays 0 until the first layout pass. Portrait mode
     * uses it as the cover image height.
     */
    private int surfaceHeight;  // 播放surfaceView的高度
    private int orientation = Configuration.ORIENTATION_PORTRAIT;  // 默认竖屏

    /**
     * Start time for the seek in resumePlay2. It is refreshed from the time line text in onStop2
     * and stopPlaybackStatic, and keeps its old value when that text fails to parse.
     */
    private long playTime = 1;
    /**
     * Set by pausePlayback when cloud service exists, so the next resumePlay2 reshows the surface
     * and seeks back to playTime.
     */
    private boolean pendingPlay = false;

    /**
     * Starts true so the player surface can show before the cloud state reply arrives;
     * onCloudNotOpened clears it, and onCloudOpened sets it again.
     */
    private boolean hasCloudService = true;
    private boolean loadedFlag = false;
    private DeviceCloudInfo deviceCloudInfo;

    /**
     * True between a tap on the open-service text and the next onResume, which then reloads cloud
     * state instead of resuming playback.
     */
    private boolean cloudOpenRequested = false;
    private boolean cloudOpened = false;

    // 初始化播放器
    private void initPlayers() {
        ysController = new YsAudioController(context, fullScreenButton, fullScreenButtonLS);
        ysController.init();
        ysControllerRef = new WeakReference<>(ysController);

        resetToToday();
        Date date = new Date();
        timeLineView.setDate(year, month, day);
        dataType = VideoDataType.CLOUD;
        playerWindow = new VideoPlayerPresenter(this, dataType, player);
        recordPresenter = new CloudRecordPresenter(this, dataType);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        playerWindow.playUri(uid);
        recordPresenter.setId(uid);
        recordPresenter.getCloudState();

        updatePlayerSize();
        // Only devices that DeviceHelper.isFishDevice accepts get updateCameraType.
        if (DeviceHelper.isFishDevice(DeviceCache.getInstance().getDevice(uid))) {
            updateCameraType();
        }
        refreshFormatters(date);
    }

    // 初始化日期选择控件
    private void initDatePicker() {
        // The picker opens at the current time in milliseconds; selectDay receives its result.
        datePicker = new MyDatePickerPopup(getActivity(), System.currentTimeMillis());
        datePicker.setSelectDayListener(this);
    }

    /**
     * 日期已选择
     *
     * @param dates
     */
    @Override
    public void selectDay(int[] dates) {
        // Index 0 is the year, 1 the month and 2 the day. onDaySelected subtracts 1 from the
        // month, so a picked month of 3 becomes Calendar index 2.
        onDaySelected(dates[0], dates[1], dates[2]);
    }

    // 初始化试图
    private void initViews(View view) {
        // Binds views and wires listeners. player must be found before addLayoutListener, which
        // observes it. The three init calls that build listener fields must run before the time
        // line setters below; otherwise null would be passed. setupTryAgain needs loadState to be
        // bound already. Controls start disabled, and applyAudioState enables them once video
        // plays.
        surfaceViewLayout = (RelativeLayout) view.findViewById(R.id.surfaceView_layout);
        player = (SPlayer) view.findViewById(R.id.splayer);
        addLayoutListener();
        coverImage = (ImageView) view.findViewById(R.id.iv_video_pic);
        String coverImagePath = VelravikFileUtils.getCoverImagePath(device.getUid());
        if (!TextUtils.isEmpty(coverImagePath)) {
            coverImage.setVisibility(View.VISIBLE);
            ImageManager.getInstance().displayImage("file://" + coverImagePath, coverImage);
        }
        loadState = (VelravikVideoLoadState) view.findViewById(R.id.velravik_load_state);
        noCloudScrollView = (ScrollView) view.findViewById(R.id.slv_no_cloud_server);
        openCloudServiceText = (TextView) view.findViewById(R.id.tv_open_cloud_service);
        sdcardContentLayout = (RelativeLayout) view.findViewById(R.id.rl_sdcard_content_layout);
        titleBarLayout = (LinearLayout) view.findViewById(R.id.titleBarLS);
        fullScreenButton = (CheckTextButton) view.findViewById(R.id.iv_full_screen);
        fullScreenButtonLS = (CheckTextButton) view.findViewById(R.id.fullScreenIVLS);
        chronometer = (Chronometer) view.findViewById(R.id.chronometer);
        currentPlayTimeText = (TextView) view.findViewById(R.id.tv_current_play_time);
        timeLineView = (TimeLineView) view.findViewById(R.id.tlv_play_speed_state);
        timeLineView.hideTime();
        // The time line reports seeks back to this fragment through onSeek.
        timeLineView.setOnControllListener(this);
        setupTimeLine();
        initNoVideoListener();
        initTouchListener();
        setupTryAgain();
        timeLineView.setUpdateTimeCallBack(timeUpdateCallback);
        // 滑动到画面之外回调
        timeLineView.setOutSideScrollListener(outsideScrollListener);
        // touch 事件
        timeLineView.setScrollViewOnTouchListener(scrollTouchListener);
        dayLayout = (RelativeLayout) view.findViewById(R.id.rl_day_select);
        preDayText = (TextView) view.findViewById(R.id.tv_pre_day);
        selectDayText = (TextView) view.findViewById(R.id.tv_select_day);
        selectDayTextLS = (TextView) view.findViewById(R.id.tv_select_dayLS);
        nextDayText = (TextView) view.findViewById(R.id.tv_next_day);
        operationLayout = (RelativeLayout) view.findViewById(R.id.rl_operation_layout);
        playText = (TextView) view.findViewById(R.id.tv_play);
        playImage = (ImageView) view.findViewById(R.id.playLS);
        recordText = (TextView) view.findViewById(R.id.tv_record);
        recordImage = (ImageView) view.findViewById(R.id.recordLS);
        photoText = (TextView) view.findViewById(R.id.tv_photo);
        photoImage = (ImageView) view.findViewById(R.id.photoLS);
        preDayText.setOnClickListener(this);
        selectDayText.setOnClickListener(this);
        selectDayTextLS.setOnClickListener(this);
        nextDayText.setOnClickListener(this);
        playText.setOnClickListener(this);
        playImage.setOnClickListener(this);
        recordText.setOnClickListener(this);
        recordImage.setOnClickListener(this);
        photoText.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        player.setOnClickListener(this);
        openCloudServiceText.setOnClickListener(this);

        initDatePicker();
        setControlsEnabled(false);
        setIconDrawables();
    }

    /**
     * Tab 0 is the cloud tab. The host must be a VelravikVideoRecordActivity.
     */
    private boolean isCloudTabSelected() {
        // Throws ClassCastException if the host is any other activity.
        return ((VelravikVideoRecordActivity) getActivity()).getCurrentTab() == 0;
    }

    // 监听布局变化
    private void addLayoutListener() {
        // One-shot listener. It removes itself on the first layout, so surfaceHeight keeps the
        // first measured height even after landscape resizes the player.
        player.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                player.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                surfaceHeight = player.getHeight();
                player.getWidth();
            }
        });
    }

    // 显示开启云服务View
    private void showNoCloudView() {
        if (noCloudScrollView != null) {
            noCloudScrollView.setVisibility(View.VISIBLE);
        }
        if (sdcardContentLayout != null) {
            sdcardContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The photo button does nothing until applyAudioState has marked video as playing.
     */
    private void captureIfPlaying() {
        if (isVideoPlaying) {
            playerWindow.capture();
        }
    }

    // 更新视图展示，竖屏横屏切换
    private void adjustLayoutForOrientation() {
        // Landscape places the chronometer and time line at the bottom and the time text above the
        // time line. It hides the day and operation rows and swaps the host bar for this
        // fragment's own title bar. It stretches the cover, removes the full-screen button and
        // schedules the 3000 ms auto-hide. Portrait restores the stacked layout and cancels that
        // hide.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams chronometerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            chronometerParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            chronometerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            chronometerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(chronometerParams);
            // Passes the current pause flag to the time line's scroll view before its layout
            // params change.
            timeLineView.getScrollView().applyWhenLaidOut(isPaused);
            RelativeLayout.LayoutParams timeLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            timeLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            timeLineView.setLayoutParams(timeLineParams);
            RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            timeParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            timeParams.addRule(RelativeLayout.ABOVE,R.id.tlv_play_speed_state);
            currentPlayTimeText.setLayoutParams(timeParams);
            currentPlayTimeText.setVisibility(View.VISIBLE);
            dayLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);

            // The cast requires the host activity to be a VelravikVideoRecordActivity.
            VelravikVideoRecordActivity activity = (VelravikVideoRecordActivity) context;

            activity.getBarLayout().setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            coverImage.setLayoutParams(layoutParams);
            fullScreenButton.setVisibility(View.GONE);
            // After 3000 ms the handler runs hideTitleBar and hideTimeLine unless a tap or touch
            // cancels or reschedules it.
            handler.sendEmptyMessageDelayed(MSG_HIDE_TITLE_BAR, 3000);
        } else {
            RelativeLayout.LayoutParams chronometerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            chronometerParams.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            chronometerParams.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            chronometerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(chronometerParams);
            dayLayout.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
            VelravikVideoRecordActivity activity = (VelravikVideoRecordActivity) context;

            activity.getBarLayout().setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.GONE);
            // Cancels a hide queued while in landscape; hideTitleBar and hideTimeLine would return
            // early in portrait anyway.
            handler.removeMessages(MSG_HIDE_TITLE_BAR);

            // Uses the height measured on the first layout; if that layout has not happened yet,
            // the cover gets height 0.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, surfaceHeight);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            coverImage.setLayoutParams(layoutParams);

            timeLineView.getScrollView().applyWhenLaidOut(isPaused);
            // hideTimeLine may have set the time line GONE in landscape, so portrait shows it
            // again.
            timeLineView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams timeLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            timeLineParams.addRule(RelativeLayout.BELOW, R.id.surfaceView_layout);
            timeLineView.setLayoutParams(timeLineParams);
            RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            timeParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            timeParams.addRule(RelativeLayout.ABOVE,R.id.tlv_play_speed_state);
            currentPlayTimeText.setLayoutParams(timeParams);
            currentPlayTimeText.setVisibility(View.VISIBLE);

        }
    }

    public boolean isCloudOpened() {
        return cloudOpened;
    }

    // 监听时间轴重新滑动
    @Override
    public void onSeek(long timeMs) {
        // The time line gives an offset that is added to the inherited date's epoch milliseconds;
        // an offset of 3,600,000 seeks one hour past that instant.
        long seekTimeStamp = date.getTime() + timeMs;
        seekRecord(seekTimeStamp);
    }

    // 开始加载视频数据
    public void resumePlay2() {
        // Acts only after pausePlayback has set pendingPlay while cloud service exists. It reshows
        // the surface and, after 1000 ms, seeks to the saved playTime. When the day has no
        // records, the early return also skips the ysController.resume call at the end.
        MyLogger.kLog().i("VelravikServerVideoRecordFragment resumePlay()");
        if (pendingPlay && hasCloudService) {
            MyLogger.wlog().i("显示云录像的SurfaceView");
            surfaceViewLayout.setVisibility(View.VISIBLE);
            player.setVisibility(View.VISIBLE);
            if (noRecordForDay) {
                return;
            }
            loadState.setLoadingState();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    seekRecord(playTime);
                }
            }, 1000);
        }
        if (ysController != null) {
            ysController.resume();
        }
    }

    // 显示播放器显示界面
    public void showPlayerSurface() {
        // Does nothing without cloud service; the null checks let it run before initViews has
        // bound the views.
        if(hasCloudService) {
            if (surfaceViewLayout != null) {
                surfaceViewLayout.setVisibility(View.VISIBLE);
            }
            if (player != null) {
                player.setVisibility(View.VISIBLE);
            }
        }
    }

    // 定位、滑动,开始播放录像
    public void seekRecord(long time) {
        // The reply comes back through showCloudRecordDevice.
        recordPresenter.getCloudRecordPlayInfo(time, 1);
    }

    // 播放云视频记录片段
    @Override
    public void showCloudRecordDevice(CloudRecordDevice cloudRecordDevice, int control_cmd) {
        super.showCloudRecordDevice(cloudRecordDevice, control_cmd);

        // control_cmd 0 is the only success path: the segment is handed to the player, prepared,
        // and live play is stopped. Any other value shows the load-failed state.
        if (control_cmd == 0) {
            playerWindow.playCloudRecord(cloudRecordDevice);
            playerWindow.prepare();
            playerWindow.stopLivePlay();
        } else {
            MyLogger.wlog().w("播放云录像失败");
            sendLoadFailed();
        }
    }

    private void sendLoadFailed() {
        // Skipped once the fragment is detached, so no failure UI is posted to a gone activity.
        if (getActivity() == null) {
            return;
        }
        handler.sendEmptyMessage(MSG_LOAD_FAIL);
    }

    public void triggerFullScreen() {
        // Fires whatever click handling the landscape full-screen button carries; both buttons
        // were handed to the YsAudioController in initPlayers.
        fullScreenButtonLS.performClick();
    }

    // 设备云服务返回处理，初始化云录像
    @Override
    public void showDeviceCloudInfo(DeviceCloudInfo deviceCloudInfo) {
        // The info is kept for openCloudOrder. Only NEAR_EXPIRE and OPENED_NORMAL count as open
        // and trigger the record list fetch for timeMillis. Every other state, including
        // HAS_EXPIRED and NOT_OPEN, shows the open-service view.
        super.showDeviceCloudInfo(deviceCloudInfo);
        this.deviceCloudInfo = deviceCloudInfo;
        CloudDetailState state = deviceCloudInfo.getCloudState();
        switch (state) {
            case NEAR_EXPIRE:
            case OPENED_NORMAL:
                onCloudOpened();
                currentPlayTimeText.setVisibility(View.VISIBLE);
                recordPresenter.getCloudRecordList(timeMillis, 1);
                break;
            default:
                MyLogger.wlog().i("state of cloud service is not normal");
                onCloudNotOpened();
                break;
        }
    }

    /**
     * Marks the service as open, swaps the prompt for the record content and shows the player
     * surface. The storage settings icon is shown only while the cloud tab is current.
     */
    private void onCloudOpened() {
        MyLogger.wlog().i("设备已开通云录像");
        hasCloudService = true;
        cloudOpened = true;
        ImageView settingIcon = ((VelravikVideoRecordActivity) getActivity()).getSettingIcon();
        if (settingIcon != null && isCloudTabSelected()) {
            settingIcon.setVisibility(View.VISIBLE);
            settingIcon.setImageResource(R.drawable.nav_storage_cloud_black);
        }
        if (noCloudScrollView != null) {
            noCloudScrollView.setVisibility(View.GONE);
        }
        if (sdcardContentLayout != null) {
            sdcardContentLayout.setVisibility(View.VISIBLE);
        }
        showPlayerSurface();
    }

    /**
     * Clearing hasCloudService makes showPlayerSurface, resumePlay2 and pausePlayback skip player
     * work until the state is reloaded.
     */
    private void onCloudNotOpened() {
        MyLogger.wlog().i("设备未开通云录像");
        hasCloudService = false;

        dismissProgress();
        showNoCloudView();
    }

    @Override
    public void showDeviceCloudError(Throwable error) {
        super.showDeviceCloudError(error);
        // A late error after detaching is ignored.
        if (getActivity() == null) {
            return;
        }
        onCloudNotOpened();
    }

    // 云服务开通跳转处理
    public void openCloudOrder() {
        // Chooses the order page from the last cloud state. OPENED_NORMAL, NEAR_EXPIRE and
        // HAS_EXPIRED open the update-service page, and NOT_OPEN opens the add-service page. Any
        // other state does nothing. Without cloud info it logs and shows a toast.
        if (deviceCloudInfo != null) {
            CloudDetailState state = deviceCloudInfo.getCloudState();
            boolean isSupported = (state == CloudDetailState.OPENED_NORMAL || state == CloudDetailState.NEAR_EXPIRE || state == CloudDetailState.HAS_EXPIRED);
            if (isSupported) {
                OrderDetailWebViewActivity.startActivityForUpdateService(context,
                        deviceCloudInfo.getCloudInfo(),
                        device.getDeviceName(),
                        ProductTypeMapper.getProductTypes(deviceCloudInfo.getDevice().getDeviceType()),
                        false,
                        0);
            } else if (state == CloudDetailState.NOT_OPEN) {
                OrderDetailWebViewActivity.startActivityForAddService(context,
                        deviceCloudInfo.getDevice().getDeviceId(),
                        DeviceServiceTypeResolver.getServiceType(deviceCloudInfo.getDevice()),
                        device.getDeviceName(),
                        ProductTypeMapper.getProductTypes(deviceCloudInfo.getDevice().getDeviceType()),
                        false,
                        0);
            }
        } else {
            MyLogger.wlog().e(device.getUid() + " mDeviceCloudInfo is null");
            ToastUtil.showMessage(getString(R.string.velravik_get_device_info_fail));
        }
    }

    // 切换播放按钮状态, 播放或者暂停
    private void updatePlayButton(boolean playing) {
        // Keeps isPaused in step with the button: while playing, the label reads pause and the
        // buttons are not activated.
        if (playing) {
            isPaused = false;
            playText.setActivated(false);
            playImage.setActivated(false);
            playText.setText(R.string.pause);
        } else {
            isPaused = true;
            playText.setActivated(true);
            playImage.setActivated(true);
            playText.setText(R.string.play);
        }
    }

    // 开始播放或者暂停播放录像
    private void switchPlayback(boolean resume) {
        // Resuming also resets the time line's scroll view; pausing scrolls it to index 102.
        if (resume) {
            playerWindow.resume();
            updatePlayButton(true);
            if (timeLineView != null) {
                timeLineView.resetScrollView();
            }
        } else {
            playerWindow.pause();
            updatePlayButton(false);
            if (timeLineView != null) {
                timeLineView.scrollToIndex(102);
            }
        }
    }

    /**
     * Shows a toast and sets the flag that makes resumePlay2 skip its seek.
     */
    private void showNoRecordForDay() {
        ToastUtil.showToast(R.string.the_day_no_record);
        noRecordForDay = true;
    }

    /**
     * Ignored after detaching. Otherwise it gives the loaded records to the time line, enables
     * scrolling, seeks it to 1, and hides the full-screen button 3000 ms later.
     */
    private void showRecordList() {
        if (getActivity() == null) {
            return;
        }
        noRecordForDay = false;
        recordInfoListRef = new WeakReference<>(cloudRecords);
        if (timeLineView != null) {
            timeLineView.setRecordInfoList(cloudRecords);
            timeLineView.setCanScroll(true);
            timeLineView.seekToTime(1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideFullScreenButton();
                }
            }, 3000);
        }
    }

    /**
     * runOnUiThread runs at once when already on the UI thread and posts otherwise, so presenter
     * callbacks on any thread can call this. It returns early after detaching.
     */
    private void setControlsEnabled(boolean enabled) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoText.setEnabled(enabled);
                playText.setEnabled(enabled);
                recordText.setEnabled(enabled);
                photoImage.setEnabled(enabled);
                playImage.setEnabled(enabled);
                recordImage.setEnabled(enabled);
            }
        });
    }

    private void setIconDrawables() {
        // Relative drawables are placed at start and end, so right-to-left layouts swap the arrow
        // sides automatically.
        preDayText.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.getInstance()
                .getTopicStateDrawable(getResources().getDrawable(R.drawable.icon_skip_selector)), null, null, null);
        preDayText.setGravity(Gravity.CENTER_VERTICAL);
        nextDayText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                ThemeDrawables.getInstance().getTopicStateDrawable(getResources().getDrawable(R.drawable.icon_skip_right_selector)), null);
        nextDayText.setGravity(Gravity.CENTER_VERTICAL);
        fullScreenButton.setBackgroundDrawable(ThemeDrawables.getInstance()
                .getTopicStateDrawable(getResources().getDrawable(R.drawable.icon_full_screen_suspension_selector)));
        fullScreenButtonLS.setBackgroundDrawable(ThemeDrawables.getInstance()
                .getTopicDrawable(getResources().getDrawable(R.drawable.back_green)));
        playImage.setImageDrawable(ThemeDrawables.getInstance()
                .getTopicStateDrawable(getResources().getDrawable(R.drawable.icon_pause_transverse_selector)));
        photoImage.setImageDrawable(ThemeDrawables.getInstance()
                .getTopicStateDrawable(getResources().getDrawable(R.drawable.icon_photograph_cross)));
    }

    /**
     * In portrait, a tap that passes the fast-click filter toggles the full-screen button. In
     * landscape, a tap cancels the pending auto-hide and toggles the title bar and time line
     * together, rescheduling the hide only when they are shown. Other orientation values do
     * nothing.
     */
    private void toggleControls() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!ClickUtil.isFastClick()) {
                if (View.GONE == fullScreenButton.getVisibility()) {
                    showFullScreenButton();
                } else {
                    hideFullScreenButton();
                }
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handler.removeMessages(MSG_HIDE_TITLE_BAR);
            if (titleBarLayout.getVisibility() == View.VISIBLE) {
                hideTitleBar();
                hideTimeLine();
            } else {
                showTitleBar();
                showTimeLine();
                handler.sendEmptyMessageDelayed(MSG_HIDE_TITLE_BAR, 3000);
            }
        }
    }

    /**
     * The flag and the record button's activated state flip first; playerWindow.startRecording is
     * then called in both branches.
     */
    private void toggleRecording() {
        if (!isRecording) {
            isRecording = true;
            recordText.setActivated(true);
        } else {
            isRecording = false;
            recordText.setActivated(false);
        }
        playerWindow.startRecording();
    }

    // 暂停播放，切换GONE
    public void pausePlayback() {
        if (ysController != null) {
            ysController.pause();
        }
        hidePlayerSurface();
        // 暂停录像
        if (hasCloudService) {
            pendingPlay = true;
            stopPlaybackStatic(1);
        }
    }

    public void hidePlayerSurface() {
        // Guarded by the inherited isFragmentWork check, so nothing is hidden while that check
        // fails.
        if (isFragmentWork()) {
            MyLogger.wlog().i("hide server video surfaceView");
            surfaceViewLayout.setVisibility(View.GONE);
            player.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Previous and next day stop playback, reset the calendar to the start of the day, shift
        // the date and reload that day's records. Play and pause act only while video is playing.
        // Record uses permission code 2 and photo uses 1, run after storage permission is granted.
        // Opening the service sets the flag that onResume consumes.
        switch (v.getId()) {
            case R.id.tv_pre_day:
                // 停止播放，设置为前一天,显示前一天视频
                stopPlaybackStatic(1);
                resetCalendarToDayStart();
                shiftDate(date, "pre");
                refreshDay();
                break;
            case R.id.tv_select_day:
            case R.id.tv_select_dayLS:
                datePicker.show(calendar);
                break;
            case R.id.tv_next_day:
                // 停止播放，刷新日期
                stopPlaybackStatic(1);
                resetCalendarToDayStart();
                shiftDate(date, "next");
                refreshDay();
                break;
            case R.id.tv_play:
            case R.id.playLS:
                if (isVideoPlaying && !isPaused) {
                    switchPlayback(false);
                } else if (isVideoPlaying && isPaused) {
                    switchPlayback(true);
                }
                break;
            case R.id.splayer:
                toggleControls();
                break;
            case R.id.tv_record:
            case R.id.recordLS:
                requestStoragePermission(2);
                break;
            case R.id.tv_photo:
            case R.id.photoLS:
                requestStoragePermission(1);
                break;
            case R.id.tv_open_cloud_service:
                cloudOpenRequested = true;
                openCloudOrder();
                break;
        }
    }

    @Override
    protected void applyAudioState() {
        super.applyAudioState();
        MyLogger.wlog().i("--VelravikServerVideoRecordFragment onVideoPlaying--");
        if (getActivity() != null) {
            if (!isCloudTabSelected()) {
                MyLogger.wlog().i("VelravikServerVideoRecordFragment onVideoPlaying but select tab SDCard Video");
                return;
            }
            VelravikSDCardVideoRecordFragment sdCardVideoRecordFragment = ((VelravikVideoRecordActivity) getActivity()).getSdCardFragment();
            if (sdCardVideoRecordFragment != null) {
                sdCardVideoRecordFragment.hideSurfaceView();
            }
        }
        isVideoPlaying = true;
        coverImage.setVisibility(View.GONE);
        setControlsEnabled(true);
        loadState.setLoadSuccessState();
        if (timeLineView != null) {
            timeLineView.notifyVideoReady();
            timeLineView.resetScrollView();
        }
        updatePlayButton(true);
    }

    // 停止播放， reset
    @Override
    public void onStop2() {
        // Called when playback stops. It saves the time line's current time as playTime; a parse
        // failure keeps the old value. If that time is more than 1000 ms before playbackPosition,
        // the loading state is shown; for example, 10,000 plus 1000 is less than 12,000, so
        // loading shows. Then it stops through stopPlaybackStatic on the UI thread.
        if (getActivity() == null) {
            return;
        }
        try {
            playTime = dateTimeFormat.parse(timeLineView.getTime()).getTime();
            MyLogger.wlog().i("tlv_play_speed_state.getTime() = " + playTime);

        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playTime + 1000 < playbackPosition) {
                    loadState.setLoadingState();
                }
                stopPlaybackStatic(1);
            }
        });
    }

    @Override
    protected void onRecordsEmpty() {
        super.onRecordsEmpty();
        dismissProgress();
        ToastUtil.showToast(R.string.no_video_record);
        if (timeLineView != null) {
            timeLineView.setRecordInfoList(cloudRecords);
        }
        if (loadState != null) {
            loadState.setLoadSuccessState();
        }
    }

    @Override
    protected void onRecordsLoaded() {
        super.onRecordsLoaded();
        dismissProgress();
        showRecordList();
    }

    // 选择某一天
    private void onDaySelected(int year, int month, int day) {
        // Does nothing when the inherited calendar is null. Calendar months are zero-based, hence
        // month - 1, and the stop must come before the date changes.
        if (calendar != null) {
            stopPlaybackStatic(1);
            calendar.set(year, month - 1, day);
            // 重置日历为当天零点
            resetCalendarToDayStart();
            // 格式化日期，
            setDate(calendar);
            refreshDay();
        }
    }

    // 刷新界面，重新获取视频录像片段
    private void refreshDay() {
        // Shows loading, re-dates the time line and fetches the record list for timeMillis; the
        // result arrives through onRecordsLoaded or onRecordsEmpty.
        loadState.setLoadingState();
        if (calendar != null) {
            MyLogger.wlog().i("Calemdar year = " + year + " Calemdar month = " + month + " Calendar day = " + day);
        }
        if (timeLineView != null) {
            timeLineView.setDate(year, month, day);
        }
        currentPlayTimeText.setVisibility(View.VISIBLE);
        recordPresenter.getCloudRecordList(timeMillis, 1);
    }

    private void reloadRecords() {
        // Restarts from the cloud state query; an open state then leads through
        // showDeviceCloudInfo to a new record list fetch.
        recordPresenter.getCloudState();
    }

    // 显示全屏按钮
    private void showFullScreenButton() {
        // Slides the button from fullScreenStartX to 0 over 500 ms. At the end it becomes visible
        // and any older hide is replaced by a fresh 3000 ms one.
        Animation translateAnimation = new TranslateAnimation(fullScreenStartX, 0, 0, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fullScreenButton.setVisibility(View.VISIBLE);
                handler.removeMessages(MSG_HIDE_CONTROLS);
                if (fullScreenButton.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fullScreenButton.startAnimation(translateAnimation);
    }

    /**
     * Acts only when visible; the position is saved first so showFullScreenButton can slide back
     * from it.
     */
    private void hideFullScreenButton() {
        if (fullScreenButton.getVisibility() == View.VISIBLE) {
            fullScreenStartX = fullScreenButton.getX();
            animateVisibility(fullScreenButton, 0, fullScreenStartX, 0, 0, View.GONE);
        }
    }

    /**
     * Only index 1 does anything, so the -1 from onDestroy returns at once. It scrolls the time
     * line to index 103, saves the shown time as playTime, calls reconnect and startPlayback on
     * the player window, then marks the video stopped, disables the controls and notifies the time
     * line. The inner catch also absorbs a NullPointerException once releaseResources has nulled
     * timeLineView, leaving playTime unchanged; the outer catch logs anything else so callers
     * continue.
     */
    private void stopPlaybackStatic(final int index) {
        if (index != 1) {
            return;
        }
        try {
            if (timeLineView != null) {
                timeLineView.scrollToIndex(103);
            }
            try {
                playTime = dateTimeFormat.parse(timeLineView.getTime()).getTime();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }

            if (playerWindow != null) {
                playerWindow.reconnect();
                playerWindow.startPlayback();
            }
            isVideoPlaying = false;
            setControlsEnabled(false);
            if (timeLineView != null) {
                timeLineView.notifyVideoStop();
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    private void initNoVideoListener() {
        // Fires when the time line lands on a time without recordings: the loading state is
        // cleared and a toast explains why nothing plays.
        outsideScrollListener = new CustomerScrollView.OutsideScrollListener() {
            @Override
            public void onTimeChanged(long currentTime) {
                loadState.setLoadSuccessState();
                ToastUtil.showToast(R.string.current_time_no_video);
            }
        };
    }

    private void initTouchListener() {
        scrollTouchListener = new CustomerScrollView.ScrollTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // A press shows the time text and cancels the landscape auto-hide; a release
                // schedules it again for 3000 ms.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    currentPlayTimeText.setVisibility(View.VISIBLE);
                    handler.removeMessages(MSG_HIDE_TITLE_BAR);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_TITLE_BAR, 3000);
                }
            }
        };
    }

    private void setupTryAgain() {
        // Retry reloads from the cloud state query, not only the record list, so a service change
        // since the failure is also picked up.
        tryAgainCallback = new VelravikVideoLoadState.TryAgainListener() {
            @Override
            public void tryAgain() {
                MyLogger.wlog().i(" click try again to load");
                loadState.setLoadingState();
                reloadRecords();
            }
        };
        loadState.setTryAgainPlayVideo(tryAgainCallback);
    }

    private void setupTimeLine() {
        timeUpdateCallback = new TimeLineView.UpdateTimeCallBack() {
            @Override
            public void onTimeUpdated(String time) {
                // An empty time is logged but still set, which blanks the label.
                if (TextUtils.isEmpty(time)) {
                    MyLogger.wlog().i(" velravik cloud video playtime is empty ");
                }
                currentPlayTimeText.setText(time);
            }
        };
    }

    private void hideTitleBar() {
        // Portrait has no own title bar, so this is a no-op there; in landscape the bar slides up
        // by its own height and becomes GONE.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        animateVisibility(titleBarLayout, 0, 0, 0, -titleBarLayout.getHeight(), View.GONE);
    }

    /**
     * Slides the time line down by its own height over 500 ms. Orientation is checked again at the
     * end because rotating to portrait during the animation must keep the time line visible. The
     * time text then drops to the bottom margin that the time line occupied.
     */
    private void hideTimeLine() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        if (timeLineView != null) {
            final int timeLineHeight = timeLineView.getHeight();
            Animation translateAnimation = new TranslateAnimation(0f, 0f, 0f, timeLineHeight);
            translateAnimation.setDuration(500);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        return;
                    }
                    timeLineView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    timeParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
                    timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    currentPlayTimeText.setLayoutParams(timeParams);
                    currentPlayTimeText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            timeLineView.startAnimation(translateAnimation);
        }
    }

    // 释放资源
    private void releaseResources() {

        ysController = null;
        if (ysControllerRef != null) {
            ysControllerRef.clear();
            ysControllerRef = null;
        }
        if (recordInfoListRef != null) {
            recordInfoListRef.clear();
            recordInfoListRef = null;
        }
        sdcardContentLayout = null;
        timeLineView = null;
        System.gc();
    }

    // 显示时间轴布局（有录像片段显示的地方）
    private void showTimeLine() {
        // Landscape only. When the animation starts, the time text is lifted by the time line's
        // height plus the bottom margin, so a height of 120 px and a margin of 16 px place it 136
        // px up. The time line becomes visible at the end.
        if (timeLineView != null && orientation != Configuration.ORIENTATION_PORTRAIT) {
            final int timeLineHeight = timeLineView.getHeight();
            Animation translateAnimation = new TranslateAnimation(0f, 0f, timeLineHeight, 0f);
            translateAnimation.setDuration(500);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    timeParams.bottomMargin = timeLineHeight + getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
                    timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    currentPlayTimeText.setLayoutParams(timeParams);
                    currentPlayTimeText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    timeLineView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            timeLineView.startAnimation(translateAnimation);
        }
    }

    /**
     * Slides the bar down from minus its height; it is set visible at the end only if the screen
     * is still landscape.
     */
    private void showTitleBar() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        final int titleBarHeight = titleBarLayout.getHeight();
        Animation translateAnimation = new TranslateAnimation(0f, 0f, -titleBarHeight, 0f);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    titleBarLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleBarLayout.startAnimation(translateAnimation);
    }

    // 请求获取读写权限
    private void requestStoragePermission(final int permissionRequestCode) {
        // Asks Dexter for read and write external storage. When a rationale is due, the request is
        // cancelled and a toast is shown instead. Any denied permission logs and aborts. Otherwise
        // code 1 takes a photo and code 2 toggles recording; other codes do nothing.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissionRequests, PermissionToken permissionToken) {
                        MyLogger.kLog().d(permissionRequests + ",permissionToken:" + permissionToken);
                        if (permissionToken != null) {
                            permissionToken.cancelPermissionRequest();
                        }
                        ToastUtil.showMessage(ViHomeProApp.getAppContext().getString(R.string.no_sdcard_permisson_tips));
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                            MyLogger.kLog().w("没有SDCard权限");
                            return;
                        }

                        if (permissionRequestCode == 1) {
                            captureIfPlaying();
                        } else if (permissionRequestCode == 2) {
                            toggleRecording();
                        }
                    }
                })
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_cloud_sdcard_record, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        stopPlaybackStatic(-1);
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        releaseResources();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Returning from the open-service flow reloads cloud state and skips resuming. Otherwise
        // playback resumes only when tab 0, the cloud tab, is current. The cast requires a
        // VelravikVideoRecordActivity host.
        super.onResume();
        if (ysController != null) {
            ysController.resume();
        }
        MyLogger.kLog().i("VelravikServerVideoRecordFragment onResume()");
        int tabIndex = ((VelravikVideoRecordActivity) getActivity()).getCurrentTab();
        if (cloudOpenRequested) {
            MyLogger.wlog().i("购买云服务后返回云录像界面");
            cloudOpenRequested = false;
            reloadRecords();
            return;
        }
        if (tabIndex == 0) {
            resumePlay2();
        }
    }

    @Override
    public void onSingleClick(String simpleName) {
        super.onSingleClick(simpleName);
        toggleControls();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The field is updated first because adjustLayoutForOrientation and the hide and show
        // helpers read it.
        orientation = newConfig.orientation;
        adjustLayoutForOrientation();
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onStop() {
        // pausePlayback sets pendingPlay so onResume can restart playback at the saved time.
        super.onStop();
        pausePlayback();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the screen on while this fragment is shown. Without a device the activity is
        // finished before initViews runs. initViews must precede initPlayers, which uses the bound
        // views.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (device == null) {
            MyLogger.wlog().e("摄像头Device 对象为空，关闭页面");
            getActivity().finish();
            return;
        }
        initViews(view);
        initPlayers();
    }

    // 开通云服务返回后刷新
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads the cloud state; cancelled or failed results leave the current
        // view unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            MyLogger.kLog().i("开通云服务成功");
            reloadRecords();
        }
    }
}
