package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Brightness bar of the light screens (0 to 100). Its listener gets the bar and the progress for
 * changes, touch start and touch end; setTopicColor tints the track and the thumb in the theme
 * colour.
 */
public class LightSeekBar extends AppCompatSeekBar {

    private OnProgressChangeListener onProgressChangeListener;

    public LightSeekBar(Context context) {
        this(context, null);
    }

    public LightSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onProgressChanged(LightSeekBar.this, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onStartTrackingTouch(LightSeekBar.this, getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onStopTrackingTouch(LightSeekBar.this, getProgress());
                }
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.onProgressChangeListener = listener;
    }

    /**
     * A level weight such as 37.5 is shown rounded to the nearest step.
     */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setTopicColor(int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        setProgressTintList(tint);
        setThumbTintList(tint);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(LightSeekBar lightSeekBar, int progress);

        void onStartTrackingTouch(LightSeekBar lightSeekBar, int progress);

        void onStopTrackingTouch(LightSeekBar lightSeekBar, int progress);
    }
}
