/*
 * Draws a revolving door: a net bitmap turned about the Y axis by an angle tied to meshRatio, with
 * a rod bitmap drawn flat on top. meshRatio is the shared state and is kept between 0 and 0.6. It
 * is set either straight from a progress value or by a ValueAnimator whose update callback clamps
 * it and requests a redraw. Starting any animation cancels the running one, so one animator at a
 * time drives meshRatio.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.BitmapUtil;

/**
 * 旋转窗帘
 */

public class CurtainRevolveView extends CurtainBaseView implements ValueAnimator.AnimatorUpdateListener {
    private Bitmap leftRightBarMap, slidingPartMap, resizeBarBitmap, resizePartBitmap;
    private Matrix mMatrix;
    private Camera mCamera;
    private Paint mPaint;
    private ValueAnimator valueAnimator;
    private boolean isOpening, isClosing;

    private float[] verts;//用来指定图像哪些扭曲的

    private int meshWidth = 20;//决定显示的顶点 顶点是(meshWidth +1)*(meshHeight +1)显示
    private int meshHeight = 1;
    /**
     * Upper limit of meshRatio; at 0.6 onDraw turns the net by 54 degrees.
     */
    private static final float MAX_MESH_RATIO = 0.6f;
    private static final float MIN_MESH_RATIO = 0f;
    private float meshRatio = 0.5f;
    private int width, height;
    private float barSpace;
    /**
     * Time for a sweep of a whole 1.0 of ratio; each animation is scaled by the ratio distance it
     * actually covers.
     */
    private static final long DURATION = 10 * 1000L;

    public CurtainRevolveView(Context context) {
        super(context, null);
    }

    public CurtainRevolveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMatrix = new Matrix();
        mCamera = new Camera();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        leftRightBarMap = BitmapFactory.decodeResource(getResources(), R.drawable.revolvedoor_detail_rod);
        slidingPartMap = BitmapFactory.decodeResource(getResources(), R.drawable.revolvedoor_detail_doornet);

        verts = new float[(meshWidth + 1) * (meshHeight + 1) * 2];
    }

    /**
     * Clamps into the allowed range: 0.8 becomes 0.6 and -0.1 becomes 0.
     */
    private void mathMeshRatio(float newMeshRatio) {
        if (newMeshRatio < MIN_MESH_RATIO) {
            meshRatio = MIN_MESH_RATIO;
        } else if (newMeshRatio > MAX_MESH_RATIO) {
            meshRatio = MAX_MESH_RATIO;
        } else {
            meshRatio = newMeshRatio;
        }
    }

    /**
     * Applies a Camera Y rotation around the vertical line through the right edge at mid-height.
     * The pre-translation moves that pivot to the origin and the post-translation moves it back;
     * without them the turn would be about the top-left corner. save/restore leaves the Camera
     * unrotated for the next call.
     */
    private void setCameraRotate(Canvas canvas, float degrees) {
        mMatrix.reset();
        mCamera.save();
        mCamera.rotateY(-degrees);
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        mMatrix.preTranslate(-width, -height / 2);
        mMatrix.postTranslate(width, height / 2);
        canvas.concat(mMatrix);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Same clamping as mathMeshRatio, applied to every animated frame.
        float newMeshRatio = (float) animation.getAnimatedValue();
        if (newMeshRatio < MIN_MESH_RATIO) {
            meshRatio = MIN_MESH_RATIO;
        } else if (newMeshRatio > MAX_MESH_RATIO) {
            meshRatio = MAX_MESH_RATIO;
        } else {
            meshRatio = newMeshRatio;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();

        if (width == 0 || height == 0) {
            return;
        }

        // Scaled copies are made only while one is missing, so a later size change keeps the first
        // scale.
        if (width > 0 && height > 0 && (resizeBarBitmap == null || resizePartBitmap == null)) {
            resizeBarBitmap = BitmapUtil.resizeBitmap(leftRightBarMap, width, height);
            resizePartBitmap = BitmapUtil.resizeBitmap(slidingPartMap, width, height);
        }

        if (resizePartBitmap != null && !resizePartBitmap.isRecycled()) {
            // save/restore limits the rotation to the net; with meshRatio 0.5 it is turned 45
            // degrees and shifted 20 px left.
            canvas.save();
            setCameraRotate(canvas, 90.0f * meshRatio);
            canvas.drawBitmap(resizePartBitmap, -40.0f * meshRatio, 0, mPaint);
            canvas.restore();
        }
        // Drawn after restore, so the rod stays flat over the turned net.
        if (resizeBarBitmap != null && !resizeBarBitmap.isRecycled()) {
            canvas.drawBitmap(resizeBarBitmap, 0, 0, mPaint);
        }
    }

    public void setProgress(int progress, boolean hasAnim) {
        super.setProgress(progress);
        if (hasAnim) {
            // Above 50 animates to the open limit and below 50 to zero, each from the current
            // meshRatio; exactly 50 only stops a running animation.
            if (progress > 50) {
                //开启的动画
                startOpen(meshRatio);
            } else if (progress < 50) {
                //关闭的动画
                startClose(meshRatio);
            } else {
                stopProgress();
            }
        } else {
            // Without animation the ratio jumps to progress/100: 30 gives 0.3, anything over 60 is
            // held at 0.6.
            mathMeshRatio(1.0f * progress / 100f);
            invalidate();
        }
    }

    /**
     * 执行关闭的动画
     */
    public void startClose(float startRatio) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }

        valueAnimator = ValueAnimator.ofFloat(startRatio, 0f);
        // Duration follows distance: closing from 0.5 takes 5000 ms, and from 0 it takes none.
        valueAnimator.setDuration((long) (Math.abs(MIN_MESH_RATIO - startRatio) * DURATION));
        valueAnimator.addUpdateListener(this);
        valueAnimator.start();
    }

    public void startOpen(float startRatio) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }

        // Opening from 0.5 covers 0.1 of ratio, so it runs 1000 ms.
        valueAnimator = ValueAnimator.ofFloat(startRatio, MAX_MESH_RATIO);
        valueAnimator.setDuration((long) (Math.abs(startRatio - MAX_MESH_RATIO) * DURATION));
        valueAnimator.addUpdateListener(this);
        valueAnimator.start();
    }

    public void stopProgress() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }
}
