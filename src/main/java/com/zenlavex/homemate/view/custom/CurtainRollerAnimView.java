/*
 * Shows a roller blind as one image that slides upward through translationY as progress rises,
 * leaving a 60 px strip in view at 100. setIsBig must run first to inflate the layout and find the
 * image. setProgress posts its work so the height is known, then replaces any running animator
 * with a new one. stopProgress cancels that animator.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;

public class CurtainRollerAnimView extends LinearLayout {

    private Context mContext;

    private View view;

    private ImageView topImageView;

    private ObjectAnimator animatorTop;

    private final int MAX_TIME = 6000;

    private int topCurtainY;

    public CurtainRollerAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setIsBig(boolean isBig) {
        if (isBig) {
            view = View.inflate(mContext, R.layout.curtain_roller_anim_view, this);
            topImageView = (ImageView) view.findViewById(R.id.topImageView);
        } else {
            view = View.inflate(mContext, R.layout.curtain_roller_anim_small_view, this);
            topImageView = (ImageView) view.findViewById(R.id.topImageView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Example: height 260 and progress 50 give topCurtainY = -(50 × 200 / 100) = -100. Moving from
     * 0 then takes 6000 × 100 / 200 = 3000 ms, and a full 0 to 100 move takes MAX_TIME. With anim
     * false the duration is 0.
     */
    public void setProgress(final int progress, boolean anim) {
        //加post，不然取不到ImageView的高
        topImageView.post(new Runnable() {
            @Override
            public void run() {
                topCurtainY = (int) -(progress * (topImageView.getHeight() - 60) / 100.0);
                float curLeftTranslationY = topImageView.getTranslationY();
                long time = 0;
                if (anim) {
                    time = (long) (MAX_TIME * Math.abs(curLeftTranslationY - topCurtainY) / Math
                            .abs(topImageView.getHeight() - 60));
                }
                // Stops the previous animator so it cannot keep writing translationY while the new
                // one runs.
                if (animatorTop != null && animatorTop.isRunning()) {
                    animatorTop.cancel();
                }
                animatorTop = ObjectAnimator.ofFloat(topImageView, "translationY", curLeftTranslationY, topCurtainY);
                animatorTop.setDuration(time);
                animatorTop.setRepeatCount(0);
                animatorTop.start();
            }
        });
    }

    public void stopProgress() {
        if (animatorTop != null && animatorTop.isRunning()) {
            animatorTop.cancel();
        }

    }
}
