/*
 * Animates a side view of an adjustable bed whose two ends tilt by an angle in degrees. Callers
 * either set both angles at once with setHeadAndFoot, or start and stop continuous motion for each
 * side. Motion runs on a Handler that moves each active side by one degree per tick and redraws,
 * until every motion flag is cleared. On each draw, onDraw recomputes the view center, draws the
 * frame bitmap, then draws the bed as four connected thick segments whose left and right parts
 * pivot by leftdegress and rightDegress.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;

/**
 * 绘制床移动的view
 */
public class BedMoveView extends View {
    private int centerX;
    private int centerY;
    private Paint paint;
    private float width;
    private float totalLen;
    private int firstLen;
    private int secondLen;
    private int thirdLen;
    private int endLen;

    private int defaultColor;
    private int levelColor;

    private boolean isLeftUping;
    private boolean isLeftDowning;
    private boolean isRightUping;
    private boolean isRightDowning;

    /**
     * Delay in milliseconds between animation ticks; at one degree per tick, a full 0 to 60 sweep
     * of the left side takes about 60 × 150 = 9000 ms.
     */
    private int drawIntercalTime = 150;
    private int leftdegress = 0;
    private int rightDegress = 0;
    private Bitmap bedBitmap;
    private static final int DRAW_WHAT = 1;

    private static final int FOOT_MAX_UP_DEGRESS = 40;

    private static final int HEAD_MAX_UP_DEGRESS = 60;

    /**
     * Each DRAW_WHAT tick steps every moving side by one degree, clamping the left angle to 0..60
     * and the right angle to 0..40. It reposts itself only while some motion flag is still true,
     * so the loop ends by itself once both sides stop. Up takes precedence over down if both flags
     * of a side are set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == DRAW_WHAT) {
                if (isLeftUping) {
                    leftdegress = leftdegress + 1;
                    leftdegress = leftdegress > HEAD_MAX_UP_DEGRESS ? HEAD_MAX_UP_DEGRESS : leftdegress;
                } else if (isLeftDowning) {
                    leftdegress = leftdegress - 1;
                    leftdegress = leftdegress < 0 ? 0 : leftdegress;
                }
                if (isRightUping) {
                    rightDegress = rightDegress + 1;
                    rightDegress = rightDegress > FOOT_MAX_UP_DEGRESS ? FOOT_MAX_UP_DEGRESS : rightDegress;
                } else if (isRightDowning) {
                    rightDegress = rightDegress - 1;
                    rightDegress = rightDegress < 0 ? 0 : rightDegress;
                }
                if (isLeftUping || isLeftDowning || isRightUping || isRightDowning) {
                    invalidate();
                    sendEmptyMessageDelayed(DRAW_WHAT, drawIntercalTime);
                }
            }
        }
    };

    public BedMoveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BedMoveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        // Stroke width and bed length are fixed in dp; totalLen is split 1/3 + 1/6 + 1/6 + 1/3
        // among the four bed segments, truncated to whole pixels.
        width = CommonUtil2.dpToPxRounded(context, 16);
        totalLen = CommonUtil2.dpToPxRounded(context, 226);
        firstLen = (int) (totalLen / 3);
        secondLen = (int) (totalLen / 6);
        thirdLen = (int) (totalLen / 6);
        endLen = (int) (totalLen / 3);
        paint.setStrokeWidth(width);

        defaultColor = context.getResources().getColor(R.color.color_A0AEC0);

        paint.setColor(defaultColor);

        bedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_bg_bedstead);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        drawbedStead(canvas);
        drawBed(canvas);
    }

    private void drawbedStead(Canvas canvas) {
        if (bedBitmap != null) {
            // The frame bitmap is centered horizontally, with its top two-thirds of a stroke width
            // below the bed's base line.
            int startY = (int) (centerY + secondLen + width * 0.67f);
            canvas.drawBitmap(bedBitmap, centerX - (bedBitmap.getWidth() / 2), startY, paint);
        }
    }

    private void drawBed(Canvas canvas) {
        // Both start X values equal centerX - secondLen, so the flat middle segment runs from
        // there to exactly centerX.
        int leftStartX = centerX - secondLen;
        int rightsStartX = centerX - secondLen;
        int startY = centerY + secondLen;

        canvas.save();

        // The left segment is built pointing straight up from its pivot, so rotating by
        // leftdegress - 90 lays it flat to the left at 0 degrees and raises it as the angle grows;
        // at 60 the rotation is -30, tilting it up and to the left. The rounded rect over the same
        // line gives that segment rounded ends.
        canvas.rotate(leftdegress - 90, leftStartX, startY);
        //画竖着的圆角长方形
        Point firstPoint = new Point();
        firstPoint.x = leftStartX;
        firstPoint.y = startY - firstLen;

        canvas.drawLine(leftStartX, startY, firstPoint.x, firstPoint.y, paint);

        RectF rect = new RectF();
        rect.left = (int) (leftStartX - width / 2);
        rect.top = (int) (firstPoint.y - width / 2);
        rect.right = (int) (leftStartX + width / 2);
        rect.bottom = startY;
        canvas.drawRoundRect(rect, 15, 15, paint);

        // Restoring here keeps the middle and right segments in unrotated coordinates.
        canvas.restore();
        //画坐的圆角长方形
        Point secondPoint = new Point();
        secondPoint.x = rightsStartX + secondLen;
        secondPoint.y = startY;
        canvas.drawLine(leftStartX, startY, secondPoint.x, secondPoint.y, paint);
        //画背的圆角长方形
        Point thirdPoint = new Point();
        // The tilted right segment leaves centerX at rightDegress above horizontal; y is
        // subtracted because screen y grows downward. At 30 degrees it ends thirdLen × 0.866 to
        // the right and thirdLen × 0.5 higher.
        thirdPoint.x = (int) (secondPoint.x + thirdLen * Math.cos(rightDegress * 2 * Math.PI / 360));

        thirdPoint.y = (int) (secondPoint.y - thirdLen * Math.sin(rightDegress * 2 * Math.PI / 360));
        canvas.drawLine(secondPoint.x, secondPoint.y, thirdPoint.x, thirdPoint.y, paint);
        Point endPoint = new Point();
        // The last segment always stays horizontal, lifted along with thirdPoint, and its rounded
        // rect reaches half a stroke past the end.
        endPoint.x = thirdPoint.x + endLen;
        endPoint.y = thirdPoint.y;
        canvas.drawLine(thirdPoint.x, thirdPoint.y, endPoint.x, endPoint.y, paint);
        RectF rightArtRect = new RectF();
        rightArtRect.left = thirdPoint.x;
        rightArtRect.top = (int) (thirdPoint.y - width / 2);
        rightArtRect.right = (int) (endPoint.x + width / 2);
        rightArtRect.bottom = (int) (thirdPoint.y + width / 2);
        canvas.drawRoundRect(rightArtRect, 15, 15, paint);

    }


    /**
     * 设置床当前的 脚  和 头的度数
     *
     * @param leftdegress  脚的度数
     * @param rightDegress 头的度数
     */
    public void setHeadAndFoot(int leftdegress, int rightDegress) {
        // Unlike the animated path, these values are not clamped to 0..60 and 0..40.
        this.leftdegress = leftdegress;
        this.rightDegress = rightDegress;
        invalidate();
    }

