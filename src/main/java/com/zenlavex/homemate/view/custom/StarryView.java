/*
 * Draws a looping starfield of small images: each cycle clears the layout, adds a batch of star
 * ImageViews at random spots, and gives each one its own scale, alpha and translation animation. A
 * Handler drives the cycle with messages: one type builds a full batch and schedules two top-up
 * batches plus the next cycle, the other only adds a top-up batch. onMeasure stores the size and
 * margin band that every placement reads, and animatorSets collects the running sets so the next
 * cycle can cancel them.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 星空效果View
 */
public class StarryView extends RelativeLayout {
    //当前View的宽度
    private int screenWidth;
    //当前View的高度
    private int screenHeight;
    //当前View的半径
    private int radius;
    //控制星星的View可以显示的最小
    private int minLeftMargin, maxLeftMargin;
    //控制星星的View可以显示的最小
    private int minTopMargin, maxTopMargin;
    //星星的Drawable集
    private Drawable[] drawables = new Drawable[5];
    //控制动画展示时间的数组
    private int[] times = new int[10];
    //最大变大size
    private final int MAX_ENLARGE_SIZE = 25;
    //最大变小size
    private final int MAN_NARROW_SIZE = 20;

    //缩小星星动画
    private final int WHAT_NARROW_ANIM = 1;
    //变大星星动画
    private final int WHAT_ENLARGE_ANIM = 2;
    //缩小星星动画延迟
    private final int WHAT_NARROW_ANIM_DELAY = 3;
    //变大星星动画延迟
    private final int WHAT_ENLARGE_ANIM_DELAY = 4;
    //动画执行时间
    private final int TIME_ANIM = 2000;
    //星星布局参数
    private RelativeLayout.LayoutParams layoutParams;
    //动画模式默认向外
    private boolean isOut = true;
    //动画集合
    private List<AnimatorSet> animatorSets = new ArrayList<>();
    /**
     * 动画执行时间
     */
    private int animTime = TIME_ANIM;
    /**
     * Runs on the looper of the thread that builds the view. Each full-cycle message first removes
     * all stars and cancels every stored set, so stars from the old cycle never overlap the new
     * one.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case WHAT_NARROW_ANIM://缩小变小效果
                    removeAllViews();
                    for (AnimatorSet animatorSet : animatorSets) {
                        animatorSet.cancel();
                    }
                    animatorSets.clear();
                    // Builds the inward cycle: 15 stars now, 5 more at 400 ms and 5 at 600 ms,
                    // then a switch to the outward cycle after 4000 ms.
                    for (int i = 0; i < 15; i++) {
                        addNarrowImageView();
                    }
                    Message message1 = Message.obtain();
                    message1.what = WHAT_NARROW_ANIM_DELAY;
                    handler.sendMessageDelayed(message1, 400);
                    Message message2 = Message.obtain();
                    message2.what = WHAT_NARROW_ANIM_DELAY;
                    handler.sendMessageDelayed(message2, 600);
                    Message message3 = Message.obtain();
                    message3.what = WHAT_ENLARGE_ANIM;
                    handler.sendMessageDelayed(message3, 4000);
                    break;
                case WHAT_ENLARGE_ANIM://增大变大效果
                    removeAllViews();
                    for (AnimatorSet animatorSet : animatorSets) {
                        animatorSet.cancel();
                    }
                    animatorSets.clear();
                    // Tries 20 candidates, but addEnlargeImageView keeps only those inside the
                    // circle, so a batch can hold fewer stars.
                    addEnlargeImageView(20);
                    Message message4 = Message.obtain();
                    message4.what = WHAT_ENLARGE_ANIM_DELAY;
                    handler.sendMessageDelayed(message4, 400);
                    Message message5 = Message.obtain();
                    message5.what = WHAT_ENLARGE_ANIM_DELAY;
                    handler.sendMessageDelayed(message5, 600);
                    Message message6 = Message.obtain();
                    message6.what = WHAT_ENLARGE_ANIM;
                    // Reposts itself, so the outward cycle repeats every animTime ms until stop()
                    // clears the queue.
                    handler.sendMessageDelayed(message6, animTime);
                    break;
                case WHAT_NARROW_ANIM_DELAY:
                    for (int i = 0; i < 5; i++) {
                        addNarrowImageView();
                    }
                    break;
                case WHAT_ENLARGE_ANIM_DELAY://变大延迟
                    addEnlargeImageView(5);
                    break;
            }
            // Returning false lets Handler.handleMessage also run; it is not overridden here.
            return false;
        }
    });

    /**
     * Both constructors run init() so the drawables and durations are ready before any message
     * arrives.
     */
    public StarryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarryView(Context context) {
        super(context);
        init();
    }

