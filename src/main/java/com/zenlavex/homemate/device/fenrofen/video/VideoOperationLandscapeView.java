/*
 * Drives a landscape overlay for camera video by switching its child views among loading, ready,
 * sleeping, offline, retry and no-record states, one visibility set per state method. The operate
 * controls hide themselves when a HIDE_OPERATE_DELAY message sent to a main-thread handler is
 * handled, and most button clicks re-arm that message. Touches on v_scale pan its pivot and pinch
 * its scale, and each change goes to a TouchListener. Button clicks go to a VideoView listener,
 * and direction-pad presses and releases go to a StatusListener. setUseType should run before
 * showOperateViews, because that method and the hide logic branch on useType, and cameraOffline
 * set by setCameraOffLine blocks showOperateViews until another state method clears it.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.theme.ThemeDrawables;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;

/**
 * Besides its own View.OnTouchListener role for the four direction arrows, it installs a separate
 * touch listener on v_scale for pan and pinch.
 */
public class VideoOperationLandscapeView extends ConstraintLayout implements View.OnTouchListener {

    /**
     * The constant MAX_SCALE.
     */
    public static final float MAX_SCALE = 5;
    /**
     * The constant MIN_SCALE.
     */
    private static final float MIN_SCALE = 1;
    /**
     * The constant TOUCH_MODE_ZOOM.
     */
    public static final int TOUCH_MODE_ZOOM = 2;
    /**
     * Delay for the first hide message queued in initView and for the one re-armed by
     * showOperateViews, which is shorter than the hideDelayMs used by resetHideTimer.
     */
    public static final int HIDE_OPERATE_DELAY_MS = 3000;
    @BindView(R.id.v_black_bg)
    View v_black_bg;
    @BindView(R.id.layout_parent)
    View layout_parent;
    @BindView(R.id.layout_video_operate)
    View layout_video_operate;
    @BindView(R.id.pb_progress)
    ProgressBar pb_progress;
    @BindView(R.id.tv_loading_percent)
    TextView tv_loading_percent;
    @BindView(R.id.tv_view_help_landscape)
    TextView tv_viewHelp;
    @BindView(R.id.layout_video_loading)
    View layout_video_loading;
    @BindView(R.id.layout_try_again)
    ConstraintLayout layout_try_again;
    @BindView(R.id.v_scale)
    View v_scale;
    @BindView(R.id.iv_volume)
    ImageView iv_volume;
    @BindView(R.id.iv_take_photo)
    protected ImageView iv_take_photo;
    @BindView(R.id.iv_full_screen)
    protected ImageView iv_full_screen;
    @BindView(R.id.iv_intercom)
    ImageView iv_intercom;
    @BindView(R.id.iv_calendar)
    ImageView iv_calendar;
    @BindView(R.id.iv_play_pause)
    ImageView iv_play_pause;
    @BindView(R.id.iv_record_video)
    protected ImageView iv_record_video;
    @BindView(R.id.tv_sleep_time)
    TextView tv_sleep_time;
    @BindView(R.id.chronometer_record)
    Chronometer chronometer_record;
    @BindView(R.id.chronometer_ls_intercom_time)
    Chronometer chronometer_ls_intercom_time;
    @BindView(R.id.layout_sleep_offline)
    ConstraintLayout layout_sleep_offline;

    @BindView(R.id.iv_sleep_camera)
    ImageView iv_sleep_camera;

    @BindView(R.id.tv_device_already_sleep)
    TextView tv_device_already_sleep;
    @BindView(R.id.layout_direct)
    ConstraintLayout layout_direct;

    @BindView(R.id.iv_move_direction_left)
    ImageView iv_move_direction_left;

    @BindView(R.id.iv_move_direction_right)
    ImageView iv_move_direction_right;

    @BindView(R.id.iv_move_direction_up)
    ImageView iv_move_direction_up;

    @BindView(R.id.iv_move_direction_down)
    ImageView iv_move_direction_down;
    /**
     * The Use type.
     */
    private int useType;
    private Device device;
    /**
     * Because useType is an int that starts at 0, a new view is in live mode until setUseType says
     * otherwise.
     */
    public static final int USE_TYPE_LIVE = 0;

    public static final int USE_TYPE_PLAYBACK = 1;

