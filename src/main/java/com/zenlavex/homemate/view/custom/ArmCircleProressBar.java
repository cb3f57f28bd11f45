/*
 * Draws a round gauge for one sensor reading: a gradient background, a 270-degree outer arc with a
 * progress sweep and marker, an inner ring whose ticks and labels depend on the style, a center
 * bitmap with value, unit and level text, and, while armed, an alarm row with an optional clear
 * button. setLevel_value runs a ValueAnimator from the last target to the new one, and each frame
 * stores level_value and invalidates, so onDraw renders the latest animated value. setStyle
 * chooses the tick layout and loads the four level titles that the label methods read. While isArm
 * is set, a Handler reposts itself every DELAY_TIME ms to redraw, and each armed drawArm call
 * swaps the alarm bitmap. Drawing records the hit rectangles level_Rectf and clear_Rectf, which
 * onTouchEvent tests to fire LevelOnClickListener or ClearOnClistener.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.sensor.SensorLevel;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.AirQualityUtils;

/**
 * All angles follow Canvas rules: degrees run clockwise from the positive x axis, so the gauge arc
 * starting at 135 degrees begins at the lower left, and its 270-degree sweep ends at 45 degrees,
 * the lower right.
 */
public class ArmCircleProressBar extends View {
    public static final long longTime = 1500L;
    public static final long shortTime = 1000L;

    private Context mcontext;
    private Paint mPaint;
    private View.OnClickListener onClickListener;

    /**
     * Value currently drawn. Each animation frame in startAnimatorValue writes it, so it moves
     * gradually toward the latest target.
     */
    private float level_value;

    private Bitmap police_light;
    private Bitmap police_normal;
    private Bitmap point_bitmap;
    private Bitmap center_bitmap;
    /**
     * Bounds of the center bitmap from the last draw; onTouchEvent treats presses inside it as
     * level clicks. It stays null until a draw with a center bitmap.
     */
    private RectF level_Rectf;
    /**
     * Bounds of the clear button from the last armed draw with mute shown. It is set back to null
     * when disarmed or when mute is hidden, so no old area stays tappable.
     */
    private RectF clear_Rectf;


    /**
     * Zero means not yet computed; onDraw fills center_cx and center_cy once the view has a size.
     */
    private float center_cx;
    private float center_cy;
    /**
     * 宽度
     */
    private float bar_width = 50;
    //外环宽度
    private float OutCircleWidth = 10;
    /**
     * Outer arc radius: half the smaller padded side, capped by the center bitmap size. The inner
     * ring, ticks and labels are all placed relative to it.
     */
    private float radius;
    //中间文字大小
    private float centerTextSize, centerTextWidth, unitTextSize = 5, centerLevelTextSize = 10;
    //内环文字大小
    private float levelTextSize, levelWidth;
    private float leftMargin;
    private float armTextSize, clearTextSize;
    private ValueAnimator animator;
    /**
     * Target of the most recent animation, not the value on screen. It is used both to skip a
     * repeated target and as the start of the next animation.
     */
    private float oldValue;
    /**
     * Set on ACTION_DOWN in a hit area and cleared on ACTION_UP; isClear also selects the pressed
     * look of the clear button.
     */
    private boolean isDown;
    private boolean isClear;
    private boolean isArm;
    /**
     * Alarm bitmap chosen by the last drawArm; it starts null, so the first armed draw picks
     * police_normal.
     */
    private Bitmap current_draw;
    private boolean mIsHideArrow;

    private int mStyle;
    private boolean isShowMute;

    private int armColor = Color.parseColor("#f5544a");
    /**
     * Message code for the redraw loop. DELAY_TIME is the repost interval in milliseconds, so an
     * armed view redraws and blinks about five times a second.
     */
    private int DRAW_WHAT = 1;
    private long DELAY_TIME = 200;
    private ClearOnClistener clearOnClistener;
    private StatusColorListener colorListener;
    private LevelOnClickListener listener;
    private String level1_text, level2_text, level3_text, level4_text;

    public void setIsHideArrow(boolean mIsHideArrow) {
        this.mIsHideArrow = mIsHideArrow;
        invalidate();
    }

    public ArmCircleProressBar(Context context) {
        this(context, null);
    }

