package com.landaria.unlock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.syrator.SyraTorListener;

/**
 * Slide to unlock: a rounded track with a thumb at its start and a hint text. Dragging the thumb
 * to the end of the track unlocks (SyraTorListener.onUnlocked); on the way the listener hears the
 * progress from 0 to 1. Let go before the end and the thumb springs back. Once unlocked the view
 * ignores touches until reset() puts it back.
 *
 * Subclasses change how the thumb and track follow the finger through the update and effect
 * methods: updateThumbBackground, updateThumbContentPosition, updateUnlockTextAlpha,
 * setSpringEffect, setThumbMoveEffect and updateTrack.
 */
public class SyraTorView extends View {

    private static final long SPRING_BACK_MS = 300;

    protected final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint unlockLockTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint thumbContentTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected final RectF trackRectF = new RectF();
    protected final RectF thumbBackgroundRectF = new RectF();
    protected final Path thumbBackgroundPath = new Path();

    protected float trackRoundCorner;
    protected float thumbBackgroundRoundCorner;
    /** Gap between the track's edge and the thumb. */
    protected int thumbPadding;
    protected int thumbBackgroundWidth;
    /** Left edge of the thumb, and the right edge (which the flexible thumb stretches). */
    protected float thumbLeftX;
    protected float thumbRightX;
    /** How far the thumb's left and right edges may go. */
    protected float thumbLeftBorder;
    protected float thumbRightBorder;
    protected float slidingStarX;
    protected float slidingDistance;

    protected String unlockLockText = "";
    protected String thumbContentText = ">";
    protected float thumbContentTextWidth;
    protected float thumbContentTextDrawX;

    private boolean dragging;
    private boolean unlocked;
    private ValueAnimator springAnimator;
    private SyraTorListener syraTorListener;

    public SyraTorView(Context context) {
        this(context, null);
    }

