/*
 * Contract for a timed effect drawn on a Canvas inside an arc. Callers set the bounds, start and
 * sweep angles, alpha, color and duration, then call draw.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.graphics.Canvas;

public interface ColorfulLightEffect {
    
    /**
     * Interface fields are implicitly public static final; implementations can fall back to this
     * 500.
     */
    final long DEFAULT_DURATION = 500;    

    void setBounds(int left, int top, int right, int bottom,
                   int startAngle, int sweepAngle);
   
    void setAlpha(int alpha);   

    void setColor(@androidx.annotation.ColorInt int color);

    void setDuration(long duration);
    
    void draw(Canvas canvas);
    long getDuration();
}
