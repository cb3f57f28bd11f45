/*
 * Drives the control and status overlay drawn over a camera picture. The loading, ready, sleep,
 * offline, no-recording and try-again states are shown by switching child views between VISIBLE
 * and GONE, and the operation buttons are enabled or dimmed to match. Button clicks are forwarded
 * to a VideoView listener. A main-thread handler runs two timers: message 1 hides the operation
 * panel three seconds after the last interaction, and message 2 fires when loading does not finish
 * within operateTimeout and switches to the try-again state. Touches on v_scale pan the picture by
 * moving its pivot, pinch to zoom it, and toggle the panel on a tap, and pivot and scale changes
 * are reported to a TouchListener.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 摄像头播放层操作界面
 */
public class VideoOperationView extends ConstraintLayout {
    /**
     * 用于回调实际跳转页面中的各种操作
     */
    private VideoView videoOperateListener;
    /**
     * 视频画面缩放监听
     */
    private TouchListener videoScaleListener;
    /**
     * 用于记录重试的次数
     */
    private int tryAgainCount = 0;
    /**
     * 当前设备码流，供选项菜单使用
     */
    private int definition = 101;
    @BindView(R.id.iv_volume)
    ImageView iv_volume;
    @BindView(R.id.iv_play_pause)
    ImageView iv_play_pause;
    @BindView(R.id.v_black_bg)
    View v_black_bg;
    @BindView(R.id.iv_sleep_camera)
    ImageView iv_sleep_camera;
    @BindView(R.id.pb_progress)
    ProgressBar pb_progress;
    @BindView(R.id.tv_loading_percent)
    TextView tv_loading_percent;
    @BindView(R.id.layout_try_again)
    ConstraintLayout layout_try_again;
    @BindView(R.id.tv_device_already_sleep)
    TextView tv_device_already_sleep;
    @BindView(R.id.tv_sleep_time)
    TextView tv_sleep_time;
    @BindView(R.id.iv_switch)
    ImageView iv_switch;
    @BindView(R.id.chronometer_record)
    Chronometer chronometer_record;
    @BindView(R.id.tv_video_quality)
    TextView tv_definition;
    @BindView(R.id.layout_video_loading)
    View layout_video_loading;
    @BindView(R.id.layout_video_operate)
    ConstraintLayout layout_video_operate;
    @BindView(R.id.tv_definition_super_high)
    TextView tv_definition_super_high;
    @BindView(R.id.tv_definition_high)
    TextView tv_definition_high;
    @BindView(R.id.tv_definition_normal)
    TextView tv_definition_normal;
    @BindView(R.id.iv_record_video)
    protected ImageView iv_record_video;
    protected @BindView(R.id.iv_take_photo)
    ImageView iv_take_photo;
    protected @BindView(R.id.iv_full_screen)
    ImageView iv_full_screen;
    @BindView(R.id.layout_parent)
    ConstraintLayout layout_parent;
    @BindView(R.id.layout_select_definition)
    LinearLayout layout_select_definition;
    @BindView(R.id.tv_view_help)
    TextView tv_view_help;
    @BindView(R.id.v_scale)
    View v_scale;
    /**
     * Delay in milliseconds before message 1 hides the panel. showOperateView and
     * onAttachedToWindow restart this 3000 ms countdown.
     */
    public static final int HIDE_DELAY_MS = 3 * 1000;
    /**
     * Ipc相关操作面板操作超时时间
     */
    public static final int DEFAULT_OPERATE_TIMEOUT = 30 * 1000;
    /**
     * Loading timeout used in playback mode, twice the default. setUseType copies it into
     * operateTimeout.
     */
    public static final int LONG_OPERATE_TIMEOUT = 60 * 1000;
    /**
     * 操作界面的使用场景
     */
    public static final int USE_TYPE_PLAYBACK = 1;
    /**
     * The default useType of 0 matches neither constant, so it is a third scene with its own
     * branch in hideOperatePanel.
     */
    public static final int USE_TYPE_SUSPENSION = 2;
    /**
     * Ipc相关操作面板操作超时时间
     */
    private int operateTimeout = DEFAULT_OPERATE_TIMEOUT;
    private Context context;
    /**
     * Set by setCameraOffLine to block showOperateView. Only setCameraSleep, setTryAgainState and
     * setVideoLoading clear it.
     */
    private boolean cameraOffline = false;
    private int useType;

