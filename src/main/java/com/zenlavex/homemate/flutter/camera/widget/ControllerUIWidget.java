/*
 * Provides a camera-card control bar with three buttons, voice, play and dormant, each an icon
 * inside a larger tappable region. Touches on the bar are hit-tested in screen coordinates and,
 * when the region is enabled, turned into clicks that call a DeviceModeListener supplied from
 * outside. The state methods gray out or restore buttons by changing alpha and enabled together,
 * while the activated flag on the play and voice icons is set separately. Views are bound in init,
 * which every constructor calls before any state method can run.
 */
package com.zenlavex.homemate.flutter.camera.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import device.mode.DeviceModeListener;

public class ControllerUIWidget extends ConstraintLayout {

    /**
     * Kept from construction for the resource lookups in setTextIconColor.
     */
    private Context context;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.ll_voice)
    LinearLayout llVoice;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.ll_play)
    LinearLayout llPlay;
    @BindView(R.id.iv_dormant)
    ImageView ivDormant;
    @BindView(R.id.ll_dormant)
    LinearLayout llDormant;

    /**
     * Receiver for button actions; while it is null every click does nothing.
     */
    private DeviceModeListener cameraMainFun;

    public ControllerUIWidget(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ControllerUIWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControllerUIWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ControllerUIWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The layout is inflated into this view and then bound, so the bound fields are non-null
     * afterwards. The play icon starts activated and the voice icon does not.
     */
    private void init(Context context) {
        this.context = context;
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_flutter_camera_card_video_controller, this));
        ivPlay.setActivated(true);
        ivVoice.setActivated(false);
    }

    /**
     * 根据触摸位置判断触摸是否在 View 内
     *
     * @param view        目标 View
     * @param touchRawX   手指在屏幕上的 X 坐标
     * @param touchRawY   手指在屏幕上的 Y 坐标
     * @return 是否在 View 内
     */
    private boolean isTouchInside(View view, float touchRawX, float touchRawY) {
        // 获取 View 的屏幕位置
        int[] viewLocation = new int[2];
        // Screen position is needed because the touch is given as getRawX/getRawY, which are
        // screen-based. Bounds are inclusive: a view at (100, 200) sized 50 by 40 accepts x from
        // 100 to 150 and y from 200 to 240.
        view.getLocationOnScreen(viewLocation);

        // 获取 View 的边界
        int viewX1 = viewLocation[0];
        int viewY1 = viewLocation[1];
        int viewX2 = viewX1 + view.getWidth();
        int viewY2 = viewY1 + view.getHeight();

        // 判断触摸位置是否在 View 区域内
        return touchRawX >= viewX1 && touchRawX <= viewX2 &&
                touchRawY >= viewY1 && touchRawY <= viewY2;
    }

    /**
     * Only ACTION_DOWN is routed, and the regions are checked in the order voice, play, dormant,
     * with the first hit winning. An enabled region gets performClick, which fires its bound
     * listener; a disabled one still consumes the event and only logs, so the touch does not fall
     * through. Touches outside all three, and every other action, go to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 检测手指按下事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取手指在屏幕上的绝对坐标
            float rawX = event.getRawX();
            float rawY = event.getRawY();


            if (isTouchInside(llVoice, rawX, rawY)) {
                // 手指落在声音按键上
                if (llVoice.isEnabled()) {
                    return llVoice.performClick();
                }else {
                    MyLogger.wlog().i("声音按键，当前不可点击");
                    return true;
                }
            }
            if (isTouchInside(llPlay, rawX, rawY)) {
                // 手指落在播放按键上
                if (llPlay.isEnabled()) {
                    return llPlay.performClick();
                }else {
                    MyLogger.wlog().i("播放按键，当前不可点击");
                    return true;
                }

            }
            if (isTouchInside(llDormant, rawX, rawY)) {
                // 手指落在休眠按键上
                if (llDormant.isEnabled()) {
                    return llDormant.performClick();
                }else {
                    MyLogger.wlog().i("休眠按键，当前不可点击");
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 加载失败或离线时全部按键置灰，否则全部恢复可用
     */
    public void setControllerUILoadFailOrOfflineStatus(Boolean isShow) {
        // isShow is a boxed Boolean, so passing null throws on unboxing.
        if(isShow){
            setGrayThemeForWidget();
        }else {
            setAllWidgetsEnabled();
        }
    }

    /**
     * 加载中或休眠时播放和声音按键置灰，否则恢复可用
     */
    public void setControllerUILoadingOrSleepStatus(Boolean isShow) {
        // Unlike the load-fail case, the dormant button is left as it is.
        if(isShow){
            setGrayThemeForPlayWidget();
            setGrayThemeForVoiceWidget();
        }else {
            setPlayWidgetEnabled();
            setVoiceWidgetEnabled();
        }
    }

    /**
     * 设置控件休眠到唤醒过程中
     */
    public void setControllerUIWidgetSleepUpStatus(Boolean isShow) {
        // Has the same effect as setControllerUILoadingOrSleepStatus; only the order of the two
        // calls differs.
        if(isShow){
            setGrayThemeForVoiceWidget();
            setGrayThemeForPlayWidget();
        }else {
            setVoiceWidgetEnabled();
            setPlayWidgetEnabled();
        }
    }

    /**
     * Only the icon's visibility changes; llDormant keeps its own and stays in the hit test.
     */
    public void setDormantSwitchVisibility(int visibility) {
        if (ivDormant != null) ivDormant.setVisibility(visibility);
    }


    /**
     * Gray means alpha 0.4 and disabled, while the enable methods below use alpha 1.0 and enabled.
     */
    public void setGrayThemeForPlayWidget() {
        setWidgetState(ivPlay, llPlay, false, 0.4f);
    }

    public void setGrayThemeForVoiceWidget() {
        setWidgetState(ivVoice, llVoice, false, 0.4f);
    }

    public void setGrayThemeForSleepWidget() {
        setWidgetState(ivDormant, llDormant, false, 0.4f);
    }

    public void setGrayThemeForWidget() {
        setWidgetState(ivPlay, llPlay, false, 0.4f);
        setWidgetState(ivVoice, llVoice, false, 0.4f);
        setWidgetState(ivDormant, llDormant, false, 0.4f);
    }


    public void setPlayWidgetEnabled() {
        setWidgetState(ivPlay, llPlay, true, 1.0f);
    }

    public void setVoiceWidgetEnabled() {
        setWidgetState(ivVoice, llVoice, true, 1.0f);
    }

    public void setDormantWidgetEnabled() {
        setWidgetState(ivDormant, llDormant, true, 1.0f);
    }

    public void setAllWidgetsEnabled(){
        setWidgetState(ivPlay, llPlay, true, 1.0f);
        setWidgetState(ivVoice, llVoice, true, 1.0f);
        setWidgetState(ivDormant, llDormant, true, 1.0f);
    }

    /**
     * Alpha and enabled change together on both the icon and its region, and the null checks cover
     * fields cleared by unbinding.
     */
    private void setWidgetState(View iconView, View clickRegionView, Boolean enabled, float widgetAlapha){
        if(iconView != null) {
            iconView.setAlpha(widgetAlapha);
            iconView.setEnabled(enabled);
        }

        if(clickRegionView != null){
            clickRegionView.setAlpha(widgetAlapha);
            clickRegionView.setEnabled(enabled);
        }
    }


    /**
     * Only the activated flag changes; enabled state and alpha are untouched.
     */
    public void setPlayWidgetActive(boolean isStop){
        if(ivPlay != null){
            ivPlay.setActivated(isStop);
        }
    }

    public void setVoiceWidgetActive(boolean isOpen){
        if(ivVoice != null){
            ivVoice.setActivated(isOpen);
        }

    }


    public DeviceModeListener getmICameraMainFun() {
        return cameraMainFun;
    }

    public void setmICameraMainFun(DeviceModeListener cameraMainFun) {
        this.cameraMainFun = cameraMainFun;
    }

    /**
     * After the button's own action, the listener's onConnected is called as well.
     */
    @OnClick({R.id.ll_dormant, R.id.iv_dormant})
    public void ctlDormantClick() {
        if (cameraMainFun != null) {
            cameraMainFun.setDevDormant();
            cameraMainFun.onConnected();
        }
    }

    @OnClick({R.id.ll_play, R.id.iv_play})
    public void ctlPlayClick() {
        // The play button calls onDisconnected and then onConnected on the listener.
        if (cameraMainFun != null) {
            cameraMainFun.onDisconnected();
            cameraMainFun.onConnected();
        }
    }

    @OnClick({R.id.ll_voice, R.id.iv_voice})
    public void ctlVoiceClick() {
        if (cameraMainFun != null) {
            cameraMainFun.setMute();
            cameraMainFun.onConnected();
        }
    }

    /**
     * false picks the white translucent background and white tint, true the other background and
     * tint, and one drawable instance is set on all three icons. getColor returns the resolved
     * color value that is used as the tint.
     */
    public void setTextIconColor(boolean isVertical) {
        Drawable didIt = context.getResources().getDrawable(!isVertical ? R.drawable.bg_shape_circle_white_alpha_30 : R.drawable.bg_shape_circle_0d000000);
        ivDormant.setBackground(didIt);
        ivPlay.setBackground(didIt);
        ivVoice.setBackground(didIt);
        int colorResId = context.getResources().getColor(!isVertical ? R.color.white : R.color.color_0d000000);
        ivDormant.setColorFilter(colorResId);
        ivPlay.setColorFilter(colorResId);
        ivVoice.setColorFilter(colorResId);
    }
}