    public ArmCircleProressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view. Each DRAW_WHAT message redraws and, while armed, queues the next one. Once isArm
     * turns false, the loop ends after one more redraw.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DRAW_WHAT) {
                invalidate();
                // Without this removal, each extra immediate message from setArm or setIsShowMute
                // would start another parallel 200 ms chain.
                handler.removeMessages(DRAW_WHAT);//清除已有消息
                if (isArm) {
                    handler.sendEmptyMessageDelayed(DRAW_WHAT, DELAY_TIME);
                }
            }
        }
    };

    public ArmCircleProressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Decodes the four bitmaps once and converts every size from dp or sp to pixels for this
     * display. The drawing methods use these pixel values as they are.
     */
    private void init(Context context) {
        mcontext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        police_light = BitmapFactory.decodeResource(getResources(), R.drawable.bg_call_police_light);
        police_normal = BitmapFactory.decodeResource(getResources(), R.drawable.bg_call_police_normal);
        point_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_point);
        center_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_center_bottom);

        OutCircleWidth = DisplayUtil.dipToPx(context, 3);
        bar_width = DisplayUtil.dipToPx(context, 15);
        centerTextSize = DisplayUtil.spToPx(context, 50);
        centerTextWidth = DisplayUtil.dipToPx(context, 5);
        unitTextSize = DisplayUtil.spToPx(context, 15);
        centerLevelTextSize = DisplayUtil.spToPx(context, 16);
        levelTextSize = DisplayUtil.spToPx(context, 10);
        levelWidth = DisplayUtil.dipToPx(mcontext, 2);
        leftMargin = DisplayUtil.dipToPx(mcontext, 15);
        armTextSize = DisplayUtil.dipToPx(mcontext, 18);
        clearTextSize = DisplayUtil.spToPx(mcontext, 12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center and radius are worked out on the first draw after layout and then reused on
        // every later draw. Padding shifts the center: a width of 1080 with start padding 40 and
        // end padding 0 gives 540 + 20 = 560.
        if (center_cx == 0 || center_cy == 0) {
            center_cx = getWidth() / 2 + (getPaddingStart() - getPaddingEnd()) / 2;
            // Unlike the x center, the full difference of top and bottom padding is added here,
            // not half of it: 1920 tall with top 40 and bottom 0 gives 960 + 40 = 1000.
            center_cy = getHeight() / 2 + getPaddingTop() - getPaddingBottom();
            float base = Math.min(getWidth() - getPaddingStart() - getPaddingEnd(), getHeight() - getPaddingTop() - getPaddingBottom());
            radius = base / 2;
            if (center_bitmap != null) {
                // Integer arithmetic caps the radius at eleven twelfths of the bitmap's larger
                // side: a 250-pixel bitmap gives 2750 / 12 = 229, so a larger view still draws a
                // ring of radius 229.
                float rad = Math.max(center_bitmap.getWidth(), center_bitmap.getHeight()) * 11 / 12;
                if (radius > rad) {
                    radius = rad;
                }
            }
        }
        // In the normal state the background runs from the level color at the top to the color
        // DisplayUtil.getColorWithAlpha returns for alpha 0xa6 at the bottom. The same color is
        // later used for the center text and passed to colorListener.
        int gradientColor = AirQualityUtils.getGradientColor(mStyle, level_value);
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(),
                gradientColor, DisplayUtil.getColorWithAlpha(gradientColor, 0xa6), Shader.TileMode.CLAMP);
        // The armed state sets both gradient ends to armColor, giving a solid fill, and the center
        // text and colorListener get armColor too.
        if (isArm) {
            gradientColor = armColor;
            linearGradient = new LinearGradient(0, 0, 0, getHeight(),
                    armColor, armColor, Shader.TileMode.CLAMP);
        }
        //画背景
        drawBackColor(canvas, linearGradient);
        //画外层环
        drawOutCircleProgress(canvas, level_value);
        //画内层环
        drawLevelBar(canvas);
        // Order matters: each step paints over the earlier ones. This step also stores
        // level_Rectf, and drawArm stores clear_Rectf, for onTouchEvent to test.
        drawCenterBitmap(canvas);
        //画中间的文字
        drawCenterText(canvas, level_value, gradientColor);
        //画布防
        drawArm(canvas);
        // Runs on every draw, including each animation frame and each blink, so the listener
        // receives the same color many times.
        if (colorListener != null) {
            colorListener.setColor(gradientColor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float eventX = event.getX();
                float eventY = event.getY();
                // Returning true on a press inside a hit area keeps the gesture, and its
                // ACTION_UP, coming to this view. The level area is tested first, so where the two
                // overlap a press counts as a level press.
                if (level_Rectf != null && level_Rectf.contains(eventX, eventY)) {
                    isDown = true;
                    isClear = false;
                    return true;
                }
                if (isShowMute) {
                    if (clear_Rectf != null && clear_Rectf.contains(eventX, eventY)) {
                        isDown = true;
                        isClear = true;
                        // Redraws at once so the clear button shows its pressed fill.
                        invalidate();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float eventX2 = event.getX();
                float eventY2 = event.getY();
                // A listener fires only if the press started in a tracked area and is released
                // inside that area. Only the listener of the area where the press started fires.
                if (level_Rectf != null && isDown && !isClear && level_Rectf.contains(eventX2, eventY2)) {
                    if (listener != null) {
                        listener.onLevelClick();
                    }
                }
                if (clear_Rectf != null && isClear && clear_Rectf.contains(eventX2, eventY2)) {
                    if (clearOnClistener != null) {
                        clearOnClistener.onClearClick();
                    }
                }
                // Resetting both flags and redrawing on every ACTION_UP puts the clear button back
                // in its normal fill.
                isDown = false;
                isClear = false;
                invalidate();
                break;

        }
        // Events not claimed above, including ACTION_UP after the listeners run, also go through
        // View's own handling.
        return super.onTouchEvent(event);
    }

    public void setClearOnClistener(ClearOnClistener clearOnClistener) {
        this.clearOnClistener = clearOnClistener;
    }

    public boolean isArm() {
        return isArm;
    }

    /**
     * Queues an immediate redraw; the handler then keeps redrawing every DELAY_TIME ms while isArm
     * stays true.
     */
    public void setArm(boolean arm) {
        isArm = arm;
        handler.sendEmptyMessage(DRAW_WHAT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the blink loop that onDetachedFromWindow stopped.
        if (isArm) {
            handler.sendEmptyMessage(DRAW_WHAT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping pending messages keeps the handler from redrawing a detached view.
        handler.removeMessages(DRAW_WHAT);
        super.onDetachedFromWindow();
    }

    public void setIsShowMute(boolean pShowMute) {
        isShowMute = pShowMute;
        if (!isShowMute) {
            clear_Rectf = null;
        }
        handler.sendEmptyMessage(DRAW_WHAT);
    }

    /**
     * Negative readings are clamped to 0 and animated over 1000 ms, the same length as shortTime.
     */
    public void setLevel_value(float pLevel_value) {
        if (pLevel_value < 0) {
            pLevel_value = 0;
        }
        startAnimatorValue(pLevel_value, 1000L);
    }

    public void setLevel_value(float pLevel_value, long time) {
        if (pLevel_value < 0) {
            pLevel_value = 0;
        }
        startAnimatorValue(pLevel_value, time);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Keeps the listener in onClickListener without calling the View implementation.
        onClickListener = l;
    }

    /**
     * 属性动画的使用
     */
    private void startAnimatorValue(final float value, long time) {
        // Because this compares with oldValue, the last target, repeating a target does nothing
        // even while an animation toward it is still running.
        if (value == oldValue) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // Starts from oldValue, the previous target, and moves linearly to the new value over the
        // given time.
        animator = ValueAnimator.ofFloat(oldValue, value);
        //设置动画
        animator.setInterpolator(new LinearInterpolator());
        //设置属性改变的监听
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //接收animation的value
                float levelValue = (float) animation.getAnimatedValue();
                level_value = levelValue;
                invalidate();
            }
        });
        animator.setDuration(time);
        animator.start();
        // Recorded at the start rather than the end, so the next call compares against this target
        // even while the animation runs.
        oldValue = value;
    }

    private void drawBackColor(Canvas canvas, LinearGradient linearGradient) {
        // Fills the whole view, padding included, before anything else is drawn.
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        Paint paint = new Paint();
        paint.setShader(linearGradient);
        canvas.drawRect(rectF, paint);
    }

    private void drawCenterBitmap(Canvas canvas) {
        if (center_bitmap != null) {
            mPaint.setColor(Color.BLACK);
            float width = center_bitmap.getWidth();
            float height = center_bitmap.getHeight();
            canvas.drawBitmap(center_bitmap, center_cx - width / 2, center_cy - height / 2, mPaint);
            // Rebuilt on every draw from the bitmap's drawn bounds, so the tap area follows the
            // current center.
            level_Rectf = new RectF(center_cx - width / 2, center_cy - height / 2, center_cx + width / 2, center_cy + height / 2);
        }
    }

    /**
     * While disarmed, this only clears clear_Rectf. Each armed call swaps current_draw between the
     * two alarm bitmaps, so the handler's repeated redraws make it blink.
     */
    private void drawArm(Canvas canvas) {
        if (isArm) {
            String armSpaceText = mcontext.getString(R.string.now_arming);
            String armText = "";
            String clearText = "";
            armText = armSpaceText;
            if (isShowMute) {
                clearText = mcontext.getString(R.string.clear);
            }
            // A null or light bitmap becomes normal, and normal becomes light.
            if (current_draw != police_normal) {
                current_draw = police_normal;
            } else if (current_draw != police_light) {
                current_draw = police_light;
            }
            mPaint.setColor(Color.WHITE);
            mPaint.setShader(null);
            mPaint.setTextSize(armTextSize);
            float armTextWidth = mPaint.measureText(armText);
            mPaint.setTextSize(clearTextSize);
            float clearTextWidth = mPaint.measureText(clearText);
            mPaint.setTextSize(armTextSize);
            // The total row width sets the outer positions: leftMargin pushes the bitmap further
            // left and the clear button further right. The text size is set back to armTextSize so
            // the font metrics below match the arming text.
            float allWidth = current_draw.getWidth() + armTextWidth + clearTextWidth;
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            float v = (float) Math.sqrt(2) / 2;
            // radius times sin 45° is the drop from the center to both arc ends, at 45 and 135
            // degrees, so the row's top lines up with the gap at the bottom of the ring; radius
            // 200 gives about 141.
            float cy = center_cy + v * radius;
            canvas.drawBitmap(current_draw, center_cx - allWidth / 2 - leftMargin, cy, mPaint);
            // The baseline sits one descent above the bitmap's bottom edge, so the lowest part of
            // the text lines up with the bitmap bottom.
            canvas.drawText(armText, center_cx - armTextWidth / 2, cy + current_draw.getHeight() - fontMetrics.descent, mPaint);

            if (isShowMute) {
                //画清除按钮
                float clearX = center_cx + allWidth / 2 - clearTextWidth + leftMargin;
                clear_Rectf = new RectF();
                // The hit rectangle reaches 25 px past the text on each side and 3 px above and
                // below the bitmap row, and it is also the shape drawn for the button.
                clear_Rectf.left = clearX - 25;
                clear_Rectf.top = cy - 3;
                clear_Rectf.right = clearX + clearTextWidth + 25;
                clear_Rectf.bottom = cy + current_draw.getHeight() + 3;

                mPaint.setTextSize(clearTextSize);
                mPaint.setStrokeWidth(1.5f);
                mPaint.setStyle(Paint.Style.FILL);
                Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
                // Centers the clear text vertically in the rectangle, using integer font metrics
                // measured at clearTextSize.
                float baseline = (clear_Rectf.bottom + clear_Rectf.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                float clearTextWidthTemp = mPaint.measureText(clearText);
                canvas.drawText(clearText, clear_Rectf.centerX() - clearTextWidthTemp / 2, baseline, mPaint);
                // The pressed state uses a stronger white fill (alpha 0x4d instead of 0x1f), and
                // both states add the same 0x40 outline. The fills are drawn after the text, so
                // they tint over it.
                if (isClear) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.parseColor("#4dffffff"));
                    canvas.drawRoundRect(clear_Rectf, 10, 10, mPaint);
                    mPaint.setColor(Color.parseColor("#40ffffff"));
                    mPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawRoundRect(clear_Rectf, 10, 10, mPaint);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.parseColor("#1fffffff"));
                    canvas.drawRoundRect(clear_Rectf, 10, 10, mPaint);
                    mPaint.setColor(Color.parseColor("#40ffffff"));
                    mPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawRoundRect(clear_Rectf, 10, 10, mPaint);
                }
            }
        } else {
            // Dropping the rectangle while disarmed stops taps where the button used to be.
            clear_Rectf = null;
        }
    }


    private void drawCenterText(Canvas canvas, float value, int gradientColor) {
        mPaint.setStrokeWidth(centerTextWidth);
        mPaint.setTextSize(centerTextSize);
        mPaint.setColor(gradientColor);
        mPaint.setStyle(Paint.Style.FILL);
        Rect canvasRect = new Rect(getPaddingStart(), getPaddingTop(), getWidth() - getPaddingEnd(), getHeight() - getPaddingBottom());
        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
        // The centering formula (top + bottom − fm.bottom − fm.top) / 2 puts the text's middle at
        // the rectangle's middle, getHeight()/2 + (top − bottom padding)/2. The extra half shift
        // makes it land on getHeight()/2 + top − bottom padding, the same point center_cy uses.
        float baseline = (canvasRect.bottom + canvasRect.top - fontMetricsInt.bottom - fontMetricsInt.top - getPaddingBottom() + getPaddingTop()) / 2;
        String text = "";
        // Style 1 shows whole numbers, so 23.8 becomes "23". Other styles keep two truncated
        // decimals: 0.0875 gives 8 / 100.0 = 0.08, shown as "0.08", and 0.5 shows as "0.5".
        if (mStyle == 1) {
            text = deleteEndZero((int) value + "");
        } else {
            text = deleteEndZero((int) (level_value * 100) / 100.0 + "");
        }
        float centerTextWidth = mPaint.measureText(text);
        canvas.drawText(text, canvasRect.centerX() - centerTextWidth / 2, baseline, mPaint);
        mPaint.setTextSize(unitTextSize);
        // height is the line height of the large value font, measured before the size changed. The
        // unit sits two thirds of it above the value baseline, and the level text sits half of it
        // below.
        float height = fontMetricsInt.bottom - fontMetricsInt.top;
        String unit = "mg/m³";
        if (mStyle == 1) {
            unit = "ppm";
        }
        float unitWidth = mPaint.measureText(unit);
        canvas.drawText(unit, canvasRect.centerX() - unitWidth / 2, baseline - height * 2 / 3, mPaint);
        mPaint.setTextSize(centerLevelTextSize);
        // The level text depends on the style and the current value; when the lookup returns null,
        // nothing is drawn under the value.
        SensorLevel sensorLevel = AirQualityUtils.getSensorLevel(this.mStyle, level_value);
        if (sensorLevel != null) {
            String levelStr = sensorLevel.getLevelDesc();
            //添加 > 符号
            levelStr = levelStr + (mIsHideArrow ? "" : ">");
            float levelWidth = mPaint.measureText(levelStr);
            canvas.drawText(levelStr, canvasRect.centerX() - levelWidth / 2, baseline + height * 1 / 2, mPaint);
        }
    }

    /**
     * 画外环
     *
     * @param canvas
     */
    private void drawOutCircleProgress(Canvas canvas, float value) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(OutCircleWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(getResources().getColor(R.color.circle_white));
        //外环
        RectF oval = new RectF(center_cx - radius, center_cy - radius, center_cx + radius, center_cy + radius);
        // Background track: the full 270-degree sweep from 135 degrees, in the circle_white color.
        canvas.drawArc(oval, 135, 270, false, mPaint);
        mPaint.setColor(Color.parseColor("#a6ffffff"));
        float scale = value;
        if (scale < 0) {
            scale = 0;
        }
        //这里 0-225度  表示0-100
        float angle = 0;
        if (mStyle == 1) {
            // Style 1 is piecewise: 0 to 100 fill 225 degrees, 100 to 1000 share the last 45, and
            // anything above 1000 fills the arc; 550 gives 225 + 450 / 900 × 45 = 247.5.
            if ((scale > 100) && (scale <= 1000)) {
                angle = 225 + (scale - 100) / (900) * 45;
            } else if (scale > 1000) {
                angle = 270;
            } else {
                angle = (scale / 100) * 225;
            }
        } else {
            // Other styles: 0 to 0.12 fill 202.5 degrees, 0.12 to 10 share the last 67.5, and
            // above 10 fills the arc; 0.06 gives 0.06 / 0.12 × 202.5 = 101.25.
            if (scale > 0.12 && scale <= 10) {
                angle = 202.5f + (float) (scale - 0.12) / (9.88f) * 67.5f;
            } else if (scale > 10) {
                angle = 270;
            } else {
                angle = (scale / 0.12f) * 135 * 1.5f;
            }
        }
        //progress
        canvas.drawArc(oval, 135, angle, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // The marker bitmap is centered on the arc at the end of the progress sweep.
        float[] floats = calcuteXY(radius, 135 + angle);
        mPaint.setColor(Color.WHITE);
        canvas.drawBitmap(point_bitmap, floats[0] - point_bitmap.getWidth() / 2, floats[1] - point_bitmap.getHeight() / 2, mPaint);
    }


    /**
     * Converts an angle in degrees to a point on the circle of radius r around the center. Screen
     * y grows downward, so positive angles turn clockwise, the same way drawArc sweeps; 90 degrees
     * gives the point straight below the center.
     */
    private float[] calcuteXY(float r, float jiaodu) {
        float[] xy = new float[]{0, 0};
        //x=centcx+r*cos()
        xy[0] = center_cx + (float) Math.cos(jiaodu / 180 * Math.PI) * r;
        xy[1] = center_cy + (float) Math.sin(jiaodu / 180 * Math.PI) * r;
        return xy;
    }

    /**
     * 内层液体环
     *
     * @param canvas
     */
    private void drawLevelBar(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(bar_width);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The centerline sits at radius − 1.5 × bar_width and the stroke is bar_width wide, so the
        // track spans radius − 2 × bar_width to radius − bar_width, one bar width inside the outer
        // arc.
        float radiuss = radius - 3 * bar_width / 2;
        mPaint.setColor(getResources().getColor(R.color.circle_white));
        RectF bound = new RectF(center_cx - radiuss, center_cy - radiuss, center_cx + radiuss, center_cy + radiuss);
        canvas.drawArc(bound, 135, 270, false, mPaint);
        // Only styles 1 and 2 get ticks and labels; any other style draws the bare track.
        if (mStyle == 1) {
            drawLevel(canvas);
        } else if (mStyle == 2) {
            drawLevelFormalin(canvas);
        }
    }

    private void drawLevel(Canvas canvas) {
        canvas.save();
        // Each tick is a horizontal segment at center_cy, to the right of the center. It starts 4
        // px inside the track's outer edge and runs inward by bar_width − 6.
        float liney1 = center_cx + (radius - 3 * bar_width / 2) + bar_width / 2 - 4;
        float liney2 = liney1 - bar_width + 6;
        int count = 11;
        // Rotating by −22.5 degrees after each tick puts tick i at −22.5·i degrees. The eleven
        // ticks therefore cover 0 down to −225 (= 135), the first 225 degrees of the arc, 10 units
        // apart on the style 1 scale; ticks 0, 5, 7 and 10 are the long ones for 100, 50, 30 and
        // 0.
        for (int i = 0; i < count; i++) {
            if (i == 0 || i == 5 || i == 7 || i == 10) {
                mPaint.setStrokeWidth(levelWidth);
                mPaint.setColor(Color.parseColor("#e3ffffff"));
                canvas.drawLine(liney1, center_cy, liney2, center_cy, mPaint);
            } else {
                mPaint.setStrokeWidth(levelWidth);
                mPaint.setColor(Color.parseColor("#33ffffff"));
                canvas.drawLine(liney1 - 4, center_cy, liney2 + 4, center_cy, mPaint);//缩短线条长度
            }
            //起始为135度到405度。
            //找出对应的分度
            canvas.rotate(-22.5f, center_cx, center_cy);
        }
        canvas.restore();
        // Labels sit on a circle of radius − 2.8 × bar_width, inside the inner track.
        float textradius = radius - bar_width * 2.8f;
        int value = 100;
        for (int i = 0; i < count; i++) {
            if (i == 0 || i == 5 || i == 7 || i == 10) {
                canvas.save();
                mPaint.setTextSize(levelTextSize);
                mPaint.setStrokeWidth(2);
                mPaint.setStyle(Paint.Style.FILL);
                int level = value - i * 10;
                String text = level + "";
                float textWidth = mPaint.measureText(text);
                // atan(half text width / radius) is about half the angle the text covers, so
                // turning back by it centers the label on its tick. The label value is 100 − 10·i,
                // matching the tick layout.
                float rotate = (float) (Math.toDegrees(Math.atan(textWidth / 2 / textradius)));
                canvas.rotate((-22.5f) * i - rotate, center_cx, center_cy);
                Path path = new Path();
                float cy = center_cy;
                path.addCircle(center_cx, cy, textradius, Path.Direction.CW);
                canvas.drawTextOnPath(text, path, 0, 0, mPaint);
                canvas.restore();
            }
        }
        drawLevelTitle(canvas);
    }

    /**
     * 切换刻度样式：2 为甲醛，其他为CO。
     *
     * @param style
     */
    public void setStyle(int style) {
        // Returns early for an unchanged style, so titles load only when the style changes. Style
        // 2 loads the formalin titles, and any other value loads the CO titles.
        if (mStyle == style) {
            return;
        }
        mStyle = style;
        if (style == 2) {
            level1_text = getResources().getString(R.string.formalin_levle1);
            level2_text = getResources().getString(R.string.formalin_levle2);
            level3_text = getResources().getString(R.string.formalin_levle3);
            level4_text = getResources().getString(R.string.formalin_levle4);
        } else {
            level1_text = getResources().getString(R.string.co_levle1);
            level2_text = getResources().getString(R.string.co_levle2);
            level3_text = getResources().getString(R.string.co_levle3);
            level4_text = getResources().getString(R.string.co_levle4);
        }
        invalidate();
    }

    private void drawLevelTitle(Canvas canvas) {
        mPaint.setTextSize(levelTextSize);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.FILL);
        String text = "";
        Path path;
        float textradius;
        float textWidth;
        float rotate;
        textradius = radius - bar_width * 2.8f;
        //图上逆时针走，设置顺时针
        canvas.save();
        // Each title is turned to the midpoint between two long ticks: −56.25 between 100 and 50,
        // −135 between 50 and 30, −191.25 between 30 and 0, and 22.5 between the 100 tick and the
        // arc end at 45, the stretch for 100 to 1000.
        text = level3_text;
        textWidth = mPaint.measureText(text);
        rotate = (float) (Math.toDegrees(Math.atan(textWidth / 2 / textradius)));
        canvas.rotate(33.75f - rotate - 90, center_cx, center_cy);
        path = new Path();
        path.addCircle(center_cx, center_cy, textradius, Path.Direction.CW);
        canvas.drawTextOnPath(text, path, 0, 0, mPaint);
        canvas.restore();


        // Each title saves and restores the canvas, so its rotation does not add to the next one.
        canvas.save();
        text = level4_text;
        textWidth = mPaint.measureText(text);
        rotate = (float) (Math.toDegrees(Math.atan(textWidth / 2 / textradius)));
        canvas.rotate(112.5f - rotate - 90, center_cx, center_cy);
        path = new Path();
        path.addCircle(center_cx, center_cy, textradius, Path.Direction.CW);
        canvas.drawTextOnPath(text, path, 0, 0, mPaint);
        canvas.restore();

        canvas.save();
        text = level2_text;
        textWidth = mPaint.measureText(text);
        rotate = (float) (Math.toDegrees(Math.atan(textWidth / 2 / textradius)));
        canvas.rotate(-45f - rotate - 90, center_cx, center_cy);
        path = new Path();
        path.addCircle(center_cx, center_cy, textradius, Path.Direction.CW);
        canvas.drawTextOnPath(text, path, 0, 0, mPaint);
        canvas.restore();


        canvas.save();
        text = level1_text;
        textWidth = mPaint.measureText(text);
        rotate = (float) (Math.toDegrees(Math.atan(textWidth / 2 / textradius)));
        canvas.rotate(-191.25f - rotate, center_cx, center_cy);
        path = new Path();
        path.addCircle(center_cx, center_cy, textradius, Path.Direction.CW);
        canvas.drawTextOnPath(text, path, 0, 0, mPaint);
        canvas.restore();
    }

    /**
     * 甲醛刻度线
     *
     * @param canvas
     */
    private void drawLevelFormalin(Canvas canvas) {
        canvas.save();
        // Starts at −225 degrees (= 135, the arc start) and turns +33.75 after each of eight
        // steps. 33.75 is the sweep for 0.02 on the 0 to 0.12 stretch (202.5 / 6), so the ticks
        // mark 0, 0.02 and so on up to 0.12.
        canvas.rotate(-225, center_cx, center_cy);
        float liney1 = center_cx + (radius - 3 * bar_width / 2) + bar_width / 2 - 4;
        float liney2 = liney1 - bar_width + 6;
        int count = 8;
        for (int i = 0; i < count; i++) {
            // Long ticks fall at 0, 0.04, 0.08 and 0.12, short ones at 0.02, 0.06 and 0.10; step 7
            // draws nothing and only rotates.
            if (i == 0 || i == 2 || i == 4 || i == 6) {
                mPaint.setStrokeWidth(6);
                mPaint.setColor(Color.parseColor("#e3ffffff"));
                canvas.drawLine(liney1, center_cy, liney2, center_cy, mPaint);
            } else if (i == 1 || i == 3 || i == 5) {
                mPaint.setStrokeWidth(6);
                mPaint.setColor(Color.parseColor("#33ffffff"));
                canvas.drawLine(liney1 - 4, center_cy, liney2 + 4, center_cy, mPaint);//缩短线条长度
            }
            canvas.rotate(45 * 0.75f, center_cx, center_cy);
        }
        canvas.restore();
        drawLevelTitleFormalin(canvas);
    }

    private void drawLevelTitleFormalin(Canvas canvas) {
        mPaint.setTextSize(levelTextSize);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        String text = "";
        Path path;
        int count = 5;
        float textradius = radius - bar_width * 2.8f;
        //图上逆时针走，设置顺时针
        for (int i = 0; i < count; i++) {
            // The first pass rotates by −(90 + 33.75·i). It puts numbers on the long ticks at −90
            // (0.08), −157.5 (0.04) and −225 (0), and the level2 and level1 titles on the short
            // ticks at −123.75 (0.06) and −191.25 (0.02).
            canvas.save();
            if (i == 0 || i == 2) {
                text = 0.08 - i * 0.02 + "";
            } else if (i == 1) {
                text = level2_text;
            } else if (i == 3) {
                text = level1_text;
            } else if (i == 4) {
                text = "0";
            }
            float textWidth = mPaint.measureText(text);
            float rotate = (float) (Math.toDegrees(Math.atan(textWidth / 2 / textradius)));
            canvas.rotate(-(i * 45 * 0.75f + 90 + rotate), center_cx, center_cy);
            path = new Path();
            path.addCircle(center_cx, center_cy, textradius, Path.Direction.CW);
            canvas.drawTextOnPath(text, path, 0, 0, mPaint);
            canvas.restore();
        }
        //标题在线的下边
        for (int i = 0; i < 4; i++) {
            // The second pass turns the other way from −90: i = 1 puts level3 at −56.25 (0.10), i
            // = 2 puts the 0.08 + 0.04 label at −22.5 (0.12), and i = 3 puts level4 at 11.25,
            // inside the 0.12 to 10 range. i = 0 is skipped because −90 already holds 0.08.
            canvas.save();
            if (i == 0) {
                // Restores right away so save and restore stay balanced before continuing.
                canvas.restore();
                continue;
            } else if (i == 2) {
                text = 0.08 + i * 0.02 + "";
            } else if (i == 1) {
                text = level3_text;
            } else if (i == 3) {
                text = level4_text;
            }
            float textWidth = mPaint.measureText(text);
            float rotate = (float) (Math.toDegrees(Math.atan(textWidth / 2 / textradius)));
            canvas.rotate((-0 - 90) + i * 45 * 0.75f - rotate, center_cx, center_cy);
            path = new Path();
            path.addCircle(center_cx, center_cy, textradius, Path.Direction.CW);
            canvas.drawTextOnPath(text, path, 0, 0, mPaint);
            canvas.restore();
        }
    }

    /**
     * Cuts the string to two digits after the dot, then strips trailing zeros and a bare dot:
     * "3.0" becomes "3", "0.10" becomes "0.1", and "0.00" becomes "0.0" and then "0". Strings
     * without a dot come back unchanged, so "100" keeps its zeros.
     */
    private String deleteEndZero(String text) {
        if (!text.contains("."))
            return text;
        int index = text.indexOf(".");
        if (text.length() > index + 3) {
            text = text.substring(0, index + 3);
        }
        if (text.endsWith("0")) {
            text = text.substring(0, text.length() - 1);
            if (text.endsWith("0")) {
                // The recursion repeats the cut for a second trailing zero.
                return deleteEndZero(text);

            } else {
                if (text.endsWith(".")) {
                    text = text.substring(0, text.length() - 1);
                }
            }
        }
        return text;
    }

    public void setListener(LevelOnClickListener listener) {
        this.listener = listener;
    }

    public void setColorListener(StatusColorListener colorListener) {
        this.colorListener = colorListener;
    }

    /**
     * Fired on ACTION_UP when a press began and ended on the center bitmap.
     */
    public interface LevelOnClickListener {
        void onLevelClick();
    }

    /**
     * Fired when a press on the clear button, which exists only while armed with mute shown, is
     * released inside it.
     */
    public interface ClearOnClistener {
        void onClearClick();
    }

    /**
     * Receives the background color chosen by each onDraw.
     */
    public interface StatusColorListener {
        void setColor(int color);
    }
}
