/*
 * Draws a rotatable colour ring with a vertical duty-cycle slider at its top and a centre switch,
 * and turns touches into hue, duty-cycle and switch-click callbacks. dispatchTouchEvent sees each
 * event first: on a press it records the down point, sorts it into ring, slider column or switch,
 * and stops any running AutoFlingRunnable. On moves and release dealMove turns the finger path
 * into either ring rotation (mStartAngle) or slider position (mDutyCycleY, mDutyCycle).
 * onTouchEvent then lets or blocks parent interception, and on release either posts a fling for a
 * ring tap or reports a centre click. callBackHue and callBackDutyCycle throttle listener calls
 * through the shared mLastTime, and initLayout must load the bitmaps before measuring, since their
 * pixel sizes drive all hit-testing and drawing geometry.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.zenlavex.homemate.util.ColorUtils;

/**
 * 七彩灯RGB色环控件
 * 涉及到Bitmap的创建
 */

public class ColorfulLightRGBView extends ViewGroup {
    //移动一次的角度
    public static final int CALLBACK_ANGLE = 2;
    //最大的角度
    public static final int CALLBACK_MAX_ANGLE = 90;
    //回调的时间(ViewPager)
    public static final int CALLBACK_TIME = 300;
    //公式: (新值-旧值 > 5) 或 (新值-旧值 < -5) ,才回调，值变化要大才会导致颜色变化明显，而且比较合理
    public static final int CALLBACK_DUTY = 5;

    /**
     * Upper end of the duty-cycle scale: getDutyCycle clamps to it, and initData treats any larger
     * value as 0.
     */
    public static final float DUTY_MAX = 100;
    private static final int FLINGABLE_VALUE = 300;
    private static final int NOCLICK_VALUE = 3;
    private static final float RADIO_DEFAULT_CHILD_DIMENSION = 1 / 4f;
    /**
     * Fraction of the diameter that onMeasure stores in mPadding, e.g. a 600 px diameter gives 50
     * px.
     */
    private static final float RADIO_PADDING_LAYOUT = 1 / 12f;
    //边距
    private float mPadding = 0;
    /**
     * True while AutoFlingRunnable is stepping; a new press during that time removes the pending
     * runnable and is consumed without other handling.
     */
    private boolean isFling;
    //灯的开关
    private double mOnOff;
    //度量ViewGroup的尺寸
    private int mDiameter;
    //开关的直径
    private int mSwitchDiameter;
    //色温的直径
    private int mSwitchBgDiameter;
    //色占比圆圈中间圆圈的直径
    private int mDutyCycleCircleInsideDiameter;
    //色占比圆圈的边的直径
    private int mDutyCycleCircleOutsideDiameter;
    //色占比背景图片的直径
    private int mDutyCycleBarDiameter;
    //色环背景图片
    private Bitmap bitmap;
    //色占比空心圆图片的bitmap
    private Bitmap circleOutsideBitmap;
    //色占比背景图片
    private Bitmap dutyCycleBitmap;
    //色温背景白色渐变图片
    private Bitmap switchBgBitmap;
    //色环开关图片
    private Bitmap switchBitmap;
    //色环渐变图片
    private Drawable circleDrawable;
    private BitmapDrawable bitmapDrawable;
    //色温开关的大圆,覆盖在色占比滑动条上
    private BitmapDrawable switchDrawableBg;
    //中心开关Bitmap
    private BitmapDrawable switchDrawable;
    //滑动色占比中间的空心圆
    private BitmapDrawable dutyCycleCircleOutsideDrawable;
    //色占比背景灰色
    private BitmapDrawable dutyCycleBarDrawable;
    //是否进入viewpager的拖动
    private boolean isDisallowIntercept, isDragDutyCycleBtn, isClickDutyCycleBtnArea, isSmallLayout, mIsAction;
    private int mFlingableValue = 300;
    //开始放手指的时候角度
    private double mStartAngle = 0, mLastAngle = 0, mDutyCycle = 0, mLastDutyCycle = 0;
    //色占比中间白色圆圈的y坐标
    private float mDutyCycleY = 0;
    //按下点与抬起点之间的距离小于minDistance即认为点击
    private float minDistance = 30;
    private long mDownTime;

