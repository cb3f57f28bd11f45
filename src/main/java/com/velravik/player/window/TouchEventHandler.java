/*
 * Turns touch gestures on a view into a pan offset, a pinch zoom factor and pan-tilt direction
 * commands, and reports each one to an optional OnScreenTouchListener. A caller starts each
 * gesture with a pre method (preDrag, preScale or preStartPTZ). On each move it calls the matching
 * update method (drag, updateScale or updatePTZ), and when the fingers lift it calls a save or
 * stop method. The drag offset and the scale carry over between gestures through lastDragPoint and
 * lastScale, so each new gesture continues from the previous result. The mode field records the
 * active gesture and is reset to 0 by stopPTZ, or by stopScale when the scale ends at 1.0.
 */
package com.velravik.player.window;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.velravik.player.listener.OnScreenTouchListener;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.constant.PTZ;
import com.velravik.sdk.utils.LogUtil;

public class TouchEventHandler {
    /**
     * Values stored through setMode; stopPTZ and stopScale reset the mode to 0, which matches
     * neither constant.
     */
    public static final int MODE_SCALE = 1;
    public static final int MODE_PTZ = 2;
    /**
     * Bounds that updateScale clamps to; they are public and not final, so they can be changed at
     * run time.
     */
    public static float MAX_SCALE = 2.0f;
    public static float MIN_SCALE = 1.0f;

    /**
     * 控制画面缩放
     */
    private PointF dragPoint;//记录拖动的当前点
    private float lastScale = 1.0f;//记录上一次手指抬起时（松手时）记录的放大倍数
    private float updateScale = 1.0f;//实时更新的放大倍数
    /**
     * Each pixel of change in finger distance adds 0.01 to the scale, so widening a pinch by 100
     * px adds 1.0.
     */
    private float factor = 0.01f;//缩放因子
    private int mode;
    private PointF lastDragPoint;//记录上一次拖动结束时的点
    private PointF startDragPoint;//记录拖动开始时的点
    private float mStartDistance;//手指按下时的距离
    private PointF mMidPoint;
    private OnScreenTouchListener mOnScreenTouchListener;
    //云台控制的起始点
    private float mStartX0;
    private float mStartY0;
    //限制云台指令的发送频率
    private long lastUpdateTimeMillis;
    /**
     * Pixel threshold that a raw finger movement must exceed on an axis before a pan-tilt
     * direction is produced.
     */
    public static final int MIN_DISTANCE = 80;

    public TouchEventHandler() {
    }

    public TouchEventHandler(OnScreenTouchListener onScreenTouchListener) {
        mOnScreenTouchListener = onScreenTouchListener;
    }

    // 根据滑动的主方向判断方向
    public static PTZ calculatePTZ_RT(float x, float y) {
        // Picks one of four directions from the dominant axis. With x = 120 and y = 30 the
        // horizontal branch wins and 120 > 80 gives MOVE_LEFT, so a positive x maps to left and a
        // positive y to up. The result is null when the dominant component lies within ±80, and
        // the vertical branch decides when |x| equals |y|.
        PTZ dir = null;
        PTZ updnDir = null;

        boolean isLeftRight = Math.abs(x) > Math.abs(y);
        if (isLeftRight) {
            if (x > MIN_DISTANCE) {
                dir = PTZ.MOVE_LEFT;
            } else if (x < -MIN_DISTANCE) {
                dir = PTZ.MOVE_RIGHT;
            }
        } else {
            if (y > MIN_DISTANCE) {
                updnDir = PTZ.MOVE_UP;
            } else if (y < -MIN_DISTANCE) {
                updnDir = PTZ.MOVE_DOWN;
            }
            // dir is always null on this path, so this block returns updnDir unchanged; for x =
            // -50 and y = -100 the result is MOVE_DOWN.
            if (updnDir != null && dir == null) {
                dir = updnDir;
            } else if (updnDir == null && dir != null) {
                dir = dir;
            } else {
                dir = null;
            }
        }
        return dir;
    }

