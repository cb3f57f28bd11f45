/*
 * Base for view animations. A subclass fills the shared AnimatorSet in setupAnimation. animate()
 * resets the view, calls setupAnimation, applies duration, interpolator and delay, swaps in a
 * fresh listener that bridges to AnimatorCallback, and starts the set. The chained setters only
 * take effect on the next animate().
 */
package com.zenlavex.homemate.roomfloor.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 视图动画
 */
public abstract class ViewAnimator {
    protected long duration = 500;
    /**
     * One set is reused across every animate() call.
     */
    protected AnimatorSet animatorSet = new AnimatorSet();
    private AnimatorCallback listener;
    private Animator.AnimatorListener callbackListener;
    private long startDelay;
    private Interpolator interpolator;

    /**
     * Called after resetView, so the subclass starts from identity alpha, scale, translation and
     * rotation; it must add its animators to animatorSet.
     */
    public abstract void setupAnimation(View view);

    /**
     * 重置View的属性
     *
     * @param view 需要重置属性的View
     */
    public static void resetView(View view) {
        // Restores every property an animation might change, so each run starts from the same
        // neutral state.
        view.setAlpha(1);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationY(0);
        view.setRotationX(0);
    }


    public ViewAnimator setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public ViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimator setListener(AnimatorCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 执行动画
     */
    public void animate(View view) {
        startAnimation(view);
    }

    protected void startAnimation(View view) {
        resetView(view);
        setupAnimation(view);
        animatorSet.setDuration(duration);
        // A null interpolator or a zero delay is not pushed to the set, so the set keeps whatever
        // value an earlier run gave it.
        if (interpolator != null)
            animatorSet.setInterpolator(interpolator);
        if (startDelay > 0)
            animatorSet.setStartDelay(startDelay);
        if (callbackListener != null) {
            // Removes the previous wrapper so that repeated animate() calls never stack callbacks;
            // each run has at most one.
            animatorSet.removeListener(callbackListener);
            callbackListener = null;
        }
        // With no callback set, no listener is attached and nothing is reported.
        if (listener != null) {
            callbackListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    listener.onAnimationRepeat(animation);
                }
            };
            animatorSet.addListener(callbackListener);
        }
        animatorSet.start();
    }


    public interface AnimatorCallback {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }
}
