/*
 * Draws a colour-temperature wheel bitmap rotated by an accumulated angle, and turns drags and
 * taps on it into a temperature from 2200 to 7000 in steps of 100, plus a 0/1 stage that tells
 * which half-turn is in use. dispatchTouchEvent sees each event first: it records the down point
 * and feeds each move and up point to dealMove, which adds the pointer's angular change to
 * mStartAngle and reports through callBackColorTemperature. onTouchEvent then handles taps, either
 * turning the tapped spot under the top pointer with AutoFlingRunnable or reporting a click on the
 * center switch. initData moves the wheel to a given temperature and stage, either at once or
 * through the same runnable. The switch hit test uses mSwitchDiameter, which is read from a
 * drawable only inside onDraw, so it is zero until the first draw.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class ColorfulLightTemperatureView extends ViewGroup {

    private static final int MIN_COLOR_TEMPERATURE = 2200;

    private static final int MAX_COLOR_TEMPERATURE = 7000;

    /**
     * Step size of the reported temperature; over the 2200 to 7000 range it gives 4800 / 100 = 48
     * steps across 180 degrees, so each step is 180 / 48 = 3.75 degrees.
     */
    private int COLOR_TEMPERATURE_INCREASE = 100;

    private static final float RADIO_DEFAULT_CHILD_DIMENSION = 3f / 12;
    private static final float RADIO_PADDING_LAYOUT = 1f / 12;

    private static final int FLINGABLE_VALUE = 300;

    private float mPadding;

    private float mLastX;
    private float mLastY;

    private float mFirstX, mFirstY;

    /**
     * Accumulated clockwise rotation of the wheel in degrees, used as-is by onDraw; dragging lets
     * it grow past 360 or below zero, and only the initData AutoFlingRunnable constructor folds it
     * back into 0 to 360.
     */
    private double mStartAngle = 0;

    /**
     * Angle and time of the last report sent to the listener; callBackColorTemperature compares
     * against them to throttle reports.
     */
    private double mLastAngle = 0;

    private long mDownTime;

    // 点击时候判断的半径
    private float minDistance = 30;

    private OnColorTemperatureChangeListener mOnColorTemperatureChangeListener;

    private OnCenterSwitchClickListener mOnCenterSwitchClickListener;

    private AutoFlingRunnable mFlingRunnable;

    private double mLastTime = 0;
    /**
     * 当每秒移动角度达到该值时，认为是快速移动
     */
    private int mFlingableValue = 300;

    /**
     * 该容器内child item的默认尺寸
     */
    private float RADIO_DEFAULT_CENTERITEM_DIMENSION = 1f / 3;
    private int mDiameter;

    /**
     * getAngle value of the most recent pointer position, reset to 0 on down; for a tap it becomes
     * the input of the tap-to-rotate AutoFlingRunnable.
     */
    private float mTmpAngle;

    private static final int NOCLICK_VALUE = 3;
    /**
     * 回调角度
     */
    private static final int CALLBACK_ANGLE = 2;
    /**
     * 回调角度极限
     */
    private static final int CALLBACK_MAX_ANGLE = 90;
    /**
     * 回调时间
     */
    private static final int CALLBACK_TIME = 300;
    /**
     * 回调占空比
     */
    private static final int CALLBACK_DUTY = 5;

    /**
     * Both are read from drawable widths inside onDraw; isSwitchTouch uses mSwitchDiameter, so
     * before the first draw only the exact center counts as the switch.
     */
    private int mSwitchDiameter;
    private int mSwitchBgDiameter;

    /**
     * When true, onDraw shows the blank center background, hides the switch and skips the white
     * overlay.
     */
    private boolean mIsAction;

    /**
     * 1 or 0, set by initData or setOnOff; every processed move resets it to 0, which also removes
     * the overlay on the next draw.
     */
    private int onOff;

    /**
     * Makes the ACTION_MOVE branch ask the parent to stop intercepting only once per gesture; it
     * is cleared again on ACTION_UP.
     */
    private boolean isDisallowIntercept;

    private Bitmap bitmap;

    // value4用来区分左右的开关
    private int value4;

    /**
     * Last temperature computed from the angle or set by initData; the animated path of initData
     * does nothing while this is still 0 unless changeInterval is true.
     */
    private int colorTemperature;

    /**
     * True while an AutoFlingRunnable is still re-posting itself, so a new down on the wheel can
     * cancel it.
     */
    private boolean isFling;


    public ColorfulLightTemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0, 0, 0);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Drawable drawable = getResources().getDrawable(R.drawable.pic_color_temperature);
        // The wheel image is rasterized once here, then drawn by onDraw and sampled by
        // getTemperatureColor.
        bitmap = drawableToBitmap(drawable);
    }


    /**
     * 处理移动
     *
     * @param moveX
     * @param moveY
     */
    private void dealMove(float moveX, float moveY, int flag) {
        // Angles of the previous and the current point; when the gesture began on the center
        // switch both are made equal, so the wheel does not turn.
        float tmpAngle = getAngle(mLastX, mLastY);
        float moveAngel = getAngle(moveX, moveY);
        if (isSwitchTouch(mFirstX, mFirstY)) {
            moveAngel = tmpAngle;
        }
        // 得到两次触摸点与中心点连线的夹角
        if (getQuadrant(moveX, moveY) == 1 || getQuadrant(moveX, moveY) == 4) {
            mStartAngle += (moveAngel - tmpAngle);
            mTmpAngle = moveAngel;
        } else {
            mStartAngle += (tmpAngle - moveAngel);
            mTmpAngle = moveAngel;
        }
        // Reports only for drags on the ring that have moved more than minDistance from the down
        // point; a tap is left to onTouchEvent's AutoFlingRunnable, which reports when it ends.
        if (!isSwitchTouch(mFirstX, mFirstY) && !isClick(moveX, moveY)) {
            callBackColorTemperature(flag);
        }

        MyLogger.sLog().d("mStartAngle:" + mStartAngle);
        onOff = 0;
        requestLayout();
        invalidate();

        // Saved last so that the next move measures its change from this point.
        mLastX = moveX;
        mLastY = moveY;
    }

    public void setIsAction(boolean isAction) {
        mIsAction = isAction;
        invalidate();
    }

    /**
     * 根据上次和本次移动的位置，计算被ViewGroup包裹的圆心角的度数
     *
     * @param xTouch
     * @param yTouch
     * @return
     */
    private float getAngle(float xTouch, float yTouch) {
        // Offsets are taken from the center of a mDiameter square starting at 0,0. The result is
        // the pointer's angle above (negative) or below (positive) the horizontal through the
        // center, from -90 to 90. Example: straight right gives 0, straight down gives 90.
        double x = xTouch - (mDiameter / 2d);
        double y = yTouch - (mDiameter / 2d);
        return (float) (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
    }

    private int getDefaultWidth() {
        // Fallback size for onMeasure: the shorter side of the default display in pixels.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        return Math.min(metric.widthPixels, metric.heightPixels);
    }

    /**
     * 根据触点的位置，判断它所在的象限(Android坐标系)
     *
     * @param x
     * @param y
     * @return
     */
    private int getQuadrant(float x, float y) {
        // Quadrants in screen coordinates, where y grows downward: 1 upper right, 2 upper left, 3
        // lower left, 4 lower right; points on a center line go to the right or lower side.
        int tmpX = (int) (x - mDiameter / 2);
        int tmpY = (int) (y - mDiameter / 2);
        if (tmpX >= 0) {
            return tmpY >= 0 ? 4 : 1;
        } else {
            return tmpY >= 0 ? 3 : 2;
        }
    }

    /**
     * 触摸在圆环图以外
     * @param x
     * @param y
     * @return
     */
    private boolean isCircleOutsideTouch(float x, float y) {
        // True beyond the wheel radius mDiameter / 2; dispatchTouchEvent then refuses the whole
        // gesture.
        if (Math.hypot(x - (mDiameter / 2d), y - (mDiameter / 2d)) > mDiameter / 2) {
            return true;
        }
        return false;
    }

    private boolean isClick(float currentX, float currentY) {
        boolean isClick;
        // A tap is any release within minDistance (30 px) of the down point, measured in a
        // straight line.
        isClick = !(Math.hypot(currentX - mFirstX, currentY - mFirstY) > minDistance);
        return isClick;
    }

    // 点击中心圈
    private boolean isSwitchTouch(float xTouch, float yTouch) {
        boolean isSwitchTouch;
        // Inside or on the circle with the switch drawable's width, around the center.
        isSwitchTouch = !(Math.hypot(xTouch - (mDiameter / 2d), yTouch - (mDiameter / 2d)) >
                (float) (mSwitchDiameter / 2));
        return isSwitchTouch;
    }

    // 根据角度设置色温
    private void setColorTemperatureByAngle() {
        // The sign is dropped; because the second half mirrors the first, -90 (read as 90) and 270
        // yield the same temperature.
        int tempAngle = (int) Math.abs(mStartAngle % 360);
        // 180 / 48 = 3.75 degrees per step of 100; the inner division is integer.
        double increaseNum = 180d / ((MAX_COLOR_TEMPERATURE - MIN_COLOR_TEMPERATURE) / COLOR_TEMPERATURE_INCREASE);
        // The first half counts up from 2200 at 0 degrees, and the second counts back down to 2200
        // at 360, so 180 degrees is the 7000 end from either side. Example: 90 gives (int)(90 /
        // 3.75) = 24, so 2200 + 2400 = 4600; 270 gives (360 - 270) / 3.75 = 24, also 4600.
        if (tempAngle >= 0 && tempAngle < 180) {
            colorTemperature = MIN_COLOR_TEMPERATURE + (int) ((tempAngle / increaseNum)) * COLOR_TEMPERATURE_INCREASE;
            value4 = 1;
        }
        if (tempAngle >= 180 && tempAngle < 360) {
            colorTemperature = MIN_COLOR_TEMPERATURE + (int) (((360 - tempAngle) / increaseNum)) * COLOR_TEMPERATURE_INCREASE;
            value4 = 0;
        }
        // The stage set in the branches is replaced by getValue4, which uses the signed angle: -90
        // gives stage 0 although the branch above set 1.
        value4 = getValue4();
        MyLogger.sLog().d("mStartAngle:" + mStartAngle + " tempAngle:" + tempAngle +
                " colorTemperature:" + colorTemperature + " value4:" + value4);
    }

    /**
     * Recomputes temperature and stage from mStartAngle, then notifies the listener only when one
     * of these holds: the wheel turned more than 2 degrees since the last report and more than 300
     * ms have passed; it turned more than 90 degrees; or flag is 0. Example: a 5 degree turn 100
     * ms after the last report is held back, and the same turn 400 ms later is sent.
     */
    public void callBackColorTemperature(int flag) {
        // 设置色温
        setColorTemperatureByAngle();
        long time = System.currentTimeMillis();
        if (((Math.abs((int) mLastAngle - (int) mStartAngle) > CALLBACK_ANGLE && Math.abs(time - mLastTime) > CALLBACK_TIME)
                || Math.abs((int) mLastAngle - (int) mStartAngle) > CALLBACK_MAX_ANGLE) || flag == 0) {
            // The baseline moves only when a report is sent, so small turns add up until one of
            // the limits is passed.
            mLastAngle = mStartAngle;
            mLastTime = time;
            value4 = getValue4();
            if (mOnColorTemperatureChangeListener != null) {
                mOnColorTemperatureChangeListener.onColorTemperatureChange(colorTemperature, value4, flag);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before super.dispatchTouchEvent, and so before onTouchEvent, which relies on the
        // first point and mTmpAngle set here.
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                mFirstX = x;
                mFirstY = y;
                mDownTime = System.currentTimeMillis();
                mTmpAngle = 0;
                // Returning false refuses the gesture, so none of its later events arrive here.
                if (isCircleOutsideTouch(mFirstX, mFirstY)) {
                    return false;
                }
                // A down during a running animation stops it where it is and consumes the down
                // without reaching onTouchEvent.
                if (isFling) {
                    removeCallbacks(mFlingRunnable);
                    isFling = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // flag 1 marks a report sent while still dragging.
                dealMove(x, y, 1);
                if (!isDisallowIntercept) {
                    isDisallowIntercept = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // flag 0 forces a final report for a drag, though not for a tap, past the
                // throttle.
                dealMove(x, y, 0);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                isDisallowIntercept = false;
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    Bitmap drawableToBitmap(Drawable drawable) {
        // Rasterizes the drawable at its intrinsic size; translucent drawables get ARGB_4444,
        // opaque ones RGB_565, which has no alpha.
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444
                : Bitmap.Config.RGB_565;     // 取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把drawable内容画到画布中
        return bitmap;
    }


    /**
     * Applies an external state: onOff is always stored, and temperature and stage are applied
     * either as an animated turn or as an immediate jump.
     */
    public void initData(int onOff, int value2, int colorTemperature, int stage, boolean showAnim, boolean changeInterval) {
        MyLogger.sLog().d("colorTemperature:" + this.colorTemperature + " value3:" + colorTemperature + " value4:" + stage);
        this.onOff = onOff;
        if (showAnim) {
            // Animates only when the temperature or stage differs from the current one, and only
            // if a temperature was already set (non-zero) or changeInterval is true; otherwise
            // only onOff changes.
            if ((this.colorTemperature != colorTemperature || this.value4 != stage) && (this.colorTemperature != 0 || changeInterval)) {
                this.colorTemperature = colorTemperature;
                this.value4 = stage;
                double increaseNum = 180d / ((MAX_COLOR_TEMPERATURE - MIN_COLOR_TEMPERATURE) / COLOR_TEMPERATURE_INCREASE);
                double startAngle = 0;
                if (stage == 1) {
                    // Integer division truncates to whole steps before scaling: 4650 gives 24
                    // steps, so 90 degrees; stage 0 gives -90, on the mirrored half.
                    startAngle = (colorTemperature - MIN_COLOR_TEMPERATURE) / COLOR_TEMPERATURE_INCREASE * increaseNum;
                } else {
                    startAngle = -((colorTemperature - MIN_COLOR_TEMPERATURE) / COLOR_TEMPERATURE_INCREASE * increaseNum);
                }
                MyLogger.sLog().d("newStartAngle:" + startAngle + " mStartAngle:" + mStartAngle);
                // The runnable's constructor also normalizes mStartAngle, so it is created only
                // when a turn is needed.
                if (startAngle != mStartAngle) {
                    mFlingRunnable = new AutoFlingRunnable(startAngle);
                    post(mFlingRunnable);
                }
            }
        } else {
            // value4 is not stored on this path; getValue4 derives the stage from the new
            // mStartAngle.
            this.colorTemperature = colorTemperature;
            double increaseNum = 180d / ((MAX_COLOR_TEMPERATURE - MIN_COLOR_TEMPERATURE) / COLOR_TEMPERATURE_INCREASE);
            if (stage == 1) {
                // The int cast drops the fraction: 2300 gives 1 step, 3.75, so 3 degrees.
                mStartAngle = (int) ((colorTemperature - MIN_COLOR_TEMPERATURE) / COLOR_TEMPERATURE_INCREASE * increaseNum);
            } else {
                mStartAngle = -(int) ((colorTemperature - MIN_COLOR_TEMPERATURE) / COLOR_TEMPERATURE_INCREASE * increaseNum);
            }

            MyLogger.sLog().d("mStartAngle=" + mStartAngle + " value4=" + stage + " value3=" + colorTemperature);
            invalidate();
        }
    }

    /**
     * 获取目前的开关状态
     *
     * @return
     */
    public double getOnOff() {
        // Returns the int state widened to double.
        return onOff;
    }

    /**
     * Places no children; all content is drawn in onDraw.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Matrix matrix=new Matrix();
        // Turns the wheel bitmap clockwise by mStartAngle around the view center; the bitmap is
        // drawn from the top-left corner, so it is centered when its size equals mDiameter.
        matrix.setRotate((float) mStartAngle,mDiameter/2,mDiameter/2);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap,matrix,paint);

        Paint paint1 = new Paint();
        paint1.setColor(getResources().getColor(R.color.white_alpha70));
        // A translucent white disc covers the whole wheel when onOff is 1 and the view is not in
        // action mode.
        if(onOff== 1&&!mIsAction){
            canvas.drawCircle(mDiameter/2,mDiameter/2, mDiameter/2,paint1);
        }
        // The pointer image sits centered at the top edge; the wheel position under it is the one
        // getTemperatureColor samples.
        BitmapDrawable bitmapDrawable1 = (BitmapDrawable) getResources().getDrawable(R.drawable.pointer_temperature_bg);
        Bitmap bitmap1 = bitmapDrawable1.getBitmap();
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        canvas.drawBitmap(bitmap1, (mDiameter - bitmapDrawable1.getIntrinsicWidth())/2,  0 , paint2);


        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.pointer_temperature_bg);
        Bitmap bitmap = bitmapDrawable.getBitmap();
        Paint paint3 = new Paint();
        paint2.setAntiAlias(true);
        canvas.drawBitmap(bitmap, (mDiameter - bitmapDrawable1.getIntrinsicWidth())/2,  0 , paint3);

        BitmapDrawable bitmapDrawable2;
        if (mIsAction) {
            bitmapDrawable2 = (BitmapDrawable) getResources().getDrawable(R.drawable.rgbw_pic_circle_blank);
        } else {
            bitmapDrawable2 = (BitmapDrawable) getResources().getDrawable(R.drawable.rgbw_pic_circle_gray);
        }
        // Sizes are taken from the drawables on every draw and kept for hit testing.
        mSwitchBgDiameter = bitmapDrawable2.getIntrinsicWidth();
        Bitmap bitmapStart2 = bitmapDrawable2.getBitmap();
        Paint paintStart2 = new Paint();
        paintStart2.setAntiAlias(true);
        canvas.drawBitmap(bitmapStart2, (mDiameter - mSwitchBgDiameter) / 2, (mDiameter - mSwitchBgDiameter) / 2, paintStart2);

        BitmapDrawable bitmapDrawable3 = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_rgbw_switch_normal);
        mSwitchDiameter = bitmapDrawable3.getIntrinsicWidth();
        Bitmap bitmapStart3 = bitmapDrawable3.getBitmap();
        Paint paintStart3 = new Paint();
        paintStart3.setAntiAlias(true);
        // 再绘制中间开关
        if (!mIsAction) {
            canvas.drawBitmap(bitmapStart3, (mDiameter - mSwitchDiameter) / 2, (mDiameter - mSwitchDiameter) / 2, paintStart3);
        }
    }

    /**
     * Square when both sides are exact, with the smaller side winning; otherwise the suggested
     * minimum is used, or the screen's shorter side when that minimum is 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            width = Math.min(widthSize, heightSize);
            height = width;
        } else {
            width = getSuggestedMinimumWidth();
            if (width == 0) {
                width = getDefaultWidth();
            }
            height = getSuggestedMinimumHeight();
            if (height == 0) {
                height = getDefaultWidth();
            }
        }
        setMeasuredDimension(width, height);
        // The larger measured side becomes the diameter used by all angle and hit-test math;
        // mPadding is set to a twelfth of it.
        mDiameter = Math.max(getMeasuredWidth(), getMeasuredHeight());

        mPadding = mDiameter * RADIO_PADDING_LAYOUT;
    }

    /**
     * Turns the wheel by a total angle in fifths, one step every 30 ms on the UI thread, then
     * sends a final report with flag 0.
     */
    private class AutoFlingRunnable implements Runnable {

        /**
         * Total signed angle to turn; each step subtracts a fifth of it from mStartAngle.
         */
        private float angelPerSecond;
        private float x;
        private float y;
        /**
         * needAngle is what is left to turn; perNeedAngle is the step just applied.
         */
        private float needAngle = 0;
        private float perNeedAngle = 0;

        private boolean mNeedControl = true;

        /**
         * Created for a tap on the ring, with velocity set to mTmpAngle, the tap's getAngle value.
         * Each quadrant turns it into the clockwise angle from the top of the wheel to the tap,
         * negative on the left half. Example: a tap straight right gives asin 0 in quadrant 4, so
         * 90; the wheel turns 90 degrees counterclockwise and the tapped spot ends under the top
         * pointer.
         */
        public AutoFlingRunnable(float velocity, float x, float y) {
            this.angelPerSecond = velocity;
            this.x = x;
            this.y = y;
            if (getQuadrant(x, y) == 1) {
                this.angelPerSecond = 90 - Math.abs(this.angelPerSecond);
            } else if (getQuadrant(x, y) == 2) {
                this.angelPerSecond = -(90 - Math.abs(this.angelPerSecond));
            } else if (getQuadrant(x, y) == 3) {
                this.angelPerSecond = -(90 + Math.abs(this.angelPerSecond));
            } else if (getQuadrant(x, y) == 4) {
                this.angelPerSecond = 90 + Math.abs(this.angelPerSecond);
            }

            needAngle = this.angelPerSecond;
        }

        /**
         * Created by initData: mStartAngle is folded into 0 to 360 right here, before posting, and
         * the target is also moved into that range; the wheel then turns by their plain
         * difference. Example: from 350 to a target of -90 (270) it turns 80 back; from 10 to 350
         * it turns 340 forward rather than 20 back.
         */
        public AutoFlingRunnable(double startAngle) {
            mStartAngle = mStartAngle % 360;
            if (mStartAngle < 0) {
                mStartAngle = mStartAngle + 360;
            }
            if (startAngle < 0) {
                startAngle = startAngle + 360;
            }
            angelPerSecond = (float) (mStartAngle - startAngle);
            MyLogger.sLog().d("mStartAngle：" + mStartAngle + " newStartAngle: " + startAngle);
            needAngle = angelPerSecond;
            mNeedControl = false;
        }

        @Override
        public void run() {

            //小于精度直接设置停止
            if (Math.abs(needAngle) - Math.abs(angelPerSecond / CALLBACK_DUTY) < 0) {
                perNeedAngle = needAngle;
                needAngle = 0;
            } else {
                perNeedAngle = angelPerSecond / CALLBACK_DUTY;
                needAngle -= (angelPerSecond / CALLBACK_DUTY);
            }
            // Set on every step so that the next down in dispatchTouchEvent can cancel the pending
            // step.
            isFling = true;
            mStartAngle = mStartAngle - perNeedAngle;
            if (needAngle == 0) {
                isFling = false;
                // The final report with flag 0 always passes the throttle in
                // callBackColorTemperature.
                callBackColorTemperature(0);
            } else {
                postDelayed(this, 30);
            }
            // 重新布局
            requestLayout();
            invalidate();
        }
    }

    /**
     * 设置按钮点击事件监听
     *
     * @param listener
     */
    public void setOnCenterSwitchClickListener(
            OnCenterSwitchClickListener listener) {
        this.mOnCenterSwitchClickListener = listener;
    }

    /**
     * 中心页面按钮点击监听
     *
     */
    public static interface OnCenterSwitchClickListener {
        void onCenterClick();
    }


    /**
     * 色温改变监听
     */
    public void setOnColorTemperatureChangeListener(OnColorTemperatureChangeListener onColorTemperatureChangeListener) {
        this.mOnColorTemperatureChangeListener = onColorTemperatureChangeListener;
    }

    /**
     * 设置内边距
     *
     * @param padding
     */
    public void setPadding(float padding) {
        // Only stored; onMeasure overwrites it with a twelfth of the diameter.
        this.mPadding = padding;
    }


    /**
     * 设置快速滚动的最低速度值
     *
     * @param mFlingableValue
     */
    public void setFlingableValue(int mFlingableValue) {
        this.mFlingableValue = mFlingableValue;
    }

    public void release() {
        bitmap = null;
    }

    public void setOnOff(int onOff) {
        // Does not redraw; the overlay follows on the next draw.
        this.onOff = onOff;
    }


    /**
     * Consumes every event it receives. Down and move keep the parent from intercepting for ring
     * gestures and let it intercept for gestures that began on the switch; mFirstX and mFirstY
     * were set by dispatchTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!isSwitchTouch(mFirstX, mFirstY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isSwitchTouch(mFirstX, mFirstY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isSwitchTouch(mFirstX, mFirstY)) {
                    // A tap on the ring starts the tap-to-rotate animation; a drag was already
                    // reported by dealMove.
                    if (isClick(event.getX(), event.getY())) {
                        mFlingRunnable = new AutoFlingRunnable(mTmpAngle, event.getX(), event.getY());
                        post(mFlingRunnable);
                    }
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // The switch click fires only for a tap that began on the switch; the release
                    // point must be within minDistance of the down point but need not be on the
                    // switch.
                    if (isClick(event.getX(), event.getY())) {
                        if (mOnCenterSwitchClickListener != null) {
                            mOnCenterSwitchClickListener.onCenterClick();
                        }
                    }
                }
            // ACTION_UP has no break and continues here, so a ring gesture releases the parent on
            // up as well as on cancel.
            case MotionEvent.ACTION_CANCEL:
                if (!isSwitchTouch(mFirstX, mFirstY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public int getColorTemperature() {
        return colorTemperature;
    }

    public int getValue4() {
        // Stage 1 when mStartAngle mod 360 lies in 0 to 180 or in -360 to -180, the same half-turn
        // whatever the sign: 90 and -270 give 1, 270 and -90 give 0.
        return (mStartAngle % 360 >= 0 && mStartAngle % 360 < 180) || (mStartAngle % 360 >= -360 && mStartAngle % 360 < -180) ? 1 : 0;
    }

    /**
     * 通过色温获取颜色值
     * @param colorTemp
     * @return
     */
    public int getTemperatureColor(int colorTemp) {
        // Rebuilds the wheel angle for colorTemp from the stored stage, the same way initData
        // does.
        double increaseNum = 180d / ((MAX_COLOR_TEMPERATURE - MIN_COLOR_TEMPERATURE) / COLOR_TEMPERATURE_INCREASE);
        int startAngle = 0;
        if (value4 == 1) {
            startAngle = (int) ((colorTemp - MIN_COLOR_TEMPERATURE) / COLOR_TEMPERATURE_INCREASE * increaseNum);
        } else {
            startAngle = -(int) ((colorTemp - MIN_COLOR_TEMPERATURE) / COLOR_TEMPERATURE_INCREASE * increaseNum);

        }
        // Folds negatives into 0 to 360, so -90 becomes 270.
        int angle = startAngle < 0 ? 360 - Math.abs(startAngle) % 360 : Math.abs(startAngle) % 360;

        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        double xPixel = Math.sin(angle * Math.PI / 180);
        double yPixel = Math.cos(angle * Math.PI / 180);
        // Samples the unrotated bitmap a quarter of its width from the center, with both offsets
        // based on the width, at the point that a clockwise turn by angle brings to the top.
        // Example: 90 gives a point left of center, which reaches the top after a 90 degree turn.
        double getX = x / 2 - xPixel*x/4;
        double getY = y / 2 - yPixel*x/4 ;
        return bitmap.getPixel(
                (int) getX,
                (int) getY);
    }

    /**
     * 计数当前色温的颜色
     * @return
     */
    public int getTemperatureColor() {
        // Same sampling as above, but from the live mStartAngle instead of a given temperature.
        double startAngle = mStartAngle;
        startAngle = startAngle < 0 ? 360 - Math.abs(startAngle) % 360 : Math.abs(startAngle) % 360;

        // 取出图片的高和宽
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        double xPixel = Math.sin(startAngle * Math.PI / 180);
        double yPixel = Math.cos(startAngle * Math.PI / 180);
        double getX = x / 2 - xPixel*x/4;
        double getY = y / 2 - yPixel*x/4 ;
        return bitmap.getPixel(
                (int) getX,
                (int) getY);
    }

    /**
     * flag is 1 for reports during a drag and 0 at the end of a drag or an animation.
     */
    public interface OnColorTemperatureChangeListener {
       /**
         * 角度改变的回调
         * @param colorTemperature 色温
        * @param stage 档位
         * @param flag 是否在滑动
         */
        void onColorTemperatureChange(int colorTemperature, int stage, int flag);

    }
}