    /**
     * 脚的移动
     */
    public void startLeftMove(boolean isUping, boolean isDowing) {
        isLeftUping = isUping;
        isLeftDowning = isDowing;
        // Posting only when no tick is pending keeps a single tick chain even when both sides
        // move, so each side still advances one degree per interval.
        if (!mHandler.hasMessages(DRAW_WHAT)) {
            mHandler.sendEmptyMessage(DRAW_WHAT);
        }
    }

    /**
     * 头的移动
     */
    public void startRightMove(boolean isUping, boolean isDowing) {
        isRightUping = isUping;
        isRightDowning = isDowing;
        if (!mHandler.hasMessages(DRAW_WHAT)) {
            mHandler.sendEmptyMessage(DRAW_WHAT);
        }
    }


    public void stopLeftMove() {
        isLeftUping = false;
        isLeftDowning = false;
        // The pending tick is removed only when the right side is idle too; otherwise the shared
        // loop keeps animating that side.
        if (!isRightDowning && !isRightUping) {
            if (mHandler != null) {
                mHandler.removeMessages(DRAW_WHAT);
            }
        }
    }

    public void stopRightMove() {
        isRightUping = false;
        isRightDowning = false;
        // Same rule as stopLeftMove: the loop keeps running while the left side still moves.
        if (!isLeftDowning && !isLeftUping) {
            if (mHandler != null) {
                mHandler.removeMessages(DRAW_WHAT);
            }
        }
    }


}
