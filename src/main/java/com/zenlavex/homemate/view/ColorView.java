/*
 * Adapts the older two-callback colour listener to the wheel's four-callback listener from
 * RGBColorView. A wrapper forwards the moving colour and the lifted colour and drops the other two
 * events. Passing null clears the wheel's listener.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenlavex.homemate.view.custom.RGBColorView;

/**
 * The older screens' colour wheel: the same wheel as {@link RGBColorView}, whose listener only
 * hears the colour while the finger moves ({@link OnColorChangedListener#onColorChanged(int)})
 * and where it was lifted ({@link OnColorChangedListener#onColorAim(int)}).
 */
public class ColorView extends RGBColorView {

    public interface OnColorChangedListener {
        void onColorChanged(int color);

        void onColorAim(int color);
    }

    public ColorView(Context context) {
        super(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnColorChangedListener(final OnColorChangedListener listener) {
        if (listener == null) {
            // The cast picks the base class's setter, because a bare null would match both
            // overloads.
            setOnColorChangedListener((RGBColorView.OnColorChangedListener) null);
            return;
        }
        setOnColorChangedListener(new RGBColorView.OnColorChangedListener() {
            // Start-of-touch and preview colours have no counterpart in the old listener, so they
            // are ignored.
            @Override
            public void onStartColorChanged() {
            }

            @Override
            public void onColorShow(int color) {
            }

            @Override
            public void onColorChanged(int color) {
                listener.onColorChanged(color);
            }

            @Override
            public void onColorAim(int color) {
                listener.onColorAim(color);
            }
        });
    }
}
