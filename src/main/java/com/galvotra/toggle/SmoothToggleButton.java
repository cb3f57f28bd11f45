/*
 * Draws an animated on/off switch as a custom View whose whole look follows one spring value.
 * Clicks go through an inner delegate that flips the checked state, drives the spring toward 1
 * (checked) or 0, notifies the ToggleListener and then any ordinary click listener. Each spring
 * update maps the value onto the knob position, the height of the inner fill and a border colour
 * blended from the default border colour to the on colour, then requests a redraw. Geometry
 * depends on the laid-out size, so it is computed before the first draw and on layout changes. The
 * spring listener exists only while the view is attached.
 */
package com.galvotra.toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import java.lang.ref.WeakReference;

public class SmoothToggleButton extends View{

	private static final int FLAG = 0x0001 << 0;
	
    /**
     * Installed as the View's real click listener. Outside listeners are stored inside it, so
     * toggling always happens before they run.
     */
    private ClickDelegate clickDelegate;

    private Paint paint;

    private RectF bounds;

    /**
     * Drives the spring's end value: true moves it toward 1 and false toward 0.
     */
    private boolean checked = false;

    private Spring spring;

    /**
     * Pixel geometry set by getInitialValues. onX is the knob centre at spring value 0 and offX at
     * value 1. knobSize is the height of the inner fill, not of the knob.
     */
    private int knobX, knobCenterY, onX, offX, knobRadius, knobSize;

    private ToggleListener toggleListener;

    private int statusOnColor, statusOffColor, indictorColor;
    private int borderColor, borderWidth, defaultBorderColor;
    /**
     * One-shot flag: setToggleStatus sets it back to true after each use.
     */
    private boolean canAnimate;
    private boolean hasPendingState;

    public interface ToggleListener {
        void onToggle(View view, boolean checked);
    }

