/*
 * Passes the platform seek bar's progress and touch callbacks on to a listener typed to this
 * class, handing over the view as a DiscreteSeekBar rather than a plain SeekBar. setThumbColor
 * replaces the thumb with a solid oval drawable sized from a radius.
 */
package com.zenlavex.homemate.view.custom.seekbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar of whole steps between min and max (sensitivity, volume, speed, angle), reporting to
 * an OnProgressChangeListener; setThumbColor draws the thumb as a round dot of that colour.
 */
public class DiscreteSeekBar extends AppCompatSeekBar {

    /**
     * Optional; while it is null, every progress and touch event is dropped.
     */
    private OnProgressChangeListener onProgressChangeListener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so this bridge is always installed. It is registered
        // through the superclass setter, so a later call to setOnSeekBarChangeListener on this
        // view would replace it and cut off the OnProgressChangeListener.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.onProgressChangeListener = listener;
    }

    /** The thumb as a dot of thumbColor, radius px wide on each side of its centre. */
    public void setThumbColor(int thumbColor, int radius) {
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(thumbColor);
        // Width and height are both twice the radius, so a radius of 12 px gives a 24 by 24 px
        // dot.
        thumb.setSize(radius * 2, radius * 2);
        setThumb(thumb);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
