/*
 * Android playback window that sends each touch either to visible fisheye child views or to a
 * TouchEventHandler that drives PTZ moves, two-finger scaling and dragging. dispatchTouchEvent
 * works out mShowMode again on every event by scanning the children. The event then reaches
 * onTouchEvent, which hands it to handleOnTouchEvent. That method returns early in fisheye mode;
 * otherwise it splits the event by action type and finally feeds the GestureDetector, which
 * reports single and double taps to the listeners. A quick PTZ swipe is stopped after a delay
 * rather than on release, and the checked state swaps the background.
 */
package com.velravik.player.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Checkable;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.velravik.player.listener.OnDoubleClickListener;
import com.velravik.player.listener.OnScreenTouchListener;
import com.velravik.player.listener.OnSingleClickListener;
import com.velravik.sdk.device.constant.PTZ;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.video.sdk.player.ShowMode;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.galvotra.fisheye.view.FourSplitFishView;

/**
 * 播放窗口
 * 顶层
 */

public class ScreenBit extends Attacher implements Checkable, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private static final String TAG = "ScreenBitTouch";

    private OnSingleClickListener mOnSingleClickListener;
    private OnDoubleClickListener mOnDoubleClickListener;
    private GestureDetector mGestureDetector;
    private boolean isChecked;
    /**
     * Set by onDown; stopPTZ measures the release time and offset from these three values.
     */
    private long mDownEventTime;
    private float mDownEventX;
    private float mDownEventY;
    /**
     * Releases within this many milliseconds of the down count as quick swipes; it is also the
     * wait before stopping a short one.
     */
    private static final long SHORT_DELAY = 1000;

    /**
     * Set when a delayed stop begins; delayStop measures elapsed time from here.
     */
    private long mStartDelayTime = 0;
    /**
     * Becomes true when a MOVE yields a PTZ command, which ends a running delayStop loop at its
     * next tick.
     */
    private boolean hasNewCmdWhenDelay = false;
    private static final long LONG_DELAY = 3000;
    private int mBorderColor = android.R.color.holo_blue_light;

    @Nullable
    private OnScreenTouchListener mOnScreenTouchListener;
    /**
     * Recomputed on every dispatchTouchEvent; while FISHEYE, handleOnTouchEvent, onDown and
     * onFling return without touching the handler.
     */
    private ShowMode mShowMode;

    /**
     * Created on the first handleOnTouchEvent with the listener held at that moment, so
     * setOnScreenTouchListener must be called before the first touch to reach it.
     */
    private TouchEventHandler mTouchEventHandler;
    private int mScreenBitIndex;

    private static final int SINGLE_POINTER=1;

    private static final int DOUBLE_POINTER=2;

    /**
     * DOWN and POINTER_DOWN set this to POINTER_DOWN, and any finger lift sets it back; drag runs
     * only while it is not POINTER_UP, so the finger left after a pinch does not drag until a new
     * ACTION_DOWN.
     */
    private int pointerAction=MotionEvent.ACTION_POINTER_UP;

    public ScreenBit(Context context) {
        super(context);
        init();
    }

    public ScreenBit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenBit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every 200 ms: it drops the copy if a newer PTZ command arrived, stops PTZ once the delay has
     * passed, or else re-sends the copied event as a PTZ update and reschedules. A 3000 ms delay
     * gives about 15 re-sends. The copy is recycled on both exit paths.
     */
    private void delayStop(final MotionEvent event, final long delayDuration) {
        postDelayed(new Runnable() {
            @Override
            public void run() {

                if (hasNewCmdWhenDelay) {
                    event.recycle();
                    return;
                }
                if (System.currentTimeMillis() - mStartDelayTime > delayDuration) {
                    mTouchEventHandler.stopPTZ();
                    event.recycle();
                    return;
                }
                mTouchEventHandler.updatePTZ(event);
                delayStop(event, delayDuration);
            }
        }, 200);
    }


    /**
     * stopPTZ uses half of each of these pixel sizes as the threshold for a long swipe.
     */
    public static int[] getScreenSize(Context context) {
        int width =  context.getResources().getDisplayMetrics().widthPixels;
        int height =  context.getResources().getDisplayMetrics().heightPixels;
        return new int[]{width, height};
    }

    private void init() {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The same object serves as both gesture and double-tap listener, so taps reach
        // onSingleTapConfirmed and onDoubleTap.
        mGestureDetector = new GestureDetector(getContext(), this);
        mGestureDetector.setOnDoubleTapListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In fisheye mode the detector is fed here, and handleOnTouchEvent returns before its own
        // detector call, so each event reaches the detector once.
        boolean hasFishEye = false;
        VelravikGlSurfaceView surfaceView = null;
        FourSplitFishView fishView = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof VelravikGlSurfaceView && ((VelravikGlSurfaceView) getChildAt(i)).getVisibility() == VISIBLE) {
                surfaceView = (VelravikGlSurfaceView) getChildAt(i);
                hasFishEye = true;
                mShowMode= ShowMode.FISHEYE;
            } else if (getChildAt(i) instanceof FourSplitFishView && ((FourSplitFishView) getChildAt(i)).getVisibility() == VISIBLE) {
                fishView = (FourSplitFishView) getChildAt(i);
                hasFishEye = true;
                mShowMode= ShowMode.FISHEYE;

            }
        }
        //鱼眼将事件继续下发
        if (hasFishEye == true) {
            if (surfaceView != null) {
                surfaceView.onTouchEvent(ev);
            }
            if (fishView != null) {
                fishView.onTouchEvent(ev);
            }
            mGestureDetector.onTouchEvent(ev);
        }else{
            //如果播放器移除了鱼眼，回复普通模式
            mShowMode=ShowMode.NORMAL;
        }
        // Still called in fisheye mode so that onTouchEvent runs and consumes the event.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 拖动回调
     */
    public void drag(MotionEvent event) {
        // Drag needs exactly one pointer, scale mode already set by a pinch, and a finger still
        // down since the last ACTION_DOWN.
        if (mTouchEventHandler != null && event.getPointerCount() == SINGLE_POINTER && mTouchEventHandler.getMode() == TouchEventHandler.MODE_SCALE&&pointerAction!= MotionEvent.ACTION_POINTER_UP) {
            mTouchEventHandler.drag(event);
            LogUtil.d("TouchEventHandler", "drag");
        }
    }

    public int getScreenBitIndex() {
        return mScreenBitIndex;
    }

    public boolean handleOnTouchEvent(MotionEvent event) {

        if (mTouchEventHandler == null) {
            mTouchEventHandler = new TouchEventHandler(mOnScreenTouchListener);
        }

        if (mShowMode == ShowMode.FISHEYE) {
            return true;
        }

        // Masking removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        int action = (event.getAction() & 0xff);

        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            LogUtil.d("TouchEventHandler", "ACTION_POINTER_DOWN");
            pointerAction= MotionEvent.ACTION_POINTER_DOWN;
            // A second finger switches the handler to scale mode, which also keeps onDown from
            // restarting PTZ.
            preScale(event);
        }else if(action==MotionEvent.ACTION_DOWN){
            LogUtil.d("TouchEventHandler", "ACTION_DOWN"+"\t printerCount:"+event.getPointerCount());
            // A single-finger press also marks a pointer down, so a later one-finger MOVE can drag
            // a scaled image.
            pointerAction= MotionEvent.ACTION_POINTER_DOWN;
            preDrag(event);
        }
        else if (action == MotionEvent.ACTION_MOVE  ) {
            LogUtil.d("TouchEventHandler", "ACTION_MOVE "+" mode:"+mTouchEventHandler.getMode()+"\t updateScale:"+mTouchEventHandler.getUpdateScale()+ "\t printerCount:"+event.getPointerCount());
            updateScale(event);
            drag(event);
            // Only PTZ mode returns a command, so scaling or dragging never cancels a pending
            // delayed stop.
            hasNewCmdWhenDelay = updatePTZ(event) == null ? false : true;
        } else if (action == MotionEvent.ACTION_POINTER_UP) {  //用户不在按屏幕了
            LogUtil.d("TouchEventHandler", "ACTION_POINTER_UP");
            pointerAction= MotionEvent.ACTION_POINTER_UP;
            //记录比例
            mTouchEventHandler.saveLastScale();
        } else if (action == MotionEvent.ACTION_UP) {  //用户不在按屏幕了

            LogUtil.d("TouchEventHandler", "ACTION_UP");
            pointerAction= MotionEvent.ACTION_POINTER_UP;
            onStop(event);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            onStop(event);
        }
        // Runs after the action branches, so on ACTION_DOWN onDown (and preStartPTZ) comes after
        // preDrag.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (mOnDoubleClickListener != null) {
            mOnDoubleClickListener.onDoubleClick(this);
        }
        LogUtil.d(TAG, "onDouble tap");
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        LogUtil.d(TAG, "onDouble tap Event");
        return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Besides the fisheye check, this records the down time and position that stopPTZ compares
        // against.
        if (mShowMode == ShowMode.FISHEYE) {
            return true;
        }
        LogUtil.d(TAG, "onDown");
        preStartPTZ(event);
        mDownEventTime = event.getEventTime();
        mDownEventX = event.getX();
        mDownEventY = event.getY();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float v, float v1) {
        if (mShowMode == ShowMode.FISHEYE) {
            return true;
        }
        LogUtil.d(TAG, "onFling");
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        LogUtil.d(TAG, "onLongPress");
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float v, float v1) {
        LogUtil.d(TAG, "onScroll");
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        LogUtil.d(TAG, "onShowPress");
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (mOnSingleClickListener != null) {
            mOnSingleClickListener.onSingleClick(this);
        }
        LogUtil.d(TAG, "onSingle tap");
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    /**
     * Used for both ACTION_UP and ACTION_CANCEL; PTZ may stop later, while scale mode keeps the
     * drag point before ending the scale.
     */
    public void onStop(MotionEvent event) {
        if (mTouchEventHandler != null) {
            stopPTZ(event);
            if (mTouchEventHandler.getMode() == TouchEventHandler.MODE_SCALE) {
                mTouchEventHandler.saveLastDragPoint(event);
                mTouchEventHandler.stopScale();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleOnTouchEvent(event);
    }

    public void preDrag(MotionEvent event) {
        // Only prepares a drag when a pinch has already put the handler in scale mode.
        if (mTouchEventHandler != null &&event.getPointerCount()==SINGLE_POINTER&& mTouchEventHandler.getMode() == TouchEventHandler.MODE_SCALE) {
            mTouchEventHandler.preDrag(event);
        }
    }

    /**
     * 双指的开始
     */
    public void preScale(MotionEvent event) {
        if (mTouchEventHandler != null) {
            mTouchEventHandler.setMode(TouchEventHandler.MODE_SCALE);
            mTouchEventHandler.preScale(event);
        }
    }

    public void preStartPTZ(MotionEvent event) {
        if (mTouchEventHandler != null) {
            // Scale mode is never overridden here, so a scaled view keeps scaling and dragging
            // instead of moving PTZ.
            if (mTouchEventHandler.getMode() != TouchEventHandler.MODE_SCALE) {
                mTouchEventHandler.setMode(TouchEventHandler.MODE_PTZ);
                mTouchEventHandler.preStartPTZ(event);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        if (isChecked) {
            // Checked windows get the stroke drawable; unchecked ones get plain black.
            setBackgroundResource(R.drawable.screen_stroke);
        } else {
            setBackgroundResource(android.R.color.black);
        }
        LogUtil.d("ScreenBit", "setCheck: " + isChecked + "  index " + mScreenBitIndex);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.mOnDoubleClickListener = onDoubleClickListener;
    }

    public void setOnScreenTouchListener(OnScreenTouchListener onScreenTouchListener) {
        this.mOnScreenTouchListener = onScreenTouchListener;
    }

    public void setOnSingleClickListener(OnSingleClickListener onSingleClickListener) {
        this.mOnSingleClickListener = onSingleClickListener;
    }

    public void setScreenBitIndex(int screenBitIndex) {
        this.mScreenBitIndex = screenBitIndex;
    }

    public void setSelectedBorderColor(int resource) {
        mBorderColor = resource;
    }

    public void stopPTZ(MotionEvent event) {
        if (mTouchEventHandler != null) {
            //保证是移动云台的动作
            if (mTouchEventHandler.getMode() == TouchEventHandler.MODE_PTZ) {
                long eventTime = event.getEventTime();
                long deltaTime = eventTime - mDownEventTime;
                float upX = event.getX();
                float upY = event.getY();
                float deltaX = upX - mDownEventX;
                float deltaY = upY - mDownEventY;
                // Example on a 1080x1920 screen: released after 400 ms with a 600 px horizontal
                // move (at least 540) starts the 3000 ms repeating stop; a 200 px move stops after
                // 1000 ms. Releases at 0 ms or after 1000 ms stop at once.
                if (deltaTime > 0 && deltaTime <= SHORT_DELAY) {
                    int[] screenSize = getScreenSize(getContext());
                    mStartDelayTime = System.currentTimeMillis();
                    hasNewCmdWhenDelay = false;
                    if (Math.abs(deltaX) >= screenSize[0] / 2 || Math.abs(deltaY) >= screenSize[1] / 2) {
                        // MotionEvent.obtain makes a copy, because the framework recycles the
                        // original after dispatch.
                        delayStop(MotionEvent.obtain(event), LONG_DELAY);
                    } else {
                        // Captured so the delayed task can tell whether a new touch began in the
                        // meantime.
                        final long downTime = mDownEventTime;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stops if no new down happened, or if a new touch left PTZ mode;
                                // a fresh PTZ touch keeps the camera moving.
                                if (downTime == mDownEventTime || mTouchEventHandler.getMode() != TouchEventHandler.MODE_PTZ) {
                                    mTouchEventHandler.stopPTZ();
                                }
                            }
                        }, SHORT_DELAY);
                    }
                } else {
                    mTouchEventHandler.stopPTZ();
                }
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    /**
     * Returns null when there is no handler or the mode is not PTZ, and handleOnTouchEvent reads
     * that as no new command.
     */
    public PTZ updatePTZ(MotionEvent event) {
        PTZ ptz = null;
        if (mTouchEventHandler != null) {
            //保证是移动云台的动作
            if (mTouchEventHandler.getMode() == TouchEventHandler.MODE_PTZ) {
                ptz = mTouchEventHandler.updatePTZ(event);
            }
        }
        return ptz;
    }

    /**
     * 双指的滑动
     */
    public void updateScale(MotionEvent event) {
        // Scaling updates need exactly two pointers; three fingers are ignored.
        if (mTouchEventHandler != null && event.getPointerCount() == DOUBLE_POINTER && mTouchEventHandler.getMode() == TouchEventHandler.MODE_SCALE) {
            mTouchEventHandler.updateScale(event);
        }
    }

    /**
     * Without outline support, the checked state is still recorded but the background stays black.
     */
    public void setChecked(boolean isChecked, boolean supportOutLine) {
        if (supportOutLine) {
            setChecked(isChecked);
        } else {
            this.isChecked = isChecked;
            setBackgroundResource(android.R.color.black);
        }
    }
}