    /**
     * Receives the button actions forwarded by the click handlers and by the retry-help and sleep
     * clicks, and each call site skips it while it is null.
     */
    private VideoView videoOperateListener;
    /**
     * Gets onScroll from setPivot and onScale from setScale, so it sees both gesture-driven and
     * external pivot and scale changes.
     */
    private TouchListener videoScaleListener;
    /**
     * 延迟隐藏操作界面对应handler消息
     */
    public static final int HIDE_OPERATE_DELAY = 1;
    /**
     * 播放期间隐藏操作界面的延迟时间，单位：毫秒
     */
    public static final int DEFAULT_HIDE_DELAY_MS = 30 * 1000;

    public static final int PLAYBACK_HIDE_DELAY_MS = 60 * 1000;

    /**
     * Picked by setUseType, with 30 s for live and 60 s for playback, and read only by
     * resetHideTimer.
     */
    private int hideDelayMs = DEFAULT_HIDE_DELAY_MS;
    /**
     * 是否从nvr通道进来的
     */
    private boolean fromNvrChannel;
    /**
     * Counts retry taps since the last ready state. With a count of 0 the next failure hides the
     * help link, and after one tap on try again a later failure shows it.
     */
    private int tryAgainCount = 0;
    /**
     * Set only by setCameraOffLine. While it is true, showOperateViews returns early and the
     * controls stay hidden.
     */
    private boolean cameraOffline;

    public VideoOperationLandscapeView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VideoOperationLandscapeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private Context context;

    /**
     * Bound to the main looper, so the hide message always runs on the UI thread, even if it was
     * sent from another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_OPERATE_DELAY:
                    hideUseTypeControls();
                    break;
                default:
            }
        }
    };

    private void placeholder() {
    }


    /**
     * Read by the v_scale listener. While it is false that listener returns false and ignores the
     * gesture.
     */
    private boolean touchEnabled = true;
    /**
     * Holds the number of pointers seen in the current gesture. It is 0 between gestures, 1 while
     * panning and 2 (TOUCH_MODE_ZOOM) while pinching, and other counts neither pan nor zoom.
     */
    private int touchMode = 0;
    /**
     * Holds the finger distance at the previous zoom event rather than at the start of the pinch,
     * because each MOVE overwrites it.
     */
    private double initialPinchDistance = 0;
    private double currentPinchDistance = 0;
    private double lastX = 0;
    private double lastY = 0;
    private double dragStartX = 0;
    private double dragStartY = 0;
    private double lastRawX = 0;
    private double lastRawY = 0;
    /**
     * Stays true only while a single finger has stayed within touch slop of its down point, and
     * decides whether ACTION_UP counts as a tap.
     */
    private boolean tapGesture = false;
    private double downRawX = 0;
    private double downRawY = 0;


