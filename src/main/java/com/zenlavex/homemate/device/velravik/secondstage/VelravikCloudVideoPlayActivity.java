/*
 * Plays back one cloud-stored alarm video for a push message passed in the intent, with
 * play/pause, sound, snapshot and recording controls. onCreate finds the views in init, then
 * initData reads the push message, shows its time and any cached thumbnail, builds the player and
 * cloud record presenters, and asks the record presenter for play info. The presenter answers
 * through showCloudRecordDevice, which prepares and starts the player. The base-class callbacks
 * onVideoRunning and onVideoTimeout switch the shared playing, paused and audioEnabled flags and
 * enable or disable the controls. On rotation the views are laid out again, and in landscape a
 * delayed handler message slides the top and bottom bars out after three seconds.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.Manifest;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.control.VideoDataType;
import com.velravik.player.SPlayer;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.velravik.thumbnail.BitmapLoader;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.VelravikBaseVideoActivity;
import com.zenlavex.homemate.device.velravik.VelravikVideoLoadState;
import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.device.velravik.VideoPlayerPresenter;
import com.zenlavex.homemate.device.velravik.record.CloudRecordPresenter;
import com.zenlavex.homemate.device.velravik.record.RecordPlaybackPresenter;
import com.zenlavex.homemate.device.velravik.util.FishEyeHelper;
import com.zenlavex.homemate.device.ys.YsAudioController;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.CheckTextButton;
import com.galvotra.fisheye.render.FishEyeRender;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.view.RecordDeviceView;

/**
 * 云存储录像
 */
public class VelravikCloudVideoPlayActivity extends VelravikBaseVideoActivity implements RecordDeviceView {
    /**
     * Starts as portrait and is only assigned in onConfigurationChanged, so the landscape-only
     * behavior (auto-hiding bars, back press leaving full screen, taps bringing the bars back)
     * depends on that callback having run.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean playing = false;//是否正在播放
    private boolean paused = false;//是否已暂停
    private boolean recording = false;//是否正在录制视频
    private boolean audioEnabled = false;//是否开启声音
    /**
     * Grows by one on each tick of the task built in startTimer, which runs on the Timer's own
     * thread; stopTimer cancels the ticks but leaves the count as it is.
     */
    private long time = 0;//视频时长
    /**
     * Set to true by the timer task on its first run and back to false by stopTimer; startTimer
     * only schedules while it is false.
     */
    private boolean scheduled;//是否已开启任务
    private FormatPushMsg formatPushMsg;
    private PushMsg pushMsg;

    private ImageView videoPicView;

    private VelravikVideoLoadState loadState;

    private VelravikVideoLoadState.TryAgainListener tryAgainListener;

    private RecordPlaybackPresenter recordPlaybackPresenter;

    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;

    private View topBgView;

    private LinearLayout fullScreenLayout;
    private CheckTextButton fullScreenIviewButton;
    private CheckTextButton fullScreenIvlsButton;
    private YsAudioController ysAudioController;
    private View playerClickView;

    private LinearLayout operateLayout;
    private TextView playButton;
    private TextView soundButton;
    private TextView recordButton;
    private TextView photoButton;
    private Chronometer recordChronometer;