    public SmoothToggleButton(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * Needs the laid-out size, so it runs from pre-draw listeners and after layout. E.g. height 60,
     * borderWidth 3 and width 100 give knobRadius 27, knobCenterY 30, onX 30 and offX 70.
     */
    private void getInitialValues() {
        int width = getWidth();
        int height = getHeight();

        knobRadius = (height - 2 * borderWidth) / 2;
        knobSize = 2 * knobRadius;

        knobCenterY = borderWidth + knobRadius;
        onX = borderWidth + knobRadius;
        offX = width - borderWidth - knobRadius;
        knobX = onX;

        bounds = new RectF();
        onSpringUpdate(spring.getCurrentValue());
    }

    /**
     * Converts with the display density and rounds to the nearest pixel. For example, 1 dip at
     * density 2.75 gives 3.25, which truncates to 3 px.
     */
    private static final int dipToPx(Context context, float dipValue) {
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (dipValue * displayMetrics.density + 0.5);
    }

    private void init(Context context) {
        
        this.canAnimate = true;
        statusOnColor = Color.parseColor("#0CC156");
        statusOffColor = Color.WHITE;
        borderColor = Color.parseColor("#B4B4B4");
        defaultBorderColor = Color.parseColor("#B4B4B4");
        borderWidth = dipToPx(context, 1);
        indictorColor = Color.WHITE;

        this.checked = false;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // A new spring starts at 0, which matches checked being false.
        spring = SpringSystem.create().createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(50, 5));

        if (clickDelegate == null) {
            clickDelegate = new ClickDelegate();
        }
        // Registered directly on super, so a click toggles even if setOnClickListener is never
        // called.
        super.setOnClickListener(clickDelegate);

        
        // Width and height are 0 before layout, so geometry is computed just before the first
        // draw and again when the layout changes. The listener then removes itself.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                getInitialValues();
                return true;
            }
        });

    }

    /**
     * If the spring overshoots 0 or 1, a blended channel can leave 0–255. For example, a channel
     * going from 100 to 200 at value 1.6 gives 260, which is clamped to 255.
     */
    private int clampColor(int color) {
        if (color < 0) {
            color = 0;
        }

        if (color > 255) {
            color = 255;
        }

        return color;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getIndictorColor() {
        return indictorColor;
    }

    public ToggleListener getOnToggleSwitchListener() {
        return toggleListener;
    }

    public int getStatusOffColor() {
        return statusOffColor;
    }

    public int getStatusOnColor() {
        return statusOnColor;
    }

    protected void onSpringUpdate(double value) {
        // Value 0 puts the knob at onX with a full-height fill, and value 1 puts it at offX with
        // no fill. For example, onX 30, offX 70 and value 0.5 give knobX 50; with height 60 and
        // border 3, knobSize is 54 × 0.5 = 27.
        knobX = (int) SpringUtil.mapValueFromRangeToRange(value, 0, 1, onX, offX);
        knobSize = (int) SpringUtil.mapValueFromRangeToRange(1 - value, 0, 1, 0, getHeight() - 2 * borderWidth);

        int borderColorRed = Color.red(defaultBorderColor);
        int borderColorGreen = Color.green(defaultBorderColor);
        int borderColorBlue = Color.blue(defaultBorderColor);

        int toggleOnColorRed = Color.red(statusOnColor);
        int toggleOnColorGreen = Color.green(statusOnColor);
        int toggleOnColorBlue = Color.blue(statusOnColor);

        // Each channel is blended linearly from the default border colour to the on colour, so the
        // track takes on the on colour as the knob moves.
        int disCoveredRed = (int) SpringUtil.mapValueFromRangeToRange(value, 0, 1, borderColorRed, toggleOnColorRed);
        int disCoveredGreen = (int) SpringUtil.mapValueFromRangeToRange(value, 0, 1, borderColorGreen, toggleOnColorGreen);
        int disCoveredBlue = (int) SpringUtil.mapValueFromRangeToRange(value, 0, 1, borderColorBlue, toggleOnColorBlue);

        borderColor = Color.rgb(clampColor(disCoveredRed), clampColor(disCoveredGreen), clampColor(disCoveredBlue));

        // postInvalidate works from any thread, unlike invalidate.
        postInvalidate();
    }

    public boolean isCanAnimate() {
        return canAnimate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Added on every attach and cleared on detach, so repeated attach cycles do not stack
        // listeners.
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);

                double value = spring.getCurrentValue();

                SmoothToggleButton.this.onSpringUpdate(value);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        spring.removeAllListeners();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // bounds is one reused RectF created in getInitialValues, so that method must run before
        // the first draw, which the pre-draw listener from init ensures. The four layers are
        // painted back to front.
        bounds.set(0, 0, width, height);
        paint.setColor(borderColor);

        // Layer 1 is the full track in the current border colour. A corner radius of half the
        // height gives round ends.
        canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, paint);

        // Guards the division below against zero or negative travel when the view is too narrow
        // for offX to exceed onX.
        int offsetX = offX <= onX ? 1 : (offX - onX);
        // Layer 2 is the inner fill in the off colour. It runs from the knob's left edge to a
        // right edge that slides from offX + knobRadius down to offX as the knob travels. For
        // example, onX 30, offX 70, knobRadius 27 and knobX 50 give 70 + 27·20/40 = 83.
        bounds.set(knobX - knobRadius, knobCenterY - knobSize / 2, offX + knobRadius * (offX - knobX) / offsetX,
                knobCenterY + knobSize / 2);
        paint.setColor(statusOffColor);
        canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, paint);

        // Layer 3 is a ring borderWidth larger than the knob, in the border colour, so the knob
        // gets an outline.
        bounds.set(knobX - knobRadius - borderWidth, knobCenterY - knobRadius - borderWidth, knobX + knobRadius
                + borderWidth, knobCenterY + knobRadius + borderWidth);
        paint.setColor(borderColor);
        canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, paint);

        // Layer 4 is the knob itself, drawn over its ring.
        bounds.set(knobX - knobRadius, knobCenterY - knobRadius, knobX + knobRadius, knobCenterY + knobRadius);
        paint.setColor(indictorColor);
        canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry is recomputed only when the size or position changed.
        if (changed) {
            getInitialValues();
        }
    }

    public void setCheckedAnimated(boolean checked) {
        applyChecked(checked, true);
    }

    public void applyChecked(boolean checked, boolean canAnimate) {
        // Asking for the current state returns early, leaving canAnimate and the spring untouched.
        if (checked == this.checked) {
            return;
        }

        this.checked = checked;
        this.canAnimate = canAnimate;
        setToggleStatus(checked);
    }

    public void setBorderColor(int borderColor) {
        // Sets both the blend's start colour and the current colour, so later spring updates blend
        // from the new value.
        defaultBorderColor = borderColor;
        this.borderColor = borderColor;
        postInvalidate();
    }

    public void setBorderWidth(int borderWidth) {
        // Recomputes geometry immediately. Before layout this uses a zero size, which the first
        // layout then replaces.
        this.borderWidth = borderWidth;
        getInitialValues();
        postInvalidate();
    }

    public void setCanAnimate(boolean canAnimate) {
        this.canAnimate = canAnimate;
    }

    public void setChecked(boolean checked) {
        // Always animates. Use the two-argument overload to snap instead.
        setCheckedAnimated(checked);
    }

    public void setIndictorColor(int indictorColor) {
        this.indictorColor = indictorColor;
        postInvalidate();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (clickDelegate == null) {
            clickDelegate = new ClickDelegate();
        }
        clickDelegate.setListener(l);
        super.setOnClickListener(clickDelegate);
    }

    public void setOnToggleSwitchListener(ToggleListener onToggleSwitchListener) {
        this.toggleListener = onToggleSwitchListener;
    }

    public void setStatusOffColor(int statusOffColor) {
        this.statusOffColor = statusOffColor;
        postInvalidate();
    }

    public void setStatusOnColor(int statusOnColor) {
        this.statusOnColor = statusOnColor;
        invalidate();
    }

    protected void setToggleStatus(boolean checked) {
        // Animated changes only set the end value and let spring updates move the knob. Unanimated
        // changes snap the spring and also queue a pre-draw fix-up that applies the final
        // positions after fresh geometry.
        if (checked) {
            if (canAnimate) {
                spring.setEndValue(1);
            } else {
                setWithNoAnimationState(checked);

                spring.setCurrentValue(1);
            }
        } else {
            if (canAnimate) {
                spring.setEndValue(0);
            } else {
                setWithNoAnimationState(checked);

                spring.setCurrentValue(0);
            }
        }

        // Resetting here makes an unanimated change apply only once.
        canAnimate = true;
    }

    void setWithNoAnimationState(final boolean checkedState) {

        
        // Waiting for the next pre-draw applies the final positions once the view has a real size,
        // even when this is called before layout.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                getViewTreeObserver().removeOnPreDrawListener(this);

                getInitialValues();

                if (checkedState) {

                    // Checked matches spring value 1: the knob sits at offX, there is no fill and
                    // the border takes the on colour.
                    knobX = offX;
                    knobSize = 0;
                    borderColor = statusOnColor;
                    invalidate();
                } else {

                    knobX = onX;
                    knobSize = getHeight() - 2 * borderWidth;
                    borderColor = defaultBorderColor;
                    invalidate();
                }
                return true;
            }
        });

    }

    public void setChecked(boolean checked, boolean canAnimate) {
        applyChecked(checked, canAnimate);
    }

    private class ClickDelegate implements View.OnClickListener {

        private View.OnClickListener listener;

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener onClickListener) {
            listener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            // The state flips before any listener runs, so both listeners see the new value.
            checked = !checked;
            setToggleStatus(checked);
            if (toggleListener != null) {
                toggleListener.onToggle(SmoothToggleButton.this, checked);
            }

            // The ordinary click listener runs last, after the toggle and the ToggleListener.
            if (listener != null) {
                listener.onClick(v);
            }
        }

    }

    public SmoothToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public SmoothToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }
    
    /**
     * Holds the button weakly so that a queued message does not keep the view alive. Message 1001
     * snaps the button to checked without animation.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<SmoothToggleButton> buttonRef;
        
        public WeakHandler(SmoothToggleButton button) {
            buttonRef = new WeakReference<SmoothToggleButton>(button);   
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1001:
                SmoothToggleButton button = buttonRef.get();
                if (button != null) {
                    button.setWithNoAnimationState(true);
                }
                break;

            default:
                break;
            }
        }
    }
}
