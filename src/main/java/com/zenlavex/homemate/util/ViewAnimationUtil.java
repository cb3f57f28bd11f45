/*
 * Animates a view's height or width with a ValueAnimator by rewriting its layout params on each
 * frame, and shows or hides the soft keyboard through InputMethodManager. animateWidth reports
 * start, cancel and end to an optional AnimationCallback, together with whether the width grows.
 * Both animations start at once, and ValueAnimator requires a thread with a Looper.
 */
package com.zenlavex.homemate.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * 视图动画工具类
 *
 */

public class ViewAnimationUtil {

    public static final int ZERO_VALUE = 0;

    public static final int NO_VALUE = -1;

    /**
     * 设置view的高度动画大小
     *
     * @param view 需要设置的view
     * @param start view的起始高度
     * @param end view的结束高度
     * @param duration view的动画时长
     */
    public static void animateHeight(final View view, final int start, final int end, final int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The view must already have layout params. Writing the height back through
                // setLayoutParams is what requests a new layout, since changing the field alone
                // does not.
                int height = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * 设置view的宽度动画大小
     *
     * @param view 需要设置的view
     * @param start view的起始宽度
     * @param end view的结束宽度
     * @param duration view的动画时长
     * @param callback 回调中true表示变宽，false表示变窄
     */
    public static void animateWidth(final View view, final int start, final int end, final int duration,
                                    final AnimationCallback callback) {
        // Fixed once before animating; equal start and end count as shrinking (false).
        final boolean expand = end > start;
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        // This runs on an animator that has not started and has no listeners yet, so it triggers
        // no callback.
        animator.cancel();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = width;
                view.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStart2(expand);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (callback != null) {
                    callback.onAnimationCancel2(expand);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd2(expand);
                }
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * 隐藏软键盘
     *
     * @param view
     */
    public static boolean hideKeyboard(View view){
        // Returns the manager's result, or false when the input method service is null.
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }
    /**
     * 展示软键盘
     *
     * @param view
     */
    public static boolean showKeyboard(View view){
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Returns the manager's result; flags 0 request an explicit show rather than an
            // implicit one.
            return imm.showSoftInput(view,0);
        }
        return false;
    }

    /**
     * Implemented by callers of animateWidth; each method receives the direction that was fixed
     * when the animation was created.
     */
    public interface AnimationCallback {

        /**
         * 动画取消回调
         *
         * @param expand 传入true表示拉大，false表示缩小
         */
        void onAnimationCancel2(boolean expand);

        /**
         * 动画结束回调
         *
         * @param expand 传入true表示拉大，false表示缩小
         */
        void onAnimationEnd2(boolean expand);

        /**
         * 动画开始回调
         *
         * @param expand 传入true表示拉大，false表示缩小
         */
        void onAnimationStart2(boolean expand);
    }
}
