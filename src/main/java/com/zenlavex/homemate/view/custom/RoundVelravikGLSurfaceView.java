/*
 * Applies the same rounded-corner clipping to a VelravikGlSurfaceView. The corner radius comes
 * from this class's own styleable attribute. On each draw the canvas is clipped to a rounded
 * rectangle covering the view's current bounds before the parent class draws.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 圆角DanaleGLSurfaceView.
 */
public class RoundVelravikGLSurfaceView extends VelravikGlSurfaceView {
    private float radius;

    public RoundVelravikGLSurfaceView(Context context) {
        super(context);
    }

    public RoundVelravikGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the styleable supplies the radius; if the attribute is absent, or the
        // one-argument constructor is used, the radius stays 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundVelravikGLSurfaceView);
        radius = ta.getDimensionPixelSize(0, 0);
        ta.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip must be set before super.draw so that the parent's drawing is confined to the
        // rounded shape.
        Path path = new Path();
        //这里构造一个刚好和当前控件界面大小一样的矩形区域
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        MyLogger.wlog().i("圆角半径：" + radius);
        //在rect区域上构造一个圆角矩形
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        //canvas根据上面的圆角矩形进行裁剪
        canvas.clipPath(path);
        super.draw(canvas);
    }
}