    private SimpleDateFormat simpleDateFormat;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Only message 3 is handled; it is sent with a 3000 ms delay from updateLayoutForOrientation
     * and onPlayerClick. In landscape it slides both bars out, and in portrait it does nothing.
     * onDestroy clears any message still pending.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3: // 隐藏操作栏
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        slideOutTopBar();
                        slideOutBottomBar();
                    }
                    break;
            }
        }
    };

    /**
     * Reply from the record presenter after applyPushMsg. State 0 means play info was obtained, so
     * the device is handed to the player, which is then prepared and started in that order. Any
     * other code is logged and shows the failure view, which also stops the player.
     */
    @Override
    public void showCloudRecordDevice(CloudRecordDevice device, int videoState) {
        if (videoState == 0) { // 成功
            videoPlayer.setCloudRecordDevice(device);
            videoPlayer.prepare();
            videoPlayer.start();
        } else {
            MyLogger.wlog().e("安防视频播放失败，code = " + videoState);
            onLoadFailed();
        }
    }

    /**
     * The page plays cloud records only, so this callback does nothing.
     */
    @Override
    public void showSdRecordDevice(SdRecordDevice device) {

    }

    /**
     * onLoadFailed shows the failure view and stops the player. Clearing playing makes the next
     * play-button press ask for the push message again through togglePlayback instead of pausing.
     */
    @Override
    protected void onVideoTimeout() {
        super.onVideoTimeout();
        onLoadFailed();
        playing = false;
    }

    /**
     * Runs once frames arrive. It hides the thumbnail and loading view, marks the video playing
     * and unpaused, shows the pause label, enables the controls, starts the one-second timer, and
     * reopens audio if it was on. The finishing check comes first so that no views are touched
     * once the activity is closing.
     */
    @Override
    protected void onVideoRunning() {
        super.onVideoRunning();
        if (isFinishingOrDestroyed()) {
            return;
        }
        playing = true;

        videoPicView.setVisibility(View.GONE);
        loadState.setLoadSuccessState();
        loadState.setVisibility(View.GONE);
        paused = false;
        playButton.setActivated(false);
        playButton.setText(R.string.pause);
        setControlsEnabled(true);
        startTimer();
        resumeSound();
    }

    /**
     * In landscape, back does not leave the page; it clicks the full-screen exit button, so the
     * press goes to that button's listener instead.
     */
    @Override
    public void onBackPressed() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenIvlsButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One click handler serves the back, play, sound, snapshot, record and player-area views
     * registered in init, and the load-state view registered in initListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_video_play:
                togglePlayback();
                break;
            case R.id.tv_video_sound:
                // Sound only toggles while playing. Otherwise the button stays as it is, but the
                // current audioEnabled value is still saved to preferences.
                if (playing && audioEnabled) {
                    muteSound();
                    soundButton.setActivated(true);
                    soundButton.setText(R.string.velravik_mute);
                } else if (playing && !audioEnabled) {
                    videoPlayer.openAudio();
                    audioEnabled = true;
                    soundButton.setActivated(false);
                    soundButton.setText(R.string.velravik_sound);
                }
                VelravikSharePreference.saveVelravikCameraAudioState(getApplication(), audioEnabled);
                break;
            case R.id.tv_video_photo:
                // Snapshot and record both pass through the storage permission check; the int
                // picks the action (1 is snapshot, 2 is record).
                requestStorageAndAct(1);
                break;
            case R.id.tv_video_record:
                requestStorageAndAct(2);
                break;
            // Taps on the player area or load-state view only have an effect in landscape, where
            // they bring the hidden bars back.
            case R.id.v_player_click:
            case R.id.velravik_load_state:
                onPlayerClick();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        updateLayoutForOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_cloud_video_play);
        init();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        resumeVideo();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (recording) {
            toggleRecording();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (ysAudioController != null) {
            ysAudioController.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
        if (ysAudioController != null) {
            ysAudioController.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取已有图片
     */
    private Bitmap getCachedBitmap(FormatPushMsg formatPushMsg) {
        // Looks only in the loader's memory cache, keyed by push id. A null message, a null inner
        // push message or an empty push id returns null, and the page then starts without a
        // preview picture.
        if (formatPushMsg != null && formatPushMsg.getPushMsg() != null) {
            PushMsg pushMsg = formatPushMsg.getPushMsg();
            if (!TextUtils.isEmpty(pushMsg.getPushId())) {
                return BitmapLoader.getInstance(mContext).getBitmapFromMemoryCache(pushMsg.getPushId());
            }
        }
        return null;
    }

    private void slideOutTopBar() {
        // Slides the full-screen top bar up by minus its own height and leaves it gone, using the
        // inherited animation helper.
        animateViewVisibility(fullScreenLayout, 0, 0, 0, -fullScreenLayout.getHeight(), View.GONE);
    }

    private void slideOutBottomBar() {
        // In portrait the bottom bar is part of the normal layout and stays. In landscape it
        // slides down by its own height and is hidden.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        animateViewVisibility(operateLayout, 0, 0, 0, operateLayout.getHeight(), View.GONE);
    }

    /**
     * @see FishEyeHelper
     */
    private void setupFishEyeScene() {
        // The camera type comes from the cached device entry. Install orientation 0 picks the
        // vertical dome scene and 1 the horizontal one; any other value leaves the player's scene
        // as it was.
        videoPlayer.setCameraType(
                FishEyeHelper.getCameraType(DeviceCache.getInstance().getDevice(deviceUid)));
        switch (FishEyeHelper.getInstallOrientation(deviceUid)) {
            case 0:
                videoPlayer.setDisplayScene(FishEyeRender.DisplayScene.DOME_VERTICAL);
                break;
            case 1:
                videoPlayer.setDisplayScene(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                break;
        }
    }

    /**
     * Landscape hides the title and top background, stretches the thumbnail and tap overlay to
     * full screen, pins the operate bar to the bottom with side padding and a background, and
     * queues the 3 s auto-hide. Portrait shows the title again, sizes the thumbnail and overlay to
     * playerHeight below the top background, and places the operate bar below the player layout
     * with top padding and no background.
     */
    private void updateLayoutForOrientation() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleLayout.setVisibility(View.GONE);
            fullScreenLayout.setVisibility(View.VISIBLE);
            topBgView.setVisibility(View.GONE);

            videoPicView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            playerClickView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            RelativeLayout.LayoutParams operateLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.velravik_cloud_video_operate_heigh));
            operateLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            operateLayout.setLayoutParams(operateLp);
            int hMargin = getResources().getDimensionPixelSize(R.dimen.margin_x8);
            operateLayout.setPaddingRelative(hMargin, 0, hMargin, 0);
            operateLayout.setBackgroundResource(R.drawable.bg_bottom);
            operateLayout.setVisibility(View.VISIBLE);

            // Removing first leaves only one pending hide, so the 3 s countdown restarts on each
            // rotation to landscape.
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessageDelayed(3, 3000L);
            MyLogger.kLog().i("Acme告警视频播放页面-横屏状态");
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            fullScreenLayout.setVisibility(View.GONE);
            topBgView.setVisibility(View.VISIBLE);
            operateLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams surfaceLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) playerHeight);
            surfaceLp.addRule(RelativeLayout.BELOW, R.id.v_bg_top);
            videoPicView.setLayoutParams(surfaceLp);
            // The same LayoutParams object is given to both views, so they share one size and one
            // BELOW rule.
            playerClickView.setLayoutParams(surfaceLp);

            RelativeLayout.LayoutParams operateLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.velravik_cloud_video_operate_heigh));
            operateLp.addRule(RelativeLayout.BELOW, R.id.surfaceView_layout);
            operateLayout.setLayoutParams(operateLp);
            operateLayout.setGravity(Gravity.CENTER_VERTICAL);
            operateLayout.setPaddingRelative(0, getResources().getDimensionPixelSize(R.dimen.margin_x16), 0, 0);
            // Resource 0 clears the background that landscape set.
            operateLayout.setBackgroundResource(0);
            MyLogger.kLog().i("Acme告警视频播放页面-竖屏状态");
        }
    }

    /**
     * Reopens audio only when audioEnabled is already on and the video is playing; it never
     * switches audio on from off.
     */
    private void resumeSound() {
        if (audioEnabled && playing) {
            videoPlayer.openAudio();
            audioEnabled = true;
        }
    }

    private void muteSound() {
        videoPlayer.closeAudio();
        audioEnabled = false;
    }

    /**
     * 应用cloud推送数据
     */
    private void applyPushMsg(PushMsg pushMsg) {
        // Starts a load: the cloud presenter fetches play info for the push message and replies
        // through showCloudRecordDevice. It is called from initData, from try again, and from the
        // play button when not playing. A null presenter or message does nothing.
        if (recordPlaybackPresenter != null && pushMsg != null) {
            recordPlaybackPresenter.getCloudRecordPlayInfoByPushMsg(pushMsg);
        }
    }

    /**
     * 加载失败界面
     */
    private void onLoadFailed() {
        // Shows the failure view with its try-again option, disables the controls and stops the
        // player. It is skipped when the activity is finishing.
        if (isFinishingOrDestroyed()) {
            return;
        }
        loadState.setLoadFailState();
        setControlsEnabled(false);
        videoPlayer.stop();
    }

    /**
     * 播放停止
     */
    private void onPlayStopped() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // setControlsEnabled(false) dims every control, and the play button is then re-enabled and
        // given its play look, so it is the only usable control. audioEnabled is cleared without
        // being saved, so the stored preference is kept.
        videoPlayer.stop();
        setControlsEnabled(false);
        playButton.setEnabled(true);
        playButton.setAlpha(1F);
        playButton.setActivated(true);
        playButton.setText(R.string.play);
        playing = false;
        audioEnabled = false;
    }

    /**
     * 开始录像或停止录像
     */
    private void toggleRecording() {
        // The UI flag and chronometer are flipped first. The player's startRecording call is then
        // made for both start and stop, and only when both the presenter and the player view
        // exist.
        if (!recording) {
            recordingStart();
        } else {
            recordingStop();
        }

        if (videoPlayer != null) {
            if (velravikPlayer != null) {
                videoPlayer.startRecording();
            }
        }
    }

    /**
     * 开始录像
     */
    private void recordingStart() {
        recording = true;
        recordButton.setActivated(true);
        // 录制开始
        recordChronometer.setBase(SystemClock.elapsedRealtime());
        recordChronometer.start();
        recordChronometer.setVisibility(View.VISIBLE);
        recordButton.setText(R.string.velravik_stop);
    }

    /**
     * 停止录像
     */
    private void recordingStop() {
        recording = false;
        recordButton.setActivated(false);
        // 录制结束
        recordChronometer.stop();
        // The chronometer is hidden as well as stopped; the next recordingStart resets its base.
        recordChronometer.setVisibility(View.GONE);
        recordButton.setText(R.string.velravik_record);
    }

    private void setControlsEnabled(final boolean enabled) {
        // Posted through runOnUiThread so it can be called from any thread. Enabled controls get
        // full alpha and a visible tap overlay. Disabled ones get 0.3 alpha and no overlay, so
        // taps on the player area are not handled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoButton.setEnabled(enabled);
                soundButton.setEnabled(enabled);
                recordButton.setEnabled(enabled);
                playButton.setEnabled(enabled);
                if (enabled) {
                    playerClickView.setVisibility(View.VISIBLE);
                    playButton.setAlpha(1F);
                    soundButton.setAlpha(1F);
                    recordButton.setAlpha(1F);
                    photoButton.setAlpha(1F);
                } else {
                    playerClickView.setVisibility(View.GONE);
                    playButton.setAlpha(0.3F);
                    soundButton.setAlpha(0.3F);
                    recordButton.setAlpha(0.3F);
                    photoButton.setAlpha(0.3F);
                }
            }
        });
    }

    /**
     * 播放画面点击
     */
    private void onPlayerClick() {
        // 横屏播放时，点击事件处理
        if ((orientation == Configuration.ORIENTATION_LANDSCAPE) && View.GONE == fullScreenLayout.getVisibility()) {
            // The bars come back only in landscape and only while the top bar is hidden; a tap
            // while they are shown does not reschedule the hide.
            slideInTopBar();
            slideInBottomBar();
            // 3秒后隐藏（只在横屏）
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessageDelayed(3, 3000L);
        }
    }

    private void slideInTopBar() {
        // Starts one bar height above its place and slides down into view, leaving it visible.
        animateViewVisibility(fullScreenLayout, 0, 0, -fullScreenLayout.getHeight(), 0, View.VISIBLE);
    }

    private void slideInBottomBar() {
        // Starts one bar height below its place and slides up, ending visible.
        animateViewVisibility(operateLayout, 0, 0, operateLayout.getHeight(), 0, View.VISIBLE);
    }

    /**
     * Creates the Timer and task when missing and schedules the task with no delay and a fixed
     * 1000 ms period, unless the current task has already run. stopTimer sets both to null, so
     * after a stop a new Timer and task are built; a cancelled java.util.Timer cannot take new
     * tasks, which is why it is replaced.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The flag is set inside the task on the Timer thread, so it becomes true only
                    // after the first run.
                    scheduled = true;
                    time++;
                }
            };
        }

        if (timer != null && timerTask != null && !scheduled) {
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Called when pausing and from onStop. Cancelling the Timer ends its thread, and resetting the
     * flag lets startTimer schedule again.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        scheduled = false;
    }


    /**
     * 初始化view
     */
    private void init() {
        // Finds every view the page uses and registers the shared click handler; loadState gets
        // its listeners later in initListener.
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_layout);

        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_titlebar_text);

        topBgView = findViewById(R.id.v_bg_top);

        fullScreenLayout = (LinearLayout) findViewById(R.id.ll_fullScreenIVLS_layout);
        fullScreenIviewButton = (CheckTextButton) findViewById(R.id.iv_full_screen);
        fullScreenIvlsButton = (CheckTextButton) findViewById(R.id.fullScreenIVLS);
        recordChronometer = (Chronometer) findViewById(R.id.chronometer);

        // The SPlayer field is inherited; initData wraps it in the player presenter.
        velravikPlayer = (SPlayer) findViewById(R.id.splayer);
        playerClickView = findViewById(R.id.v_player_click);

        operateLayout = (LinearLayout) findViewById(R.id.ll_cloud_video_operate);
        playButton = (TextView) findViewById(R.id.tv_video_play);
        soundButton = (TextView) findViewById(R.id.tv_video_sound);
        recordButton = (TextView) findViewById(R.id.tv_video_record);
        photoButton = (TextView) findViewById(R.id.tv_video_photo);

        videoPicView = (ImageView) findViewById(R.id.iv_video_pic);

        loadState = (VelravikVideoLoadState) findViewById(R.id.velravik_load_state);

        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        playerClickView.setOnClickListener(this);

        // The controls stay disabled until onVideoRunning enables them.
        setControlsEnabled(false);
    }

    private void initData() {
        // The intent must carry a FormatPushMsg under this key with a non-null inner PushMsg;
        // otherwise the following lines throw NullPointerException.
        formatPushMsg = (FormatPushMsg) getIntent().getSerializableExtra("pushmsg_key");
        pushMsg = formatPushMsg.getPushMsg();

        simpleDateFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
        // The long is passed as a Number, which SimpleDateFormat formats as milliseconds since the
        // epoch, using the pattern above.
        long createTime = formatPushMsg.getPushMsg().getCreateTime();
        titleText.setText(simpleDateFormat.format(createTime));

        Bitmap bitmap = getCachedBitmap(formatPushMsg);
        if (bitmap != null) {
            videoPicView.setVisibility(View.VISIBLE);
            videoPicView.setImageBitmap(bitmap);
        }
        loadState.setLoadingState();

        ysAudioController = new YsAudioController(this, fullScreenIviewButton, fullScreenIvlsButton);
        ysAudioController.init();
        // The saved audio preference sets audioEnabled. updateSoundButton shows mute when it is
        // off, and onVideoRunning reopens audio only when it is on.
        audioEnabled = VelravikSharePreference.getVelravikCameraAudioState(this);
        updateSoundButton();

        videoPlayer = new VideoPlayerPresenter(this, VideoDataType.CLOUD_SINGLE, velravikPlayer);
        recordPlaybackPresenter = new CloudRecordPresenter(this, VideoDataType.CLOUD_SINGLE);
        videoPlayer.setDeviceId(deviceUid);
        recordPlaybackPresenter.setId(deviceUid);

        float screenWidth = getScreenMetrics().widthPixels;
        // The scale is width over player height. For example, a 1080 px wide screen and a 607.5 px
        // player give 1080 / 607.5 ≈ 1.78.
        float scale = screenWidth / playerHeight;
        videoPlayer.setScreenLayout((int) screenWidth, scale, ScreenType.One);
        // The load starts only after the player has its device id and layout, because the
        // presenter's reply prepares and starts the player straight away.
        applyPushMsg(pushMsg);

        // Fisheye devices also get a camera type and display scene.
        if (DeviceHelper.isFishDevice(DeviceCache.getInstance().getDevice(deviceUid))) {
            setupFishEyeScene();
        }
    }

    private void initListener() {
        // Try again shows the loading state and fetches play info for the same push message. The
        // load-state view also gets the shared click handler, so tapping it in landscape brings
        // the bars back.
        tryAgainListener = new VelravikVideoLoadState.TryAgainListener() {
            @Override
            public void tryAgain() {
                loadState.setLoadingState();
                applyPushMsg(pushMsg);
            }
        };
        loadState.setTryAgainPlayVideo(tryAgainListener);
        loadState.setOnClickListener(this);
    }

    /**
     * There are three cases. Playing and paused resumes and re-enables record. Playing and not
     * paused pauses, stops the timer, disables record and ends any active recording. Not playing
     * asks for the push message again, as after a timeout.
     */
    private void togglePlayback() {
        if (playing && paused) {
            paused = false;
            videoPlayer.resume();
            playButton.setActivated(false);
            playButton.setText(R.string.pause);
            recordButton.setEnabled(true);
            recordButton.setAlpha(1F);
        } else if (playing && !paused) {
            paused = true;
            videoPlayer.pause();
            playButton.setActivated(true);
            playButton.setText(R.string.play);
            stopTimer();
            recordButton.setEnabled(false);
            recordButton.setAlpha(0.3F);
            if (recording) {
                toggleRecording();
            }
        } else if (pushMsg != null) {
            applyPushMsg(pushMsg);
        }
    }

    private void updateSoundButton() {
        // The activated look with the mute label means audio is off. This shows the stored
        // preference before playback starts.
        if (!audioEnabled) {
            soundButton.setActivated(true);
            soundButton.setText(R.string.velravik_mute);
        } else {
            soundButton.setActivated(false);
            soundButton.setText(R.string.velravik_sound);
        }
    }

    /**
     * 检查读写存储卡权限，获得权限后执行操作
     *
     * @param type 1：拍照；2：录像
     */
    private void requestStorageAndAct(final int type) {
        // Any denied storage permission is only logged and nothing else happens. When the
        // permissions are granted, the action runs only if the video is playing, so a tap while
        // loading or stopped is ignored.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                    MyLogger.kLog().w("没有SDCard权限");
                    return;
                }
                // 拍照
                if (type == 1) {
                    if (playing) {
                        videoPlayer.capture();
                    }
                    // 录制视频
                } else if (type == 2) {
                    if (playing) {
                        toggleRecording();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                           PermissionToken token) {
                MyLogger.kLog().d(permissions + ",permissionToken:" + token);
                // When a rationale would be shown, the request is cancelled rather than continued,
                // and a toast explains the missing permission.
                if (token != null) {
                    token.cancelPermissionRequest();
                }
                ToastUtil.showMessage(ViHomeProApp.getAppContext().getString(R.string.no_sdcard_permisson_tips));
            }
        }).withErrorListener(new PermissionErrorLogger())
                .check();
    }

}
