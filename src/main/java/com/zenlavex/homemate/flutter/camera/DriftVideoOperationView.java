/*
 * Draws the status overlay shown over a camera video. One public method sets each state (loading,
 * load failed, offline, sleeping, paused or a plain cover) by toggling the same bound child views.
 * Entering the loading state arms a 30-second timeout on the main thread. Unless another state
 * method cancels it first, the timeout switches to the failed state. The action button's text
 * decides what a tap does: retry re-enters loading and notifies the listener, while view help
 * notifies the listener and sends an offline message for the current device.
 */
package com.zenlavex.homemate.flutter.camera;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import flutter.camera.platform.CameraPlatformView;

/**
 * 监控播放页界面操作
 */
public class DriftVideoOperationView extends ConstraintLayout {

    @BindView(R.id.layout_parent)
    ConstraintLayout layout_parent;
    @BindView(R.id.layout_video_loading)
    View layout_video_loading;
    @BindView(R.id.v_black_bg)
    View v_black_bg;
    @BindView(R.id.ll_video_state)
    LinearLayoutCompat ll_video_state;
    @BindView(R.id.lottie_animation_view)
    LottieAnimationView lottie_animation_view;
    @BindView(R.id.iv_video_state)
    AppCompatImageView iv_video_state;
    @BindView(R.id.tv_video_state)
    AppCompatTextView tv_video_state;
    @BindView(R.id.tv_video_operate)
    AppCompatTextView tv_video_operate;

    /**
     * The only message code timeoutHandler handles; removing messages with this code cancels a
     * pending timeout.
     */
    public static final int MSG_LOAD_TIMEOUT = 2;
    /**
     * 1000 * 30 = 30000 ms; the default delay that startLoadTimeout uses.
     */
    public static final int LOAD_TIMEOUT_MILLIS = 1000 * 30;

    /**
     * 设备离线
     */
    private boolean offline = false;
    /**
     * 加载超时时间(毫秒)
     */
    private int loadTimeout = LOAD_TIMEOUT_MILLIS;

    /**
     * Optional. When null, retry still re-enters loading and view help still sends the offline
     * message, only without notification.
     */
    private DriftVideoOperateListener driftVideoOperateListener;
    /**
     * The constructor context, kept for string and color resource lookups.
     */
    private Context context;
    /**
     * Read only for its device id when view help is tapped; while it is null an empty id is sent.
     */
    private Device device;

