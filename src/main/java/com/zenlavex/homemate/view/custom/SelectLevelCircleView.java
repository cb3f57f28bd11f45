/*
 * Draws a 240-degree dial of 31 tick marks that is open at the bottom, and lets the user pick a
 * level by dragging along it. init fixes the radius, tick length, colors and the angular dead
 * zone. onDraw recomputes the center from the current size and padding. onTouchEvent turns each
 * drag position into an angle with calculateAngle, then into a tick with calculateItem. Drawing
 * and touch handling share selectLevel, a 1-based count of lit ticks that is shifted by
 * minLevelValue whenever it crosses to the outside.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CommonUtil2;

public class SelectLevelCircleView extends View {

    private float circleRadius,circleLevelHeight;
    private int levelBgColor,selectedBgColor;
    private int centerX,centerY;

    private Paint paint;

    private int levelCount;
    /**
     * Internal 1-based count of lit ticks: ticks 1..selectLevel use selectedBgColor, and -1 or 0
     * lights none.
     */
    private int selectLevel = -1;

    /**
     * isValidDown gates the whole gesture, while isValidMove is refreshed on every move, so UP
     * reports only if the last move stayed on the ring.
     */
    private boolean isValidDown;
    private boolean isValidMove;

    private float minValidRadius;
    private float maxValidRadius;

    /**
     * Clockwise-from-top angles that bound the dead zone at the bottom of the dial.
     */
    private int invalidMinDegree,invalidMaxDegree;

    private boolean enable = true;

    private OnSelectLevelListener onSelectLevelListener;
    /**
     * Added when exposing the internal level, e.g. with 0 an internal 6 is reported as 5.
     */
    private int minLevelValue = 1;

    public SelectLevelCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public SelectLevelCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);

    }

    private void init(Context context, AttributeSet attrs){
        paint = new Paint();
        paint.setAntiAlias(true);
        levelCount = 31;
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.LightBar);
            int radius = 400;
            try {
                // Scales 400 px on a 1080 px wide screen to the actual width, e.g. 720 px gives
                // 266; if the lookup throws, 400 is kept.
                int[] screenSize = CommonUtil2.getScreenSizePixels(ActivityStackManager.getInstance().getTopActivity());
                MyLogger.kLog().d("屏幕宽:"+screenSize[0]+"px");
                radius = 400*screenSize[0]/1080;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (typedArray != null) {
                circleRadius = typedArray.getDimension(1, radius);
                circleLevelHeight = typedArray.getDimension(0, 40);
                levelBgColor = typedArray.getColor(8, context.getResources().getColor(R.color.white_alpha20));
                selectedBgColor = typedArray.getColor(1, context.getResources().getColor(R.color.white));
                typedArray.recycle();
            }
        }

        // Touches count within two tick lengths either side of the radius, e.g. radius 400 and
        // tick 40 give 320 to 480 px.
        minValidRadius = circleRadius - circleLevelHeight*2;
        maxValidRadius = circleRadius + circleLevelHeight*2;

        // Integer math: 240 / 30 = 8 degrees per step, halved to 4, so the dead zone is 124 to
        // 236, half a step past the end ticks at 120 and 240.
        int midLineOffsetDegree = 240 / (levelCount - 1) / 2;

        invalidMinDegree = 120+midLineOffsetDegree;
        invalidMaxDegree = 240-midLineOffsetDegree;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(getWidth() == 0 || getHeight() == 0){
            return;
        }
        // Recomputed on every draw because the touch code reads it too; before the first draw it
        // is zero.
        centerX = getWidth()/2+getPaddingStart()-getPaddingEnd();
        centerY = getHeight()/2+getPaddingTop()-getPaddingBottom();
        drawCircleLevel(canvas);
    }

    /**
     * Draws the ring of level marks.
     *
     * @param canvas
     */
    private void drawCircleLevel(Canvas canvas) {
        canvas.save();
        // Starts at the leftmost tick, 120 degrees counterclockwise of the top; 30 turns of 8
        // degrees put tick 31 at 120 clockwise.
        canvas.rotate(-120F,centerX,centerY);
        for(int i = 1;i <= levelCount;i++){
            float startX = centerX;
            float startY = centerY - circleRadius;
            float endX = centerX;
            float endY = startY + circleLevelHeight;
            paint.setColor(i > selectLevel ? levelBgColor : selectedBgColor);
            paint.setStrokeWidth(6);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(startX,startY,endX,endY,paint);

            canvas.drawCircle(centerX,endY+circleLevelHeight/2,4,paint);

            canvas.rotate(240/(levelCount-1),centerX,centerY);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isValidMove = false;
                float angle = calculateAngle(event.getX() ,event.getY());
                // A drag starts only when enabled, on the ring band and outside the dead zone;
                // angles of exactly 124 or 236 still pass.
                isValidDown = enable && judgeTouch(event.getX(), event.getY()) && !(angle > invalidMinDegree && angle < invalidMaxDegree);
                break;
            case MotionEvent.ACTION_MOVE:
                isValidMove = judgeTouch(event.getX(), event.getY());
                if(isValidDown && isValidMove){
                    int calculateNum = calculateItem(calculateAngle(event.getX() ,event.getY()));
                    // In the dead zone calculateItem gives -1, so the old level is kept but still
                    // sent to the listener below.
                    if(calculateNum != -1){
                        selectLevel = calculateNum ;
                        invalidate();
                    }
                    if(onSelectLevelListener != null){
                        onSelectLevelListener.onSelectLevel(selectLevel-1+minLevelValue,false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if(isValidDown && isValidMove){
                    if(onSelectLevelListener != null){
                        onSelectLevelListener.onSelectLevel(selectLevel-1+minLevelValue,true);
                    }
                }
                break;
        }
        // Consuming every event, even an invalid down, keeps the following MOVE and UP coming to
        // this view.
        return true;
    }

    /**
     * Maps an angle to the matching level mark.
     * @param angle
     * @return the level, or -1 if the angle lies in the gap at the bottom
     */
    private int calculateItem(float angle) {
        // Left arm: 240 gives ceil(4 / 8) = 1, the first tick; exactly 236 gives 0, which lights
        // nothing.
        if (angle >= invalidMaxDegree && angle <= 360 ) {
            return (int) Math.ceil((angle - invalidMaxDegree) / (240/(levelCount-1)));
        } else if (angle >= 0 && angle <= invalidMinDegree ) {
            // Right arm continues past 360: 0 gives ceil(124 / 8) = 16, the top tick, and 120
            // gives ceil(30.5) = 31.
            return (int) Math.ceil((angle +360- invalidMaxDegree) / (240/(levelCount-1)));
        }
        return -1;
    }

    /**
     * Whether the point lies on the ring.
     * Pythagorean theorem: the square of the hypotenuse equals the sum of the squares of the other two sides.
     * @param x
     * @param y
     * @return
     */
    private boolean judgeTouch(float x, float y) {
        double sqrt = Math.sqrt(Math.pow(Math.abs(x - centerX), 2) + Math.pow(Math.abs(y - centerY), 2));
        return sqrt >= minValidRadius && sqrt <= maxValidRadius;
    }

    /**
     * Returns the currently selected level.
     * @return
     */
    public int getSelectedLevel(){
        return selectLevel-1+minLevelValue;
    }


    /**
     * Sets the level.
     * @param selectLevel
     */
    public void setSelectLevel(int selectLevel){
        MyLogger.kLog().d("Select level to "+selectLevel);
        // Inverse of getSelectedLevel; with minLevelValue 1 the internal and external values
        // match.
        this.selectLevel = selectLevel-minLevelValue+1;
        invalidate();
    }

    /**
     * Angle between the touch point and the upward vertical through the center.
     *
     * @param x touch x
     * @param y touch y
     * @return the angle in degrees, measured clockwise
     */
    private float calculateAngle(float x, float y) {
        // Each quadrant takes atan of the horizontal over the vertical offset, e.g. a point
        // up-left at 45 degrees gives 360 - 45 = 315.
        if (x > centerX && y < centerY) {
            return (float) (Math.atan((x - centerX) / ((centerY - y))) * 180 / Math.PI);
        }
        if (x > centerX && y > centerY) {
            return 180 - (float) (Math.atan((x - centerX) / (y - centerY)) * 180 / Math.PI);
        }
        if (x < centerX && y > centerY) {
            return 180 + (float) (Math.atan((centerX - x) / (y - centerY)) * 180 / Math.PI);
        }
        if (x < centerX && y < centerY) {
            return 360 - (float) (Math.atan((x - centerX) / (y - centerY)) * 180 / Math.PI);
        }
        if (x == centerX) {
            return (y< centerY) ? 0 : 180;
        }
        if (y == centerY) {
            return (x< centerX) ? 270 : 90;
        }
        return 0;
    }

    public void setOnSelectLevelListener(OnSelectLevelListener onSelectLevelListener) {
        this.onSelectLevelListener = onSelectLevelListener;
    }

    public interface OnSelectLevelListener{
        /**
         * Called when a level is selected.
         * @param selectedLevel the selected level
         * @param isTouchUp     whether the finger was lifted
         */
        void onSelectLevel(int selectedLevel, boolean isTouchUp);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMinLevel(int minLevel) {
        this.minLevelValue = minLevel;
    }
}