    /**
     * Inflation attaches the layout to this view, and the bind has to come before any listener
     * setup, because the lines that follow dereference bound fields.
     */
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_video_loading_landscape, this, true);
        ButterKnife.bind(this, view);
        // Adds an hour field while the recording timer is under one hour. For 3725 s, hour is 1
        // and the format is "0%s", so "1:02:05" shows as "01:02:05", while at 125 s "02:05"
        // becomes "00:02:05".
        chronometer_record.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60 / 60);
                chronometer.setFormat(hour == 0 ? "00:%s" : (hour < 10 ? "0%s" : "%s"));
            }
        });

        // Uses the same hour-padding rule as the recording timer, applied to the intercom timer.
        chronometer_ls_intercom_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60 / 60);
                chronometer.setFormat(hour == 0 ? "00:%s" : (hour < 10 ? "0%s" : "%s"));
            }
        });

        // Hides the operate controls a few seconds after creation, even if nothing else ever calls
        // showOperateViews.
        handler.sendEmptyMessageDelayed(HIDE_OPERATE_DELAY, HIDE_OPERATE_DELAY_MS);
        // All four arrows share this view's onTouch, which tells them apart by view id.
        iv_move_direction_left.setOnTouchListener(this);
        iv_move_direction_right.setOnTouchListener(this);
        iv_move_direction_up.setOnTouchListener(this);
        iv_move_direction_down.setOnTouchListener(this);
        ThemeDrawables.getInstance().setTintedImage(context, iv_move_direction_left, R.drawable.icon_camera_arrow_left, "#FFFFFF");
        ThemeDrawables.getInstance().setTintedImage(context, iv_move_direction_right, R.drawable.icon_camera_arrow_right, "#FFFFFF");
        ThemeDrawables.getInstance().setTintedImage(context, iv_move_direction_up, R.drawable.icon_camera_arrow_up, "#FFFFFF");
        ThemeDrawables.getInstance().setTintedImage(context, iv_move_direction_down, R.drawable.icon_camera_arrow_down, "#FFFFFF");
        // Must run after ButterKnife.bind, because it attaches the listener to the bound v_scale.
        setupScaleTouchListener();

    }

    private void setupScaleTouchListener() {
        v_scale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Returning false here hands the event on to other handlers instead of consuming
                // it.
                if (!touchEnabled) return false;
                // Masking strips the pointer index bits, so the POINTER_DOWN and POINTER_UP cases
                // match for any finger.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture always restarts the count at one pointer. The drag origin
                        // starts at the touch-down point.
                        touchMode = 1;
                        tapGesture = true;
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        dragStartX = event.getX();
                        dragStartY = event.getY();
                        break;
                    // Only the count changes when a finger lifts. The pinch baseline and drag
                    // origin are left as they were.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode -= 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Takes the starting pinch distance when the second finger lands. With
                        // three or more pointers calculateTouchDistance returns 0.
                        initialPinchDistance = calculateTouchDistance(event);
                        touchMode += 1;
                        tapGesture = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Panning reads pointer index 0 through getX and getY.
                        if (touchMode == 1) {
                            // The offset is measured from the previous touch point, which is
                            // updated on every move. Each MOVE adds only the new offset to the
                            // pivot, and the pivot moves opposite to the finger.
                            float nextX = (float) (dragStartX - event.getX());
                            float nextY = (float) (dragStartY - event.getY());
                            dragStartX = event.getX();
                            dragStartY = event.getY();
                            lastX = event.getX();
                            lastY = event.getY();
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY();
                            adjustPivot(nextX, nextY);
                            // Uses raw screen coordinates from the original down point, so small
                            // pivot movements during the pan do not affect the tap test.
                            if (Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                                tapGesture = false;
                            }
                        } else if (touchMode == TOUCH_MODE_ZOOM) {
                            // For example, fingers at (100,100) and (130,140) give dx 30 and dy
                            // 40, so the distance is 50.
                            currentPinchDistance = calculateTouchDistance(event);
                            double distanceDelta = currentPinchDistance - initialPinchDistance;
                            initialPinchDistance = currentPinchDistance;
                            // The baseline distance follows the fingers during a pinch, so every MOVE
                            // adds only the change since the previous event, divided by the width.
                            // For example, with width 1000 and fingers 200 px further apart than at
                            // the previous event, that event adds 0.2 to the scale.
                            float nextScale = (float) (v_scale.getScaleX() + (distanceDelta / v_scale.getWidth()));
                            // Values between the bounds are applied, values under MIN_SCALE snap
                            // to 1, and a value at or above MAX_SCALE is dropped. For example, 4.9
                            // plus 0.2 gives 5.1, which is ignored, so the scale stays at 4.9.
                            if (nextScale > MIN_SCALE && nextScale < MAX_SCALE) {
                                setScale(nextScale);
                            } else if (nextScale < MIN_SCALE) {
                                setScale(MIN_SCALE);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // The tap toggles the operate area only for a single-finger tap that did
                        // not pan or pinch.
                        if (touchMode == 1 && tapGesture) {
                            if (layout_video_operate.getVisibility() == View.GONE) {
                                showOperateViews(device);
                            } else {
                                hideUseTypeControls();
                            }
                        }
                        // Clearing the mode and drag origin means the next gesture starts from
                        // ACTION_DOWN state.
                        touchMode = 0;
                        dragStartX = 0;
                        dragStartY = 0;
                        break;
                }
                // Consuming every event keeps the stream of MOVE and UP events coming to this
                // listener for the whole gesture.
                return true;
            }
        });
    }


    /**
     * 重设倍数
     */
    public void resetScale() {
        // Only the scale is reset. The pivot is left as it is, and videoScaleListener is not
        // notified, unlike with setScale.
        v_scale.setScaleX(MIN_SCALE);
        v_scale.setScaleY(MIN_SCALE);
    }

    /**
     * 重设重试次数
     */
    public void resetTryAgainCount() {
        // Also called by showReadyState, so a successful load ends the retry streak.
        tryAgainCount = 0;
    }

    /**
     * 显示视频加载中背景页
     */
    public void showLoadingState() {
        // Shows only the progress bar. The loading backdrop and percent text stay hidden, which
        // sets this apart from setVideoLoading.
        layout_try_again.setVisibility(GONE);
        pb_progress.setVisibility(VISIBLE);
        layout_video_loading.setVisibility(GONE);
        v_black_bg.setVisibility(GONE);
        tv_loading_percent.setVisibility(GONE);
        iv_sleep_camera.setVisibility(GONE);
        tv_device_already_sleep.setVisibility(GONE);
        tv_sleep_time.setVisibility(GONE);
        // Greys out the controls and then restarts the hide timer with hideDelayMs.
        setOperateViewEnable(false);
        resetHideTimer();
    }

    /**
     * Passing null keeps the previously stored device, which the live branch uses for its
     * cloud-compatibility check.
     */
    public void showOperateViews(Device device) {
        if (device != null) {
            this.device = device;
        }
        //判断设备是否在线
        if (cameraOffline) {
            MyLogger.wlog().i("设备离线，不显示操作按钮");
            return;
        }
        // Visibility changes only when the operate area is hidden. If it is already shown, the
        // method only re-arms the timer.
        if (layout_video_operate.getVisibility() == View.GONE) {
            switch (useType) {

                case USE_TYPE_LIVE:
                    // The direction pad is shown in live mode only when
                    // FenrofenUtils.isCloudCompatible returns false.
                    if (!FenrofenUtils.isCloudCompatible(this.device, fromNvrChannel)) {
                        layout_direct.setVisibility(VISIBLE);
                    }
                    break;

                case USE_TYPE_PLAYBACK:
                    iv_play_pause.setVisibility(VISIBLE);
                    break;
            }
            // The full-screen button is shown together with the operate area in both modes.
            iv_full_screen.setVisibility(VISIBLE);
            layout_video_operate.setVisibility(VISIBLE);
        }
        // Removing first leaves at most one pending hide, so each interaction pushes the hide
        // HIDE_OPERATE_DELAY_MS further out.
        handler.removeMessages(HIDE_OPERATE_DELAY);
        handler.sendEmptyMessageDelayed(HIDE_OPERATE_DELAY, HIDE_OPERATE_DELAY_MS);
    }

    /**
     * 根据使用类型隐藏操作区
     */
    private void hideUseTypeControls() {
        // Runs from the handler and from a tap. The mode-specific control hidden here matches the
        // one that showOperateViews shows.
        switch (useType) {

            case USE_TYPE_LIVE:
                layout_direct.setVisibility(GONE);
                break;

            case USE_TYPE_PLAYBACK:
                iv_play_pause.setVisibility(GONE);
                break;
        }
        iv_full_screen.setVisibility(GONE);
        layout_video_operate.setVisibility(GONE);
    }

    /**
     * 回放时设置播放暂停按钮状态
     *
     * @param playing the playing
     */
    public void setPlayPauseActivated(boolean playing) {

        // In live mode the call has no effect, so callers need not check the mode.
        if (useType == USE_TYPE_PLAYBACK) {
            iv_play_pause.setActivated(playing);
        }

    }

    /**
     * 显示视频可以播放状态
     */
    public void showReadyState() {
        // Also hides the direction pad, while the operate-area visibility stays as it was.
        layout_try_again.setVisibility(GONE);
        layout_video_loading.setVisibility(GONE);
        v_black_bg.setVisibility(GONE);
        pb_progress.setVisibility(GONE);
        tv_loading_percent.setVisibility(GONE);
        layout_sleep_offline.setVisibility(GONE);
        layout_direct.setVisibility(GONE);
        // Enables the controls and then clears the retry count, so a later failure starts again
        // without the help link.
        setOperateViewEnable(true);
        resetTryAgainCount();
    }

    /**
     * Calendar click.
     */
    @OnClick(R.id.iv_calendar)
    public void calendarClick() {
        // Like most click handlers, it first keeps the controls on screen by calling
        // showOperateViews, then calls the listener.
        showOperateViews(device);
        if (videoOperateListener != null) {
            videoOperateListener.showLoading();
        }
    }

    /**
     * Full screen click.
     */
    @OnClick(R.id.iv_full_screen)
    public void fullScreenClick() {
        // Re-arms the hide timer and then calls the listener's hideOffline.
        showOperateViews(device);
        if (videoOperateListener != null) {
            videoOperateListener.hideOffline();
        }
    }

    /**
     * Intercom click.
     */
    @OnClick(R.id.iv_intercom)
    public void intercomClick() {
        // Re-arms the hide timer and then forwards to the listener's intercomClick.
        showOperateViews(device);
        if (videoOperateListener != null) {
            videoOperateListener.intercomClick();
        }
    }

    /**
     * Left ptz click.
     */
    @OnClick(R.id.iv_move_direction_left)
    public void ptzLeftClick() {
    }

    /**
     * Right ptz click.
     */
    @OnClick(R.id.iv_move_direction_right)
    public void ptzRightClick() {
    }

    /**
     * Up ptz click.
     */
    @OnClick(R.id.iv_move_direction_up)
    public void ptzUpClick() {
    }

    /**
     * Down ptz click.
     */
    @OnClick(R.id.iv_move_direction_down)
    public void ptzDownClick() {
    }

    /**
     * Bound to layout_parent with an empty body.
     */
    @OnClick(R.id.layout_parent)
    public void parentLayoutClick() {
    }

    /**
     * Mute click.
     */
    @OnClick(R.id.iv_volume)
    public void muteClick() {
        // Re-arms the hide timer and then calls the listener's showPlayer.
        showOperateViews(device);
        if (videoOperateListener != null) {
            videoOperateListener.showPlayer();
        }
    }

    /**
     * Screenshot click.
     */
    @OnClick(R.id.iv_take_photo)
    public void screenshotClick() {
        // Re-arms the hide timer and then calls the listener's hideLoading.
        showOperateViews(device);
        if (videoOperateListener != null) {
            videoOperateListener.hideLoading();
        }
    }

    /**
     * Play pause click.
     */
    @OnClick(R.id.iv_play_pause)
    public void playPauseClick() {
        // Flips the button's activated state before calling the listener's hidePtzPanel. Unlike
        // the other buttons, it does not call showOperateViews.
        boolean activated = iv_play_pause.isActivated();
        iv_play_pause.setActivated(!activated);
        if (videoOperateListener != null) {
            videoOperateListener.hidePtzPanel();
        }
    }

    /**
     * Video record click.
     */
    @OnClick(R.id.iv_record_video)
    public void recordVideoClick() {
        // Re-arms the hide timer and then calls the listener's hideTalkButton.
        showOperateViews(device);
        if (videoOperateListener != null) {
            videoOperateListener.hideTalkButton();
        }
    }

    /**
     * 加载状态时界面上的控件是否可操作
     *
     * @param enable the enable
     */
    public void setOperateViewEnable(boolean enable) {
        //底部控制区
        iv_volume.setEnabled(enable);
        iv_take_photo.setEnabled(enable);
        iv_record_video.setEnabled(enable);
        iv_intercom.setEnabled(enable);
        iv_move_direction_left.setEnabled(enable);
        iv_move_direction_right.setEnabled(enable);
        iv_move_direction_up.setEnabled(enable);
        iv_move_direction_down.setEnabled(enable);
        // Disabled controls are drawn at 0.7 alpha and enabled ones at full alpha, so both
        // settings go together.
        if (enable) {
            //底部控制区
            iv_volume.setAlpha(1f);
            iv_take_photo.setAlpha(1f);
            iv_record_video.setAlpha(1f);
            iv_intercom.setAlpha(1f);
            iv_move_direction_left.setAlpha(1f);
            iv_move_direction_right.setAlpha(1f);
            iv_move_direction_up.setAlpha(1f);
            iv_move_direction_down.setAlpha(1f);
        } else {
            //底部控制区
            iv_volume.setAlpha(0.7f);
            iv_take_photo.setAlpha(0.7f);
            iv_record_video.setAlpha(0.7f);
            iv_intercom.setAlpha(0.7f);
            iv_move_direction_left.setAlpha(0.7f);
            iv_move_direction_right.setAlpha(0.7f);
            iv_move_direction_up.setAlpha(0.7f);
            iv_move_direction_down.setAlpha(0.7f);
        }


    }

    /**
     * 设置静音按钮状态
     *
     * @param mute the mute
     */
    public void setMuteState(boolean mute) {
        iv_volume.setActivated(mute);
    }

    /**
     * 设置录像按钮状态
     *
     * @param recording the recording
     */
    public void setRecordingState(boolean recording) {
        // The base is reset on each start, so a new recording counts from 00:00:00.
        if (recording) {
            iv_record_video.setActivated(true);
            chronometer_record.setVisibility(VISIBLE);
            chronometer_record.setBase(SystemClock.elapsedRealtime());
            //开始计时
            chronometer_record.start();
        } else {
            iv_record_video.setActivated(false);
            chronometer_record.setVisibility(GONE);
            //停止计时
            chronometer_record.stop();

        }
    }


    /**
     * Gets onError4 with a direction word on press, and onReady on release or cancel.
     */
    private StatusListener ptzControlListener;

    /**
     * Sets ptz control listener.
     *
     * @param listener the listener
     */
    public void setPtzControlListener(StatusListener listener) {
        this.ptzControlListener = listener;
    }

    /**
     * Sent when an arrow is released or its touch is cancelled.
     */
    private void notifyPtzStop() {
        if (ptzControlListener != null) {
            ptzControlListener.onReady();
        }
    }

    /**
     * An id outside the four arrows leaves direct null, so the method only logs and the listener
     * is not called.
     */
    private void onDirectionPressed(int id) {
        String direct = null;
        if (id == R.id.iv_move_direction_left) {
            direct = "left";
        } else if (id == R.id.iv_move_direction_right) {
            direct = "right";
        } else if (id == R.id.iv_move_direction_up) {
            direct = "up";
        } else if (id == R.id.iv_move_direction_down) {
            direct = "down";
        }
        MyLogger.wlog().i("转向，按下，direct = " + direct);
        if (ptzControlListener != null && direct != null) {
            ptzControlListener.onError4(direct);
        }
    }

    /**
     * Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL are acted on. Move events on an arrow are
     * ignored.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.iv_move_direction_left:
            case R.id.iv_move_direction_right:
            case R.id.iv_move_direction_up:
            case R.id.iv_move_direction_down:
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    //按下
                    onDirectionPressed(view.getId());
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    //抬起，停止转动
                    MyLogger.wlog().i("转向，抬起");
                    notifyPtzStop();
                }
                break;
        }
        // Returning false lets each arrow go on with its own press and click handling, which
        // includes its OnClick binding.
        return false;
    }


    /**
     * Sets video operate listener.
     *
     * @param videoOperateListener the video operate listener
     */
    public void setVideoOperateListener(VideoView videoOperateListener) {
        // The setter just replaces the reference. Passing null stops the forwarding from every
        // handler.
        this.videoOperateListener = videoOperateListener;
    }

    /**
     * 重置handler定时器
     */
    private void resetHideTimer() {
        // Clears any pending hide message before queueing a new one, so only one is pending at a
        // time.
        handler.removeMessages(HIDE_OPERATE_DELAY);
        handler.sendEmptyMessageDelayed(HIDE_OPERATE_DELAY, hideDelayMs);
    }


    /**
     * The arguments are offsets from the current pivot, not absolute coordinates.
     */
    private void adjustPivot(float pivotX, float pivotY) {
        float nextPivotX = v_scale.getPivotX() + pivotX;
        float nextPivotY = v_scale.getPivotY() + pivotY;
        // Clamps the new pivot. The branches raise negative coordinates to 0 and cut values beyond
        // the view's width or height down to them. For example, with width 1000, pivot X 990 and
        // offset 20, X is 1010 and clamps to 1000.
        Log.e("lawwingLog", "setPivotX:" + nextPivotX + "  setPivotY:" + nextPivotY + "  getWidth:" + v_scale.getWidth() + "  getHeight:" + v_scale.getHeight());

        //把中心点限制在画面范围内
        if (nextPivotX < 0f && nextPivotY < 0f) {
            nextPivotX = 0f;
            nextPivotY = 0f;
        } else if (nextPivotX > 0 && nextPivotY < 0f) {
            if (nextPivotX > v_scale.getWidth()) {
                nextPivotX = v_scale.getWidth();
            }
            nextPivotY = 0f;
        } else if (nextPivotX < 0f && nextPivotY > 0) {
            nextPivotX = 0f;
            if (nextPivotY > v_scale.getHeight()) {
                nextPivotY = v_scale.getHeight();
            }
        } else {
            if (nextPivotX > v_scale.getWidth()) {
                nextPivotX = v_scale.getWidth();
            }
            if (nextPivotY > v_scale.getHeight()) {
                nextPivotY = v_scale.getHeight();
            }
        }

        // Going through setPivot means the clamped pivot also reaches videoScaleListener.
        setPivot(nextPivotX, nextPivotY);
    }

    /**
     * 把操作区放到右上角
     */
    private void layoutOperateViewTopRight() {

        // Changes the gravity and top margin on the existing LayoutParams object.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout_video_operate.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_x5);
    }

    /**
     * Public, so a caller can set the pivot directly, and the listener is notified as it is for a
     * pan.
     */
    public void setPivot(float pivotX, float pivotY) {
        MyLogger.kLog().i("视频画面移动回调");
        v_scale.setPivotX(pivotX);
        v_scale.setPivotY(pivotY);
        if (videoScaleListener != null) {
            videoScaleListener.onScroll(pivotX, pivotY);
        }
    }

    /**
     * Applies the same value to both axes, so the zoom keeps the aspect ratio. The listener gets
     * that value.
     */
    public void setScale(float scale) {
        MyLogger.kLog().i("视频画面缩放回调");
        v_scale.setScaleX(scale);
        v_scale.setScaleY(scale);
        if (videoScaleListener != null) {
            videoScaleListener.onScale(scale);
        }

    }

    /**
     * Returns 0 unless exactly two pointers are down, which keeps three-finger events from giving
     * a distance.
     */
    private double calculateTouchDistance(MotionEvent event) {
        int count = event.getPointerCount();
        double distance = 0;
        if (count == 2) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            distance = Math.sqrt(dx * dx + dy * dy);
        }
        return distance;
    }

    /**
     * Sets video scale listener.
     *
     * @param videoScaleListener the video scale listener
     */
    public void setVideoScaleListener(TouchListener videoScaleListener) {
        this.videoScaleListener = videoScaleListener;
    }

    /**
     * 设备休眠
     */
    public void setCameraSleep(String bgUrl) {
        // Clears the offline flag, so showOperateViews works again while the device is asleep.
        cameraOffline = false;
        layout_video_loading.setVisibility(VISIBLE);
        layout_video_loading.setBackgroundResource(R.drawable.pic_sleep_default);
        v_black_bg.setVisibility(GONE);
        pb_progress.setVisibility(GONE);
        tv_loading_percent.setVisibility(GONE);
        layout_sleep_offline.setVisibility(VISIBLE);
        iv_sleep_camera.setVisibility(VISIBLE);
        tv_device_already_sleep.setVisibility(VISIBLE);
        tv_device_already_sleep.setText(context.getString(R.string.device_already_sleep));
        tv_sleep_time.setText("");
    }

    /**
     * 设备离线
     */
    public void setCameraOffLine() {
        // Setting the flag blocks showOperateViews, and the two lines that follow hide any
        // controls already showing.
        cameraOffline = true;
        layout_video_loading.setVisibility(VISIBLE);
        layout_video_loading.setBackgroundResource(R.drawable.pic_sleep_default);
        v_black_bg.setVisibility(GONE);
        pb_progress.setVisibility(GONE);
        tv_loading_percent.setVisibility(GONE);
        layout_sleep_offline.setVisibility(VISIBLE);
        iv_sleep_camera.setVisibility(VISIBLE);
        tv_device_already_sleep.setVisibility(VISIBLE);
        tv_device_already_sleep.setText(context.getString(R.string.device_had_offline));
        tv_sleep_time.setText("");
        layout_video_operate.setVisibility(GONE);
        layout_direct.setVisibility(GONE);
        // Leaves the full-screen button visible while the rest of the operate area is hidden.
        iv_full_screen.setVisibility(VISIBLE);
    }

    /**
     * Sets video loading.
     *
     * @param bgDrawable 背景图，为null时不修改背景
     */
    public void setVideoLoading(Drawable bgDrawable) {
        // A new load attempt clears the offline flag.
        cameraOffline = false;
        layout_try_again.setVisibility(GONE);
        layout_video_loading.setVisibility(VISIBLE);
        // A null drawable keeps the current background, which is how tryAgainClick reloads without
        // replacing it.
        if (bgDrawable != null) {
            layout_video_loading.setBackground(bgDrawable);
        }
        v_black_bg.setVisibility(VISIBLE);
        pb_progress.setVisibility(VISIBLE);
        tv_loading_percent.setVisibility(VISIBLE);
        iv_sleep_camera.setVisibility(GONE);
        tv_device_already_sleep.setVisibility(GONE);
        tv_sleep_time.setVisibility(GONE);
        setOperateViewEnable(false);
        resetHideTimer();
    }

    /**
     * Sets use type.
     *
     * @param useType 使用类型：直播或回放
     */
    public void setUseType(int useType) {
        // Mode-specific controls are set here, so this should run before showOperateViews or
        // hideUseTypeControls branch on the new mode.
        this.useType = useType;
        // Playback uses the longer hide delay, hides the direction pad and intercom, shows the
        // calendar and moves the operate area to the top right.
        if (useType == USE_TYPE_PLAYBACK) {
            hideDelayMs = PLAYBACK_HIDE_DELAY_MS;
            layout_direct.setVisibility(GONE);
            iv_intercom.setVisibility(GONE);
            iv_calendar.setVisibility(VISIBLE);
            layoutOperateViewTopRight();
        } else if (useType == USE_TYPE_LIVE) {
            // Live mode goes back to the 30 s delay and hides the calendar.
            hideDelayMs = DEFAULT_HIDE_DELAY_MS;
            iv_calendar.setVisibility(GONE);
        }
    }

    /**
     * 设置是否从nvr通道进来的
     *
     * @param fromNvrChannel 是否从nvr通道进来的
     */
    public void setFromNvrChannel(boolean fromNvrChannel) {
        this.fromNvrChannel = fromNvrChannel;
    }

    /**
     * 显示视频播放失败状态
     */
    public void setTryAgainState() {
        // The retry view replaces the offline state, so the flag is cleared and controls can be
        // shown again.
        cameraOffline = false;
        layout_try_again.setVisibility(VISIBLE);
        layout_video_loading.setVisibility(VISIBLE);
        // The help link appears only after at least one retry tap since the last ready state.
        if (tryAgainCount > 0) {
            tv_viewHelp.setVisibility(VISIBLE);
        } else {
            tv_viewHelp.setVisibility(GONE);
        }
        v_black_bg.setVisibility(GONE);
        pb_progress.setVisibility(GONE);
        tv_loading_percent.setVisibility(GONE);
        iv_sleep_camera.setVisibility(GONE);
        tv_device_already_sleep.setVisibility(GONE);
        tv_sleep_time.setVisibility(GONE);
    }

    @OnClick(R.id.tv_try_again)
    public void tryAgainClick() {
        // The count goes up before the reload, so if this attempt also fails, setTryAgainState
        // shows the help link.
        tryAgainCount++;
        // Passing null makes the reload keep the current loading background.
        setVideoLoading(null);
    }

    @OnClick(R.id.tv_view_help)
    public void viewHelpClick() {
        // Calls the listener's showOffline when the help text is tapped.
        if (videoOperateListener != null) {
            videoOperateListener.showOffline();
        }
    }

    /**
     * 设置对讲状态
     *
     * @param talking the talking
     */
    public void setIntercomState(boolean talking) {
        // Each start resets the intercom timer's base, so it counts from zero.
        if (talking) {
            iv_intercom.setActivated(true);
            chronometer_ls_intercom_time.setVisibility(VISIBLE);
            //开始计时
            chronometer_ls_intercom_time.setBase(SystemClock.elapsedRealtime());
            chronometer_ls_intercom_time.start();
            // The volume button is disabled and dimmed while talking, and re-enabled at full alpha
            // when talking stops.
            iv_volume.setAlpha(0.7f);
            iv_volume.setEnabled(false);

        } else {
            iv_intercom.setActivated(false);
            chronometer_ls_intercom_time.setVisibility(GONE);
            //停止计时
            chronometer_ls_intercom_time.stop();
            iv_volume.setAlpha(1f);
            iv_volume.setEnabled(true);
        }
    }

    /**
     * 显示暂无视频状态
     */
    public void setNoRecordState() {
        // Keeps the loading backdrop and black background visible, with every loading and sleep
        // indicator hidden.
        layout_video_loading.setVisibility(VISIBLE);
        v_black_bg.setVisibility(VISIBLE);
        layout_try_again.setVisibility(GONE);
        pb_progress.setVisibility(GONE);
        tv_loading_percent.setVisibility(GONE);
        iv_sleep_camera.setVisibility(GONE);
        tv_device_already_sleep.setVisibility(GONE);
        tv_sleep_time.setVisibility(GONE);
        // Clears the hide message, the same one resetHideTimer queues.
        handler.removeMessages(HIDE_OPERATE_DELAY);
        // This disables every control, and the next two lines turn only the full-screen button
        // back on at full alpha.
        setOperateViewEnable(false);
        iv_full_screen.setEnabled(true);
        iv_full_screen.setAlpha(1f);

    }

    /**
     * Both the sleep icon and the to-sleep text are bound to this handler, which calls the
     * listener's showDisconnected.
     */
    @OnClick({R.id.iv_sleep, R.id.tv_to_sleep})
    public void sleepClick() {
        if (videoOperateListener != null) {
            videoOperateListener.showDisconnected();
        }
    }

}
