package com.zenlavex.homemate.view.custom.indicatorseekbar;

/**
 * Listener of an {@link IndicatorSeekBar}.
 */
public interface OnSeekChangeListener {

    /** The progress changed (by the user or by setProgress). */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
