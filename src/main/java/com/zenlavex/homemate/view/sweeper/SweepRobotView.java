/*
 * Inflates the robot layout and spins its two fan images without end, using ObjectAnimators on
 * their rotation property. The animators start as soon as the views are found in initViews.
 * destroyView and detaching from the window both stop those animators.
 */
package com.zenlavex.homemate.view.sweeper;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.sweeper.SweeperUtils;

public class SweepRobotView  extends RelativeLayout {
    private Context context;
    private ImageView leftFanIv;
    private ImageView rightFanIv;

    private ObjectAnimator animationRotateLeft;
    private ObjectAnimator animationRotateRight;

    public SweepRobotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SweepRobotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.sweep_robot_view, this, true);
        initViews();
    }

    private void initViews() {
        leftFanIv = findViewById(R.id.left_fan);
        rightFanIv = findViewById(R.id.right_fan);

        // The rotation runs linearly from 0 to 360 and restarts endlessly. That is one turn every
        // 900 ms, or 1800 ms on devices SweeperUtils flags, with no visible jump because 360 and 0
        // look the same.
        animationRotateLeft = ObjectAnimator.ofFloat(leftFanIv, "rotation", 0f, 360f);
        LinearInterpolator lin = new LinearInterpolator();
        animationRotateLeft.setInterpolator(lin);
        if (SweeperUtils.isOppoPdem10() || SweeperUtils.isOnePlusA5000()) {
            //时间变长
            animationRotateLeft.setDuration(1800);
        } else {
            animationRotateLeft.setDuration(900);
        }
        animationRotateLeft.setRepeatCount(ObjectAnimator.INFINITE);
        animationRotateLeft.setRepeatMode(ObjectAnimator.RESTART);
        animationRotateLeft.start();


        // This animator is built the same way as the left one but is independent, so each fan can
        // be stopped on its own.
        animationRotateRight = ObjectAnimator.ofFloat(rightFanIv, "rotation", 0f, 360f);
        LinearInterpolator lin2 = new LinearInterpolator();
        animationRotateRight.setInterpolator(lin2);
        if (SweeperUtils.isOppoPdem10() || SweeperUtils.isOnePlusA5000()) {
            //时间变长
            animationRotateRight.setDuration(1800);
        } else {
            animationRotateRight.setDuration(900);
        }
        animationRotateRight.setRepeatCount(ObjectAnimator.INFINITE);
        animationRotateRight.setRepeatMode(ObjectAnimator.RESTART);
        animationRotateRight.start();
    }


    /**
     * clearAnimation only affects view animations, so it is the end() calls that stop the fan
     * ObjectAnimators. Nothing here restarts them.
     */
    public void destroyView() {
        if (leftFanIv != null) {
            leftFanIv.clearAnimation();
        }
        if (rightFanIv != null) {
            rightFanIv.clearAnimation();
        }
        if(animationRotateLeft != null){
            animationRotateLeft.end();
        }
        if(animationRotateRight != null){
            animationRotateRight.end();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (leftFanIv != null) {
            leftFanIv.clearAnimation();
        }
        if (rightFanIv != null) {
            rightFanIv.clearAnimation();
        }
        if(animationRotateLeft != null){
            animationRotateLeft.end();
        }
        if(animationRotateRight != null){
            animationRotateRight.end();
        }
    }
}