    /**
     * MIN_SCALE is the smallest zoom the pinch gesture allows and the value resetScale restores.
     */
    private static final float MIN_SCALE = 1;
    public static final float MAX_SCALE = 5.0f;
    /**
     * Written by setDabai to match the super-high option's visibility.
     */
    private boolean superHighHidden = false;
    /**
     * 主线程handler：1 隐藏操作面板，2 操作超时
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // The handler runs on the main looper, so both branches may touch views directly.
            // Message 2 is armed by resetHideTimer, which showLoading and setVideoLoading call. It
            // is removed by showVideoReady, setCameraOffLine, setCameraSleep and setNoRecordState,
            // so a load that none of these end within operateTimeout falls through to the
            // try-again layout.
            switch (what) {
                case 1:
                    hideOperatePanel();
                    break;
                case 2:
                    if (videoOperateListener != null) {
                        videoOperateListener.showPtzPanel();
                    }
                    setTryAgainState();
                    break;
            }
        }
    };

    /**
     * Both constructors run the same init, so a view built in code and one inflated from XML start
     * in the same state.
     */
    public VideoOperationView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VideoOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 隐藏操作面板
     */
    private void hideOperatePanel() {
        // With no scene set, hiding the panel also closes the definition menu. In playback mode
        // the play/pause button stays visible while it is activated, and setPlayingState sets
        // activated from its playing flag.
        if (useType == 0) {
            layout_select_definition.setVisibility(GONE);
        } else if (useType == USE_TYPE_PLAYBACK) {
            if (!iv_play_pause.isActivated()) {
                iv_play_pause.setVisibility(GONE);
            }
        }
        layout_video_operate.setVisibility(GONE);
    }

