/*
 * Draws a garage door as a sliding railing bitmap under a fixed frame bitmap, with the railings
 * moved vertically by meshRatio. setProgress either sets meshRatio directly from a 0–100 progress
 * value or starts a ValueAnimator whose updates return through onAnimationUpdate. Both routes
 * clamp through mathMeshRatio and call invalidate, and onDraw reads the shared meshRatio to place
 * the railings. One animator is held at a time, and each start or stop cancels the previous one.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil;
import com.zenlavex.homemate.util.BitmapUtil;

/**
 * 电动车库门
 */
public class CurtainGarageView extends CurtainBaseView implements ValueAnimator.AnimatorUpdateListener {
    //网格宽度
    private int meshWidth = 20;
    //网格高度
    private int meshHeight = 1;
    private float[] verts;
    private Bitmap slidingPartMap;
    private Bitmap leftRightBarMap;
    private Paint mPaint;
    private ValueAnimator valueAnimator;
    private static final long DURATION = 10000;
    private int width;
    private int height;
    private Bitmap resizeBarBitmap;
    private Bitmap resizePartBitmap;

    private static final float MAX_MESH_RATIO = 1.0f;
    private static final float HALF_MESH_RATIO = 0.5f;
    /**
     * meshRatio stays within [0.225, 1.0]. At 1.0 the railings are drawn at their lowest (closed)
     * position, and at 0.225 at the highest (open) position they reach.
     */
    private static final float MIN_MESH_RATIO = 0.225f;
    private float meshRatio = HALF_MESH_RATIO;

    public CurtainGarageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurtainGarageView(Context context) {
        super(context, null);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        leftRightBarMap = BitmapFactory.decodeResource(getResources(), R.drawable.garagedoor_frame);
        slidingPartMap = BitmapFactory.decodeResource(getResources(), R.drawable.garagedoor_railings);
        verts = new float[(meshWidth + 1) * (meshHeight + 1) * 2];
    }

    /**
     * Clamps any input into [MIN_MESH_RATIO, MAX_MESH_RATIO]; for example, 0 becomes 0.225 and 1.3
     * becomes 1.0.
     */
    private void mathMeshRatio(float fraction) {
        if (fraction < MIN_MESH_RATIO) {
            meshRatio = MIN_MESH_RATIO;
        } else if (fraction > MAX_MESH_RATIO) {
            meshRatio = MAX_MESH_RATIO;
        } else {
            meshRatio = fraction;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animators here are built with ofFloat, so the animated value is a Float.
        float fraction = (float) animation.getAnimatedValue();
        mathMeshRatio(fraction);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();
        // Nothing is drawn until the view has been laid out with a nonzero size.
        if(width == 0|| height == 0){
            return;
        }

        if (width > 0 && height > 0) {
            // The scaled bitmaps are made once, on the first draw with a nonzero size, and reused
            // after that.
            if (resizeBarBitmap == null || resizePartBitmap == null) {
                resizeBarBitmap = BitmapUtil.resizeBitmap(leftRightBarMap, leftRightBarMap.getWidth(), leftRightBarMap.getHeight());
                resizePartBitmap = BitmapUtil.resizeBitmap(slidingPartMap, slidingPartMap.getWidth(), slidingPartMap.getHeight());
            }
        }
        if (resizePartBitmap != null && !resizePartBitmap.isRecycled()){
            // The railings start 8dp in and are lifted by (1 - meshRatio) of their height: at 0.5
            // with a 400px bitmap they rise 200px, less the 8dp offset.
            canvas.drawBitmap(resizePartBitmap, CommonUtil.dp2px(getContext(),8), -(1.0f - meshRatio) * resizePartBitmap.getHeight() + CommonUtil.dp2px(getContext(),8), mPaint);
        }

        if (resizeBarBitmap != null && !resizeBarBitmap.isRecycled()){

            // The frame is drawn last so it covers the railings' edges.
            canvas.drawBitmap(resizeBarBitmap, 0, 0, mPaint);
        }
    }

    public void setProgress(int Progress, boolean isSwingAnimation) {
        super.setProgress(Progress);
        if (isSwingAnimation) {
            // Progress above 50 moves toward open, below 50 moves toward closed, and exactly 50
            // halts any running motion.
            if (Progress > 50) {
                startOpen(meshRatio);
            } else if (Progress < 50) {
                startClose(meshRatio);
            } else {
                stopProgress();
            }
        } else {
            // Progress maps inversely to the ratio: 30 gives 0.7, while 100 gives 0, which is
            // clamped to 0.225.
            mathMeshRatio(1f - Progress * 1.0f / 100);
            invalidate();
        }
    }

    /**
     * 开始关门
     */
    public void startClose(float formValue) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(formValue, MAX_MESH_RATIO);
        // Duration scales with the distance left, so the speed stays the same: going from 0.5 to
        // 1.0 takes 0.5 × 10000 = 5000 ms.
        valueAnimator.setDuration((long) (Math.abs(MAX_MESH_RATIO - formValue) * DURATION));
        valueAnimator.addUpdateListener(this);
        valueAnimator.start();
    }

    /**
     * 开始开门
     */
    public void startOpen(float formValue) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(formValue, MIN_MESH_RATIO);
        // The same proportional timing applies toward the open limit: going from 1.0 to 0.225
        // takes 7750 ms.
        valueAnimator.setDuration((long) (Math.abs(formValue - MIN_MESH_RATIO) * DURATION));
        valueAnimator.addUpdateListener(this);
        valueAnimator.start();
    }


    /**
     * 暂停进度
     */
    public void stopProgress() {
        // Cancelling leaves meshRatio at its last animated value, so the door is drawn where it
        // stopped.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

}