    /**
     * Latest posted fling, kept so a new press can remove its pending callbacks.
     */
    private AutoFlingRunnable mFlingRunnable;

    private float RADIO_DEFAULT_CENTERITEM_DIMENSION = 1 / 3f;
    /**
     * Previous touch point; dealMove takes the angle between it and the current point, then
     * overwrites it, so each rotation step is incremental.
     */
    private float mLastX;
    private float mLastY;//上次触摸的x和y
    /**
     * Down point of the current gesture; every later check of switch area and click distance in
     * the gesture uses it rather than the current point.
     */
    private float mFirstX;
    private float mFirstY;//放手指的x和y
    /**
     * Angle from getAngle of the last ring-drag point, in -90..90; a ring tap passes it to
     * AutoFlingRunnable as its velocity argument.
     */
    private float mTmpAngle;

    private OnHueChangeListener mOnHueChangeListener;
    private OnCenterSwitchClickListener mOnCenterSwitchClickListener;
    private OnDutyCycleChangeListener mOnDutyCycleChangeListener;
    private double level;
    //色温(相对0~240) hue
    private double mHue;
    /**
     * Time of the last throttled callback, shared by callBackHue and callBackDutyCycle, so a
     * callback of one kind restarts the 300 ms wait of the other.
     */
    private double mLastTime = 0;
    private int dutyCycleColor;

