/*
 * Draws a vertical brightness bar and lets the user drag it to pick a progress value, which it
 * reports to a listener. The bar is drawn in layers: a rounded background bitmap, then a gradient
 * fill bitmap whose height follows the progress, clipped to the background shape. A sun icon sits
 * near the bottom of the bar. Touches update progress from the finger's height. A touch that
 * starts in the side margin is handed back to the parent if the finger moves mostly sideways. The
 * progress, alpha and rectF fields are shared between the touch handling and the drawing code, and
 * rectF exists only after the first onDraw.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.DisplayUtil;

public class DimerLightBar extends View {
    /**
     * Current value, kept within minProgress..maxProgress by setProgress and getProgress.
     */
    protected int progress = 50;
    protected int minProgress = MIN_PROGRESS;
    protected int maxProgress = MAX_PROGRESS;
    protected int bgColor;
    /**
     * Bottom colour of the fill gradient; endColor is the top colour. Both can be replaced by
     * layout attributes.
     */
    protected int startColor = Color.parseColor("#0DF7F7F7");
    protected int endColor = Color.parseColor("#FFFFFF");

    protected Paint mPaint;
    /**
     * Despite its name, this is the distance from the sun's centre to where each ray starts, not a
     * stroke width.
     */
    protected static final float STROKE_WIDTH = 28f;
    protected static final float RADIUS = 42f;
    protected float paddingTop;
    protected int mWidth;
    protected int mHeight;
    /**
     * Bar size in pixels. Both stay 0 unless layout attributes set them, and then initPaint
     * derives them from the screen height.
     */
    protected float mBarHeight;
    protected float mBarWidth;
    protected float radiusRect;
    protected RectF rectF;
    protected static final int ALPHA_ON = 255;
    protected static final int ALPHA_OFF = 75;

    public static final int MIN_PROGRESS = 1;
    public static final int MAX_PROGRESS = 100;
    /**
     * True between a down that reaches the touch logic and the following up or cancel, and passed
     * to the listener as fromUser.
     */
    private boolean isFromUser;
    /**
     * Last value sent to the listener. Starts at 0, so a first progress of 0 produces no callback.
     */
    private int lastProgress;
    protected boolean hasMinPadding = true;
    /**
     * Distance in pixels from the bar's bottom edge up to the sun's centre.
     */
    private float marginBottom = 90;
    private float circleRadius = 20;
    private float circleStrokeWidth = 4;
    /**
     * Alpha for the gradient fill, set by on() and off(). The value 0 also switches the sun to
     * grey.
     */
    protected int alpha = ALPHA_ON;
    /**
     * Passed through unchanged to every listener callback.
     */
    private boolean isGroup = false;

    public DimerLightBar(Context context) {
        super(context);
        initPaint(context, null);
    }

    public DimerLightBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public DimerLightBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    /**
     * Reads attributes, sizes the bar and its two offscreen bitmaps, and enforces a minimum
     * vertical padding. Called from every constructor.
     */
    private void initPaint(Context context, @Nullable AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setStrokeWidth(5);
        mPaint.setAntiAlias(true);
        Resources resources = context.getResources();
        bgColor = resources.getColor(R.color.gray_item);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LightBar);
            if (typedArray != null) {

                // The fallback is the current field value, which is 0 at construction, so a
                // missing attribute leaves the size at 0.
                mBarWidth = typedArray.getDimension(R.styleable.LightBar_rect_width, mBarWidth);
                mBarHeight = typedArray.getDimension(R.styleable.LightBar_rect_height, mBarHeight);
                radiusRect = typedArray.getDimension(R.styleable.LightBar_radius_rect, 0);
                startColor = typedArray.getColor(R.styleable.LightBar_start_color, Color.parseColor("#0DF7F7F7"));
                endColor = typedArray.getColor(R.styleable.LightBar_end_color, Color.parseColor("#FFFFFF"));
                bgColor = typedArray.getColor(R.styleable.LightBar_bg_color, bgColor);
                //是否有最小的padding
                hasMinPadding = typedArray.getBoolean(R.styleable.LightBar_has_min_padding, true);

                typedArray.recycle();
            }
        }
        // If either size is missing, both are derived from the display height. For a 2000 px
        // screen, the bar is 800 px tall and about 266 px wide.
        if (mBarWidth == 0 || mBarHeight == 0) {
            int displayHeight = DisplayUtil.getDisplayHeight(context);
            mBarHeight = (int) (displayHeight * 0.4);
            mBarWidth = mBarHeight / 3;
            MyLogger.hlog().v("screen height:" + displayHeight + ", mBarHeight:" + mBarHeight + ", mBarWidth:" + mBarWidth);
        }
        // Both bitmaps are allocated once, at the bar size known here. The layer compositing in
        // drawCanvas draws into them on every frame.
        dst = Bitmap.createBitmap((int) mBarWidth, (int) mBarHeight, Bitmap.Config.ARGB_4444);
        src = Bitmap.createBitmap((int) mBarWidth, (int) mBarHeight, Bitmap.Config.ARGB_4444);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Only top and bottom padding are raised to the minimum. Start and end padding are passed
        // back unchanged.
        if (hasMinPadding) {
            int minPadding = getMinPadding();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int paddingStart = getPaddingStart();
            int paddingEnd = getPaddingEnd();
            if (paddingTop < minPadding || paddingBottom < minPadding) {
                MyLogger.hlog().v("reset padding by original paddingTop:" + paddingTop + ", paddingBottom" + paddingBottom + ", minPadding:" + minPadding);
                paddingTop = paddingTop < minPadding ? minPadding : paddingTop;
                paddingBottom = paddingBottom < minPadding ? minPadding : paddingBottom;
                setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
            }
        }
    }

    /**
     * 获取最小的边距
     */
    protected int getMinPadding() {
        if (hasMinPadding) {
            int round = Math.round(mBarWidth / 4);
            round -= 10;
            if (round <= 0) {
                round = (int) RADIUS;
            }
            float v = round + RADIUS / 2;
            return (int) Math.ceil(v);
        }
        return 0;
    }

    private Bitmap dst;
    private Bitmap src;

    /**
     * Divides by maxProgress only, not by the range, so progress 50 with max 100 gives 0.5
     * whatever minProgress is.
     */
    protected float getPercent(int progress) {
        return (float) progress / maxProgress;
    }

    /**
     * Clears dst, then paints the rounded background at full opacity. This opaque shape later
     * decides where the fill is allowed to show.
     */
    private void initDst(RectF rectF) {
        RectF rectDst = new RectF(0, 0, rectF.width(), rectF.height());
        Canvas canvas = new Canvas(dst);
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mPaint.setColor(bgColor);
        mPaint.setAlpha(ALPHA_ON);
        canvas.drawRoundRect(rectDst, radiusRect, radiusRect, mPaint);
    }

    /**
     * 初始化src
     */
    private void initSrc(float height) {
        int start = 0;
        RectF rectSrc = new RectF(start, rectF.height() - height, rectF.width(), rectF.height());
        Canvas canvas = new Canvas(src);
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mPaint.setColor(Color.WHITE);
        // The gradient runs from startColor at the bottom to endColor at the top, across the full
        // bar height, so a short fill shows only the bottom colours.
        LinearGradient linearGradient = new LinearGradient(rectF.centerX(), rectF.height(), rectF.centerX(), start, startColor, endColor, Shader.TileMode.MIRROR);
        mPaint.setShader(linearGradient);
        mPaint.setAlpha(alpha);
        canvas.drawRect(rectSrc, mPaint);
        // Removes the shader so that later drawing with the shared paint uses plain colours.
        mPaint.setShader(null);
    }

    /**
     * Only rejects negative values. The current progress is not re-clamped until the next
     * setProgress or touch.
     */
    public void setMinProgress(int minProgress) {
        if (minProgress < 0) {
            MyLogger.hlog().w("the minProgress you set is invalid:" + minProgress);
            return;
        }
        this.minProgress = minProgress;
    }

    /**
     * Must stay above minProgress. As with the minimum, the current progress is left as it is.
     */
    public void setMaxProgress(int maxProgress) {
        if (maxProgress <= minProgress) {
            MyLogger.hlog().w("the maxProgess you set is invalid:" + maxProgress);
            return;
        }
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, true);
    }

    public void setRadiusRect(float radiusRect) {
        this.radiusRect = radiusRect;
    }

    public void setmBarHeight(float mBarHeight) {
        this.mBarHeight = mBarHeight;
    }

    public void setmBarWidth(float mBarWidth) {
        this.mBarWidth = mBarWidth;
    }

    /**
     * Clamps into the range. With notify false, no listener call and no invalidate happen, so the
     * new value only appears on the next redraw.
     */
    public void setProgress(int progress, boolean notify) {
        this.progress = progress;
        if (this.progress < minProgress) {
            this.progress = minProgress;
        }
        if (this.progress > maxProgress) {
            this.progress = maxProgress;
        }
        if (notify) {
            onProgressChange(this.progress);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        bottom = (int) mBarHeight + top + getPaddingBottom();
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Ignores the measure specs: the view is always the bar size plus its padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getPaddingStart() + getPaddingEnd() + (int) mBarWidth;
        int height = getPaddingTop() + getPaddingBottom() + (int) mBarHeight;
        setMeasuredDimension(width, height);
    }

    /**
     * Hit test against rect grown by addX on each side horizontally and addY vertically.
     */
    private boolean isValid(RectF rect, MotionEvent event, float addX, float addY) {
        if (rect == null || event == null) {
            return false;
        }
        RectF tmp = new RectF(rect.left - addX, rect.top - addY, rect.right + addX, rect.bottom + addY);
        return tmp.contains(event.getX(), event.getY());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is captured once, at the first draw with a non-zero size, and reused after
        // that.
        if (mWidth == 0 || mHeight == 0) {
            //获取视图的宽和高
            mWidth = getWidth();
            mHeight = getHeight();
        }
        if (mWidth == 0 || mHeight == 0) {
            return;
        }
        //获取paddingTop
        paddingTop = getPaddingTop();
        float mid = mWidth / 2;

        // Centres the bar horizontally and places its top at the top padding. Touch handling
        // depends on this rectangle.
        rectF = new RectF(mid - mBarWidth / 2, paddingTop, mid + mBarWidth / 2, paddingTop + mBarHeight);

        drawCanvas(canvas);
    }

    /**
     * Accepts touches inside the bar or up to 20 px to its left or right, with no extra room
     * vertically.
     */
    protected boolean isNeedHandleSection(MotionEvent event) {
        if (rectF == null) {
            MyLogger.hlog().e("rectF is null");
            return false;
        }
        //控制区域的宽度
        RectF validRect = new RectF(rectF.left - 20, rectF.top, rectF.right + 20, rectF.bottom);
        if (validRect.contains(event.getX(), event.getY())) {
            return true;
        }
        return false;
    }

    protected int touchSlop;
    protected float downX;
    protected float downY;
    protected boolean isClick;
    protected boolean isValidControl;
    protected boolean isDecided;
    protected boolean isClickRectOutValide;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gesture state machine: down picks the area and jumps the value, move either drags or
        // gives up, up or cancel reports the end and resets the flags.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isFromUser = true;
                if (!isNeedHandleSection(event)) {
                    // Returning false from a down means this view receives none of the rest of the
                    // gesture.
                    return false;
                }
                // Every point that passed isNeedHandleSection also lies in this larger rectangle,
                // so isClick is true here. The next check marks touches that landed in the 20 px
                // side margin.
                isClick = isValid(rectF, event, 20, 100);
                if (isClick && !isValid(rectF, event, 0, 0)) {
                    isClickRectOutValide = true;
                }
                // The value jumps to the finger's height at once, before the start callback, so
                // onStartTrackingTouch already receives the new value.
                progress = getProgress(event);
                onStartTrackingTouch();
                onProgressChange(progress);

                if (isClick) {
                    isValidControl = true;
                    downX = event.getX();
                    downY = event.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isFromUser = false;
                if (isClick && isValidControl) {
                    progress = getProgress(event);
                    onProgressChange(progress);
                    onStopTrackingTouch();
                }
                isClick = false;
                isDecided = false;
                isValidControl = false;
                isClickRectOutValide = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isClick) {
                    float absX = Math.abs(event.getX() - downX);
                    float absY = Math.abs(event.getY() - downY);
                    // Side-margin touch: wait until movement passes the touch slop. Mostly
                    // horizontal movement gives up control, and mostly vertical movement takes it.
                    // For example, dx 30 and dy 10 gives up.
                    if (isClickRectOutValide && !isDecided) {
                        if (absX > touchSlop || absY > touchSlop) {
                            if (absX >= absY) {
                                isValidControl = false;
                                isDecided = true;
                            } else {
                                isValidControl = true;
                                isDecided = true;
                            }
                        }
                    } else if (!isClickRectOutValide) {
                        isDecided = true;
                        isValidControl = true;
                    }
                    if (isDecided) {
                        if (isValidControl) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            progress = getProgress(event);
                            onProgressChange(progress);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                            // Lets the parent intercept again and returns false for this move.
                            return false;
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 获取progress
     */
    private int getProgress(MotionEvent event) {
        float y = event.getY();
        if (y > rectF.bottom) {
            y = rectF.bottom;
        } else if (y < rectF.top) {
            y = rectF.top;
        }
        float abs = Math.abs(y - rectF.bottom) / mBarHeight;
        int pro = (int) (abs * maxProgress);
        if (pro < minProgress) {
            pro = minProgress;
        } else if (pro > maxProgress) {
            pro = maxProgress;
        }
        return pro;
    }

    /**
     * 根据进度返回高度
     */
    private float getHeightByProgress(int progress) {
        return mBarHeight * getPercent(progress);
    }

    /**
     * 当进度改变时回调
     *
     * @param progress {@link #minProgress}---{@link #maxProgress}
     */
    private void onProgressChange(int progress) {
        if (lastProgress != progress) {
            lastProgress = progress;
            if (lightBarListener != null) {
                lightBarListener.onProgressChanged(progress, isFromUser, isGroup);
            }
            invalidate();
        }
    }

    /**
     * 开始触摸时回调
     */
    private void onStartTrackingTouch() {
        if (lightBarListener != null) {
            lightBarListener.onStartTrackingTouch(progress, isGroup);
        }
    }

    /**
     * 停止触摸时回调
     */
    private void onStopTrackingTouch() {
        if (lightBarListener != null) {
            lightBarListener.onStopTrackingTouch(progress, isGroup);
        }
    }

    /**
     * Composites the fill into dst with SRC_ATOP, so gradient pixels appear only where the rounded
     * background is opaque. This clips the fill to the rounded corners. The result is then drawn
     * at the bar's position.
     */
    protected void drawCanvas(Canvas canvas) {
        //初始化dst
        initDst(rectF);
        //初始化src
        initSrc(getHeightByProgress(progress));
        //初始化canvas
        Canvas dstCanvas = new Canvas(dst);
        mPaint.setColor(Color.WHITE);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        dstCanvas.drawBitmap(src, 0, 0, mPaint);
        // The transfer mode is cleared before drawing onto the view canvas so the bitmap is drawn
        // normally.
        mPaint.setXfermode(null);
        canvas.drawBitmap(dst, rectF.left, rectF.top, mPaint);

        drawSun(canvas);
        canvas.save();
        canvas.restore();
    }

    /**
     * Draws a ring 90 px above the bar's bottom with eight rays. Each ray is drawn straight up,
     * then the canvas turns 45° about the centre. Eight turns make 360°, which returns the canvas
     * to its starting orientation.
     */
    protected void drawSun(Canvas canvas) {
        // Changes the style and stroke width of the shared paint. These settings remain for any
        // drawing that uses mPaint afterwards.
        mPaint.setStyle(Paint.Style.STROKE);
        if (alpha == 0) {
            mPaint.setColor(getResources().getColor(R.color.gray));
        } else {
            mPaint.setColor(getResources().getColor(R.color.white));
        }
        float centerX = rectF.centerX();
        float centerY = rectF.bottom - marginBottom;
        mPaint.setStrokeWidth(circleStrokeWidth);
        canvas.drawCircle(centerX, centerY, circleRadius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 8; ++i) {
            canvas.drawLine(centerX, centerY - STROKE_WIDTH, centerX, centerY - STROKE_WIDTH - 12, mPaint);
            canvas.rotate(45, centerX, centerY);
        }
    }

    /**
     * Dims only the gradient fill. The background and the white sun are unchanged.
     */
    public void off() {
        alpha = ALPHA_OFF;
        invalidate();
    }

    public void on() {
        alpha = ALPHA_ON;
        invalidate();

    }

    /**
     * Accepts any alpha. Passing 0 hides the fill and turns the sun grey.
     */
    public void off(int alpha) {
        this.alpha = alpha;
        invalidate();
    }

    public void setIsGroup(boolean group) {
        isGroup = group;
    }

    /**
     * Receives value changes and the start and end of a drag, each carrying the isGroup flag.
     */
    public interface LightBarListener {
        /**
         * 进度改变回调
         *
         * @param fromUser 是否触摸
         */
        void onProgressChanged(int progress, boolean fromUser, boolean isGroup);

        /**
         * 开始触摸
         */
        void onStartTrackingTouch(int progress, boolean isGroup);

        /**
         * 离开触摸
         */
        void onStopTrackingTouch(int progress, boolean isGroup);
    }

    /**
     * May be null, and every callback checks for this before it is used.
     */
    protected LightBarListener lightBarListener;

    public void setLightBarListener(LightBarListener lightBarListener) {
        this.lightBarListener = lightBarListener;
    }

}
