/*
 * Draws a curtain as two image halves that narrow toward the outer edges as progress rises, and
 * animates between positions. setIsBig must run first, because it inflates the layout and finds
 * the two halves that setProgress and stopProgress use. setProgress defers its work with post so
 * the halves have been laid out. It then derives a target scale and offset for each half, cancels
 * any running animation, and starts two animator sets with the same duration. The target offsets
 * and the two animator sets are shared between calls, which lets a new call or stopProgress cancel
 * the motion in progress.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;

public class Curtain2HalvesAnimView extends LinearLayout {

    private Context mContext;

    private View view;

    private ImageView leftImageView;

    private ImageView rightImageView;

    /**
     * Duration in ms for the full travel of a half, from scale 1 down to the 0.2 floor; shorter
     * moves get a proportional share of it.
     */
    private final int MAX_TIME = 6000;

    private int leftCurtainX;
    private int rightCurtainX;

    public Curtain2HalvesAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        animatorSetLeft = new AnimatorSet();
        animatorSetRight = new AnimatorSet();
    }

    /**
     * Chooses the large or small layout. setProgress dereferences the image views found here, so
     * this call must come before it.
     */
    public void setIsBig(boolean isBig) {
        if (isBig) {
            view = View.inflate(mContext, R.layout.curtain_2halves_anim_view, this);
            leftImageView = (ImageView) view.findViewById(R.id.leftImageView);
            rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
        } else {
            view = View.inflate(mContext, R.layout.curtain_2halves_anim_small_view, this);
            leftImageView = (ImageView) view.findViewById(R.id.leftImageView);
            rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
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

    private AnimatorSet animatorSetLeft;
    private AnimatorSet animatorSetRight;

    /**
     * progress 0 leaves each half at full width and higher values narrow both halves equally; anim
     * false applies the target at once with a zero duration. Example: progress 50 gives scale 0.5,
     * and for a 200 px half leftCurtainX is -(200 × 0.5 / 2) = -50 and rightCurtainX is 50.
     */
    public void setProgress(final int progress, boolean anim) {
        //加post，不然取不到ImageView的宽
        leftImageView.post(new Runnable() {
            @Override
            public void run() {
                float curLeftTranslationX = leftImageView.getTranslationX();
                float curRightTranslationX = rightImageView.getTranslationX();
                float curLeftScaleX = leftImageView.getScaleX();
                float curRightScaleX = rightImageView.getScaleX();
                float endLeftScaleX, endRightScaleX;

                // Clamps the scale so each half keeps at least a fifth of its width; any progress
                // above 80 yields 0.2.
                if ((100 - progress) / 100.0f < 0.2) {
                    endLeftScaleX = 0.2f;
                } else {
                    endLeftScaleX = (100 - progress) / 100.0f;
                }
                if ((100 - progress) / 100.0f < 0.2) {
                    endRightScaleX = 0.2f;
                } else {
                    endRightScaleX = (100 - progress) / 100.0f;
                }

                // Scaling shrinks around the view's pivot, so shifting by half the lost width
                // keeps the outer edge in place: the left half moves left and the right half moves
                // right.
                leftCurtainX = (int) -(leftImageView.getWidth() * (1.0f - endLeftScaleX) / 2.0);
                rightCurtainX = (int) (rightImageView.getWidth() * (1.0f - endRightScaleX) / 2.0);

                long time = 0;
                if (anim) {
                    // The divisor width × 0.8 / 2 is the offset at the 0.2 floor, so a full move
                    // takes MAX_TIME. Example: width 200 moving from 0 to -50 gives 6000 × 50 / 80
                    // = 3750 ms.
                    time = (long) (MAX_TIME * Math.abs(curLeftTranslationX - leftCurtainX) / (leftImageView
                            .getWidth() * 0.8 / 2));
                }
                ObjectAnimator animatorLeftTranslationX = ObjectAnimator.ofFloat(leftImageView, "translationX", curLeftTranslationX, leftCurtainX);
                ObjectAnimator animatorRightTranslationX = ObjectAnimator.ofFloat(rightImageView, "translationX", curRightTranslationX, rightCurtainX);
                ObjectAnimator animleftScaleX = ObjectAnimator.ofFloat(leftImageView, "scaleX", curLeftScaleX, endLeftScaleX);
                ObjectAnimator animRightScaleX = ObjectAnimator.ofFloat(rightImageView, "scaleX", curRightScaleX, endRightScaleX);

                animatorLeftTranslationX.setRepeatCount(0);
                animleftScaleX.setRepeatCount(0);
                animatorRightTranslationX.setRepeatCount(0);
                animRightScaleX.setRepeatCount(0);


                // Cancelling leaves the halves wherever they stopped, which is where the start
                // values read above were taken.
                if (animatorSetLeft.isRunning()) {
                    animatorSetLeft.cancel();
                }
                if (animatorSetRight.isRunning()) {
                    animatorSetRight.cancel();
                }
                animatorSetLeft = new AnimatorSet();
                animatorSetLeft.play(animatorLeftTranslationX).with(animleftScaleX);
                animatorSetLeft.setDuration(time);
                animatorSetLeft.start();

                animatorSetRight = new AnimatorSet();
                animatorSetRight.play(animatorRightTranslationX).with(animRightScaleX);
                animatorSetRight.setDuration(time);
                animatorSetRight.start();

            }
        });
    }

    /**
     * Halts both halves at their current scale and offset without resetting them.
     */
    public void stopProgress() {
        if (animatorSetLeft != null && animatorSetLeft.isRunning()) {
            animatorSetLeft.cancel();
        }
        if (animatorSetRight != null && animatorSetRight.isRunning()) {
            animatorSetRight.cancel();
        }
    }
}
