// Stand-in for PageIndicatorView (com.rd, romandanylyk/PageIndicatorView; not served): MeasureController (obfuscated
// in the app as com.rd.draw.controller.c_2), which works out the view's size from the Indicator and the measure specs.
package com.rd.draw.controller;

import android.util.Pair;
import android.view.View;

import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;

public class MeasureController {

    public Pair<Integer, Integer> measureViewSize(Indicator indicator, int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int count = indicator.getCount();
        int radius = indicator.getRadius();
        int stroke = indicator.getStroke();
        int padding = indicator.getPadding();
        int circleDiameter = radius * 2;
        int desiredWidth = 0;
        int desiredHeight = 0;
        if (count != 0) {
            int length = circleDiameter * count + stroke * 2 * count + padding * (count - 1);
            int thickness = circleDiameter + stroke;
            if (indicator.getOrientation() == Orientation.HORIZONTAL) {
                desiredWidth = length;
                desiredHeight = thickness;
            } else {
                desiredWidth = thickness;
                desiredHeight = length;
            }
        }
        if (indicator.getAnimationType() == AnimationType.DROP) {
            if (indicator.getOrientation() == Orientation.HORIZONTAL) {
                desiredHeight *= 2;
            } else {
                desiredWidth *= 2;
            }
        }
        desiredWidth += indicator.getPaddingLeft() + indicator.getPaddingRight();
        desiredHeight += indicator.getPaddingTop() + indicator.getPaddingBottom();

        int width = resolve(widthMode, widthSize, desiredWidth);
        int height = resolve(heightMode, heightSize, desiredHeight);
        indicator.setWidth(width);
        indicator.setHeight(height);
        return new Pair<>(width, height);
    }

    private static int resolve(int mode, int size, int desired) {
        int result;
        if (mode == View.MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == View.MeasureSpec.AT_MOST) {
            result = Math.min(desired, size);
        } else {
            result = desired;
        }
        return Math.max(result, 0);
    }
}
