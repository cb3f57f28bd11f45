package com.zenlavex.homemate.view.custom.horizontalwheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text of one item of the horizontal wheel; ItemLayout sets its size and colour together as the
 * item moves towards or away from the middle.
 */
public class MyTextView extends AppCompatTextView {
    private boolean enable = true;
    /** Colour of the text while disabled; -1 keeps the normal colour. */
    private int disableColor = -1;
    private int enableColor;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param size  text size in pixels
     * @param color text colour (ARGB)
     */
    public void setTextSize(float size, int color) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        enableColor = color;
        applyColor();
    }

    /**
     * A disabled item is drawn in the disable colour, whatever colour ItemLayout gives it.
     */
    public void setEnable(boolean enable) {
        if (this.enable) {
            enableColor = getCurrentTextColor();
        }
        this.enable = enable;
        applyColor();
    }

    public void setTextDisableColor(int disableColor) {
        this.disableColor = disableColor;
        applyColor();
    }

    private void applyColor() {
        if (!enable && disableColor != -1) {
            setTextColor(disableColor);
        } else if (enableColor != 0) {
            setTextColor(enableColor);
        }
    }
}
