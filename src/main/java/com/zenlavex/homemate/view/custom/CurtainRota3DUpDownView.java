/*
 * Draws the view's children as faces of a drum that turns about the horizontal axis. Each frame
 * paints four faces through one Camera, using the tilt in rotationY and the page in index; isDown
 * decides the face offsets and which child fills each face. Vertical drags in onTouchEvent, and
 * setAngle with its handler stepping one degree per message, both change rotationY and index and
 * then redraw. An animation keeps going because dispatchDraw posts the next step while isStartAnim
 * is true, and the listener is called once the target is reached.
 */
package com.zenlavex.homemate.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 窗帘角度页面
 */
public class CurtainRota3DUpDownView extends FrameLayout {
    /**
     * WHAT_ANIM_180 messages are consumed with no change and no redraw; only WHAT_ANIM_270 drives
     * the animation.
     */
    private final int WHAT_ANIM_180 = 2;
    private final int WHAT_ANIM_270 = 3;
    /**
     * Tilt of the current page in degrees; reaching ±rotation resets it to 0 and moves index by
     * one page.
     */
    int rotationY = 0;
    int childHeight;
    /**
     * Page counter that can go negative or past the child count; it is reduced modulo
     * getChildCount() wherever a child is picked.
     */
    int index = 0;
    boolean isDown = false;
    /**
     * Degrees per page, a quarter turn, so four faces make a full drum.
     */
    static int rotation = 90;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_ANIM_180:
                    return;
                case WHAT_ANIM_270:
                    // Each step moves rotationY and currentRotationY together by one degree, so
                    // the target check follows the visible tilt.
                    if (isDown) {
                        --rotationY;
                        --currentRotationY;
                        MyLogger.sLog().d("currentRotationY:" + currentRotationY + " disRotationY:" + disRotationY + " rotationY:" + rotationY);

                        // Example: setAngle(0, true) gives disRotationY 40 with isDown true, so
                        // steps go on until currentRotationY falls to 40; then the listener is
                        // told and no further step is posted.
                        if (currentRotationY <= disRotationY) {
                            //已停止动画
                            isStartAnim = false;
                            MyLogger.sLog().d("暂停动画22222");
                            if (handler != null && handler.hasMessages(WHAT_ANIM_270)) {
                                handler.removeMessages(WHAT_ANIM_270);
                            }
                            if (onAnglePageFinishedListener!=null){
                                onAnglePageFinishedListener.onAnglePageDownFinished();
                            }
                        }
                    } else {
                        ++rotationY;
                        ++currentRotationY;
                        MyLogger.sLog().d("currentRotationY:" + currentRotationY + " disRotationY:" + disRotationY + " rotationY:" + rotationY);

                        if (currentRotationY >= disRotationY) {
                            //已停止动画
                            isStartAnim = false;
                            MyLogger.sLog().d("暂停动画22222");
                            if (handler != null && handler.hasMessages(WHAT_ANIM_270)) {
                                handler.removeMessages(WHAT_ANIM_270);
                            }
                            if (onAnglePageFinishedListener!=null){
                                onAnglePageFinishedListener.onAnglePageUpFinished();
                            }
                        }
                    }
                    break;
                default:
                    return;
            }
            // At a full quarter turn the tilt resets and index moves one page. The modulus divides
            // by getChildCount(), so at least one child is required here.
            if (Math.abs(rotationY) == rotation) {
                rotationY = 0;
                index %= getChildCount();
                if (isDown) {
                    index--;
                } else {
                    ++index;
                }
            }
            // The redraw keeps the animation going, because dispatchDraw posts the next step while
            // isStartAnim is true.
            invalidate();
        }
    };

    /**
     * Shared by all four faces; each face wraps its changes in save and restore so they do not
     * carry over to the next face.
     */
    Camera mCamera;
    Matrix mMaxtrix;

    @SuppressLint("DrawAllocation")
    private void chilDrawforCamera(Canvas canvas, final int postTranslateY, int centerY, int index) {
        canvas.save();
        mCamera.save();
        mMaxtrix.reset();
        // The tilt sits between two shifts of postTranslateY, which grows with rotationY, so a
        // face slides as it turns; at tilt 0 both shifts are zero.
        mCamera.translate(0, postTranslateY, 0);
        mCamera.rotateX(rotationY);
        mCamera.translate(0, postTranslateY, 0);
        // With no shift yet, the drag direction places the neighbouring faces; once shifted, the
        // sign of the shift decides.
        if (postTranslateY == 0) {
            if (isDown) {
                setCameraChange(childHeight, rotation, index);
            } else {
                setCameraChange(-childHeight, -rotation, index);
            }
        } else {
            if (postTranslateY > 0) {
                setCameraChange(childHeight, rotation, index);
            } else if (postTranslateY < 0) {
                setCameraChange(-childHeight, -rotation, index);
            }
        }
        mCamera.getMatrix(mMaxtrix);
        mCamera.restore();
        // Moves the pivot of the camera transform from the top-left origin to the horizontal
        // center at centerY.
        mMaxtrix.preTranslate(-getWidth() / 2, -centerY);
        mMaxtrix.postTranslate(getWidth() / 2, centerY);
        canvas.concat(mMaxtrix);
        int switchView = swithView(index);
        // Adding 2 * getChildCount() brings offsets down to minus twice the count back into range;
        // e.g. 3 children and -1 give (-1 + 6) % 3 = 2. Anything still negative falls back to
        // child 0.
        switchView = (switchView + 2 * getChildCount()) % getChildCount();
        if (switchView < 0) {
            switchView = 0;
        }
        drawChild(canvas, getChildAt(switchView), 0);
        canvas.restore();
    }

    /**
     * Adds a face slot's fixed offset on top of the shared tilt; the parameters shadow the fields.
     * Slot 0 applies the shift, quarter turn, shift step twice, half a turn away; slot 1 applies
     * it once with the given sign, slot 2 once with the opposite sign, slot 3 not at all.
     */
    private void setCameraChange(int childHeight, int rotation, int i) {
        switch (i) {
            case 0:
                mCamera.translate(0, -childHeight / 2, 0);
                mCamera.rotateX(-rotation);
                mCamera.translate(0, -childHeight / 2, 0);
                mCamera.translate(0, -childHeight / 2, 0);
                mCamera.rotateX(-rotation);
                mCamera.translate(0, -childHeight / 2, 0);
                break;
            case 1:
                mCamera.translate(0, childHeight / 2, 0);
                mCamera.rotateX(rotation);
                mCamera.translate(0, childHeight / 2, 0);
                break;
            case 2:
                mCamera.translate(0, -childHeight / 2, 0);
                mCamera.rotateX(-rotation);
                mCamera.translate(0, -childHeight / 2, 0);
                break;
            case 3:
                mCamera.rotateX(0);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a face slot to a child number: slot 3 is index itself, slot 0 is two pages away, slots
     * 1 and 2 one page away, each direction flipped by isDown. The result may fall outside the
     * child range.
     */
    private int swithView(int index2) {
        int index3 = 0;
        switch (index2) {
            case 0:
                if (isDown) {
                    index3 = index - 2;
                } else {
                    index3 = index + 2;
                }
                break;
            case 1:
                if (isDown) {
                    index3 = index+1;
                } else {
                    index3 = index-1;
                }
                break;
            case 2:
                if (isDown) {
                    index3 = index-1;
                } else {
                    index3 = index+1;
                }
                break;
            case 3:
                index3 = index;
                break;
            default:
                break;
        }
        return index3;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Face size comes from the first child alone, so children should share its height; with no
        // children it is 0.
        childHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    /**
     * 初始化3D翻转
     */
    private void initRoat3D() {
        mCamera = new Camera();
        mMaxtrix = new Matrix();
        // Clears the flag FrameLayout sets by default that skips drawing, so the drawing passes
        // through dispatchDraw run.
        setWillNotDraw(false);
    }

    public CurtainRota3DUpDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRoat3D();
    }

    public CurtainRota3DUpDownView(Context context) {
        super(context);
        initRoat3D();
    }

    public CurtainRota3DUpDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRoat3D();
    }

    public CurtainRota3DUpDownView(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRoat3D();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        // Shift reaches half a child height at a quarter turn; e.g. rotationY 45 and childHeight
        // 200 give 45 * 200 / 2 / 90 = 50 in integer math.
        final int postTranslateY = rotationY * childHeight / 2 / rotation;
        MyLogger.sLog().d("rotationY:" + rotationY + " postTranslateY" + postTranslateY + " index" + index);
        // Slot 3, the current page, is drawn last and so lies on top.
        for (int i = 0; i < 4; i++) {
            chilDrawforCamera(canvas, postTranslateY, centerY, i);
        }
        if (isStartAnim) {
            // Posting from the draw pass ties each one-degree step to a frame.
            handler.sendEmptyMessageDelayed(WHAT_ANIM_270, 2);
        }
    }

    boolean isTouch = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        isTouch = event.getAction() == MotionEvent.ACTION_MOVE;
        // Since onInterceptTouchEvent returns false, events go to the child on the current page
        // and its answer is returned.
        if (!onInterceptTouchEvent(event)) {
            index = index % getChildCount();
            int currentItem = (index + getChildCount()) % getChildCount();
            return getChildAt(currentItem).dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    int downY = 0;
    int thisRy = 0;
    int thisindex;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Snapshots press point, page and tilt so moves are measured from the gesture start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = (int) ev.getY();
            thisindex = index;
            thisRy = rotationY;
            MyLogger.sLog().d("ACTION_DOWN  downY:" + downY + " thisindex:" + thisindex);
        }
        return false;
    }

    private int currenntIndex = 0;
    private int addindex = 0;
    boolean isReverseSide = false;// 是否是向上反转

    float lastTouchY = 0;
    /**
     * Pixels of travel past the last turning point needed to flip isDown; smaller jitter leaves
     * the direction unchanged.
     */
    float minTouchY=10;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tempRy;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                thisindex = index;
                thisRy = -rotationY;
                lastTouchY=downY;
                MyLogger.sLog().d("downY:" + downY + " thisRy:" + thisRy + " thisindex:" + thisindex);

                break;
            case MotionEvent.ACTION_MOVE:
                // A drag takes over from a running animation by dropping all queued messages.
                handler.removeCallbacksAndMessages(null);
                tempRy = (int) event.getY() - downY;
                if (event.getY()-lastTouchY>minTouchY){
                    lastTouchY=event.getY();
                    isDown=true;
                }
                if (event.getY()-lastTouchY<-minTouchY){
                    lastTouchY=event.getY();
                    isDown=false;
                }

                // A drag over the full view height turns 180 degrees; e.g. height 600, 300 px from
                // thisRy 0 gives 90, so addindex 1.
                tempRy = thisRy + (tempRy * rotation * 2 / getHeight());
                addindex = tempRy / rotation;

                // Upper stop: with currenntIndex 0 the drum is pinned at tempRy -20, leaving
                // rotationY 20, the tilt setAngle(90, false) sets.
                if (addindex + currenntIndex >= 0) {
                    tempRy = -20;
                    addindex = 0 - currenntIndex;
                }
                if (addindex + currenntIndex <= -1) {
                    // Lower stop for upward drags: with currenntIndex 0 tempRy is pinned at -160
                    // and addindex at -1, leaving rotationY 70, as setAngle(270, false) sets.
                    if (isDown == false && tempRy < -160 - 90 * (currenntIndex)){
                        tempRy = -160 - 90 * (currenntIndex);
                        addindex = -1 - currenntIndex;
                        isReverseSide = true;
                    }
                    // 下降移动动画
                    if (isDown) {
                        // -100000 means no page recorded. The first downward move records
                        // addindex; later, once addindex is not below it, the drag snaps to the
                        // upper stop.
                        if (lastIndex == -100000) {
                            lastIndex = addindex;
                            Log.i("下降动画", "设置lastIndex:" + lastIndex);
                        } else {
                            if (addindex >= lastIndex) {
                                addindex = 0 - currenntIndex;
                                tempRy = -20;
                                Log.i("下降动画", "结束");
                            }
                            Log.d("下降动画", "开始 addindex:" + addindex);
                        }
                    } else {
                        lastIndex = -100000;
                    }
                }
                // index moves opposite to addindex, and the tilt keeps only the part within one
                // page; Java's % keeps the sign of -tempRy.
                index = thisindex - addindex;
                rotationY = -tempRy % rotation;
                MyLogger.sLog().d("thisRx:" + thisRy + " moveRy:" + tempRy + " addindex:" + addindex + " rotationY:" + rotationY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Commits the pages moved so later stops are measured from here.
                currenntIndex = currenntIndex + addindex;
                lastIndex = -100000;
                MyLogger.sLog().d("ACTION_UP currenntIndex:" + currenntIndex + " addindex:" + addindex);

                handler.removeCallbacksAndMessages(null);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    int currentRotationY;//移到的角度
    int disRotationY;//需要移到的角度
    int disIndex;//需要移到的index位置
    int destinationAngle;//最终的角度
    boolean isStartAnim = false;

    public void setAngle(int angle, boolean iaAnim) {
        // Linear map: input 90 gives 110, 270 gives 250, 0 gives 40, so 180 input degrees span 140
        // drum degrees.
        destinationAngle = (angle - 90) * 140 / 180 + 110;
        MyLogger.sLog().d("设置角度 iaAnim:" + iaAnim + " angle:" + angle + " destinationAngle:" + destinationAngle + " iaAnim:" + iaAnim);
        if (iaAnim) {
            disRotationY = destinationAngle;
            disIndex = destinationAngle / rotation;
            // Only the 250 target turns upward; every other target animates downward.
            if (destinationAngle == 250) {
                isDown = false;
            } else {
                isDown = true;
            }
            MyLogger.sLog().d("设置角度 disRotationY:" + disRotationY + " disIndex:" + disIndex + " isDown:" + isDown + " isStartAnim:" + isStartAnim);
            isStartAnim = true;
            MyLogger.sLog().d("开始动画 " + angle + " isStartAnim:" + isStartAnim);
            if (handler != null && handler.hasMessages(WHAT_ANIM_270)) {
                handler.removeMessages(WHAT_ANIM_270);
            }
            // Any pending step is removed first so two chains of steps cannot run together.
            handler.sendEmptyMessageDelayed(WHAT_ANIM_270, 2);
        } else {
            // Jumps straight there: angle 90 gives tilt 20, index 1, currentRotationY 110,
            // currenntIndex 0; angle 270 gives tilt 70, index 2, currentRotationY 160,
            // currenntIndex -1.
            rotationY = destinationAngle % rotation;
            currentRotationY=rotationY+90;
            MyLogger.sLog().d("设置角度 currentRotationY:" + currentRotationY);
            index = destinationAngle / rotation;
            currenntIndex = -(index-1);
            invalidate();
        }
    }

    /**
     * Called once per animation when the target is reached; up or down follows isDown at that
     * moment.
     */
    private OnAnglePageFinishedListener onAnglePageFinishedListener;
    /**
     * 角度翻页动画结束监听
     */
    public interface OnAnglePageFinishedListener {
        /**
         * 向上动画结束
         */
        void onAnglePageUpFinished();
        /**
         * 向下动画结束
         */
        void onAnglePageDownFinished();
    }

    public void setAnglePageFinishedListener(OnAnglePageFinishedListener onAnglePageFinishedListener) {
        this.onAnglePageFinishedListener = onAnglePageFinishedListener;
    }
    int lastIndex = -100000;
    public void stopProgress() {
        // Drops every queued message, pending steps included; isStartAnim is left as it is.
        handler.removeCallbacksAndMessages(null);
    }
}