    /**
     * Mirrors a direction to match how the picture is flipped: HORIZONTAL swaps the left and right
     * parts, VERTICAL swaps up and down, and TURN180 swaps both, so MOVE_UPLEFT becomes
     * MOVE_DOWNRIGHT. UPRIGHT, other flip types and directions not listed in a branch come back
     * unchanged. For the four listed flip types ptz must be non-null, because its name is logged.
     */
    public static PTZ transformPTZ_AB(PTZ ptz, FlipType flipType) {
        PTZ ptzTransform = ptz;
        if (flipType == FlipType.UPRIGHT) {
            Log.e("dwj", "UPRIGHT,ptz = " + ptz.name());
        } else if (flipType == FlipType.HORIZONTAL) {
            Log.e("dwj", "HORIZONTAL,ptz = " + ptz.name());
            if (ptz == PTZ.MOVE_LEFT) {
                ptzTransform = PTZ.MOVE_RIGHT;
            } else if (ptz == PTZ.MOVE_RIGHT) {
                ptzTransform = PTZ.MOVE_LEFT;
            } else if (ptz == PTZ.MOVE_DOWNRIGHT) {
                ptzTransform = PTZ.MOVE_DOWNLEFT;
            } else if (ptz == PTZ.MOVE_DOWNLEFT) {
                ptzTransform = PTZ.MOVE_DOWNRIGHT;
            } else if (ptz == PTZ.MOVE_UPRIGHT) {
                ptzTransform = PTZ.MOVE_UPLEFT;
            } else if (ptz == PTZ.MOVE_UPLEFT) {
                ptzTransform = PTZ.MOVE_UPRIGHT;
            }
        } else if (flipType == FlipType.VERTICAL) {
            Log.e("dwj", "VERTICAL,ptz = " + ptz.name());
            if (ptz == PTZ.MOVE_UP) {
                ptzTransform = PTZ.MOVE_DOWN;
            } else if (ptz == PTZ.MOVE_DOWN) {
                ptzTransform = PTZ.MOVE_UP;
            } else if (ptz == PTZ.MOVE_DOWNRIGHT) {
                ptzTransform = PTZ.MOVE_UPRIGHT;
            } else if (ptz == PTZ.MOVE_DOWNLEFT) {
                ptzTransform = PTZ.MOVE_UPLEFT;
            } else if (ptz == PTZ.MOVE_UPRIGHT) {
                ptzTransform = PTZ.MOVE_DOWNRIGHT;
            } else if (ptz == PTZ.MOVE_UPLEFT) {
                ptzTransform = PTZ.MOVE_DOWNLEFT;
            }
        } else if (flipType == FlipType.TURN180) {
            Log.e("dwj", "TURN180,ptz = " + ptz.name());
            if (ptz == PTZ.MOVE_LEFT) {
                ptzTransform = PTZ.MOVE_RIGHT;
            } else if (ptz == PTZ.MOVE_RIGHT) {
                ptzTransform = PTZ.MOVE_LEFT;
            } else if (ptz == PTZ.MOVE_UP) {
                ptzTransform = PTZ.MOVE_DOWN;
            } else if (ptz == PTZ.MOVE_DOWN) {
                ptzTransform = PTZ.MOVE_UP;
            } else if (ptz == PTZ.MOVE_DOWNRIGHT) {
                ptzTransform = PTZ.MOVE_UPLEFT;
            } else if (ptz == PTZ.MOVE_DOWNLEFT) {
                ptzTransform = PTZ.MOVE_UPRIGHT;
            } else if (ptz == PTZ.MOVE_UPRIGHT) {
                ptzTransform = PTZ.MOVE_DOWNLEFT;
            } else if (ptz == PTZ.MOVE_UPLEFT) {
                ptzTransform = PTZ.MOVE_DOWNRIGHT;
            }
        }
        return ptzTransform;
    }

    /**
     * Drops all drag state, so the next preDrag starts from a zero offset instead of the saved
     * one.
     */
    public void clearDrag() {
        dragPoint = null;
        lastDragPoint = null;
        startDragPoint = null;
    }

    public PointF drag(MotionEvent event) {
        // Returns null until preDrag has created the drag points, and again after clearDrag or a
        // stopScale that ends at 1.0.
        if (dragPoint == null) {
            return null;
        }
        //本次拖动的点
        dragPoint.x = event.getX() - startDragPoint.x + lastDragPoint.x;
        dragPoint.y = event.getY() - startDragPoint.y + lastDragPoint.y;

        LogUtil.d("dragPoint", dragPoint.x + "\t" + dragPoint.y + "\t" + " lastDragPoint" + lastDragPoint.x + "\t" + lastDragPoint.y);
        if (mOnScreenTouchListener != null) {
            // The listener is called after dragPoint is updated, so it can read the new offset
            // through getDragPoint.
            mOnScreenTouchListener.onDragAndScale(event, this);
        }
        return dragPoint;
    }

    public PointF getDragPoint() {
        return dragPoint;
    }

    public float getLastScale() {
        return lastScale;
    }

