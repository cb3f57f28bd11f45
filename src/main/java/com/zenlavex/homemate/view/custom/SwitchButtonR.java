package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import app.theme.ThemeDrawables;

public class SwitchButtonR extends FrameLayout implements View.OnClickListener {
    private ImageView onImageView;
    private ImageView offImageView;
    private FrameLayout frameLayout;
    private boolean isOn = true;
    private boolean clickChangeState = true;
    private OnSwitchButtonOnOffListener onOffListener;
    /**
     * These belong to each instance. Each is loaded lazily with the application context on
     * the first animated change, so no Animation object runs on more than one switch's views.
     */
    private AnimationSet onShowAnim;//on show off dismiss
    private AnimationSet offDismissAnim;
    private AnimationSet onDismissAnim;//on dismiss off show
    private AnimationSet offShowAnim;

    public SwitchButtonR(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchButtonR(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout and returns this, so view and this
        // find the same children.
        View view = View.inflate(context, R.layout.switch_button2, this);
        frameLayout = (FrameLayout) view.findViewById(R.id.fl_switch);
        if (isOn) {
            frameLayout.setBackgroundResource(R.drawable.bg_round_f18f00_15);
        } else {
            frameLayout.setBackgroundResource(R.drawable.bg_round_e5e5e5_15);
        }
        offImageView = (ImageView) view.findViewById(R.id.offImageView);
        onImageView = (ImageView) findViewById(R.id.onImageView);
        onImageView.setBackgroundDrawable(ThemeDrawables.getInstance().getDotBackgroundWithColor(getResources()
                .getColor(R.color.white)));
        setOnClickListener(this);
    }

    /**
     * 设置开关状态
     *
     * @param isOn TRUE表示开, FALSE表示关
     */
    public void setIsOn(boolean isOn) {
        // This overload never animates.
        setIsOn(isOn, false);
    }

    public boolean isOn() {
        return isOn;
    }

    /**
     * @param isOn    true is on ,else is off
     * @param showAni true to show the animation of switch button status change
     */
    public void setIsOn(boolean isOn, boolean showAni) {
        // Does nothing when the state is unchanged: background, visibility and animations are left
        // alone, and no animation restarts.
        if (this.isOn != isOn) {
            this.isOn = isOn;
            if (isOn) {
                // 修改为开
                setBgRes(R.drawable.bg_round_f18f00_15);
                onImageView.setVisibility(VISIBLE);
                offImageView.setVisibility(GONE);
                if (showAni) {
                    if (onShowAnim == null) {
                        onShowAnim = (AnimationSet) AnimationUtils.loadAnimation(ViHomeProApp.getStaticContext(), R
                                .anim.switch_button_on_show);
                    }

                    if (offDismissAnim == null) {
                        offDismissAnim = (AnimationSet) AnimationUtils.loadAnimation(ViHomeProApp.getStaticContext(), R
                                .anim.switch_button_off_dismiss);
                    }

                    onImageView.startAnimation(onShowAnim);
                    offImageView.startAnimation(offDismissAnim);
                }
            } else {
                // 修改为关
                setBgRes(R.drawable.bg_round_e5e5e5_15);
                onImageView.setVisibility(GONE);
                offImageView.setVisibility(VISIBLE);
                if (showAni) {
                    if (onDismissAnim == null) {
                        onDismissAnim = (AnimationSet) AnimationUtils.loadAnimation(ViHomeProApp.getStaticContext(), R
                                .anim.switch_button_on_dismiss);
                    }

                    if (offShowAnim == null) {
                        offShowAnim = (AnimationSet) AnimationUtils.loadAnimation(ViHomeProApp.getStaticContext(), R
                                .anim.switch_button_off_show);
                    }

                    onImageView.startAnimation(onDismissAnim);
                    offImageView.startAnimation(offShowAnim);
                }
            }

            MyLogger.kLog().d("onShowAnim:" + onShowAnim + ",offDismissAnim:" + offDismissAnim + ",onDismissAnim:" +
                    onDismissAnim + ",offShowAnim:" + offShowAnim);
        }
    }

    /**
     * 设置背景
     *
     * @param bgRes
     */
    public void setBgRes(int bgRes) {
        // The background is replaced again on the next state change.
        frameLayout.setBackgroundResource(bgRes);
    }

    /**
     * 设置关闭状态下的按钮图片
     *
     * @param offImageRes 图片索引
     */
    public void setOffImageRes(int offImageRes) {
        offImageView.setBackgroundResource(offImageRes);
    }

    /**
     * 设置是否点击可以
     *
     * @param enable
     */
    public void setButtonEnabled(boolean enable) {
        // Changes the enabled state of this view and the two images. The images never take clicks
        // themselves, so taps reach this view's click listener.
        setEnabled(enable);
        onImageView.setEnabled(enable);
        onImageView.setClickable(false);
        offImageView.setEnabled(enable);
        offImageView.setClickable(false);
    }

    public void setOnSwitchButtonOnOffListener(OnSwitchButtonOnOffListener onOffListener) {
        this.onOffListener = onOffListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears this switch's own animation sets from its images so the detached views no longer
        // point at them.
        try {
            if (onImageView != null) {
                onImageView.clearAnimation();
                onImageView.setAnimation(null);
            }

            if (offImageView != null) {
                offImageView.clearAnimation();
                offImageView.setAnimation(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    public void setClickChangeState(boolean clickChangeState) {
        this.clickChangeState = clickChangeState;
    }

    @Override
    public void onClick(View v) {
        // With clickChangeState off, the state stays as it is and the listener decides. The
        // listener still receives the current isOn.
        if (clickChangeState) {
            setIsOn(!isOn, true);
        }
        if (onOffListener != null) {
            // isOn is the state after any toggle. v is the clicked view, which is this switch
            // because the listener is set on itself.
            onOffListener.onSwitchButtonOnOff(this, v, isOn);
        }
    }

    public interface OnSwitchButtonOnOffListener {
        /**
         * 开关开启或者关闭的回调
         *
         * @param view
         * @param v
         * @param isOn true为开启，false为关闭
         */
        void onSwitchButtonOnOff(SwitchButtonR view, View v, boolean isOn);
    }

}
