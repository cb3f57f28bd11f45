package com.zenlavex.homemate.view.custom.indicatorseekbar;

/**
 * What an {@link IndicatorSeekBar} reports while it is moved: the bar, its progress and whether
 * the user moved it.
 */
public class SeekParams {

    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public int getProgress() {
        return progress;
    }
}