    public PointF getMidPoint() {
        return mMidPoint;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 获取两指之间的距离
     */
    public float getPointersDistance(MotionEvent event) {
        // Only pointers 0 and 1 are measured; with a single pointer 0 is returned.
        if (event.getPointerCount() > 1) { //大于一点
            LogUtil.d("DistanceXY", "x=(" + event.getX(0) + "," + event.getX(1) + ")\ny=(" + event.getY(0) + "," + event.getY(1) + ")");
            //             X方向                   Y方向
            float distance_x = event.getX(0) - event.getX(1);
            float distance_y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(Math.pow(distance_x, 2) + Math.pow(distance_y, 2));
        } else {
            return 0;
        }
    }

    public float getUpdateScale() {
        return updateScale;
    }

    public void preDrag(MotionEvent event) {
        LogUtil.d("TouchEventHandler", "preDrag");
        dragPoint = new PointF();//新的一次移动，需要新的零点
        startDragPoint = new PointF(); //初始化，准备一个新的对象（每次都需要重新获取）
        // lastDragPoint is kept between drags so that offsets add up; it is created here only when
        // absent.
        if (lastDragPoint == null) {
            lastDragPoint = new PointF(); //初始化，准备一个新的对象
        }

        startDragPoint.x = event.getX();//这里将第一次动作的位置点记为原点
        startDragPoint.y = event.getY();//同上
    }

    public void preScale(MotionEvent event) {
        // Baseline distance that updateScale compares against; the listener then supplies the zoom
        // centre, which getMidPoint returns.
        mStartDistance = getPointersDistance(event);//刚按下时的距离
        LogUtil.d("TouchEventHandler", "preScale");
        if (mOnScreenTouchListener != null) {
            mMidPoint = mOnScreenTouchListener.preScale(event, this);
            LogUtil.d("MidPoint", "MidPoint x:" + mMidPoint.x + "\t y:" + mMidPoint.y);
        }
    }

    public void preStartPTZ(MotionEvent event) {
        LogUtil.e("OnTouch", "preStartPTZ");
        // Raw screen coordinates, which updatePTZ compares against getRawX and getRawY of later
        // events.
        mStartX0 = event.getRawX();
        mStartY0 = event.getRawY();
    }

    public void saveLastDragPoint(MotionEvent event) {
        if (lastDragPoint == null) {
            return;
        }
        // Reads dragPoint, so it belongs after drag within the same gesture; the saved value
        // becomes the base for the next drag.
        lastDragPoint.x = dragPoint.x;
        lastDragPoint.y = dragPoint.y;
        LogUtil.e("saveLastDragPoint", lastDragPoint.x + "\t" + lastDragPoint.y);
    }

    public void saveLastScale() {
        lastScale = updateScale;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnScreenTouchListener(OnScreenTouchListener onScreenTouchListener) {
        mOnScreenTouchListener = onScreenTouchListener;
    }

    public void stopPTZ() {
        if (mOnScreenTouchListener != null) {
            mOnScreenTouchListener.onPTZCtrl(PTZ.STOP);
        }
        // Zeroing the start point makes updatePTZ do nothing until preStartPTZ records a new
        // start.
        mStartX0 = 0;
        mStartY0 = 0;
        setMode(0);
    }

    public void stopScale() {
        saveLastScale();
        // An exact comparison works because updateScale clamps to MIN_SCALE, so a pinch ending at
        // or below 1.0 stores exactly 1.0; the pan offset is then discarded as well.
        if (updateScale == 1.0f) { //缩放的倍数为1(或者缩小到1.0f),置零
            setMode(0);
            dragPoint = null;
            lastDragPoint = null;
        }
    }

    public PTZ updatePTZ(MotionEvent event) {
        long updateTimeMillis = System.currentTimeMillis() - lastUpdateTimeMillis;
        // Limits commands to at most one every 200 ms; lastUpdateTimeMillis starts at 0, so the
        // first call always passes.
        if (updateTimeMillis < 200) {
            return null;
        }
        PTZ dir = null;
        // Both coordinates must be non-zero, so nothing is sent before preStartPTZ or after
        // stopPTZ; the timestamp is refreshed only inside this block.
        if (mStartX0 != 0 && mStartY0 != 0) {
            float x1 = event.getRawX();
            float y1 = event.getRawY();
            float distanceX = x1 - mStartX0;
            float distanceY = y1 - mStartY0;

            LogUtil.e("OnTouch", "move distanceXY:" + distanceX + "\t" + distanceY);
            // Once either axis passes 80 px, the dominant axis passes it too, so a direction is
            // always found. It is re-sent once per 200 ms window while the finger stays past the
            // threshold.
            if (Math.abs(distanceX) > MIN_DISTANCE || Math.abs(distanceY) > MIN_DISTANCE) {
                // 方向
                dir = calculatePTZ_RT(distanceX, distanceY);
            }
            if (mOnScreenTouchListener != null && dir != null) {
                mOnScreenTouchListener.onPTZCtrl(dir);
            }
            lastUpdateTimeMillis = System.currentTimeMillis();
        }

        return dir;
    }

    public float updateScale(MotionEvent event) {

        // The scale saved at the last lift plus 0.01 per pixel of distance change: with lastScale
        // 1.0 and a start distance of 200, a current distance of 300 gives 2.0, while 150 gives
        // 0.5, which is raised to MIN_SCALE 1.0.
        updateScale = lastScale + (getPointersDistance(event) - mStartDistance) * factor;
        if (updateScale < MIN_SCALE) {
            updateScale = MIN_SCALE;
        }
        if (updateScale > MAX_SCALE) {
            updateScale = MAX_SCALE;
        }
        LogUtil.d("updateScale", updateScale);

        if (mOnScreenTouchListener != null) {
            mOnScreenTouchListener.onDragAndScale(event, this);
        }
        return updateScale;
    }

    /**
     * Midpoint of pointers 0 and 1; unlike getPointersDistance this does not check the pointer
     * count, so the event must hold at least two pointers.
     */
    public PointF getMidPoint(MotionEvent event) {
        PointF pointF = new PointF();
        pointF.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        return pointF;
    }
}
