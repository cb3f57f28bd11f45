/*
 * A TextView whose text is drawn tilted by 45 degrees about the view's centre. It turns
 * counter-clockwise normally and clockwise when CommonUtil2 reports a right-to-left language.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenlavex.homemate.util.CommonUtil2;

/**
 * Description:device_offline的角度
 */
public class OfflineView extends TextView{
    public OfflineView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
    }

    public OfflineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OfflineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfflineView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //实现旋转
        canvas.rotate(CommonUtil2.isRtlLanguage()?45:-45, getMeasuredWidth()/2,getMeasuredHeight()/2 );
        //实现文字居中
        canvas.translate((float)(getMeasuredWidth()/2*(Math.asin(0))), (float)(getMeasuredWidth()/2*(Math.asin(0))));
        // The rotation is still applied to the canvas while the superclass draws, so everything
        // TextView paints in onDraw comes out tilted around the measured centre.
        super.onDraw(canvas);
    }
}
