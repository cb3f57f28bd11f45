package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the animated curtain pictures (sliding, revolving, barrier, garage door): each draws the
 * curtain at a progress and animates it open or closed.
 */
public abstract class CurtainBaseView extends View {
    /** Last progress set, 0 (closed) to 100 (open). */
    private int progress;

    public CurtainBaseView(Context context) {
        super(context);
    }

    public CurtainBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurtainBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Records the progress (0-100) that the subclass then draws.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Shows the curtain at progress (0-100), animated when anim is true.
     */
    public abstract void setProgress(int progress, boolean anim);

    /** Animates the curtain closing, starting from the given ratio. */
    public abstract void startClose(float startRatio);

    /** Animates the curtain opening, starting from the given ratio. */
    public abstract void startOpen(float startRatio);

    /** Stops a running open or close animation where it is. */
    public abstract void stopProgress();
}
