// Stand-in for PageIndicatorView (com.rd, romandanylyk/PageIndicatorView; not served): DrawController (obfuscated in
// the app as com.rd.draw.controller.b_2), which draws one circle per page and turns taps into page clicks.
package com.rd.draw.controller;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;

public class DrawController {

    /** Told which indicator position was tapped. */
    public interface ClickListener {
        void onIndicatorClicked(int position);
    }

    private final Indicator indicator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ClickListener listener;

    public DrawController(Indicator indicator) {
        this.indicator = indicator;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setAnimationType(AnimationType type) {
        indicator.setAnimationType(type);
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public void touch(MotionEvent event) {
        if (event == null || event.getAction() != MotionEvent.ACTION_UP || listener == null) {
            return;
        }
        int position = positionAt(event.getX(), event.getY());
        if (position >= 0) {
            listener.onIndicatorClicked(position);
        }
    }

    public void draw(Canvas canvas) {
        int count = indicator.getCount();
        for (int position = 0; position < count; position++) {
            // Each page is drawn as a plain filled circle: the selected position gets the selected
            // colour and the others the unselected colour. The animation type is stored but never
            // drawn, unlike the library, which renders the chosen animation between indicators.
            paint.setColor(position == indicator.getSelectedPosition()
                    ? indicator.getSelectedColor() : indicator.getUnselectedColor());
            canvas.drawCircle(coordinate(position, true), coordinate(position, false), indicator.getRadius(), paint);
        }
    }

    /** Centre of the circle at position along x (alongX) or y. */
    private int coordinate(int position, boolean alongX) {
        boolean horizontal = indicator.getOrientation() == Orientation.HORIZONTAL;
        int radius = indicator.getRadius();
        int stroke = indicator.getStroke();
        if (horizontal == alongX) {
            int start = alongX ? indicator.getPaddingLeft() : indicator.getPaddingTop();
            return start + radius + stroke + position * (radius * 2 + stroke * 2 + indicator.getPadding());
        }
        int start = alongX ? indicator.getPaddingLeft() : indicator.getPaddingTop();
        int extent = alongX ? indicator.getWidth() - indicator.getPaddingLeft() - indicator.getPaddingRight()
                : indicator.getHeight() - indicator.getPaddingTop() - indicator.getPaddingBottom();
        return start + extent / 2;
    }

    private int positionAt(float x, float y) {
        boolean horizontal = indicator.getOrientation() == Orientation.HORIZONTAL;
        float along = horizontal ? x : y;
        int radius = indicator.getRadius();
        int stroke = indicator.getStroke();
        for (int position = 0; position < indicator.getCount(); position++) {
            int centre = coordinate(position, horizontal);
            int half = radius + stroke + indicator.getPadding() / 2;
            if (along >= centre - half && along <= centre + half) {
                return position;
            }
        }
        return -1;
    }
}