    /**
     * 获取一个随机点X Y值
     *
     * @return X Y坐标
     */
    private PointF getPointF() {
        // Picks a point in the top-left quarter: x in [0, width/2) and y in [0, height/2).
        PointF pointF = new PointF();
        pointF.x = (float) (Math.random() * screenWidth / 2);
        pointF.y = (float) (Math.random() * screenHeight / 2);
        return pointF;
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Every slot holds the same drawable, so the random index in the add methods always yields
        // the same image.
        drawables[0] = ContextCompat.getDrawable(getContext(), R.drawable.btn_change_normal);
        drawables[1] = ContextCompat.getDrawable(getContext(), R.drawable.btn_change_normal);
        drawables[2] = ContextCompat.getDrawable(getContext(), R.drawable.btn_change_normal);
        drawables[3] = ContextCompat.getDrawable(getContext(), R.drawable.btn_change_normal);
        drawables[4] = ContextCompat.getDrawable(getContext(), R.drawable.btn_change_normal);

        // Every entry holds the same value, so the random picks from times all give 3000 ms until
        // setOut changes them.
        for (int i = 0; i < times.length; i++) {
            times[i] = 3000;
        }
    }

    /**
     * 在中间添加变大的星星
     */
    public void addEnlargeImageView(int addCount) {
        for (int i = 0; i < addCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(drawables[(int) (Math.random() * drawables.length)]);
            // The random coordinate is clamped into the margin band; with width 600 a draw of 40
            // becomes 100 and one of 560 becomes 500.
            double x = Math.min(maxLeftMargin, Math.max(minLeftMargin, Math.random() * screenWidth));
            double y = Math.min(maxTopMargin, Math.max(minTopMargin, Math.random() * screenHeight));
            double size = Math.random() * MAX_ENLARGE_SIZE;
            double thisRadius = Math.hypot(screenWidth / 2 - x, screenHeight / 2 - y);
            // Keeps only candidates closer to the centre than the radius. Before the first measure
            // all bounds are 0, so the distance is 0, the test fails and nothing is added.
            if (thisRadius < radius) {
                imageView.setAlpha((float) Math.random());
                // The cast binds to size before the doubling: 12.7 becomes 12 * 2 = 24 px, so
                // sides fall between 0 and 48.
                layoutParams = new RelativeLayout.LayoutParams((int) size * 2, (int) size * 2);
                layoutParams.leftMargin = (int) x;
                layoutParams.topMargin = (int) y;
                imageView.setLayoutParams(layoutParams);
                addView(imageView);
                // The star's own distance from the centre is passed on as the radius argument.
                setBigAnim(imageView, (int) x, (int) y, thisRadius);
            }
        }
    }

