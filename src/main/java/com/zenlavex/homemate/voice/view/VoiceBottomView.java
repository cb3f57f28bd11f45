/*
 * A bottom bar view that shows one of three states: idle buttons (help, settings, speak), a
 * sine-wave volume animation with a tip text while speaking, or a rotating loading icon.
 * startAnimation, stopAnimation, startVoiceLoading and stopVoiceLoading each set the visibility of
 * every child, so whichever was called last decides what shows. Taps on the three buttons and on
 * the wave go to one optional OnVoiceClickListener. isVoiceLoading is changed only by the loading
 * pair.
 */
package com.zenlavex.homemate.voice.view;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.SineWave;

public class VoiceBottomView extends LinearLayout implements View.OnClickListener {
    private ImageView mIvHelp;
    private ImageView mIvSetting;
    private ImageView mIvSpeak;
    private ImageView mIvLoading;
    private Context mContext;
    private RotateDrawable rotateanim;
    private SineWave mSineWave;
    private TextView mTvVoiceSpeakTips;
    private OnVoiceClickListener onVoiceClickListener;
    /**
     * True from startVoiceLoading until stopVoiceLoading; stopAnimation leaves it unchanged.
     */
    private boolean isVoiceLoading = false;


    public VoiceBottomView(Context context) {
        super(context);
        init(context);
    }

    public VoiceBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here; inflating with attachToRoot true makes the layout's views
     * children of this LinearLayout, which is why findViewById on this finds them.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_voice_bottom, this, true);
        mIvHelp = (ImageView) findViewById(R.id.iv_help);
        mIvSetting = (ImageView) findViewById(R.id.iv_setting);
        mIvSpeak = (ImageView) findViewById(R.id.iv_speak);
        mIvLoading = (ImageView) findViewById(R.id.iv_laoding);
        mTvVoiceSpeakTips = (TextView) findViewById(R.id.tv_voice_speak_tips);
        mSineWave = (SineWave) findViewById(R.id.sineWave);

        mIvHelp.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mIvSpeak.setOnClickListener(this);
        // The loading icon gets no listener, so taps during loading are not reported.
        mSineWave.setOnClickListener(this);
    }

    /**
     * 停止说话音量动画，恢复按钮显示
     */
    public void stopAnimation() {
        mSineWave.setVisibility(GONE);
        mTvVoiceSpeakTips.setVisibility(GONE);
        mIvLoading.setVisibility(GONE);
        // Does not clear the loading icon's rotation or reset isVoiceLoading; stopVoiceLoading
        // does both.
        mSineWave.stopAnimation();
        mIvSpeak.setVisibility(VISIBLE);
        mIvHelp.setVisibility(VISIBLE);
        mIvSetting.setVisibility(VISIBLE);
    }

    /**
     * 开始说话音量动画
     *
     * @param value 音量值
     */
    public void startAnimation(int value) {
        mSineWave.setVisibility(VISIBLE);
        // The volume is handed to the wave before it starts, so each call can pass a new level.
        mSineWave.setValue(value);
        mSineWave.startAnimation();
        mIvSpeak.setVisibility(GONE);
        mIvHelp.setVisibility(GONE);
        mIvSetting.setVisibility(GONE);
        mIvLoading.setVisibility(GONE);
        mTvVoiceSpeakTips.setVisibility(VISIBLE);
    }

    //显示loading画面
    public void startVoiceLoading() {
        isVoiceLoading = true;
        mIvSpeak.setVisibility(GONE);
        mIvHelp.setVisibility(GONE);
        mIvSetting.setVisibility(GONE);
        mSineWave.setVisibility(GONE);
        mTvVoiceSpeakTips.setVisibility(GONE);

        mIvLoading.setVisibility(VISIBLE);
        // The rotation is loaded again on each call; the linear interpolator keeps the turning
        // speed constant.
        Animation circle_anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_round_rotate);  // 设置动画
        LinearInterpolator interpolator = new LinearInterpolator();  // 设置匀速旋转
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            mIvLoading.startAnimation(circle_anim);  // 开始动画
        }
    }

    //停止loading画面
    public void stopVoiceLoading() {
        // The rotation is cleared before hiding, so it does not keep running on a hidden view.
        mIvLoading.clearAnimation();
        mIvLoading.setVisibility(GONE);
        mSineWave.setVisibility(GONE);
        mTvVoiceSpeakTips.setVisibility(GONE);
        mIvSpeak.setVisibility(VISIBLE);
        mIvHelp.setVisibility(VISIBLE);
        mIvSetting.setVisibility(VISIBLE);
        isVoiceLoading = false;
    }

    public boolean isVoiceLoading() {
        return isVoiceLoading;
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; a tap on the wave means stop speaking. With no listener set, every
        // tap is ignored.
        switch (v.getId()) {
            case R.id.iv_help:
                if (onVoiceClickListener != null) {
                    onVoiceClickListener.onHelpClicked();
                }
                break;
            case R.id.iv_setting:
                if (onVoiceClickListener != null) {
                    onVoiceClickListener.onSettingClicked();
                }
                break;
            case R.id.sineWave:
                if (onVoiceClickListener != null) {
                    onVoiceClickListener.onStopSpeakClicked();
                }
                break;
            case R.id.iv_speak:
                if (onVoiceClickListener != null) {
                    onVoiceClickListener.onSpeakClicked();
                }
                break;
            default:
        }
    }

    /**
     * Replaces any earlier listener; null turns click reporting off.
     */
    public void setOnVoiceClickListener(OnVoiceClickListener onVoiceClickListener) {
        this.onVoiceClickListener = onVoiceClickListener;
    }

    public interface OnVoiceClickListener {
        void onHelpClicked();

        void onSettingClicked();

        void onStopSpeakClicked();

        void onSpeakClicked();

    }
}
