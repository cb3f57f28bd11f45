package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image that counts quick successive taps (each within MAX_INTERVAL_MS of the previous one) and
 * tells its listener when the count reaches the target (a hidden entry, e.g. tapping the device
 * picture several times).
 */
public class ClickCountImageView extends AppCompatImageView {

    public static final long MAX_INTERVAL_MS = 500;

    private int targetCount = 5;
    private int count;
    private long lastClickTime;
    private OnSpecificClickListener listener;

    public ClickCountImageView(Context context) {
        this(context, null);
    }

    public ClickCountImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickCount(int targetCount) {
        this.targetCount = targetCount;
    }

    public void setOnSpecificClickListener(OnSpecificClickListener listener) {
        this.listener = listener;
    }

    /**
     * Counts one tap; the owner calls it from its click handler for the taps that count.
     */
    public void onClick() {
        long now = SystemClock.elapsedRealtime();
        count = now - lastClickTime <= MAX_INTERVAL_MS ? count + 1 : 1;
        lastClickTime = now;
        if (count >= targetCount) {
            count = 0;
            if (listener != null) {
                listener.onSpecificClicked();
            }
        }
    }

    public interface OnSpecificClickListener {
        void onSpecificClicked();
    }
}
