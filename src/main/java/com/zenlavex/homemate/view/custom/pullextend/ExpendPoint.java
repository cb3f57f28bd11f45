/*
 * Draws a pull indicator as circles driven by percent. Up to 0.5 a single centred dot grows;
 * beyond that it shrinks while two half-size dots move out to either side. setPercent redraws only
 * when the value actually changes.
 */
package com.zenlavex.homemate.view.custom.pullextend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;

public class ExpendPoint extends View {

    Paint mPaint;
    float percent;
    float maxRadius = 15;
    float maxDist = 60;

    public ExpendPoint(Context context) {
        this(context,null);
    }

    public ExpendPoint(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ExpendPoint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(context.getResources().getColor(R.color.device_name_en_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is recomputed from the height on every draw, so a value from setMaxRadius is
        // overwritten at the next onDraw.
        maxRadius = getHeight()/2f;
        float centerX = getWidth() /2f;
        float centerY = getHeight() /2f;
        // With height 30, maxRadius is 15, so percent 0.25 draws radius 0.25 * 2 * 15 = 7.5 and
        // 0.5 reaches the full 15.
        if(percent<=0.5f){
            mPaint.setAlpha(255);
            canvas.drawCircle(centerX,centerY,percent*2*maxRadius,mPaint);
        }else{
            // Maps percent 0.5..1 onto 0..1; at percent 1 the centre dot has radius 7.5 and the
            // side dots sit maxDist (60 by default) from the centre.
            float newPercent = (percent-0.5f)/0.5f;
            canvas.drawCircle(centerX,centerY,maxRadius - maxRadius/2f*newPercent,mPaint);
            canvas.drawCircle(centerX - maxDist*newPercent,centerY,maxRadius/2f,mPaint);
            canvas.drawCircle(centerX + maxDist*newPercent,centerY,maxRadius/2f,mPaint);
        }
    }

    public void setPercent(float percent) {
        if(percent != this.percent) {
            this.percent = percent;
            invalidate();
        }
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setMaxDist(float maxDist) {
        this.maxDist = maxDist;
    }
}
