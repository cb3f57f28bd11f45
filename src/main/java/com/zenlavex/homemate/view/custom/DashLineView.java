/*
 * Draws one horizontal dashed line across the view's full width at half its height. The
 * constructor sets the paint once: a 3 px stroke with 15 px dashes and 5 px gaps. The path is
 * cleared and rebuilt on every draw, so a change in size is picked up.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.R;

public class DashLineView extends View {


    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath;

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setColor(getResources().getColor(R.color.color_353851));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));

        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division, so a height of 7 px puts the line at y = 3.
        int y = getHeight() / 2;
        mPath.reset();
        mPath.moveTo(0, y);
        mPath.lineTo(getWidth(), y);
        canvas.drawPath(mPath, mPaint);
    }
}
