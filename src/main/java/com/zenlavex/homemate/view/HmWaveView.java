/*
 * Draws expanding, fading circles centered in the view. Each onDraw paints every wave, grows and
 * fades the waves while started, adds and trims waves, then invalidates so it runs again on the
 * next frame. start and stop only flip the flag, so a stopped view keeps drawing its waves where
 * they are. setWaveColor sets the paint color and resets the list to one new wave.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波动画
 *
 */
public class HmWaveView extends View {

    private static final String TAG = "HmWaveView";

    private Paint paint;

    /**
     * Width limit, taken once from the measured width at the first draw and kept after that.
     */
    private int maxWidth = -1;
    private int defaultAlpha = 153;
    private boolean isStarting = false;

    private List<Wave> waveList = new ArrayList<>();

    public HmWaveView(Context context) {
        super(context);
        init();
    }

    public HmWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HmWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.argb(defaultAlpha, 19, 154, 255));
        waveList.add(new Wave(0, defaultAlpha));
    }

    public boolean isStarting() {
        return isStarting;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (-1 == maxWidth) {
            maxWidth = getMeasuredWidth();
        }
        setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < waveList.size(); i++) {
            Wave wave = waveList.get(i);

            paint.setAlpha(wave.alpha);
            //圆的半径在波纹半径基础上加 50
            canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, wave.radius + 50, paint);
            if (!isStarting) {
                continue;
            }
            if (wave.alpha <= 0) {
                continue;
            }

            if (wave.radius < maxWidth) {
                int alpha;
                int radius;
                // Alpha falls linearly to 0 as the radius nears maxWidth / 2.5. With maxWidth 500,
                // a wave stepping to radius 100 gets 153 × (1 − 100 / 200), which is cut to 76.
                float i1 = (wave.radius + 2) / (maxWidth / 2.5f);
                alpha = (int) (defaultAlpha * (1.0f - i1));
                radius = wave.radius + 2;

                wave.radius = radius;
                wave.alpha = Math.min(Math.max(alpha, 0), 255);
                waveList.set(i, wave);
            }

        }
        // The radius steps by 2 from 0, so the integer division first reaches 45 at radius 90, and
        // a new wave starts then.
        if (isStarting && waveList.get(waveList.size()-1).radius/2==45) {
            waveList.add(new Wave(0, defaultAlpha));
        }
        // Adding the tenth wave drops the oldest, so at most nine remain.
        if (isStarting && waveList.size()==10) {
            waveList.remove(0);
        }

        invalidate();
    }

    /**
     * 设置画笔颜色
     */
    public void setWaveColor(int alpha, int red, int green, int blue) {
        if (paint != null) {
            defaultAlpha = alpha;
            paint.setColor(Color.argb(defaultAlpha, red, green, blue));
            waveList.clear();
            waveList.add(new Wave(0, defaultAlpha));
        }
        invalidate();
    }

    /**
     * 开始水波动画
     */
    public void start() {
        isStarting = true;
    }

    /**
     * 停止水波动画
     */
    public void stop() {
        isStarting = false;
    }

    class Wave {
        int radius;
        int alpha;

        public Wave(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }
}