    /**
     * Inflates the overlay layout into this view and binds the annotated fields and click
     * handlers. The panel starts visible, so the 3 s hide timer is armed here. The scale touch
     * listener is installed last, after v_scale is bound.
     */
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_video_loading, this, true);
        ButterKnife.bind(this, view);
        Chronometer.OnChronometerTickListener onChronometerTickListener = new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // 录像时长显示，小时位前补0
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                // Hours are derived from the elapsed milliseconds since the base. The prefix makes
                // the hour part two digits: h = 0 gives "00:", h = 3 gives "0", and h = 12 gives
                // no prefix.
                int h = (int) (time / 1000 / 60 / 60);
                String hh = h == 0 ? "00:" : (h < 10 ? "0" : "");
                chronometer.setFormat(hh + "%s");
            }
        };
        chronometer_record.setOnChronometerTickListener(onChronometerTickListener);
        handler.sendEmptyMessageDelayed(1, HIDE_DELAY_MS);
        setupScaleTouch();
    }

    /**
     * Records whether the loading timeout (message 2) was still queued when the view left the
     * window, so it can be re-armed on reattach.
     */
    private boolean timeoutPending = false;

    /**
     * Handler messages are dropped on detach, so on reattach a visible panel gets a fresh 3 s hide
     * countdown. A pending timeout restarts with its full duration, not the time it had left: 20 s
     * into a 30 s timeout, reattaching gives another 30 s.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layout_video_operate.getVisibility() == VISIBLE) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, HIDE_DELAY_MS);
        }
        if (timeoutPending) {
            timeoutPending = false;
            resetHideTimer();
        }
    }

    /**
     * hasMessages must be checked before removeCallbacksAndMessages(null) clears the queue,
     * otherwise the pending timeout would always read as absent.
     */
    @Override
    protected void onDetachedFromWindow() {
        timeoutPending = handler.hasMessages(2);
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * 实现放大缩小和移动
     */
    private int touchState = STATE_IDLE;
    /**
     * touchState counts the fingers down. POINTER_DOWN raises it and POINTER_UP lowers it, so a
     * third finger makes it 3, and at 3 neither the pan branch nor the pinch branch runs.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_ONE_FINGER = 1;
    public static final int STATE_TWO_FINGER = 2;
    private double previousSpan = 0;
    private double currentSpan = 0;
    private double lastX = 0;
    private double lastY = 0;
    private double touchDownX = 0;
    private double touchDownY = 0;
    private double lastRawX = 0;
    private double lastRawY = 0;
    private boolean scaleEnabled = true;
    /**
     * Set when a second finger touches, so a gesture that ever had two fingers can no longer
     * toggle the panel when it ends.
     */
    private boolean multiTouch = false;

    /**
     * Gestures on v_scale pan and zoom the picture by changing v_scale's pivot and scale rather
     * than its position.
     */
    private void setupScaleTouch() {
        v_scale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When scaleEnabled is false the listener returns false and leaves the event to
                // the view.
                if (!scaleEnabled) {
                    return false;
                }
                float x;
                float y;

                // Masking strips the pointer index from the action, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP match for any finger.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchState = STATE_ONE_FINGER;
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        lastX = event.getX();
                        lastY = event.getY();
                        multiTouch = false;
                        break;

                    // The span is recorded when the second finger lands, so the first pinch move
                    // measures its change from that point.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        previousSpan = measurePointerSpan(event);
                        touchState += 1;
                        multiTouch = true;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchState == STATE_ONE_FINGER) {
                            // The offset is taken from the previous event's point, not from the
                            // first-touch point. Dragging right therefore gives a negative x and
                            // moves the pivot left: a finger at 100 that moves to 130 gives x =
                            // -30.
                            x = (float) (lastX - event.getX());
                            y = (float) (lastY - event.getY());
                            lastX = event.getX();
                            lastY = event.getY();
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY();
                            movePivot(x, y);

                        } else if (touchState == STATE_TWO_FINGER) {
                            currentSpan = measurePointerSpan(event);
                            double deltaSpan = currentSpan - previousSpan;
                            // The new scale is the current scale plus the change in finger span
                            // divided by the view width. previousSpan is updated on every move,
                            // so the change is measured from the previous move event.
                            // For example, with a width of 1000 px, a span 200 px wider than at
                            // the previous event adds 0.2. Values strictly between MIN_SCALE and MAX_SCALE
                            // are applied, values under MIN_SCALE snap to MIN_SCALE, and values at
                            // or above MAX_SCALE leave the scale unchanged.
                            float scale = (float) (v_scale.getScaleX() + deltaSpan / v_scale.getWidth());
                            previousSpan = currentSpan;

                            if (scale > MIN_SCALE && scale < MAX_SCALE) { //缩放比大于预设最大值时，不再进行缩放
                                setScale(scale);
                            } else if (scale < MIN_SCALE) {
                                setScale(MIN_SCALE);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchState -= 1;
                        break;

                    case MotionEvent.ACTION_UP:
                        // Only a one-finger tap that stays within the touch slop toggles the panel.
                        // The toggle is decided by layout_video_operate's visibility.
                        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        if (touchState == STATE_ONE_FINGER && !multiTouch
                                && Math.abs(event.getX() - touchDownX) < slop
                                && Math.abs(event.getY() - touchDownY) < slop) {
                            if (layout_video_operate.getVisibility() == GONE) {
                                showOperateView();
                            } else {
                                hideOperatePanel();
                            }
                        }
                        touchState = STATE_IDLE;
                        touchDownX = 0;
                        touchDownY = 0;
                        break;

                    default:

                        break;
                }
                // Returning true consumes every event, so v_scale keeps receiving the whole
                // gesture through to ACTION_UP.
                return true;
            }
        });
    }

    /**
     * Restarts the loading timeout (message 2) with the current operateTimeout, so setUseType
     * affects only timers armed after it runs.
     */
    private void resetHideTimer() {
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, operateTimeout);
    }

    private void noop() {

    }

    /**
     * Adds the drag offset to the pivot, then clamps the result into the view's width and height
     * by sign quadrant before applying it. With a 1000 x 600 view, a pivot of (500, 300) and an
     * offset of (-30, 10) gives (470, 310), which is kept. (-20, -8) becomes (0, 0), and (1020,
     * -3) becomes (1000, 0).
     */
    private void movePivot(float x, float y) {
        float setPivotX;
        float setPivotY;
        setPivotX = v_scale.getPivotX() + x;
        setPivotY = v_scale.getPivotY() + y;
        Log.e("pivotLog", "setPivotX:" + setPivotX + "  setPivotY:" + setPivotY + "  getWidth:" + v_scale.getWidth() + "  getHeight:" + v_scale.getHeight());
        if (setPivotX < 0 && setPivotY < 0) {
            setPivotX = 0;
            setPivotY = 0;
        } else if (setPivotX > 0 && setPivotY < 0) {
            if (setPivotX > v_scale.getWidth()) {
                setPivotX = v_scale.getWidth();
            }
            setPivotY = 0;
        } else if (setPivotX < 0 && setPivotY > 0) {
            if (setPivotY > v_scale.getHeight()) {
                setPivotY = v_scale.getHeight();
            }
            setPivotX = 0;
        } else {
            if (setPivotX > v_scale.getWidth()) {
                setPivotX = v_scale.getWidth();
            }
            if (setPivotY > v_scale.getHeight()) {
                setPivotY = v_scale.getHeight();
            }
        }

        setPivot(setPivotX, setPivotY);
    }

    /**
     * Public so a caller can restore a pivot. Every change, including each drag step, is reported
     * to videoScaleListener through onScroll.
     */
    public void setPivot(float setPivotX, float setPivotY) {
        MyLogger.kLog().i("视频画面移动回调");
        v_scale.setPivotX(setPivotX);
        v_scale.setPivotY(setPivotY);
        if (videoScaleListener != null) {
            videoScaleListener.onScroll(setPivotX, setPivotY);
        }
    }

    /**
     * Returns the distance between the first two pointers, such as 50 for dx = 30 and dy = 40. It
     * returns 0 whenever the pointer count is not exactly two.
     */
    private double measurePointerSpan(final MotionEvent event) {
        if (event.getPointerCount() != 2) {
            return 0;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 重置缩放比
     */
    public void resetScale() {
        // Writes the scale straight to v_scale, so, unlike setScale, videoScaleListener is not
        // told and the pivot is left where it was.
        v_scale.setScaleX(MIN_SCALE);
        v_scale.setScaleY(MIN_SCALE);
    }

    /**
     * 重置重试次数
     */
    public void resetTryAgainCount() {
        tryAgainCount = 0;
    }

    /**
     * 显示加载中的布局
     */
    public void showLoading() {
        // Shows only the progress bar and hides every other status view. It arms the loading
        // timeout and dims the controls until showVideoReady enables them.
        pb_progress.setVisibility(VISIBLE);
        layout_video_loading.setVisibility(GONE);
        v_black_bg.setVisibility(GONE);
        tv_loading_percent.setVisibility(GONE);
        layout_try_again.setVisibility(GONE);
        iv_sleep_camera.setVisibility(GONE);
        tv_device_already_sleep.setVisibility(GONE);
        tv_sleep_time.setVisibility(GONE);
        resetHideTimer();
        setOperateViewEnable(false);
    }

    /**
     * 显示操作按钮
     */
    public void showOperateView() {
        // An offline camera never shows the panel, and the hide timer is left untouched.
        if (cameraOffline) {
            MyLogger.wlog().i("设备离线，不显示操作按钮");
            return;
        }
        if (layout_video_operate.getVisibility() == GONE) {
            if (useType == USE_TYPE_PLAYBACK) {
                iv_play_pause.setVisibility(VISIBLE);
            }
            layout_video_operate.setVisibility(VISIBLE);
        }
        // Each call restarts the 3 s countdown, so every click handler that calls this keeps the
        // panel up for another three seconds.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, HIDE_DELAY_MS);
    }

    /**
     * Outside playback mode the play/pause state is left alone.
     */
    public void setPlayingState(boolean playingState) {
        if (useType == USE_TYPE_PLAYBACK) {
            iv_play_pause.setActivated(playingState);
        }
    }

    /**
     * 用于视频已加载完成时的布局显示
     */
    public void showVideoReady() {
        layout_try_again.setVisibility(GONE);
        layout_video_loading.setVisibility(GONE);
        v_black_bg.setVisibility(GONE);
        pb_progress.setVisibility(GONE);
        tv_loading_percent.setVisibility(GONE);
        iv_sleep_camera.setVisibility(GONE);
        tv_device_already_sleep.setVisibility(GONE);
        tv_sleep_time.setVisibility(GONE);

        // Cancelling message 2 stops a late timeout from replacing the picture with the try-again
        // layout. The retry count is reset, so the help link stays hidden on the next failure.
        handler.removeMessages(2);
        setOperateViewEnable(true);
        resetTryAgainCount();
    }

    /**
     * 休眠图标点击事件
     */
    @OnClick(R.id.iv_sleep_camera)
    public void changeSleepState() {
        // Tapping the sleep icon reveals the panel and then calls the listener's showTalkButton.
        showOperateView();
        if (videoOperateListener != null) {
            videoOperateListener.showTalkButton();
        }
    }

    /**
     * 码流高点击事件
     */
    @OnClick(R.id.tv_definition_high)
    public void definitionHighClick() {
        showOperateView();
        // Codes used throughout: 100 for normal, 101 for high and 102 for super high, as
        // setDefinitionState and updateDefinitionSelection map them.
        selectDefinition(101);
    }

    /**
     * 码流普通点击事件
     */
    @OnClick(R.id.tv_definition_normal)
    public void definitionNormalClick() {
        showOperateView();
        selectDefinition(100);
    }

    /**
     * 码流超清点击事件
     */
    @OnClick(R.id.tv_definition_super_high)
    public void definitionSuperHighClick() {
        showOperateView();
        selectDefinition(102);
    }

    /**
     * 全屏切换
     */
    @OnClick(R.id.iv_full_screen)
    public void fullScreenClick() {
        showOperateView();
        // The full-screen button notifies the listener through hideOffline.
        if (videoOperateListener != null) {
            videoOperateListener.hideOffline();
        }
    }

    /**
     * 首页漂移
     */
    @OnClick(R.id.tv_home_page_drift)
    public void homePageDriftClick() {
        showOperateView();
        // Notifies the listener through hidePlayer.
        if (videoOperateListener != null) {
            videoOperateListener.hidePlayer();
        }
    }

    /**
     * 声音控制
     */
    @OnClick(R.id.iv_volume)
    public void muteClick() {
        showOperateView();
        // The volume button notifies the listener through showPlayer. The mute icon itself changes
        // only through setMuteState.
        if (videoOperateListener != null) {
            videoOperateListener.showPlayer();
        }
    }

    /**
     * 点击画面时隐藏码流选择菜单
     */
    @OnClick(R.id.layout_parent)
    public void parentLayoutClick() {
        if (layout_select_definition.getVisibility() == VISIBLE) {
            layout_select_definition.setVisibility(GONE);
        }
    }

    /**
     * 播放暂停控制
     */
    @OnClick(R.id.iv_play_pause)
    public void playPauseClick() {
        showOperateView();
        // The button's activated state is flipped locally before the listener's hidePtzPanel is
        // called.
        boolean activated = iv_play_pause.isActivated();
        iv_play_pause.setActivated(!activated);
        if (videoOperateListener != null) {
            videoOperateListener.hidePtzPanel();
        }
    }

    /**
     * 录像控制
     */
    @OnClick(R.id.iv_record_video)
    public void recordVideoClick() {
        showOperateView();
        // Notifies the listener through hideTalkButton. The recording timer is driven separately
        // by setRecordingState.
        if (videoOperateListener != null) {
            videoOperateListener.hideTalkButton();
        }
    }

    /**
     * 截图控制
     */
    @OnClick(R.id.iv_take_photo)
    public void screenshotClick() {
        showOperateView();
        // Notifies the listener through hideLoading.
        if (videoOperateListener != null) {
            videoOperateListener.hideLoading();
        }
    }

    /**
     * 用于切换为离线状态时的布局显示
     */
    public void setCameraOffLine() {
        // The flag is set first so that any later showOperateView call is refused while offline.
        cameraOffline = true;
        layout_video_loading.setVisibility(VISIBLE);
        layout_video_loading.setBackgroundResource(R.drawable.pic_sleep_default);
        v_black_bg.setVisibility(GONE);
        pb_progress.setVisibility(GONE);
        tv_loading_percent.setVisibility(GONE);

        iv_sleep_camera.setVisibility(VISIBLE);
        tv_device_already_sleep.setVisibility(VISIBLE);
        tv_device_already_sleep.setText(context.getString(R.string.device_had_offline));

        tv_sleep_time.setVisibility(VISIBLE);
        tv_sleep_time.setText("");

        // The panel is hidden directly and not through hideOperatePanel, so the play/pause and
        // definition-menu rules do not apply here.
        layout_video_operate.setVisibility(GONE);
        handler.removeMessages(2);
    }

    /**
     * 用于切换为休眠状态下的布局显示
     */
    public void setCameraSleep(String time) {
        // Sleep clears the offline flag, so the panel can be shown again while the camera sleeps.
        cameraOffline = false;
        layout_video_loading.setVisibility(VISIBLE);
        layout_video_loading.setBackgroundResource(R.drawable.pic_sleep_default);
        v_black_bg.setVisibility(GONE);

        pb_progress.setVisibility(GONE);
        tv_loading_percent.setVisibility(GONE);

        iv_sleep_camera.setVisibility(VISIBLE);
        tv_device_already_sleep.setVisibility(VISIBLE);

        tv_sleep_time.setVisibility(VISIBLE);
        tv_sleep_time.setText(time);

        setOperateViewEnable(false);
        // iv_switch is re-enabled after setOperateViewEnable(false) has dimmed it, so it is the
        // only control left usable in sleep. Reversing these two steps would leave it disabled.
        iv_switch.setEnabled(true);
        iv_switch.setAlpha(1.0f);
        handler.removeMessages(2);
    }

    /**
     * 为true时隐藏超清选项
     */
    public void setDabai(boolean hidden) {
        // True hides the super-high option in the definition menu, and false shows it again.
        superHighHidden = hidden;
        if (hidden) {
            tv_definition_super_high.setVisibility(GONE);
        } else {
            tv_definition_super_high.setVisibility(VISIBLE);
        }

    }

    /**
     * 设置码流
     */
    public void setDefinition(int definition) {
        // Only stores the code that the menu marks as selected when it opens. The label is not
        // changed, which setDefinitionState does.
        this.definition = definition;
    }

    /**
     * 设置码流切换后的文字
     */
    public void setDefinitionState(int definition) {
        // Any code other than 100 or 102, including 101 or an unknown value, shows the high label.
        if (definition == 100) {
            tv_definition.setText(getContext().getText(R.string.program_normal));
        } else if (definition == 102) {
            tv_definition.setText(getContext().getText(R.string.definition_super));
        } else {
            tv_definition.setText(getContext().getText(R.string.ys_definition_high));
        }
    }

    /**
     * 设置对讲状态
     */
    public void setIntercomState(boolean disable) {
        // This touches only iv_volume, and a later setOperateViewEnable call overrides it.
        if (disable) {
            iv_volume.setAlpha(0.7f);
            iv_volume.setEnabled(false);
        } else {
            iv_volume.setAlpha(1.0f);
            iv_volume.setEnabled(true);
        }
    }

    /**
     * 设置静音状态
     */
    public void setMuteState(boolean mute) {
        // The activated state lets the button's drawable show muted and unmuted states.
        iv_volume.setActivated(mute);
    }

    /**
     * 用于没有录像状态的布局显示
     */
    public void setNoRecordState() {
        layout_video_loading.setVisibility(VISIBLE);
        layout_try_again.setVisibility(GONE);
        v_black_bg.setVisibility(GONE);
        pb_progress.setVisibility(GONE);
        tv_loading_percent.setVisibility(GONE);
        iv_sleep_camera.setVisibility(GONE);
        tv_device_already_sleep.setVisibility(GONE);
        tv_sleep_time.setVisibility(GONE);

        handler.removeMessages(2);
        setOperateViewEnable(false);
        // Full screen is re-enabled after all controls are dimmed, so it stays usable when there
        // is no recording. The order of these steps matters.
        iv_full_screen.setEnabled(true);
        iv_full_screen.setAlpha(1.0f);
    }

    /**
     * 设置操作按钮和码流按钮是否可点击，field为true时可以点击
     */
    public void setOperateViewEnable(boolean field) {
        // The same six controls are enabled or disabled together. Disabled controls are dimmed to
        // 0.7 alpha and enabled ones restored to 1.0.
        iv_switch.setEnabled(field);
        iv_volume.setEnabled(field);
        iv_take_photo.setEnabled(field);
        iv_record_video.setEnabled(field);
        tv_definition.setEnabled(field);
        iv_full_screen.setEnabled(field);
        if (field) {
            iv_switch.setAlpha(1.0f);
            iv_volume.setAlpha(1.0f);
            iv_take_photo.setAlpha(1.0f);
            iv_record_video.setAlpha(1.0f);
            tv_definition.setAlpha(1.0f);
            iv_full_screen.setAlpha(1.0f);
        } else {
            iv_switch.setAlpha(0.7f);
            iv_volume.setAlpha(0.7f);
            iv_take_photo.setAlpha(0.7f);
            iv_record_video.setAlpha(0.7f);
            tv_definition.setAlpha(0.7f);
            iv_full_screen.setAlpha(0.7f);
        }
    }

    /**
     * 用于设置父布局高度
     */
    public void setParentHeight(int height) {
        // The cast needs layout_parent's parent to be a ConstraintLayout. Writing the height into
        // the existing params and calling setLayoutParams makes the change take effect on the next
        // layout.
        ConstraintLayout.LayoutParams layoutParams = (LayoutParams) layout_parent.getLayoutParams();
        layoutParams.height = height;
        layout_parent.setLayoutParams(layoutParams);
    }

    public void setRecordingState(boolean state) {
        if (state) {
            chronometer_record.setVisibility(VISIBLE);
            // Resetting the base to now makes each recording count from zero rather than continue
            // from the previous one.
            chronometer_record.setBase(SystemClock.elapsedRealtime());//计时器清零
            chronometer_record.start();
        } else {
            chronometer_record.setVisibility(GONE);
            chronometer_record.stop();
        }
    }

    /**
     * 设置缩放参数
     */
    public void setScale(float scale) {
        MyLogger.kLog().i("视频画面缩放回调");
        // The same value goes to both axes so the picture keeps its aspect ratio. The new scale is
        // then reported to videoScaleListener.
        v_scale.setScaleX(scale);
        v_scale.setScaleY(scale);
        if (videoScaleListener != null) {
            videoScaleListener.onScale(scale);
        }
    }

    /**
     * 登录失败和设置离线时的布局显示
     */
    public void setTryAgainState() {
        // Reached both from the retry flow and from the handler's timeout message. It clears the
        // offline flag so the panel can be shown over the retry layout.
        cameraOffline = false;
        layout_try_again.setVisibility(VISIBLE);
        layout_video_loading.setVisibility(VISIBLE);
        // The help link appears only from the second attempt on. tryAgainClick increments the
        // count and showVideoReady resets it. Otherwise the link is hidden.
        if (tryAgainCount > 0) {
            tv_view_help.setVisibility(VISIBLE);
        } else {
            tv_view_help.setVisibility(GONE);
        }
        v_black_bg.setVisibility(VISIBLE);
        pb_progress.setVisibility(GONE);
        tv_loading_percent.setVisibility(GONE);
        iv_sleep_camera.setVisibility(GONE);
        tv_device_already_sleep.setVisibility(GONE);
        tv_sleep_time.setVisibility(GONE);
    }

    /**
     * 设置使用场景
     */
    public void setUseType(int useType) {
        // useType is stored before the branches because hideOperatePanel and showOperateView read
        // it later. Values other than the two scene constants leave the timeout and the visible
        // controls unchanged.
        this.useType = useType;
        // Playback hides the stream switch and definition label and uses the 60 s timeout.
        // Suspension hides photo, record and definition, swaps the full-screen icon, and uses the
        // 30 s timeout.
        if (useType == USE_TYPE_PLAYBACK) {
            operateTimeout = LONG_OPERATE_TIMEOUT;
            iv_switch.setVisibility(GONE);
            tv_definition.setVisibility(GONE);
        } else if (useType == USE_TYPE_SUSPENSION) {
            operateTimeout = DEFAULT_OPERATE_TIMEOUT;
            iv_take_photo.setVisibility(GONE);
            iv_record_video.setVisibility(GONE);
            tv_definition.setVisibility(GONE);
            iv_full_screen.setImageResource(R.drawable.icon_suspension_more);
        }
    }

    /**
     * 上下线时的loading设置
     */
    public void setVideoLoading(Drawable ivBackGround) {
        cameraOffline = false;
        layout_video_loading.setVisibility(VISIBLE);
        // A null drawable keeps the current background, which is why tryAgainClick can pass null.
        if (ivBackGround != null) {
            layout_video_loading.setBackground(ivBackGround);
        }
        v_black_bg.setVisibility(VISIBLE);

        pb_progress.setVisibility(VISIBLE);
        tv_loading_percent.setVisibility(VISIBLE);

        layout_try_again.setVisibility(GONE);
        iv_sleep_camera.setVisibility(GONE);
        tv_device_already_sleep.setVisibility(GONE);
        tv_sleep_time.setVisibility(GONE);
        layout_try_again.setVisibility(GONE);
        // Arms the loading timeout with operateTimeout and dims the controls until the video is
        // ready.
        resetHideTimer();
        setOperateViewEnable(false);
    }

    /**
     * The listener receives every button action. Each call site checks it for null, so the view
     * also works without one.
     */
    public void setVideoOperateListener(VideoView videoOperateListener) {
        this.videoOperateListener = videoOperateListener;
    }

    public void setVideoScaleListener(TouchListener videoScaleListener) {
        this.videoScaleListener = videoScaleListener;
    }

    /**
     * 休眠点击事件
     */
    @OnClick({R.id.tv_device_already_sleep, R.id.iv_sleep})
    public void sleepClick() {
        // Both the sleep text and the iv_sleep view call the listener's showDisconnected.
        if (videoOperateListener != null) {
            videoOperateListener.showDisconnected();
        }
    }

    /**
     * 点击重试按钮时将界面重置为加载状态，并通知重试
     */
    @OnClick(R.id.layout_try_again)
    public void tryAgainClick() {
        // The count is raised before the state changes, so if this retry also times out,
        // setTryAgainState finds a count of 1 or more and shows the help link.
        tryAgainCount++;
        setVideoLoading(null);
        if (videoOperateListener != null) {
            videoOperateListener.tryAgain();
        }
    }

    /**
     * 显示码流选择菜单
     */
    @OnClick(R.id.tv_video_quality)
    public void videoQualityChangeClick() {
        showOperateView();
        // The selection marks are refreshed from the stored code each time the menu opens, so they
        // follow setDefinition and earlier menu choices.
        updateDefinitionSelection(definition);
        layout_select_definition.setVisibility(VISIBLE);
    }

    /**
     * 点击查看帮助时的操作
     */
    @OnClick(R.id.tv_view_help)
    public void viewHelpClick() {
        // The help link calls the listener's showOffline.
        if (videoOperateListener != null) {
            videoOperateListener.showOffline();
        }
    }

    /**
     * 选择码流时调用，会隐藏码流选择界面，同时切换码流
     */
    private void selectDefinition(int definition) {
        // The chosen code is stored first so the next menu opening marks it. The menu is closed,
        // the listener is handed the code through showProgress, and the label is updated.
        this.definition = definition;
        layout_select_definition.setVisibility(GONE);
        if (videoOperateListener != null) {
            videoOperateListener.showProgress(definition);
        }
        setDefinitionState(definition);
    }

    /**
     * 更新码流选择界面的选中状态
     */
    private void updateDefinitionSelection(int definition) {
        // For 100, 101 or 102 exactly one option is marked. Any other code leaves all three
        // unmarked.
        tv_definition_normal.setSelected(definition == 100);
        tv_definition_high.setSelected(definition == 101);
        tv_definition_super_high.setSelected(definition == 102);
    }

    /**
     * Plays a single 500 ms fade of the given view from 0.2 to full opacity.
     */
    public void blinkView(View view) {
        AlphaAnimation animation = new AlphaAnimation(0.2f, 1f);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
