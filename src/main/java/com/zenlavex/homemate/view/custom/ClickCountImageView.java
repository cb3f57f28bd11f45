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
    private OnCountReachedListener listener;

    public ClickCountImageView(Context context) {
        this(context, null);
    }

    public ClickCountImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetCount(int targetCount) {
        this.targetCount = targetCount;
    }

    public void setOnCountReachedListener(OnCountReachedListener listener) {
        this.listener = listener;
        setClickable(listener != null);
    }

    @Override
    public boolean performClick() {
        long now = SystemClock.elapsedRealtime();
        count = now - lastClickTime <= MAX_INTERVAL_MS ? count + 1 : 1;
        lastClickTime = now;
        if (count >= targetCount) {
            count = 0;
            if (listener != null) {
                listener.onCountReached();
            }
        }
        return super.performClick();
    }

    public interface OnCountReachedListener {
        void onCountReached();
    }
}