    public SyraTorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyraTorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbPadding = (int) (4 * density);
        trackPaint.setColor(0x33000000);
        thumbPaint.setColor(Color.WHITE);
        unlockLockTextPaint.setColor(Color.WHITE);
        unlockLockTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        unlockLockTextPaint.setTextAlign(Paint.Align.LEFT);
        thumbContentTextPaint.setColor(0xFF333333);
        thumbContentTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        CharSequence hint = getContentDescription();
        if (hint != null) {
            unlockLockText = hint.toString();
        }
    }

    /** The hint text's paint: its size decides how wide the view must be for the text. */
    public Paint getTextPaint() {
        return unlockLockTextPaint;
    }

    public void setUnlockText(String text) {
        unlockLockText = text == null ? "" : text;
        invalidate();
    }

    public void setSyraTorCallback(SyraTorListener listener) {
        syraTorListener = listener;
    }

    /** True once the thumb reached the end, until reset(). */
    public boolean isUnlocked() {
        return unlocked;
    }

    /** Puts the thumb back at the start and accepts touches again. */
    public void reset() {
        unlocked = false;
        dragging = false;
        if (springAnimator != null) {
            springAnimator.cancel();
        }
        layoutThumb();
        unlockLockTextPaint.setAlpha(255);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackRectF.set(0, 0, w, h);
        trackRoundCorner = h / 2f;
        thumbBackgroundWidth = Math.max(0, h - 2 * thumbPadding);
        thumbBackgroundRoundCorner = thumbBackgroundWidth / 2f;
        thumbLeftBorder = thumbPadding;
        thumbRightBorder = w - thumbPadding;
        layoutThumb();
    }

    private void layoutThumb() {
        thumbLeftX = thumbLeftBorder;
        thumbRightX = thumbLeftBorder + thumbBackgroundWidth;
        trackRectF.left = 0;
    }

    /** x of the event within the view. */
    protected float touchX(MotionEvent event) {
        return event.getX();
    }

    /** 0 with the thumb at the start, 1 at the end. */
    public float getProgress() {
        float range = thumbRightBorder - thumbLeftBorder - thumbBackgroundWidth;
        if (range <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(1, (thumbRightX - thumbLeftBorder - thumbBackgroundWidth) / range));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (unlocked || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (touchX(event) > thumbRightX || touchX(event) < thumbLeftX) {
                    return false;
                }
                if (springAnimator != null) {
                    springAnimator.cancel();
                }
                dragging = true;
                slidingStarX = touchX(event);
                slidingDistance = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setThumbMoveEffect(event);
                    invalidate();
                    if (syraTorListener != null) {
                        syraTorListener.onProgress(this, getProgress());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (thumbRightX >= thumbRightBorder) {
                    unlocked = true;
                    invalidate();
                    if (syraTorListener != null) {
                        syraTorListener.onUnlocked(this);
                    }
                } else {
                    springBack();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Lets the thumb go back to the start: setSpringEffect runs with f from 1 down to 0. */
    private void springBack() {
        slidingDistance = thumbRightX - thumbLeftBorder - thumbBackgroundWidth;
        thumbLeftX = thumbLeftBorder;
        springAnimator = ValueAnimator.ofFloat(1f, 0f);
        springAnimator.setDuration(SPRING_BACK_MS);
        springAnimator.addUpdateListener(animation -> {
            setSpringEffect((float) animation.getAnimatedValue());
            invalidate();
            if (syraTorListener != null) {
                syraTorListener.onProgress(this, getProgress());
            }
        });
        springAnimator.start();
    }

    /**
     * One step of the spring back: f is 1 where the finger let go and 0 at rest. The whole thumb
     * moves back.
     */
    protected void setSpringEffect(float f) {
        thumbLeftX = thumbLeftBorder + slidingDistance * f;
        thumbRightX = thumbLeftX + thumbBackgroundWidth;
    }

    /** Follows a move of the finger: the whole thumb moves, kept within the track. */
    protected void setThumbMoveEffect(MotionEvent event) {
        float pointerX = touchX(event);
        slidingDistance = pointerX - slidingStarX;
        slidingStarX = pointerX;
        thumbLeftX = Math.max(thumbLeftBorder, Math.min(thumbRightBorder - thumbBackgroundWidth, thumbLeftX + slidingDistance));
        thumbRightX = thumbLeftX + thumbBackgroundWidth;
    }

    /** The track starts under the thumb: it shrinks as the thumb moves on. */
    protected void updateTrack() {
        trackRectF.left = Math.max(0, thumbLeftX - thumbPadding);
    }

    /** The hint fades as the thumb moves on. */
    protected void updateUnlockTextAlpha() {
        unlockLockTextPaint.setAlpha((int) (255 * (1 - getProgress())));
    }

    /** Lays the thumb's shape into thumbBackgroundPath. */
    protected void updateThumbBackground() {
        thumbBackgroundRectF.right = thumbRightX;
        thumbBackgroundPath.addRoundRect(thumbBackgroundRectF, thumbBackgroundRoundCorner, thumbBackgroundRoundCorner, Path.Direction.CW);
    }

    /** Centres the thumb's content in the thumb. */
    protected void updateThumbContentPosition() {
        thumbContentTextDrawX = thumbBackgroundRectF.left + (thumbBackgroundRectF.width() - thumbContentTextWidth) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(trackRectF, trackRoundCorner, trackRoundCorner, trackPaint);

        updateUnlockTextAlpha();
        Paint.FontMetrics fm = unlockLockTextPaint.getFontMetrics();
        float textBaseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        float textWidth = unlockLockTextPaint.measureText(unlockLockText);
        float textStart = thumbLeftBorder + thumbBackgroundWidth
                + (thumbRightBorder - thumbLeftBorder - thumbBackgroundWidth - textWidth) / 2f;
        canvas.drawText(unlockLockText, textStart, textBaseline, unlockLockTextPaint);

        thumbBackgroundPath.reset();
        thumbBackgroundRectF.set(thumbLeftX, thumbPadding, thumbRightX, thumbPadding + thumbBackgroundWidth);
        updateThumbBackground();
        canvas.drawPath(thumbBackgroundPath, thumbPaint);

        thumbContentTextWidth = thumbContentTextPaint.measureText(thumbContentText);
        updateThumbContentPosition();
        Paint.FontMetrics cfm = thumbContentTextPaint.getFontMetrics();
        canvas.drawText(thumbContentText, thumbContentTextDrawX, getHeight() / 2f - (cfm.ascent + cfm.descent) / 2f, thumbContentTextPaint);
    }
}
