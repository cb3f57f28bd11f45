/*
 * Draws a symmetric row of vertical volume lines and animates a highlight that grows outward from
 * the centre. A Handler message loop advances needDrawGreenCount, invalidates the view and
 * re-posts itself with a delay, and onDraw then colours the centre lines according to that count.
 * startAnimation begins the loop. stopAnimation or detaching from the window ends it. Becoming
 * hidden only sets isStop, so the loop ends when its next pending message arrives.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;

public class VoiceLevelView extends View {
    private int width,height,greenColor,levelColor;
    private Paint paint;
    private int levelCount = 31;
    private float levelWidth = 1;
    private float padding[] = {0,0,0,0};
    private float[] array = {0,6,12,6};
    /**
     * An odd value from 1 to 31; (value - 1) / 2 lines from the centre outward are highlighted.
     */
    private int needDrawGreenCount = 1;
    private static final int DRAW_WHAT = 1;
    private boolean isStop;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case DRAW_WHAT:
                    if(isStop){
                        return;
                    }
                    // Steps through 1, 3, 5 … 31; the next step, 33, exceeds the count and wraps
                    // to 1, which clears the highlight.
                    needDrawGreenCount = needDrawGreenCount+2;
                    if (needDrawGreenCount > levelCount){
                        needDrawGreenCount = 1;
                    }
                    invalidate();
                    // The delay grows with the highlight and is capped: a count of 3 waits 40 ms,
                    // 9 waits 160 ms, and 11 or more waits 180 ms; wrapping to 1 re-posts with no
                    // delay.
                    int time = (needDrawGreenCount-1)*20;
                    if (time > 180){
                        time= 180;
                    }
                    handler.sendEmptyMessageDelayed(DRAW_WHAT,time);
                    break;
            }
        }
    };

    public VoiceLevelView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        levelColor = getResources().getColor(R.color.gray_white_simple);
        greenColor = getResources().getColor(R.color.yellow_line_color);
        levelWidth = CommonUtil2.dpToPxRounded(context,0.8f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(levelWidth);
        paint.setColor(levelColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(handler != null){
            handler.removeMessages(DRAW_WHAT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
        }
        padding[0] = getPaddingStart();
        padding[1] = getPaddingTop();
        padding[2] = getPaddingEnd();
        padding[3] = getPaddingBottom();
        drawLevel(canvas);
    }

    /**
     * 绘画音量柱子
     * @param canvas
     */
    private void drawLevel(Canvas canvas) {
        // Gap between line centres: the width minus horizontal padding and 31 line widths, spread
        // over 30 gaps. Lines are still placed from the view's midpoint, so the padding affects
        // only the spacing.
        float block = (width - padding[0] - padding[2]-levelCount*levelWidth)/(levelCount-1);
        // Fifteen steps: i = 0 draws the single centre line, each later i draws a mirrored pair,
        // and the top and bottom insets cycle through 0, 6, 12 and 6 px, which gives the lines
        // varied heights.
        for (int i = 0;i<(levelCount-1)/2;i++){
            float right = width/2+block*i;
            float top = padding[1] + array[i%4];
            float bottom =height - padding[3] - array[i%4];
            float left = width/2-block*i;
            float topL = padding[1] + array[i%4];
            float bottomL =height - padding[3] - array[i%4];

            if (i <(needDrawGreenCount-1)/2){
                paint.setColor(greenColor);
            }else {
                paint.setColor(levelColor);
            }
            if (i != 0){
                canvas.drawLine(right,top,right,bottom,paint);
            }
            canvas.drawLine(left,topL,left,bottomL,paint);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE){
            isStop = true;
        }
    }

    public void startAnimation(){
        isStop = false;
        if(handler != null){
            handler.removeMessages(DRAW_WHAT);
            handler.sendEmptyMessage(DRAW_WHAT);
        }
    }
    public void stopAnimation(){
        isStop = true;
        if(handler != null){
            handler.removeMessages(DRAW_WHAT);
        }
    }
    public VoiceLevelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