    public DriftVideoOperationView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DriftVideoOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout attached to this view, then ButterKnife binds the annotated fields and
     * the click handler; every other method relies on those bindings.
     */
    private void initView(Context context) {
        this.context = context;
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_drift_camera_video_loading, this, true));
    }

    /**
     * A null background keeps whatever background the loading layer already had; every state
     * setter that takes a Drawable follows the same rule.
     */
    public void setVideoLoading(final Drawable background) {
        offline = false;
        layout_video_loading.setVisibility(VISIBLE);
        if (background != null) {
            layout_video_loading.setBackground(background);
        }
        v_black_bg.setVisibility(VISIBLE);
        ll_video_state.setVisibility(VISIBLE);

        lottie_animation_view.setVisibility(VISIBLE);
        lottie_animation_view.playAnimation();
        iv_video_state.setVisibility(GONE);
        tv_video_state.setVisibility(VISIBLE);
        tv_video_state.setText(context.getString(R.string.loading) + "...");
        tv_video_operate.setVisibility(GONE);
        // Only this method arms the timeout; all the full state setters below cancel it.
        startLoadTimeout();
    }

    /**
     * Pending messages are removed first, so repeated loading calls keep at most one timeout,
     * counted from the latest call.
     */
    private void startLoadTimeout() {
        timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, loadTimeout);
    }

    /**
     * 处理加载视频中超时
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the fail state is applied on the UI thread; codes other than
        // MSG_LOAD_TIMEOUT are ignored.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_TIMEOUT:
                    //超时处理
                    MyLogger.wlog().w("加载超时，显示重试状态");
                    // A null background keeps the current one.
                    setLoadingFailState(null);
                    break;
            }
        }
    };

    /**
     * Compares the button text with the localized retry and view-help strings, so the action
     * follows whichever of setLoadingFailState or setCameraOffLine last set the text; any other
     * text does nothing.
     */
    @OnClick(R.id.tv_video_operate)
    public void videoOperate() {
        CharSequence txt = tv_video_operate.getText();
        if (txt != null) {
            String string = txt.toString();
            // 重试
            if (string.equals(context.getString(R.string.retry))) {
                // Loading is shown and the timeout re-armed before the listener starts its retry,
                // so a retry that never finishes still falls back to the fail state after 30
                // seconds.
                setVideoLoading(null);
                if (driftVideoOperateListener != null) {
                    driftVideoOperateListener.tryAgain();
                }
            } else if (string.equals(context.getString(R.string.view_help))) {// 查看帮助
                if (driftVideoOperateListener != null) {
                    driftVideoOperateListener.onViewHelp();
                }
                // Sent after the listener runs, and also when no listener is set.
                CameraPlatformView.sendOfflineMessage(device != null ? device.getDeviceId() : "");
            }
        }
    }

    /**
     * Reached from the timeout with a null background or called directly; it clears offline and
     * cancels any pending timeout.
     */
    public void setLoadingFailState(final Drawable background) {
        MyLogger.hzqLog().i("merai player, load fenrofen play fail, setLoadingFailState");
        offline = false;
        layout_video_loading.setVisibility(VISIBLE);
        if (background != null) {
            layout_video_loading.setBackground(background);
        }
        v_black_bg.setVisibility(VISIBLE);
        ll_video_state.setVisibility(VISIBLE);
        lottie_animation_view.setVisibility(GONE);
        lottie_animation_view.cancelAnimation();
        iv_video_state.setVisibility(GONE);
        iv_video_state.setImageResource(R.drawable.icon_camera_load_fail);
        tv_video_state.setVisibility(VISIBLE);
        tv_video_state.setText(R.string.load_fail);
        tv_video_operate.setVisibility(VISIBLE);
        // videoOperate matches this text to run a retry.
        tv_video_operate.setText(R.string.retry);
        timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
    }

    /**
     * Cover-only state: the loading layer and dark backing show, the status row is hidden, and
     * offline keeps its value.
     */
    public void setCameraInitState(final Drawable background) {
        layout_video_loading.setVisibility(VISIBLE);
        if (background != null) {
            layout_video_loading.setBackground(background);
        }
        v_black_bg.setVisibility(VISIBLE);
        ll_video_state.setVisibility(GONE);
        lottie_animation_view.setVisibility(GONE);
        lottie_animation_view.cancelAnimation();
        timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
    }

    /**
     * The only state that sets offline to true; it stays true until loading, fail, sleep or
     * hideLoading resets it.
     */
    public void setCameraOffLine(final Drawable background) {
        offline = true;
        layout_video_loading.setVisibility(VISIBLE);
        if (background != null) {
            layout_video_loading.setBackground(background);
        }
        v_black_bg.setVisibility(VISIBLE);
        ll_video_state.setVisibility(VISIBLE);

        lottie_animation_view.setVisibility(GONE);
        lottie_animation_view.cancelAnimation();
        iv_video_state.setVisibility(GONE);
        iv_video_state.setImageResource(R.drawable.icon_camera_drift_offline);
        tv_video_state.setVisibility(VISIBLE);
        tv_video_state.setText(R.string.device_had_offline);
        tv_video_operate.setVisibility(VISIBLE);
        // videoOperate matches this text to open help.
        tv_video_operate.setText(R.string.view_help);
        timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
    }

    /**
     * Like the offline state but with the action button hidden, so no tap action is offered.
     */
    public void setCameraSleep(final Drawable background) {
        offline = false;
        layout_video_loading.setVisibility(VISIBLE);
        if (background != null) {
            layout_video_loading.setBackground(background);
        }
        v_black_bg.setVisibility(VISIBLE);
        ll_video_state.setVisibility(VISIBLE);

        lottie_animation_view.setVisibility(GONE);
        lottie_animation_view.cancelAnimation();
        iv_video_state.setVisibility(GONE);
        iv_video_state.setImageResource(R.drawable.pic_camera_drift_sleep);
        tv_video_state.setVisibility(VISIBLE);
        tv_video_state.setText(R.string.device_already_sleep);
        tv_video_operate.setVisibility(GONE);
        timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
    }

    /**
     * Only shows the cover and cancels the timeout; the status row, animation and offline flag
     * keep their earlier state.
     */
    public void setPauseState(final Drawable background) {
        layout_video_loading.setVisibility(VISIBLE);
        if (background != null) {
            layout_video_loading.setBackground(background);
        }
        v_black_bg.setVisibility(VISIBLE);
        timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
    }

    /**
     * On ACTION_DOWN, a raw screen point inside the action button runs its click at once and
     * returns that result; every other event gets the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getRawX();
            float y = event.getRawY();
            if (isPointInView(tv_video_operate, x, y)) {
                return tv_video_operate.performClick();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Checks screen coordinates against the view's on-screen rectangle, edges included. Example: a
     * 50x20 view with its top-left at (100, 200) accepts x from 100 to 150 and y from 200 to 220,
     * so (150, 220) counts as inside.
     */
    private boolean isPointInView(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Hides every overlay layer, stops the animation and cancels the timeout, leaving the video
     * uncovered.
     */
    public void hideLoading() {
        offline = false;
        layout_video_loading.setVisibility(GONE);
        v_black_bg.setVisibility(GONE);
        ll_video_state.setVisibility(GONE);
        lottie_animation_view.setVisibility(GONE);
        lottie_animation_view.cancelAnimation();
        timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
    }

    /**
     * status is a View visibility constant, applied to both the loading layer and the dark
     * backing; the timeout is left alone.
     */
    public void setVideoLoadingWidgetStatus(int status) {
        layout_video_loading.setVisibility(status);
        v_black_bg.setVisibility(status);
    }

    /**
     * Shows or hides the whole status row without changing what it contains.
     */
    public void setVideoStateWidgetStatus(int status) {
        ll_video_state.setVisibility(status);
    }

    /**
     * Toggles the status icon and text together; the action button is not touched.
     */
    public void setVideoState(int status) {
        iv_video_state.setVisibility(status);
        tv_video_state.setVisibility(status);
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * With isCapturing false, the animation, icon and status text turn white and the action label
     * black; with true, all of them turn black.
     */
    public void setTextIconColor(boolean isCapturing) {
        int i = android.R.color.black;
        int colorWhite = context.getResources().getColor(!isCapturing ? R.color.white : i);
        // The key path "**" matches every layer, so the whole animation is tinted.
        lottie_animation_view.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<>(new SimpleColorFilter(colorWhite)));
        iv_video_state.setColorFilter(colorWhite);
        tv_video_state.setTextColor(colorWhite);
        tv_video_operate.setTextColor(context.getResources().getColor(!isCapturing ? R.color.black : i));
        // A plain ColorDrawable background gets a transparent backing layer; any other background,
        // including none, gets the color_1A000000 overlay.
        if (layout_video_loading.getBackground() instanceof ColorDrawable) {
            v_black_bg.setBackgroundResource(R.color.tran);
        } else {
            v_black_bg.setBackgroundResource(R.color.color_1A000000);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setDriftVideoOperateListener(DriftVideoOperateListener driftVideoOperateListener) {
        this.driftVideoOperateListener = driftVideoOperateListener;
    }

}
