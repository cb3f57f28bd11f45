/*
 * Draws a radar-like scan. A filled pie wedge of radius 120 dp grows from the 9 o'clock position
 * as a ValueAnimator drives currentSwipeAngle from 0 to -360, and a 12 dp disc is painted at the
 * centre. startSweep and stopSweep toggle stopAnimator, which onDraw checks to choose between the
 * wedge and the stopped drawing. onMeasure fixes the centre and the wedge bounds once, at the
 * first non-zero measure, and makes the view square.
 */
package com.zenlavex.homemate.view.sweeper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.sweeper.SweeperUtils;
import com.zenlavex.homemate.util.DisplayUtil;

public class SweepRobotBindView extends View {

    /**
     * 扫描一整圈的时间
     */
    public static final int SCAN_ANIMATION_TIME = 10000;

    /**
     * 特定机型上扫描一整圈的时间
     */
    public static final int SCAN_ANIMATION_TIME_2 = 20000;

    /**
     * These are the wedge's bounds. They stay empty until the first non-zero measure fills them
     * in.
     */
    private RectF rectF = new RectF();
    private Paint paint;

    private Matrix bpMatrix;  //变换矩阵

    /**
     * When true, onDraw draws the stopped state instead of the wedge. It is set by stopSweep and
     * cleared by startSweep.
     */
    private boolean stopAnimator;

    private Context context;

    //中心圆圆心的坐标
    private int centerX, centerY;
    // 中心圆的半径尺寸 , 外圈扇形的半径尺寸
    private int centerCircleRadius, outerCircleRadius;
    //View的宽高
    private int viewWidth, viewHeight;


    public SweepRobotBindView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SweepRobotBindView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true); //抗锯齿
        paint.setDither(true); //防抖动, 使颜色过渡更平滑

        bpMatrix = new Matrix();
        centerCircleRadius = DisplayUtil.dipToPx(context, 12);

        outerCircleRadius = DisplayUtil.dipToPx(context, 120);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (stopAnimator) {
            clearOldCanvas(canvas);
            return;
        }
        drawCenterCircle(canvas);

        drawCenterArc(canvas);

        // The second disc is painted after the wedge so that it covers the wedge's apex.
        drawCenterCircle(canvas);
    }


    private float currentSwipeAngle;

    /**
     * Paints the wedge with R.color.tran at the last angle reached, then the centre disc.
     */
    private void clearOldCanvas(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.tran));
        canvas.drawArc(rectF, -180, currentSwipeAngle, true, paint);
        drawCenterCircle(canvas);
    }

    private void drawCenterArc(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.color_958F8B));
        // A negative sweep draws counterclockwise on screen. At 2500 ms of 10000 the angle is -90,
        // which fills the quarter from 9 o'clock to 6 o'clock.
        canvas.drawArc(rectF, -180, currentSwipeAngle, true, paint);
    }

    private void drawCenterCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.color_BEBAB8));
        canvas.drawCircle(centerX, centerY, centerCircleRadius, paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // After the first successful pass, later measures only square the view again using the
        // current padding. The centre and rectF are not recomputed.
        if (isGetViewWidthHeight || viewWidth == 0 || viewHeight == 0) {
            if (isGetViewWidthHeight) {
                int side = Math.min(viewWidth - getPaddingStart() - getPaddingEnd(), viewHeight - getPaddingTop() - getPaddingBottom());
                setMeasuredDimension(side, side);
            }
            // A zero size returns without setting the flag, so the next measure pass tries again.
            return;
        }


        isGetViewWidthHeight = true;
        //内边距
        int paddingLeft = getPaddingStart();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingEnd();
        int paddingBottom = getPaddingBottom();

        //中心点
        centerX = viewWidth / 2 + paddingLeft / 2 - paddingRight / 2;
        centerY = viewHeight / 2 + paddingTop / 2 - paddingBottom / 2;


        int minLine = Math.min(viewWidth - paddingLeft - paddingRight, viewHeight - paddingTop - paddingBottom);

        rectF.left = centerX - outerCircleRadius;
        rectF.top = centerY - outerCircleRadius;
        rectF.right = centerX + outerCircleRadius;
        rectF.bottom = centerY + outerCircleRadius;

        setMeasuredDimension(minLine, minLine);
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    private ValueAnimator valueAnimator;

    private boolean isGetViewWidthHeight;

    /**
     * 将图片缩放到指定宽高, 内存不足时返回null
     */
    private Bitmap zoomImg(Bitmap bgimage, int newWidth, int newHeight) {
        // 获取这个图片的宽和高
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The animator is built once and reused. Calling cancel then start restarts the sweep from 0
     * on every call. The duration doubles on devices that SweeperUtils flags.
     */
    public void startSweep() {
        stopAnimator = false;
        if (valueAnimator == null) {
            valueAnimator = new ValueAnimator();
            valueAnimator = ValueAnimator.ofFloat(0, -360);//扫描角度
            if (SweeperUtils.isOppoPdem10() || SweeperUtils.isOnePlusA5000()) {
                //时间变长
                valueAnimator.setDuration(SCAN_ANIMATION_TIME_2);
            } else {
                valueAnimator.setDuration(SCAN_ANIMATION_TIME);
            }
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame stores the angle and invalidates, which makes onDraw redraw the
                    // wedge at that angle.
                    currentSwipeAngle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        valueAnimator.cancel();
        valueAnimator.start();
    }

    public void stopSweep() {
        stopAnimator = true;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // Invalidating makes the stopped drawing show at once. currentSwipeAngle keeps its last
        // value for clearOldCanvas.
        invalidate();
    }

    /**
     * This only cancels the animator. It neither sets stopAnimator nor invalidates.
     */
    public void destroyView() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }
}
