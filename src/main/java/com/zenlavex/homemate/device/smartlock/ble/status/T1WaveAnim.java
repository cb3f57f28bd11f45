/*
 * Runs a ripple effect over three stacked image views. Each view grows to 1.6 times its size
 * around its centre while fading from full to 0.1 alpha, repeating every 1800 ms, and the three
 * start 600 ms apart so the ripples are staggered. A main-looper Handler with this object as its
 * callback delivers the delayed starts for the second and third waves. stopWaveAnim removes those
 * pending messages and hides and clears all three views.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * <p/>
 * 门锁_蓝牙_状态动画.
 */
public class T1WaveAnim implements Handler.Callback {

    private final static int MSG_STOP_ANIM = 1;
    private final static int MSG_START_ANIM = 2;
    /**
     * Only these two message codes are posted by this class, both from startWaveAnim.
     */
    private final static int MSG_WAVE2_ANIMATION = 6;
    private final static int MSG_WAVE3_ANIMATION = 7;

    private static final int OFFSET = 600;
    private Handler mHandler;
    private ImageView mWave1;
    private ImageView mWave2;
    private ImageView mWave3;
    private AnimationSet mAnimationSet1;
    private AnimationSet mAnimationSet2;
    private AnimationSet mAnimationSet3;
    private int mAnimIconResId;

    public T1WaveAnim(ImageView wave1, ImageView wave2, ImageView wave3) {
        mWave1 = wave1;
        mWave2 = wave2;
        mWave3 = wave3;

        // Binding to the main looper makes the delayed wave starts run on the UI thread, whichever
        // thread built this object.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mAnimationSet1 = initAnimationSet();
        mAnimationSet2 = initAnimationSet();
        mAnimationSet3 = initAnimationSet();
    }

    public void startWaveAnim(int animIconResId) {
        mAnimIconResId = animIconResId;
        mWave1.setImageResource(animIconResId);
        mWave2.setImageResource(animIconResId);
        mWave3.setImageResource(animIconResId);
        // Cancels delayed starts left over from an earlier call, so calling start twice does not
        // stack extra waves. It also hides the first wave, which the next line shows again.
        stopWaveAnim();
        mWave1.setVisibility(View.VISIBLE);
        mWave1.startAnimation(mAnimationSet1);
        // Timeline: the first wave starts at 0 ms, the second at 600 ms and the third at 1200 ms.
        // Against the 1800 ms cycle, the ripples stay one third of a cycle apart.
        mHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, OFFSET);
        mHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, 2 * OFFSET);// 动画
    }

    public void stopWaveAnim() {
        mHandler.removeMessages(MSG_WAVE2_ANIMATION);
        mHandler.removeMessages(MSG_WAVE3_ANIMATION);
        mWave1.setVisibility(View.GONE);
        mWave2.setVisibility(View.GONE);
        mWave3.setVisibility(View.GONE);
        mWave1.clearAnimation();
        mWave2.clearAnimation();
        mWave3.clearAnimation();
    }

    private AnimationSet initAnimationSet() {
        float scale = (float) 1.6;

        // Passing true makes the scale and alpha children share the set's interpolator. Each wave
        // gets its own set, built once in the constructor and reused on every start.
        AnimationSet animationSet = new AnimationSet(true);
        // Scales from 1.0 to 1.6 on both axes, with the pivot at half the view's own width and
        // height so the ripple grows from its centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1800);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(1800);
        alphaAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    @Override
    public boolean handleMessage(Message msg) {
        MyLogger.jLog().d(msg.what);

        switch (msg.what) {
            case MSG_STOP_ANIM:
                stopWaveAnim();
                break;
            case MSG_WAVE2_ANIMATION:
                mWave2.setVisibility(View.VISIBLE);
                mWave2.startAnimation(mAnimationSet2);
                break;
            case MSG_WAVE3_ANIMATION:
                mWave3.setVisibility(View.VISIBLE);
                mWave3.startAnimation(mAnimationSet3);
                break;
        }
        // Returning false lets the Handler's own handleMessage run next, which does nothing for a
        // plain Handler like this one.
        return false;
    }

}