    /**
     * Clears padding, uses a software layer and loads the large, non-action bitmaps; initLayout's
     * later calls from the setters replace them.
     */
    public ColorfulLightRGBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setPadding(0, 0, 0, 0);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Yields a square only when both specs are EXACTLY, e.g. 800 by 600 becomes 600 by 600;
     * otherwise each side is the suggested minimum or, if that is 0, the screen's shorter side, so
     * the sides may differ.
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
            width = width == 0 ? getDefaultWidth() : width;
            height = getSuggestedMinimumHeight();
            height = height == 0 ? getDefaultWidth() : height;

        }
        setMeasuredDimension(width, height);
        // The larger measured side becomes the diameter, and every centre, radius and hit area
        // uses mDiameter / 2 as the centre coordinate.
        mDiameter = Math.max(this.getMeasuredWidth(), getMeasuredHeight());
        mPadding = RADIO_PADDING_LAYOUT * mDiameter;
    }

    /**
     * Paints in stacking order, later items on top: rotated ring, white overlay when on, centre
     * background, switch icon, slider bar, knob ring, then the filled knob centre.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //旋转
        Matrix matrix = new Matrix();

        // Rotation is about the view centre, so the ring spins in place by mStartAngle degrees;
        // positive values turn it clockwise on screen.
        matrix.setRotate((float) mStartAngle, mDiameter / 2, mDiameter / 2);
        Paint disPaint = new Paint();
        disPaint.setAntiAlias(true);
        //白灰色圆圈
        canvas.drawBitmap(bitmap, matrix, disPaint);
        //framelayout有绘制顺序,需要后画，不能先画
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.white_alpha70));
        //(on&&!action)模式下为on状态时加渐变白色,显示的是左边那个开的图标 on&&action模式才显示的是右边那个关的图标
        if (mOnOff == 1 && !mIsAction) {
            // Overlay radius is 5 px beyond the ring edge, covering the whole ring.
            canvas.drawCircle(mDiameter / 2, mDiameter / 2, mDiameter / 2 + 5, paint);
        }

        //色温背景白灰色圆圈，色环图中心的大圆圈
        Paint switchBgPaint = new Paint();
        switchBgPaint.setAntiAlias(true);
        // Centred on both axes by offsetting half the leftover space, e.g. (600 - 200) / 2 = 200.
        canvas.drawBitmap(switchBgBitmap, (mDiameter - mSwitchBgDiameter) / 2, (mDiameter - mSwitchBgDiameter) / 2, switchBgPaint);

        //色温小圆开关
        if (!isSmallLayout && !mIsAction) {
            Paint switchPaint = new Paint();
            switchPaint.setAntiAlias(true);
            canvas.drawBitmap(switchBitmap, (mDiameter - mSwitchDiameter) / 2, (mDiameter - mSwitchDiameter) / 2, switchPaint);
        }

        //色占比
        //画色占比灰色线
        Paint scrollDutyCycleBarPaint = new Paint();
        scrollDutyCycleBarPaint.setAntiAlias(true);
        // Bar starts at the top edge (y 0), centred horizontally, so the slider runs from the top
        // down to the centre background.
        canvas.drawBitmap(dutyCycleBitmap, (mDiameter - mDutyCycleBarDiameter) / 2, 0, scrollDutyCycleBarPaint);

        //中间绿色圆圈里面的白色小圆
        Paint dutyCycleCircleOutsidePaint = new Paint();
        dutyCycleCircleOutsidePaint.setAntiAlias(true);
        // Keeps the knob fully on screen before the first drag has set its position; same lower
        // bound as getDutyCycle.
        if (mDutyCycleY < (mDutyCycleCircleOutsideDiameter) / 2) {
            mDutyCycleY = (mDutyCycleCircleOutsideDiameter) / 2;
        }
        canvas.drawBitmap(circleOutsideBitmap, (mDiameter - mDutyCycleCircleOutsideDiameter) / 2, mDutyCycleY - mDutyCycleCircleOutsideDiameter / 2, dutyCycleCircleOutsidePaint);


        //滑动色占比圆圈中间圆圈
        mDutyCycleCircleInsideDiameter = mDutyCycleCircleOutsideDiameter - 12;//是自己画的，不是bitmap
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        // Disc shows the current hue, faded by the duty cycle through getDutyCycleColor.
        circlePaint.setColor(getDutyCycleColor());

        //最里面的小绿色画圆
        canvas.drawCircle(mDiameter / 2, mDutyCycleY, mDutyCycleCircleInsideDiameter / 2, circlePaint);

    }

    /**
     * Renders the ring drawable into a new bitmap of its intrinsic size, ARGB_4444 unless the
     * drawable is opaque, where RGB_565 is used. The drawable needs a positive intrinsic size,
     * because createBitmap rejects zero or negative dimensions. Bounds are 2 px smaller than the
     * bitmap, e.g. 300 by 300 draws into 298 by 298, so the last two rows and columns stay empty.
     */
    Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        width -= 2;
        height -= 2;
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Each branch is chosen by whether the gesture's down point lay inside the centre switch;
     * returns true so the rest of the gesture keeps arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Outside the switch the ring or slider owns the gesture, so the parent must not
                // steal moves; inside, the parent may take them.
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
                    // A short tap on the ring (inside the circle, outside the slider column) posts
                    // a fling that turns the tapped point to the top.
                    boolean isClick = isClick(event.getX(), event.getY());
                    boolean isCircleOutsideTouch = isCircleOutsideTouch(event.getX(), event.getY());
                    if (isClick && !isCircleOutsideTouch && !isClickDutyCycleBtnArea) {
                        post(mFlingRunnable = new AutoFlingRunnable(mTmpAngle, event.getX(), event.getY()));
                    }
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {//如果是点击操作
                    // A tap in the switch reaches the listener only when not in action mode.
                    if (isClick(event.getX(), event.getY())) {
                        if (mOnCenterSwitchClickListener != null && !mIsAction) {//mIsAction为true时点击开关无效
                            mOnCenterSwitchClickListener.onCenterClick();
                        }
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP falls through here, so both release and cancel give interception back
                // to the parent after a ring or slider gesture.
                if (!isSwitchTouch(mFirstX, mFirstY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return true;
    }

    /**
     * Runs before onTouchEvent and keeps all gesture state; returning false on the press makes the
     * view drop the rest of that gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = touchX;
                mLastY = touchY;
                mFirstX = touchX;
                mFirstY = touchY;
                mDownTime = System.currentTimeMillis();
                boolean isCircleOutsideTouch = isCircleOutsideTouch(mFirstX, mFirstY);
                if (isCircleOutsideTouch) {//如果点击到圆圈外，则点击无效
                    return false;
                }
                // Both calls are made for their side effect of setting the slider flags for the
                // whole gesture; their results are ignored.
                isDragDutyCycleBtn(touchX, touchY);
                isClickDutyCycleBtnArea(touchX, touchY);
                // A press during a fling only stops it, consumed here so onTouchEvent does not see
                // it.
                if (isFling == true) {
                    removeCallbacks(mFlingRunnable);
                    isFling = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Type 1 marks a move, so callbacks stay throttled.
                dealMove(touchX, touchY, 1);
                //如果会滑动返回的话也把事件屏蔽
                if (!isDisallowIntercept) {
                    isDisallowIntercept = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Type 0 marks the release, which forces both callback kinds to report their final
                // values.
                dealMove(touchX, touchY, 0);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                isDisallowIntercept = false;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /***
     * 处理滑动事件
     *
     * @param touchX
     * @param touchY
     */
    private void dealMove(float touchX, float touchY, int type) {
        float start = getAngle(mLastX, mLastY);
        float end = getAngle(touchX, touchY);
        if (isDragDutyCycleBtn) {//滑动色占比事件
            mDutyCycle = getDutyCycle(touchY, type);
            end = start;
        }
        if (!isSwitchTouch(mFirstX, mFirstY) && !isClickDutyCycleBtnArea) {//不在切换圆圈内
            // Any ring gesture, including the release of a tap, clears the on state, which removes
            // the white overlay on the next draw.
            mOnOff = 0;
        } else {
            end = start;
        }

        if (!isClickDutyCycleBtnArea && !isSwitchTouch(mFirstX, mFirstY)) {//不在滑动色占比内，不在切换圆圈内
            if ((getQuadrant(touchX, touchY) == 1 || getQuadrant(touchX, touchY) == 4)) {//右半部分滑动的处理
                mStartAngle += end - start;
                mTmpAngle = end;
            } else {
                mStartAngle += start - end;
                mTmpAngle = end;
            }
        }


        //移动
        if (!isClickDutyCycleBtnArea && !isSwitchTouch(mFirstX, mFirstY) && !isClick(touchX, touchY)) {
            callBackHue(mStartAngle, type, true);
        }

        requestLayout();
        invalidate();
        // Stored after use so the next call measures only the new segment.
        mLastX = touchX;
        mLastY = touchY;
    }

    /**
     * 计算滑动位置点的角度
     *
     * @param touchX
     * @param touchY
     * @return
     */
    private float getAngle(float touchX, float touchY) {
        //得到滑动位置移动的弧度
        double tmpRadian = Math.asin((touchY - mDiameter / 2d) / Math.hypot(touchX - mDiameter / 2d, touchY - mDiameter / 2d));
        float angle = (float) (180 * tmpRadian / Math.PI);//再转为角度
        return angle;
    }

    /***
     * 得到滑动点Y对应的色占比系数值
     *
     * @param touchY
     * @return
     */
    private double getDutyCycle(float touchY, int type) {
        mDutyCycleY = touchY;
        if (mDutyCycleY < (mDutyCycleCircleOutsideDiameter) / 2) {
            mDutyCycleY = (mDutyCycleCircleOutsideDiameter) / 2;
        }
        //mDiameter - mSwitchBgDiameter 物理布局中的TOP -BUTTOM
        if (mDutyCycleY > (mDiameter - mSwitchBgDiameter - mDutyCycleCircleOutsideDiameter) / 2) {
            mDutyCycleY = (mDiameter - mSwitchBgDiameter - mDutyCycleCircleOutsideDiameter) / 2;
        }
        mDutyCycle = ((mDutyCycleY - mDutyCycleCircleOutsideDiameter / 2) / ((mDiameter - mSwitchBgDiameter) / 2 - mDutyCycleCircleOutsideDiameter)) * DUTY_MAX;
        if (mDutyCycle > DUTY_MAX) {
            mDutyCycle = DUTY_MAX;
        }
        callBackDutyCycle(type);
        return mDutyCycle;
    }

    /**
     * 获取所在象限
     *
     * @param x
     * @param y
     * @return
     */
    private int getQuadrant(float x, float y) {
        //获得滑动位置在圆外接矩形的哪个象限内

        int tmpX = (int) (x - mDiameter / 2);
        int tmpY = (int) (y - mDiameter / 2);
        if (tmpX >= 0) {
            return tmpY >= 0 ? 4 : 1;
        } else {
            return tmpY >= 0 ? 3 : 2;
        }
    }

    /**
     * 初始化ViewGroup布局
     */
    private void initLayout() {
        if (isSmallLayout) {
            switchDrawableBg = (BitmapDrawable) getResources().getDrawable(R.drawable.small_rgbw_pic_circle_gray);
        } else {
            if (mIsAction) {
                switchDrawableBg = (BitmapDrawable) getResources().getDrawable(R.drawable.rgbw_pic_circle_blank);
            } else {
                switchDrawableBg = (BitmapDrawable) getResources().getDrawable(R.drawable.rgbw_pic_circle_gray);
            }
        }
        mSwitchBgDiameter = switchDrawableBg.getIntrinsicWidth();//已经转为像素单位了
        switchBgBitmap = switchDrawableBg.getBitmap();
        if (!isSmallLayout) {
            switchDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_rgbw_switch_normal);
            mSwitchDiameter = switchDrawable.getIntrinsicWidth();
            switchBitmap = switchDrawable.getBitmap();
        }
        if (isSmallLayout) {
            dutyCycleCircleOutsideDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.small_btn_duty_cycle_outside);//小色占比
        } else {
            dutyCycleCircleOutsideDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_duty_cycle_outside);
        }
        mDutyCycleCircleOutsideDiameter = dutyCycleCircleOutsideDrawable.getIntrinsicWidth();
        circleOutsideBitmap = dutyCycleCircleOutsideDrawable.getBitmap();
        if (isSmallLayout) {
            circleDrawable = getResources().getDrawable(R.drawable.small_pic_color);
            // The ring is not cast to BitmapDrawable; it is rendered through drawableToBitmap
            // instead.
            bitmap = drawableToBitmap(circleDrawable);
        } else {
            circleDrawable = getResources().getDrawable(R.drawable.pic_color);
            bitmap = drawableToBitmap(circleDrawable);
        }
        if (isSmallLayout) {
            dutyCycleBarDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.small_rgbw_bar);
        } else {
            dutyCycleBarDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.rgbw_bar);
        }
        mDutyCycleBarDiameter = dutyCycleBarDrawable.getIntrinsicWidth();
        dutyCycleBitmap = dutyCycleBarDrawable.getBitmap();
    }

    /**
     * 获取屏幕宽高中较小的值
     */
    private int getDefaultWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
    }

    /***
     * 是否点击切换区域(中间白色圆圈)
     *
     * @param currDownX
     * @param currDownY
     * @return
     */
    private boolean isSwitchTouch(float currDownX, float currDownY) {
        return Math.hypot(currDownX - mDiameter / 2d, currDownY - mDiameter / 2d) > mSwitchDiameter / 2 ? false : true;
    }

    /**
     * 点击事件
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isClick(float x, float y) {
        return Math.hypot(x - mFirstX, y - mFirstY) > minDistance ? false : true;
    }

    /**
     * 如果点击到圆圈外，则点击无效
     *
     * @param currDownX
     * @param currDownY
     * @return
     */
    private boolean isCircleOutsideTouch(float currDownX, float currDownY) {
        return Math.hypot(currDownX - mDiameter / 2d, currDownY - mDiameter / 2d) > mDiameter / 2 ? true : false;
    }

    /**
     * 按住滑动色占比的白色小圆圈
     * 判断在滑动色占比的那一列可以滑动
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isDragDutyCycleBtn(float x, float y) {
        if (x > (mDiameter - mDutyCycleCircleOutsideDiameter) / 2d && x < (mDiameter + mDutyCycleCircleOutsideDiameter) / 2d) {
            if (y > mDutyCycleY - mDutyCycleCircleOutsideDiameter / 2 && y < mDutyCycleY + mDutyCycleCircleOutsideDiameter / 2) {
                isDragDutyCycleBtn = true;
            } else {
                isDragDutyCycleBtn = false;
            }
        } else {
            isDragDutyCycleBtn = false;
        }
        return isDragDutyCycleBtn;
    }

    /**
     * 点击滑动色占比的白色圆圈区域
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isClickDutyCycleBtnArea(float x, float y) {
        //滑动色占比选项的那一列判断
        if (x > (mDiameter - mDutyCycleCircleOutsideDiameter) / 2d && x < (mDiameter + mDutyCycleCircleOutsideDiameter) / 2d) {
            if (y > 0 && y < (mDiameter - mSwitchBgDiameter) / 2d) {
                isClickDutyCycleBtnArea = true;
            } else {
                isClickDutyCycleBtnArea = false;
            }
        } else {
            isClickDutyCycleBtnArea = false;
        }
        return isClickDutyCycleBtnArea;
    }

    /**
     * Alpha falls linearly with the duty cycle: 0 gives 255, 100 gives (10 / 100) * 255 = 25.
     * Colour comes from ColorUtils.hslToRgb with the current hue, 240 and getLevel().
     */
    public int getDutyCycleColor() {//只改变透明度
        int a = (int) (((100 - getDutyCycle() * 0.9) / 100) * 255);
        int[] rgb = ColorUtils.hslToRgb((float) getHue(), 240f, (float) getLevel());
        dutyCycleColor = Color.argb(a, rgb[0], rgb[1], rgb[2]);
        return dutyCycleColor;
    }

    /**
     * 回调色占比
     *
     * @param type 1滑动，0抬起
     */
    public void callBackDutyCycle(int type) {
        long time = System.currentTimeMillis();
        if (mOnDutyCycleChangeListener != null) {
            //调用会连续回调,去控制数组的实时更新，这样设置颜色可以实时
            mOnDutyCycleChangeListener.onDutyCycleChangeSmooth((int) Math.abs(mDutyCycle), type);
            //是否是0,100
            boolean isExtreme = (mDutyCycle == 0 || mDutyCycle == 100);
            //只是超过阈值了才回调
            boolean isExceedCallbackAngle = Math.abs(mLastDutyCycle - mDutyCycle) > CALLBACK_DUTY;
            //控制上抛和实际反馈的时间差是否>阈值
            boolean isExceedCallbackTime = (Math.abs(time - mLastTime) > CALLBACK_TIME);
            //在((变化大或者到达最大最小值)且时间间隔大)的情况下才去回调上层界面
            if (((isExceedCallbackAngle || isExtreme) && isExceedCallbackTime)
                    || type == 0) {//抬起也需要实时去上抛（抬手的时候） 这里是onchangeListener
                // Saved before notifying, so the next change is measured from the value just
                // reported.
                mLastDutyCycle = mDutyCycle;
                mLastTime = time;
                mOnDutyCycleChangeListener.onDutyCycleChange((int) Math.abs(mLastDutyCycle), type);
            }
        }
    }

    /**
     * 回调hue
     *
     * @param startAngle
     * @param type
     * @param sendCmd    true:要发控制指令，false: 只显示，不发指令
     */
    public void callBackHue(double startAngle, int type, boolean sendCmd) {
        //角度转换为hue(0~240)
        double q = 90 + (startAngle);
        if (q < 0) {//mStartAngle可能为负数，所以要处理一下
            q = 360 - Math.abs(q) % 360;
        } else {
            q = Math.abs(q) % 360;
        }
        mHue = Math.abs(((q * 240 / 360)));
        if (mOnHueChangeListener != null) {
            //调用会连续回调,去控制数组的实时更新，这样设置颜色可以实时
            mOnHueChangeListener.onHueChangeSmooth((int) mHue, type, Math.abs(startAngle) % 360);
        }
        //计算与上一次回调的时间差值
        long time = System.currentTimeMillis();
        //大角度直接去回调
        if ((Math.abs((int) mLastAngle - (int) mStartAngle) > CALLBACK_ANGLE && (Math.abs(time - mLastTime) > CALLBACK_TIME))
                || (Math.abs((int) mLastAngle - (int) mStartAngle) > CALLBACK_MAX_ANGLE)
                || type == 0) {//抬起也需要实时去上抛（抬手的时候） 这里是onchangeListener
            mLastAngle = mStartAngle;
            mLastTime = time;
            // With sendCmd false the baseline and time still advance, but the listener is not
            // told.
            if (mOnHueChangeListener != null && sendCmd) {
                mOnHueChangeListener.onHueChange((int) mHue, type);
            }
        }
    }

    /**
     * 初始化数据
     *
     * @param onOff      开关
     * @param brightness 未使用
     * @param dutyCycle  色占比
     * @param hue        hue(0~240)
     * @param animate    true:需要时以滚动动画转到目标角度
     */
    public void initData(int onOff, int brightness, int dutyCycle, int hue, boolean animate) {
        mOnOff = onOff;
        mDutyCycle = dutyCycle > DUTY_MAX ? 0 : dutyCycle;
        mDutyCycleY = (float) mDutyCycle * ((mDiameter - mSwitchBgDiameter) / 2f - mDutyCycleCircleOutsideDiameter) / DUTY_MAX
                + mDutyCycleCircleOutsideDiameter / 2f;
        if (animate && (int) mHue != hue && mHue != 0) {
            post(mFlingRunnable = new AutoFlingRunnable((double) (hue * 360 / 240 - 90)));
            return;
        }
        mStartAngle = hue * 360 / 240 - 90;
        mHue = hue;
        invalidate();
    }

    public void deinit() {
    }

    /**
     * Drops the bitmap references; onDraw dereferences these, so call this only once the view will
     * not be drawn again.
     */
    public void release() {
        switchDrawableBg = null;
        switchBgBitmap = null;
        switchDrawable = null;
        switchBitmap = null;
        dutyCycleCircleOutsideDrawable = null;
        circleOutsideBitmap = null;
        bitmapDrawable = null;
        circleDrawable = null;
        dutyCycleBarDrawable = null;
        dutyCycleBitmap = null;

    }

    public void setFlingableValue(int flingableValue) {
        this.mFlingableValue = flingableValue;
    }

    /**
     * Reloads the centre background and, through the checks in onDraw and onTouchEvent, hides the
     * switch icon and overlay and ignores centre taps.
     */
    public void setIsAction(boolean isAction) {
        this.mIsAction = isAction;
        initLayout();
        invalidate();
    }

    /**
     * One-way: no call here sets isSmallLayout back to false.
     */
    public void setLayoutSmall() {
        isSmallLayout = true;
        initLayout();
        invalidate();
    }

    public void setOnCenterSwitchClickListener(OnCenterSwitchClickListener onCenterSwitchClickListener) {
        this.mOnCenterSwitchClickListener = onCenterSwitchClickListener;
    }

    public void setOnDutyCycleChangeListener(OnDutyCycleChangeListener onDutyCycleChangeListener) {
        this.mOnDutyCycleChangeListener = onDutyCycleChangeListener;
    }

    public void setOnHueChangeListener(OnHueChangeListener onHueChangeListener) {
        this.mOnHueChangeListener = onHueChangeListener;
    }

    /**
     * onMeasure overwrites this value on the next measure pass.
     */
    public void setPadding(float padding) {
        this.mPadding = padding;
    }

    public double getHue() {
        return mHue;
    }

    public double getDutyCycle() {
        return mDutyCycle;
    }

    /**
     * Fixed lightness used by getDutyCycleColor.
     */
    public double getLevel() {
        return 120;
    }

    public void setLevel(double level) {
        this.level = level;
    }

    /**
     * Does not invalidate; the overlay changes on the next draw.
     */
    public void setmOnOff(double onOff) {
        this.mOnOff = onOff;
    }

    public double getOnOff() {
        return mOnOff;
    }

    /**
     * 回调hue的接口
     */
    public interface OnHueChangeListener {
        /***
         * hue值改变
         *
         * @param hue  色温值
         * @param type 1滑动，0抬起
         */
        void onHueChange(int hue, int type);

        /***
         * hue值改变
         *
         * @param hue  色温值
         * @param type 1滑动，0抬起
         */
        void onHueChangeSmooth(int hue, int type, double angle);
    }

    public interface OnCenterSwitchClickListener {
        /***
         * 点击中心开关事件
         */
        void onCenterClick();
    }

    /**
     * 色占比监听
     */
    public interface OnDutyCycleChangeListener {
        /***
         * 色占比改变
         *
         * @param dutyCycle 色占比值
         * @param type      1滑动，0抬起
         */
        void onDutyCycleChange(int dutyCycle, int type);

        /***
         * 色占比改变
         *
         * @param dutyCycle 色占比值
         * @param type      1滑动，0抬起
         */
        void onDutyCycleChangeSmooth(int dutyCycle, int type);
    }

    /**
     * 自动滚动的Runnable
     */
    private class AutoFlingRunnable implements Runnable {
        //每一次偏移的角度
        private float angelPerSecond;
        //还需多少角度
        private float needAngle = 0, perNeedAngle = 0;
        /**
         * Tap point, stored when the fling comes from a ring tap.
         */
        private float x, y;
        /**
         * Passed to callBackHue as sendCmd: true for tap flings, false for initData animations, so
         * animated programmatic changes send no commands.
         */
        private boolean isControl;

        /**
         * Wraps mStartAngle into (-360, 360) and sets the total turn to current minus target,
         * which run subtracts. Example: current 0, target 90 gives -90, turned in steps of -18.
         */
        public AutoFlingRunnable(double angle) {
            isControl = false;
            mStartAngle = mStartAngle % 360;//取360以内的值
            angelPerSecond = (float) (mStartAngle - angle);
            needAngle = angelPerSecond;
        }

        /**
         * Converts the tap's angle into the turn that brings the tapped point to the top of the
         * ring. Example: quadrant 4 at 30 degrees gives 120, and subtracting it turns the ring 120
         * degrees counterclockwise. Both branches of each quadrant test compute the same value.
         */
        public AutoFlingRunnable(float velocity, float x, float y) {
            this.angelPerSecond = velocity;
            this.x = x;
            this.y = y;
            isControl = true;

            if (getQuadrant(x, y) == 1) {
                if (angelPerSecond > 0) {
                    angelPerSecond = (90 - Math.abs(angelPerSecond));
                } else {
                    angelPerSecond = 90 - Math.abs(angelPerSecond);
                }
            } else if (getQuadrant(x, y) == 2) {
                if (angelPerSecond > 0) {
                    angelPerSecond = -(90 - Math.abs(angelPerSecond));
                } else {
                    angelPerSecond = -(90 - Math.abs(angelPerSecond));
                }
            } else if (getQuadrant(x, y) == 3) {
                if (angelPerSecond > 0) {
                    angelPerSecond = -(90 + Math.abs(angelPerSecond));
                } else {
                    angelPerSecond = -(90 + Math.abs(angelPerSecond));
                }
            } else if (getQuadrant(x, y) == 4) {
                if (angelPerSecond > 0) {
                    angelPerSecond = 90 + Math.abs(angelPerSecond);
                } else {
                    angelPerSecond = 90 + Math.abs(angelPerSecond);
                }
            }

            needAngle = angelPerSecond;
        }

        /**
         * Each frame turns one fifth of the total and reposts after 30 ms; when less than a step
         * remains, that remainder finishes the turn. A total of 0 ends on the first run.
         */
        @Override
        public void run() {
            if (Math.abs(needAngle) - Math.abs(angelPerSecond / 5.f) < 0) {
                perNeedAngle = needAngle;
                needAngle = 0;
            } else {
                //每次偏移angelPerSecond的五分之一
                perNeedAngle = angelPerSecond / 5.f;
                needAngle -= angelPerSecond / 5.f;
            }
            // Lets a press in dispatchTouchEvent stop the fling between frames.
            isFling = true;
            mStartAngle -= perNeedAngle;

            if (needAngle == 0) {
                isFling = false;
                // The last step reports type 0, so the throttled hue listener always gets the
                // final value.
                callBackHue(mStartAngle, 0, isControl);
            } else {
                callBackHue(mStartAngle, 1, isControl);
                postDelayed(this, 30);
            }

            requestLayout();
            invalidate();
        }

    }
}
