/*
 * Plays a ripple with three rings: each ImageView gets the same drawable and its own endlessly
 * repeating scale-and-fade set. A main-looper Handler starts the second and third rings after
 * delays so the three pulse out of phase. start resets everything through stop before showing the
 * first ring, and stop cancels the pending ring starts and clears all three animations. Both touch
 * views directly, so they belong on the main thread, where the delayed messages are also handled.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class RippleAnimator implements Handler.Callback {

    private final static int MSG_RESET = 1;
    private final static int MSG_UNUSED = 2;
    private final static int MSG_SECOND_RING = 6;
    private final static int MSG_THIRD_RING = 7;
    /**
     * 600 ms is one third of the 1800 ms cycle, so rings started at 0, 600 and 1200 ms sit evenly
     * spaced within each pulse.
     */
    private final static int DELAY_MS = 600;

    private ImageView firstRing, secondRing, thirdRing;

    private AnimationSet firstAnimation, secondAnimation, thirdAnimation;
    private Handler handler;
    private int imageResId;

    public RippleAnimator(ImageView firstRing, ImageView secondRing, ImageView thirdRing) {
        this.firstRing = firstRing;
        this.secondRing = secondRing;
        this.thirdRing = thirdRing;

        // Bound to the main looper, so the delayed ring starts run on the UI thread whichever
        // thread created this object.
        handler = new Handler(Looper.getMainLooper(), this);
        // Each ring gets its own AnimationSet, so each can be started and cleared on its own
        // schedule.
        firstAnimation = createAnimationSet();
        secondAnimation = createAnimationSet();
        thirdAnimation = createAnimationSet();
    }

    private AnimationSet createAnimationSet() {
        // true makes the two child animations share the set's interpolator, keeping the scale and
        // the fade in step.
        AnimationSet animationSet = new AnimationSet(true);

        // Grows the ring from 1x to 1.6x around its own centre, because both pivots are 0.5
        // relative to the view.
        Animation localAnimation1 =
                new ScaleAnimation(1f, 1.6f, 1f, 1.6f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        // 设置动画的持续时间为1.8秒
        localAnimation1.setDuration(1800);
        // 设置动画重复执行的方式为循环
        localAnimation1.setRepeatCount(Animation.INFINITE);

        //添加透明动画
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        // Uses the same 1800 ms as the scale so the fade finishes exactly as the ring reaches full
        // size.
        alphaAnimation.setDuration(1800);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        //添加各个动画效果的The Animation objects 到 AnimationSet
        animationSet.addAnimation(localAnimation1);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    public void start(int imageResId) {
        this.imageResId = imageResId;
        firstRing.setImageResource(imageResId);
        secondRing.setImageResource(imageResId);
        thirdRing.setImageResource(imageResId);

        // Runs after the images are set and cancels the previous run's pending messages and
        // animations, so repeated start calls never stack extra delayed ring starts.
        stop();

        firstRing.setVisibility(View.VISIBLE);
        firstRing.startAnimation(firstAnimation);
        // The second ring starts at 600 ms and the third at 1200 ms.
        handler.sendEmptyMessageDelayed(MSG_SECOND_RING, DELAY_MS);
        handler.sendEmptyMessageDelayed(MSG_THIRD_RING, DELAY_MS * 2);
    }

    public void stop() {
        handler.removeMessages(MSG_SECOND_RING);
        handler.removeMessages(MSG_THIRD_RING);

        firstRing.setVisibility(View.GONE);
        secondRing.setVisibility(View.GONE);
        thirdRing.setVisibility(View.GONE);

        // Hiding alone would leave the INFINITE animations attached; clearing them lets the next
        // start begin from the first frame.
        firstRing.clearAnimation();
        secondRing.clearAnimation();
        thirdRing.clearAnimation();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SECOND_RING:
                secondRing.setVisibility(View.VISIBLE);
                secondRing.startAnimation(secondAnimation);
                break;
            case MSG_THIRD_RING:
                thirdRing.setVisibility(View.VISIBLE);
                thirdRing.startAnimation(thirdAnimation);
                break;
            // A MSG_RESET message tears down the rings the same way a direct stop() call does.
            case MSG_RESET:
                stop();
                break;
        }
        return false;
    }
}
