/*
 * Interprets touches on one video surface in ways that depend on its mode and on whether its vId
 * equals zoomVid. In full mode it separates taps, 2 s long presses and pinches; default mode does
 * the same for the zoom view, without the long press. Taps and long presses go to the listener,
 * while a pinch either changes the view's own scaleX/scaleY (full mode, other views) or is
 * reported as a raw distance (zoom view). Default mode on other views pans and pinch-zooms the
 * content through a Matrix passed to setTransform. Gesture fields such as pointNum, downX/downY
 * and the two flags carry over between events and are reset on up or cancel.
 */
package com.dormelin.ppsplayer;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class PairTextureView extends PPSGLSurfaceView {

    public static final int DEFAULT_MODE = 0;
    public static final int FULL_MODE = 1;
    public static final int SMALL_MODE = 2;

    /**
     * Chooses the gesture handling in onTouchEvent; only FULL_MODE and DEFAULT_MODE are handled
     * there, and any other value passes events to the superclass. Set it through setMode so the
     * corner radius follows.
     */
    private int mode = DEFAULT_MODE;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Small mode clips to an 8 dp rounded outline; every other mode sets radius 0.
        setSurfaceRadius(mode==SMALL_MODE?dip2px(getContext(),8):0);
    }

    public PairTextureView(Context context) {
        super(context);
    }

    public PairTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PairTextureView(Context context, int width, int height){
        super(context, width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Fingers currently down in the tap/pinch branches: set to 1 on down, raised and lowered on
     * pointer down and up, cleared to 0 on up or cancel; a pinch is handled only while it equals
     * 2.
     */
    private int pointNum = 0;//0,1,2,3,4,......
    private double downX = 0;
    private double downY = 0;
    /**
     * Set once a second finger lands, so the up that ends a two-finger gesture is not taken as a
     * tap.
     */
    private boolean isActionPointerDown;
    /**
     * Pinch start values for the matrix path: finger spacing, scale and translation at the moment
     * the second finger landed, plus the midpoint that should stay under the fingers while
     * zooming.
     */
    private float mLastDistance;
    private float mBaseScale;
    private float mBaseTranslateX;
    private float mBaseTranslateY;
    private float mPivotX;
    private float mPivotY;
    private static final float SCALE_MIN = 1.0f;
    /**
     * Static and public, so changing it caps the zoom of every instance, in both the view-scale
     * path and the matrix path.
     */
    public static float SCALE_MAX = 6.0f;
    /**
     * Rebuilt from mScale, mTranslateX and mTranslateY on each applyMatrix; those values are
     * separate from the view's own scaleX/scaleY that the other branches change.
     */
    private final Matrix mMatrix = new Matrix();
    private float mScale = 1.0f;
    private float mTranslateX = 0;
    private float mTranslateY = 0;
    /**
     * Id of the finger that drives one-finger panning, or -1 when no gesture is active.
     */
    private int mActivePointerId = -1;
    private float mLastX;
    private float mLastY;
    /**
     * Down time of the current gesture; an up less than 2000 ms later may count as a tap.
     */
    long timeDown;
    long timeUp;
    /**
     * Finger spacing at pointer down, and in the full-mode scaling branch the spacing at the
     * previous move.
     */
    private double oldDist = 0;
    private double moveDist = 0;
    public boolean isCanTouch = true;
    private boolean isMoveOutOfEdge;//是否有滑动超出20像素
    private boolean isInterceptMove = false;
    /**
     * Main-thread handler that carries the delayed long-press callback;
     * removeCallbacksAndMessages(null) clears everything posted to this view's handler, which is
     * how a pending long press is cancelled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Compared with getvId(); the zoom branches run only when it is above 0 and equal, so 0 means
     * this view is never the zoom view.
     */
    private int zoomVid; //有且仅有一个surface头实时铺满窗口

    /**
     * Only setScale consults it; onTouchEvent still receives and handles events when it is false.
     */
    private boolean touchEnable = true;

    /**
     * 判断是否可以touch
     *
     * @return true可以 false不可以
     */
    public boolean isTouchEnable() {
        return touchEnable;
    }

    /**
     * 设置是否可以touch
     *
     * @param touchEnable
     */
    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /**
     * 设置surfaceView缩放大小，touch事件被禁用后，缩放控制失效
     *
     * @param scale 缩放倍数
     */
    public void setScale(float scale) {
        // Scales the view itself around its current pivot; the call does nothing while touch is
        // disabled.
        if (!isTouchEnable())
            return;
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Distance between the first two pointers, or 0 unless exactly two are down, so a third finger
     * landing records a spacing of 0.
     */
    private double spacing(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

    /**
     * Adds the finger's total offset from its down point to the current pivot, then clamps the sum
     * toward the view's bounds according to the quadrant it falls in. Example on a 1000 by 600
     * view: pivot (900, 300) plus (300, -400) gives (1200, -100), which the second case turns into
     * (1000, 0).
     */
    private void setSelfPivot(float x, float y) { // moved  by  +info
        float setX = getPivotX() + x;
        float setY = getPivotY() + y;

        if (setX < 0 && setY < 0) {// 总区域的左上角
            setX = 0;
            setY = 0;
        } else if (setX > 0 && setY < 0) {// 总区域右上角  *****
            if (setX > getWidth())
                setX = getWidth();
            setY = 0;
        } else if (setX < 0 && setY > 0) { // 左下角
            setX = 0;
            if (setY > getHeight())
                setY = getHeight();
        } else { //右下角
            if (setX > getWidth())
                setX = getWidth();
            if (setY > getHeight())
                setY = getHeight();
        }
        setPivot(setX, setY);
    }

    public void setPivot(float pivotX, float pivotY) {
        setPivotX(pivotX);
        setPivotY(pivotY);
    }

    private boolean isVerticalScaleAction = false;

    /**
     * Returns true in full and default mode so the view keeps the whole gesture, and hands other
     * modes to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == FULL_MODE) {
            // Zoom view in full mode: taps, long presses and pinch distance are reported to the
            // listener, and the view's own scale is not changed here.
            if (getZoomVid() > 0 && getvId() == getZoomVid()) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isActionPointerDown = false;
                        pointNum = 1;
                        downX = event.getX();
                        downY = event.getY();
                        timeDown = event.getDownTime();
                        // The long press fires after 2 s unless a second finger, a move over 20
                        // px, a tap-up or a cancel clears the handler first. downX/downY are read
                        // when the callback runs, not when it is posted.
                        mHandler.postDelayed(() -> {
                            if (clickListener != null) {
                                clickListener.onLongClick(downX, downY);//出现2s手势长按
                            }
                        }, 2000);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        pointNum--;
                        if (!(mode == FULL_MODE) && pointNum < 2) {
                            isVerticalScaleAction = false;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mHandler.removeCallbacksAndMessages(null);
                        oldDist = spacing(event);
                        pointNum++;
                        isActionPointerDown = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Distance from the down point; once it exceeds 20 px the gesture can no
                        // longer end as a tap.
                        double space = Math.sqrt((event.getX() - downX) * (event.getX() - downX) + (event.getY() - downY) * (event.getY() - downY));
                        if (space > 20) {//这是一个正常点击不应该有滑动超过5像素的可能性，我们这边放宽一下范围,以防触摸误判，触摸有阈值是20
                            isMoveOutOfEdge = true;
                            mHandler.removeCallbacksAndMessages(null);//滑动了就不是一个长按了，取消长按的触发
                        }

                        float x = (float) (downX - event.getX());//要左滑应该是变大的，右滑应该是变小的，然后再修正一个方向
                        float y = (float) (downY - event.getY());
                        // A move event's action index is 0, so this checks that the pointer at
                        // index 0 still has id 0, that is, the first finger is the one leading.
                        if (event.getPointerId(event.getActionIndex()) == 0) //用于检测触摸事件发生的索引。0代表第一个手指在移动  1代表第2个手指在移动
                        {
                            setSelfPivot(x, y);
                        }
                        // oldDist is not updated in this branch, so v is the change since the
                        // second finger landed: fingers 300 px apart at pointer down and 450 px
                        // apart now pass 150 to zoomSpecial. The computed scale is only logged.
                        if (pointNum == 2) {
                            moveDist = spacing(event);
                            double v = moveDist - oldDist;
                            double scaleX = getScaleX();
                            float scale = (float) (scaleX + v / getWidth());
                            Log.e("wwk", "PairTexture onTouchEvent full space = " + v + " scale = " + scale);
                            if (clickListener != null) {
                                clickListener.zoomSpecial(v);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP: //两个手指放在屏幕上放大会触发 ACTION_UP ACTION_DOWN ACTION_UP 依次操作，所以要处理一下这个事情
                        // A tap needs no second finger, no move over 20 px and an up under 2 s
                        // after the down; the pending long press is cleared whenever the first two
                        // conditions hold, even if the time check fails.
                        if (!isActionPointerDown && !isMoveOutOfEdge) { //!isActionPointerDown这里是为了避免是双指按下后，松开了一个手指模拟成了一次点击。
                            if (event.getEventTime() - timeDown < 2 * 1000 && clickListener != null) {
                                clickListener.onFullClick();
                            }
                            //调用了点击回调就删除长按的触发，我这边单指按下，不加任何修饰的点击效果会要让它有一个长按的触发。
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        // Any scale below 1 is reset to 1 with the pivot back at the centre.
                        if (getScaleX() < 1.0f) {//我觉得脆弱的View经不起折腾，变的越大，不好控制，我们这边设定不能比原来的要小。
                            setInitScale();
                        }
                        // Clearing these lets the next down start fresh; cancelGesture does the
                        // same and also drops the pending long press.
                        pointNum = 0;
                        isActionPointerDown = false;
                        downX = 0;
                        downY = 0;
                        isMoveOutOfEdge = false;

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cancelGesture();
                        break;
                }
            } else {
                // Full mode, other views: a pinch scales this view itself through setScale.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isActionPointerDown = false;
                        pointNum = 1;
                        downX = event.getX();
                        downY = event.getY();
                        timeDown = event.getDownTime();
                        mHandler.postDelayed(() -> {
                            if (clickListener != null) {
                                clickListener.onLongClick(downX, downY);//出现2s手势长按
                            }
                        }, 2000);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        pointNum--;
                        if (!(mode == FULL_MODE) && pointNum < 2) {
                            isVerticalScaleAction = false;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mHandler.removeCallbacksAndMessages(null);
                        oldDist = spacing(event);
                        pointNum++;
                        isActionPointerDown = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        double space = Math.sqrt((event.getX() - downX) * (event.getX() - downX) + (event.getY() - downY) * (event.getY() - downY));
                        if (space > 20) {//这是一个正常点击不应该有滑动超过5像素的可能性，我们这边放宽一下范围,以防触摸误判，触摸有阈值是20
                            isMoveOutOfEdge = true;
                            mHandler.removeCallbacksAndMessages(null);//滑动了就不是一个长按了，取消长按的触发
                        }

                        float x = (float) (downX - event.getX());//要左滑应该是变大的，右滑应该是变小的，然后再修正一个方向
                        float y = (float) (downY - event.getY());

                        if (event.getPointerId(event.getActionIndex()) == 0)//用于检测触摸事件发生的索引。0代表第一个手指在移动  1代表第2个手指在移动
                        {
                            setSelfPivot(x, y);
                        }
                        if (pointNum == 2) {
                            moveDist = spacing(event);
                            // v is measured against the spacing at the previous move (pointer-down
                            // for the first move), so only the new change is added to the current
                            // scale. Example: width 1000 and fingers 200 px farther apart
                            // turn scale 1.0 into 1.2.
                            double v = moveDist - oldDist;
                            double scaleX = getScaleX();
                            float scale = (float) (scaleX + v / getWidth());
                            oldDist = moveDist;
                            // Scales strictly between 1 and SCALE_MAX are applied and anything
                            // below 1 becomes 1; a result of SCALE_MAX or more leaves the previous
                            // scale, so zoom stops at the cap.
                            if (scale > 1 && scale < SCALE_MAX) {
                                setScale(scale);
                            } else if (scale < 1) {
                                setScale(1.0f);
                            }

                            if (mode == DEFAULT_MODE) {
                                if (!isVerticalScaleAction) {
                                    if (clickListener != null) {
                                        clickListener.verticalScale();
                                    }
                                    isVerticalScaleAction = true;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP://两个手指放在屏幕上放大会触发 ACTION_UP ACTION_DOWN ACTION_UP 依次操作，所以要处理一下这个事情
                        if (!isActionPointerDown && !isMoveOutOfEdge) {//!isActionPointerDown这里是为了避免是双指按下后，松开了一个手指模拟成了一次点击。

                            if (event.getEventTime() - timeDown < 2 * 1000 && clickListener != null) {
                                clickListener.onFullClick();
                            }

                            //调用了点击回调就删除长按的触发，我这边单指按下，不加任何修饰的点击效果会要让它有一个长按的触发。
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        if (getScaleX() < 1.0f) {//我觉得脆弱的View经不起折腾，变的越大，不好控制，我们这边设定不能比原来的要小。
                            setInitScale();
                        }
                        pointNum = 0;
                        isActionPointerDown = false;
                        downX = 0;
                        downY = 0;
                        isMoveOutOfEdge = false;

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cancelGesture();
                        break;
                }
            }
            return true;
        } else if (mode == DEFAULT_MODE) {

            // Zoom view in default mode: same handling as the full-mode zoom branch, except that
            // no long press is posted on down.
            if (getZoomVid() > 0 && getvId() == getZoomVid()) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isActionPointerDown = false;
                        pointNum = 1;
                        downX = event.getX();
                        downY = event.getY();
                        timeDown = event.getDownTime();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        pointNum--;
                        if (!(mode == FULL_MODE) && pointNum < 2) {
                            isVerticalScaleAction = false;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mHandler.removeCallbacksAndMessages(null);
                        oldDist = spacing(event);
                        pointNum++;
                        isActionPointerDown = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        double space = Math.sqrt((event.getX() - downX) * (event.getX() - downX) + (event.getY() - downY) * (event.getY() - downY));
                        if (space > 20) {//这是一个正常点击不应该有滑动超过5像素的可能性，我们这边放宽一下范围,以防触摸误判，触摸有阈值是20
                            isMoveOutOfEdge = true;
                            mHandler.removeCallbacksAndMessages(null);//滑动了就不是一个长按了，取消长按的触发
                        }

                        float x = (float) (downX - event.getX());//要左滑应该是变大的，右滑应该是变小的，然后再修正一个方向
                        float y = (float) (downY - event.getY());


                        if (event.getPointerId(event.getActionIndex()) == 0)//用于检测触摸事件发生的索引。0代表第一个手指在移动  1代表第2个手指在移动
                        {
                            setSelfPivot(x, y);
                        }
                        if (pointNum == 2) {
                            moveDist = spacing(event);
                            double v = moveDist - oldDist;
                            double scaleX = getScaleX();
                            float scale = (float) (scaleX + v / getWidth());
                            Log.e("wwk", "PairTexture onTouchEvent small space = " + v + " scale = " + scale);
                            if (clickListener != null) {
                                clickListener.zoomSpecial(v);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP://两个手指放在屏幕上放大会触发 ACTION_UP ACTION_DOWN ACTION_UP 依次操作，所以要处理一下这个事情
                        if (!isActionPointerDown && !isMoveOutOfEdge) {//!isActionPointerDown这里是为了避免是双指按下后，松开了一个手指模拟成了一次点击。
                            if (event.getEventTime() - timeDown < 2 * 1000 && clickListener != null) {
                                clickListener.onFullClick();
                            }
                            //调用了点击回调就删除长按的触发，我这边单指按下，不加任何修饰的点击效果会要让它有一个长按的触发。
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        if (getScaleX() < 1.0f) {//我觉得脆弱的View经不起折腾，变的越大，不好控制，我们这边设定不能比原来的要小。
                            setInitScale();
                        }
                        pointNum = 0;
                        isActionPointerDown = false;
                        downX = 0;
                        downY = 0;
                        isMoveOutOfEdge = false;

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cancelGesture();
                        break;
                }
            } else {
                // Default mode, other views: one finger pans and two fingers zoom the content
                // through applyMatrix instead of the view's own scale; a tap is still reported.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The first finger drives panning, and mLastX/mLastY become the reference
                        // for the next move's delta.
                        mActivePointerId = event.getPointerId(0);
                        downX = event.getX();
                        downY = event.getY();
                        isActionPointerDown = false;
                        isMoveOutOfEdge = false;
                        mLastX = event.getX();
                        mLastY = event.getY();
                        timeDown = event.getDownTime();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        isActionPointerDown = true;
                        // Pinch baselines are captured only when the second finger lands; a third
                        // finger keeps the earlier baseline.
                        if (event.getPointerCount() == 2) {
                            mLastDistance = calculateDistance(event);
                            mBaseScale = mScale;
                            mBaseTranslateX = mTranslateX;
                            mBaseTranslateY = mTranslateY;
                            // Record pivot at fingers midpoint
                            mPivotX = (event.getX(0) + event.getX(1)) / 2.0f;
                            mPivotY = (event.getY(0) + event.getY(1)) / 2.0f;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() == 2) {
                            // Pinch to scale
                            float currentDistance = calculateDistance(event);
                            // The ratio is taken against the spacing at pointer down, so mScale is
                            // mBaseScale times the total spread, then clamped to 1..SCALE_MAX.
                            float scaleFactor = currentDistance / mLastDistance;
                            mScale = mBaseScale * scaleFactor;
                            mScale = Math.max(SCALE_MIN, Math.min(SCALE_MAX, mScale));

                            // Adjust translation to keep midpoint fixed
                            float viewCenterX = getWidth() / 2.0f;
                            float viewCenterY = getHeight() / 2.0f;
                            float scaleDelta = mScale / mBaseScale;
                            mTranslateX = mBaseTranslateX * scaleDelta
                                    + (mPivotX - viewCenterX) * (1 - scaleDelta);
                            mTranslateY = mBaseTranslateY * scaleDelta
                                    + (mPivotY - viewCenterY) * (1 - scaleDelta);

                            applyMatrix();
                        } else if (event.getPointerCount() == 1 && mActivePointerId != -1) {
                            // Pan with one finger
                            int pointerIndex = event.findPointerIndex(mActivePointerId);
                            if (pointerIndex >= 0) {
                                float x = event.getX(pointerIndex);
                                float y = event.getY(pointerIndex);
                                mTranslateX += x - mLastX;
                                mTranslateY += y - mLastY;
                                if (Math.hypot(x - downX, y - downY) > 20) {
                                    isMoveOutOfEdge = true;
                                }
                                mLastX = x;
                                mLastY = y;
                                applyMatrix();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // If the lifted finger was the panning one, the other of the first two
                        // pointers takes over; moving mLastX/mLastY to its position keeps the
                        // content from jumping on the next move.
                        int pointerUpIndex = event.getActionIndex();
                        int pointerId = event.getPointerId(pointerUpIndex);
                        if (pointerId == mActivePointerId) {
                            // New pointer for panning
                            int newPointerIndex = (pointerUpIndex == 0) ? 1 : 0;
                            mActivePointerId = event.getPointerId(newPointerIndex);
                            mLastX = event.getX(newPointerIndex);
                            mLastY = event.getY(newPointerIndex);
                        } else {
                            // Update last position if primary pointer is still pressed
                            int pointerIndex = event.findPointerIndex(mActivePointerId);
                            if (pointerIndex >= 0) {
                                mLastX = event.getX(pointerIndex);
                                mLastY = event.getY(pointerIndex);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // A click needs no second finger, no movement over 20 px, and an up
                        // within 2 s of the down.
                        if (!isActionPointerDown && !isMoveOutOfEdge
                                && event.getEventTime() - timeDown < 2 * 1000 && clickListener != null) {
                            clickListener.onFullClick();
                        }

                        // Releases the panning finger; scale and translation stay as they are
                        // until resetTransform.
                        mActivePointerId = -1;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mActivePointerId = -1;
                        break;
                }
                return true;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** A cancelled gesture drops its pending long press and starts the next down fresh. */
    private void cancelGesture() {
        mHandler.removeCallbacksAndMessages(null);
        pointNum = 0;
        isActionPointerDown = false;
        downX = 0;
        downY = 0;
        isMoveOutOfEdge = false;
    }

    /**
     * Unlike spacing, this assumes at least two pointers; its callers check the count first.
     */
    private  float calculateDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The matrix scales about the view centre and then offsets; translation is clamped first so
     * the stored values and the drawn transform agree.
     */
    private void applyMatrix() {
        constrainTranslate();
        float viewCenterX = getWidth() / 2.0f;
        float viewCenterY = getHeight() / 2.0f;

        mMatrix.reset();
        mMatrix.postTranslate(-viewCenterX, -viewCenterY);       // Move to origin
        mMatrix.postScale(mScale, mScale);                       // Apply scale
        mMatrix.postTranslate(viewCenterX + mTranslateX, viewCenterY + mTranslateY); // Apply translation
        setTransform(mMatrix);                                   // Apply to TextureView
    }

    /**
     * At scale 1 the content is pinned to the centre. Above that, each axis may shift by half the
     * view size times (scale - 1), which keeps the scaled edges at or beyond the view's edges: a
     * 1000 px wide view at scale 3 allows tx from -1000 to 1000.
     */
    private void constrainTranslate() {
        if (mScale <= SCALE_MIN) {
            mTranslateX = 0;
            mTranslateY = 0;
            return;
        }
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float maxTranslateX = (viewWidth / 2.0f) * (mScale - 1);
        float maxTranslateY = (viewHeight / 2.0f) * (mScale - 1);
        mTranslateX = Math.max(-maxTranslateX, Math.min(maxTranslateX, mTranslateX));
        mTranslateY = Math.max(-maxTranslateY, Math.min(maxTranslateY, mTranslateY));
    }

    public void setInitScale() {//激活的大窗口缩放时候是锚点缩放可视中心,非激活小窗口都为默认缩放
        // Resets only the view's own scale and pivot, not the matrix fields; resetTransform
        // handles those.
        setScaleX(1.0f);
        setScaleY(1.0f);
        setPivot(getWidth() / 2.0f, getHeight() / 2.0f);
    }

    /**
     * 全屏回调接口
     */

    public interface OnSurfaceViewClickListener {

        default void verticalScale() {

        }

        default void onVerticalClick() {

        }

        void onFullClick();

        void onLongClick(double x, double y);

        default void zoomSpecial(double distance) {
        }
    }

    /**
     * May stay null; each call site checks before invoking it.
     */
    private OnSurfaceViewClickListener clickListener;

    public void setOnSurfaceViewClickListener(OnSurfaceViewClickListener listener) {
        clickListener = listener;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 8 dp at density 1.33 is 10.64,
     * giving 11.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A new outline provider is installed on each call and clipping is switched on, including for
     * radius 0.
     */
    public void setSurfaceRadius(float radius) {
        TextureVideoViewOutlineProvider textureVideoViewOutlineProvider = new TextureVideoViewOutlineProvider(radius);
        setOutlineProvider(textureVideoViewOutlineProvider);
        setClipToOutline(true);
    }

    public int getZoomVid() {

        return zoomVid;
    }

    /**
     * Changes which branch onTouchEvent takes, starting with the next touch event.
     */
    public void setZoomVid(int zoomVid) {

        this.zoomVid = zoomVid;
    }

    /**
     * Returns the matrix path to identity, with scale 1 and no offset, and clears the pinch
     * baselines too.
     */
    public void resetTransform() {
        mScale = 1.0f;
        mTranslateX = 0;
        mTranslateY = 0;
        mBaseScale = 1.0f;
        mBaseTranslateX = 0;
        mBaseTranslateY = 0;
        applyMatrix();
    }
}