    /**
     * 在四周添加变小的星星
     */
    public void addNarrowImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(drawables[(int) (Math.random() * drawables.length)]);
        // Unlike the enlarge case, every candidate is added. The y draw is scaled by height and
        // clamped to the same band.
        double x = Math.min(maxLeftMargin, Math.max(minLeftMargin, Math.random() * screenWidth));
        double y = Math.min(maxTopMargin, Math.max(minTopMargin, Math.random() * screenHeight));
        // Side length is in [0, 20) px before the distance scaling below.
        double size = Math.random() * MAN_NARROW_SIZE;
        double thisRadius = Math.hypot(screenWidth / 2 - x, screenHeight / 2 - y);
        // Stars outside the circle keep their full random size and alpha. Inside it, both shrink
        // with distance: with radius 300 and distance 150, a size of 16 becomes 8 px.
        if (thisRadius > radius) {
            imageView.setAlpha((float) Math.random());
            layoutParams = new RelativeLayout.LayoutParams((int) (size), (int) (size));
        } else {
            imageView.setAlpha((float) ((Math.random() * thisRadius) / radius));
            layoutParams = new RelativeLayout.LayoutParams((int) ((size * thisRadius) / radius), (int) ((size * thisRadius) / radius));
        }
        layoutParams.leftMargin = (int) x;
        layoutParams.topMargin = (int) y;
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
        setSmallAnim(imageView, (int) x, (int) y);
    }

    /**
     * 设置变小动画
     *
     * @param imageView 图片
     */
    private void setSmallAnim(View imageView, int x, int y) {
        // Pulls the star into the centre while it shrinks to nothing and fades.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1.0f, 0.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1.0f, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0.8f, 1.0f, 0.0f);
        // Translation ends at (width/2 - x, height/2 - y), which moves the star's top-left corner
        // onto the view's centre.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(imageView, "translationX", 0, screenWidth / 2 - x);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(imageView, "translationY", 0, screenHeight / 2 - y);
        scaleX.setInterpolator(new DecelerateInterpolator());
        scaleY.setInterpolator(new DecelerateInterpolator());
        translationX.setInterpolator(new DecelerateInterpolator());
        translationY.setInterpolator(new DecelerateInterpolator());
        alpha.setInterpolator(new DecelerateInterpolator());
        // Scale and movement draw their durations separately, so they can end at different times
        // once setOut gives the table mixed values.
        int s = times[(int) (Math.random() * times.length)];
        int s1 = times[(int) (Math.random() * times.length)];
        scaleX.setDuration(s);
        scaleY.setDuration(s);
        translationX.setDuration(s1);
        translationY.setDuration(s1);
        // The fade takes half of the shorter duration, e.g. 1500 ms when both are 3000.
        alpha.setDuration(Math.min(s, s1) / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, translationX, translationY, alpha);
        animatorSet.setTarget(imageView);
        animatorSet.start();
        // Kept so the next full cycle can cancel it.
        animatorSets.add(animatorSet);
    }

    /**
     * 设置变大动画
     *
     * @param imageView 图片
     * @param x         x起始坐标
     * @param y         y起始坐标
     * @param radius    半径
     */
    private void setBigAnim(View imageView, int x, int y, double radius) {
        float scaleBig = 0.3f;
        float scaleSmall = 0.5f;
        float alphaSmall = 0.0f;
        float alphaBig = 0.8f;
        // The radius parameter here is the star's distance d from the centre. With a 600 x 800
        // view, max is hypot(300, 400) - d = 500 - d.
        double max = Math.hypot(screenWidth / 2, screenHeight / 2) - radius;
        // Moves the star along its direction from the centre: at (400, 400), d = 100, so max = 400
        // and xx = (100 / 100) * 480 = 480, yy = 0.
        int xx = (int) ((Math.abs(screenWidth / 2 - x) / radius) * (max * 1.2));
        int yy = (int) ((Math.abs(screenHeight / 2 - y) / radius) * (max * 1.2));
        // A star left of or above the centre gets a negative offset, so it moves away from the
        // centre on that axis.
        if (screenWidth / 2 < x) {
        } else {
            xx = -xx;
        }
        if (screenHeight / 2 < y) {
        } else {
            yy = -yy;
        }
        float[] scaleXs;
        float[] scaleYs;
        float[] alphas;
        float[] translationXs;
        float[] translationYs;
        // Outward mode grows the star from 0.3 to 0.5, fades it in and moves it out by (xx, yy).
        // Inward mode runs from the offset back to its slot, shrinking from 0.8 to 0.1 and fading
        // out.
        if (isOut) {
            scaleXs = new float[]{scaleBig, scaleSmall};
            scaleYs = new float[]{scaleBig, scaleSmall};
            alphas = new float[]{alphaSmall, alphaBig};
            translationXs = new float[]{0.0f, xx};
            translationYs = new float[]{0.0f, yy};
        } else {
            scaleXs = new float[]{alphaBig, 0.1f};
            scaleYs = new float[]{alphaBig, 0.1f};
            alphas = new float[]{alphaBig, alphaSmall};
            translationXs = new float[]{xx, 0.0f};
            translationYs = new float[]{yy, 0.0f};
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, scaleXs);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, scaleYs);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, View.ALPHA, alphas);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(imageView, "translationX", translationXs);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(imageView, "translationY", translationYs);
        AnimatorSet animatorSet = new AnimatorSet();
        // One random duration and a decelerate curve are shared by all five animators of the set.
        animatorSet.setDuration(times[(int) (Math.random() * times.length)]);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(scaleX, scaleY, translationX, translationY, alpha);
        animatorSet.setTarget(imageView);
        animatorSet.start();
        animatorSets.add(animatorSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on each measure. Width 600 gives radius 300 and a left band of 100 to 500;
        // the top band is also taken from the width.
        screenWidth = getMeasuredWidth();
        screenHeight = getMeasuredHeight();
        radius = screenWidth / 2;
        minLeftMargin = screenWidth / 6;
        maxLeftMargin = screenWidth - screenWidth / 6;
        minTopMargin = screenWidth / 6;
        maxTopMargin = screenWidth - screenWidth / 6;
    }

    /**
     * 控制动画
     */
    public void setAnimTime(int animTime) {
        // Only read when the outward cycle schedules its next run, so a change takes effect from
        // the following cycle.
        this.animTime = animTime;
    }

    /**
     * 设置是否向外扩散
     *
     * @param out 向外,向内
     */
    public void setOut(boolean out) {
        // Also resets every duration: 3500 ms outward, 4000 ms inward.
        isOut = out;
        for (int i = 0; i < times.length; i++) {
            times[i] = out ? 3500 : 4000;
        }
    }
    
    /**
     * 主线程调用
     */
    public void start() {
        MyLogger.sLog().d("开始粒子动画");
        if (handler != null) {
            // Drops any pending cycle message before sending one now, so repeated calls do not
            // start parallel loops.
            if (handler.hasMessages(WHAT_ENLARGE_ANIM)) {
                handler.removeMessages(WHAT_ENLARGE_ANIM);
            }
            Message message = Message.obtain();
            message.what = WHAT_ENLARGE_ANIM;
            handler.sendMessage(message);
        }
    }

    /**
     * 停止粒子动画
     */
    public void stop() {
        if (handler != null) {
            // Clears every pending message, which ends the loop. Stars and sets already running
            // are left as they are until the next full cycle clears them.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
