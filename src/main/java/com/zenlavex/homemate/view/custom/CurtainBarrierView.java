/*
 * Draws a barrier gate: a railing bitmap rotated around a pivot near its right end, with a frame
 * bitmap drawn over it at the bottom-right. The rotation is meshRatio × 60 degrees, and meshRatio
 * is kept within 0–0.8, so the arm turns between 0 and 48 degrees. setProgress either sets
 * meshRatio straight from progress / 100, or runs a ValueAnimator toward 0 or 0.8. Each animator
 * update writes meshRatio and redraws, and stopProgress cancels the animator.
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
import com.zenlavex.homemate.util.CommonUtil;
import com.zenlavex.homemate.util.BitmapUtil;

/**
 * 窗帘栏杆
 */

public class CurtainBarrierView extends CurtainBaseView implements ValueAnimator
        .AnimatorUpdateListener {
    /**
     * Time for a change of 1.0 in meshRatio, so a full swing from 0 to 0.8 takes 12000 ms.
     */
    private static final long DURATION = 15000L;
    //遮挡的的最大，最小值
    private static final float MIN_MESH_RATIO = 0.0f;
    private static final float MAX_MESH_RATIO = 0.8f;
    //位图网格的分段数量
    private int meshWidth = 20;
    private int meshHeight = 1;
    //记录拉动的比例变化值
    private float meshRatio = 0.4f;
    //mesh描述数组
    private float[] verts;
    //位图
    private Bitmap leftRightBarMap;//关闭窗帘边框位图
    private Bitmap slidingPartMap;//关闭窗帘部分位图
    private Bitmap resizeBarBitmap;
    private Bitmap resizePartBitmap;
    private Camera mCamera;
    private Matrix mMatrix;
    private Paint mPaint;

    private int width;
    private int height;

    public CurtainBarrierView(Context context) {
        super(context, null);
    }

    public CurtainBarrierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMatrix = new Matrix();
        mCamera = new Camera();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        leftRightBarMap = BitmapFactory.decodeResource(getResources(), R.drawable.barrier_frame);
        slidingPartMap = BitmapFactory.decodeResource(getResources(), R.drawable.barrier_railing);
        verts = new float[(meshWidth + 1) * (meshHeight + 1) * 2];
    }

    /**
     * Clamps to [0, 0.8]; for example, 0.9 becomes 0.8 and −0.1 becomes 0.
     */
    private void mathMeshRatio(float value) {
        if (value < MIN_MESH_RATIO) {
            meshRatio = MIN_MESH_RATIO;
        } else if (value > MAX_MESH_RATIO) {
            meshRatio = MAX_MESH_RATIO;
        } else {
            meshRatio = value;
        }
    }

    private void setCameraRotate(Canvas canvas, float rotateY) {
        mMatrix.reset();
    }

    /**
     * value变化时，动画执行期间，回调方法
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Applies the same clamp as mathMeshRatio to each animated value before redrawing.
        float value = (float) animation.getAnimatedValue();
        if (value < MIN_MESH_RATIO) {
            meshRatio = MIN_MESH_RATIO;
        } else if (value > MAX_MESH_RATIO) {
            meshRatio = MAX_MESH_RATIO;
        } else {
            meshRatio = value;
        }
        invalidate();
    }

    private ValueAnimator valueAnimator;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();
        if (width != 0 && height != 0) {
            // The scaled copies are made once, on the first draw with a nonzero size, and reused
            // on every later draw.
            if (width > 0 && height > 0 && (resizeBarBitmap == null || resizePartBitmap == null)) {
                resizeBarBitmap = BitmapUtil.resizeBitmap(leftRightBarMap, leftRightBarMap.getWidth(), leftRightBarMap.getHeight());
                resizePartBitmap = BitmapUtil.resizeBitmap(slidingPartMap, slidingPartMap.getWidth(), slidingPartMap.getHeight());
            }
            if (resizePartBitmap != null && !resizePartBitmap.isRecycled()) {
                canvas.save();
                mMatrix.reset();
                // The pivot sits 50 dp left of the railing's right edge and halfway down, so the
                // arm swings around that point.
                mMatrix.postRotate(meshRatio * 60, slidingPartMap.getWidth() - CommonUtil
                        .dp2px(getContext(), 50.0F), slidingPartMap.getHeight() / 2);
                // Places the railing's top 30 dp below the top of the frame, which is aligned to
                // the view's bottom edge.
                canvas.translate(0, height - leftRightBarMap.getHeight() + CommonUtil.dp2px
                        (getContext(), 30.0F));
                canvas.drawBitmap(resizePartBitmap, mMatrix, mPaint);
                canvas.restore();
            }

            // Drawn after the railing so the frame covers its pivot end. The position uses the
            // original frame bitmap's size.
            if (resizeBarBitmap != null && !resizeBarBitmap.isRecycled()) {
                canvas.drawBitmap(resizeBarBitmap, width - leftRightBarMap.getWidth(), height -
                        leftRightBarMap.getHeight(), mPaint);
            }
        }
    }

    public void setProgress(int progress, boolean needAnim) {
        super.setProgress(progress);
        if (needAnim) {
            // With animation, only the side of 50 matters: above 50 swings toward 0.8, below 50
            // swings toward 0, and exactly 50 halts the arm wherever it is.
            if (progress > 50) {
                startOpen(meshRatio);//开启的时候值变化到0.8
            } else if (progress < 50) {
                startClose(meshRatio);
            } else {
                stopProgress();
            }
        } else {
            stopProgress();
            // Without animation the angle follows progress directly. For example, 30 gives 0.3,
            // which is 18 degrees, and anything above 80 clamps to 48 degrees.
            mathMeshRatio(progress * 1.0f / 100);
            invalidate();
        }
    }

    /**
     * 关闭的时候值从当前值变化到0
     *
     * @param fromValue
     */
    public void startClose(float fromValue) {
        float toValue = 0f;
        if (valueAnimator != null) {
            // Cancelling the previous animator leaves only one animator writing meshRatio; each
            // call builds a fresh one.
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(fromValue, toValue);
        // The duration is proportional to the distance left; closing from 0.4 takes 0.4 × 15000 =
        // 6000 ms.
        valueAnimator.setDuration((long) (Math.abs(toValue - fromValue) * DURATION));
        valueAnimator.addUpdateListener(this);
        valueAnimator.start();
    }

    /**
     * 开启的时候值从当前值变化到0.8
     *
     * @param fromValue
     */
    public void startOpen(float fromValue) {
        float toValue = 0.8f;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(fromValue, toValue);
        // Opening from 0.4 also takes 6000 ms, and from 0.8 the duration is 0, so it finishes at
        // once.
        valueAnimator.setDuration((long) (Math.abs(fromValue - toValue) * DURATION));
        valueAnimator.addUpdateListener(this);
        valueAnimator.start();
    }

    /**
     * Leaves meshRatio at the last value the animator wrote, so the arm stays where it stopped.
     */
    public void stopProgress() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }
}
