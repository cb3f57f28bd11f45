/*
 * Handles touch gestures for the scene tagged "DomeSceneHorizontal2". Slides pan lookAtX and
 * lookAtY at a fifth of the rate used for "DomeSceneHorizontal1". Flings keep panning X through a
 * Scroller stepped by a timer, and pinches resize the director's viewport around the screen
 * centre. Shrinking the viewport to the current scene's viewport scale or below flags a switch
 * back to "DomeSceneHorizontal1", which checkSceneChange carries out; with no switch flagged and
 * no focus, it eases lookAtY back to 0 instead. Lifting the finger while unfocused restarts the
 * director's auto-move for this scene if it is current.
 */
package com.galvotra.fisheye.operation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;

import androidx.core.view.MotionEventCompat;

import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.scene.AbsScene;
import com.galvotra.fisheye.util.SimpleAnimatorListener;

import java.util.Timer;
import java.util.TimerTask;

public class DomeHozizontalPartViewGesture extends AbsGesture{

	
	/**
	 * Bounds used by setSlideXThreshold and setSlideYThreshold: X is ±1.6, or ±3.36 on narrow
	 * screens, and Y is ±0.6.
	 */
	private static final float MAX_SLIDE_Y = 0.6f;
	private static final float MIN_SLIDE_Y = -0.6f;
	private static final float MAX_SLIDE_X = 1.6f;
	private static final float MIN_SLIDE_X = -1.6f;

	/**
	 * True between the start and the end of the lookAtY recentering; adjustBounds does nothing
	 * while it is set.
	 */
	private boolean mAnimating;
	private ValueAnimator mAdjustXAnimator;
	private ValueAnimator mAdjustYAnimator;
	TimeInterpolator interpolator = new OvershootInterpolator (2f);
	
	private int viewMode = 0; 
	private float lookDeep;
	
	private float minSlideX;
	private float maxSlideX;
	private float minSlideY;
	private float maxSlideY;
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			adjustBounds();
			super.handleMessage(msg);
		}
	};
	private boolean mNeedChangeScene;

	public DomeHozizontalPartViewGesture(Director director, Context context, int touchSlop, int minFlingVelocity) {
		super(director, context, touchSlop, minFlingVelocity);
	}
	@Override 
	protected AbsScene getScene() {
		return mDirector.getScene("DomeSceneHorizontal2");
	}
	/**
	 * Animates only lookAtY from its current value to 0 over 500 ms. setFloatValues replaces the
	 * values given at creation on each call, so a reused animator starts from the present
	 * position. The overshoot carries the value past 0 briefly: from 0.3 it dips below zero before
	 * settling.
	 */
	private void adjustBounds() {
		if (mAnimating)
			return;
		final AbsScene scene = mDirector.getCurScene();
		final float startLookAtY = scene.getView().lookAtY;
		if (mAdjustYAnimator == null) {
			mAdjustYAnimator = ValueAnimator.ofFloat(startLookAtY, 0.0f);
			mAdjustYAnimator.setDuration(500).setInterpolator(interpolator);
		}
		// Drop the listeners from the last run so only this run's scene is updated.
		mAdjustYAnimator.removeAllUpdateListeners();
		mAdjustYAnimator.removeAllListeners();
		mAdjustYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float value = (Float) animation.getAnimatedValue();
				scene.getView().lookAtY = value;
			}
		});
		mAdjustYAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				mAnimating = true;
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimating = false;
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
		});
		mAdjustYAnimator.setFloatValues( startLookAtY, 0.0f);
		mAdjustYAnimator.start();
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		// Any touch stops the recentering; cancel is followed by onAnimationEnd, which clears
		// mAnimating.
		if(!mAnimating ){
			if(mAdjustYAnimator != null && mAdjustYAnimator.isRunning()){
				mAdjustYAnimator.cancel();
			}
		}else{
			mAdjustYAnimator.cancel();
		}
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// ACTION_DOWN toggles viewFocus and, when focus turns on, halts the director's
				// auto-move for this scene.
				if(! viewFocus){
					/** 删除自动旋转测试*/
					mDirector.autoMoveCancelNow("DomeSceneHorizontal2");
					viewFocus = true;
				}else{
					viewFocus = false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(! viewFocus){
					autoTravelSelf();
				}
				break;
		}
		return super.onTouch(event);
	}

	private void autoTravelSelf(){
		// Auto-move resumes only while this scene is current, which no longer holds after a switch
		// to "DomeSceneHorizontal1".
		if(mDirector.getCurScene().tag().equals("DomeSceneHorizontal2")){
			mDirector.autoMove(500, "DomeSceneHorizontal2");
		}
	}
	
	@Override
	protected void fling(MotionEvent event) {
		final float flingNewX = MotionEventCompat.getX(event, pointerIndex1);
		final float flingNewY = MotionEventCompat.getY(event, pointerIndex1);
		// Velocities come in pixels per second (units of 1000) and are halved before format. The
		// Scroller flings from the origin with ±9999 bounds, so its own deceleration is what ends
		// the motion.
		mTracker.computeCurrentVelocity(1000);
		int velocityX = (int) mTracker.getXVelocity();
		velocityX /= 2;
		float velocityY = mTracker.getYVelocity();
		velocityY /= 2;
		velocityX = format(velocityX);
		int formattedVelocityY = format((int) velocityY);
		mScroller.fling(0, 0, velocityX, formattedVelocityY, -9999, 9999, -9999, 9999);
		
		// lookAtX is captured once. Each 20 ms tick sets it to that start minus the scroller's X
		// over 100, so a scroller position of 250 moves it by 2.5 before it is clamped to the
		// director's X range. Only X is applied, and the timer cancels itself once the scroller
		// finishes.
		final float startX = getScene().getView().lookAtX;
		Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				boolean computeScrollOffset = mScroller.computeScrollOffset();
				if(computeScrollOffset){
					float deltaX = mScroller.getCurrX() / 100.f;
					float x = startX - deltaX;
					x = Math.max(mDirector.getMinSlideX(), x);
					x = Math.min(mDirector.getMaxSlideX(), x);
					if(getScene() != null)
					getScene().getView().lookAtX = x;
				}else{	
					timer.cancel();
				}
			}
		}, 0, 20);
		// The task reads only the scroller and the captured start, so the tracker can be released
		// at once.
		mTracker.recycle();
		mTracker = null;
	}

	@Override
	protected void checkSceneChange() {
		// Switches only when a pinch asked for it and no switch is running; otherwise it recenters
		// Y, but not while viewFocus is set.
		if(mNeedChangeScene && (! mChangingMode)){
			mNeedChangeScene = false;
			mDirector.autoMoveCancelNow("DomeSceneHorizontal2");
			ValueAnimator animator = mDirector.changeScene("DomeSceneHorizontal2", "DomeSceneHorizontal1");
			animator.addListener(new SimpleAnimatorListener(){
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					mChangingMode = true;
				}
				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					mChangingMode = false;
					
					// As in the forward switch, reset the old scene but carry its rotateY over to
					// the new one; no auto-move is started here.
					if(null != mDirector.getCurScene() && mDirector.getCurScene().tag().equalsIgnoreCase("DomeSceneHorizontal2")){
						mDirector.setCurScene("DomeSceneHorizontal1");
					}
					AbsScene scene = mDirector.getScene("DomeSceneHorizontal1");
					AbsScene scentorg = mDirector.getScene("DomeSceneHorizontal2");
					
					if(null != scene && null != scentorg){
						float revolveY = scentorg.getModel().rotateY;
						scentorg.reset();			/** 让原始图不参与普通的复位旋转*/
						scentorg.getModel().rotateY = revolveY;
						scene.getModel().rotateY = revolveY;					/** 重置Y轴旋转，保变视觉效果*/
					}					
				}
			});
			animator.start();
		}else{
			if(!viewFocus){
				adjustBounds();
			}
		}
	}
	
	public void setSlideXThreshold(){
		// A width/height ratio below 1.1, e.g. 720/1280 = 0.56, scales the X bounds by 2.1 to
		// ±3.36; wider screens keep ±1.6.
		float sw = mScreen.x / (mScreen.y * 1.0f);
		if((sw < 1.1)){
        	minSlideX =  MIN_SLIDE_X * 2.1f;
        	maxSlideX =  MAX_SLIDE_X * 2.1f;
        }else{
        	minSlideX =  MIN_SLIDE_X ;
        	maxSlideX =  MAX_SLIDE_X ;				
        }
	}
	public void setSlideYThreshold(){
    	minSlideY =  MIN_SLIDE_Y ;
    	maxSlideY =  MAX_SLIDE_Y ;				
	}
	@Override
	public int getMode() {
		return viewMode;
	}

	@Override
	protected void slide(MotionEvent event) {
		final float slideNewX = MotionEventCompat.getX(event, pointerIndex1);
		final float slideNewY = MotionEventCompat.getY(event, pointerIndex1);
		final float slideLastX = slideX;
		final float slideLastY = slideY;
		PointF screen = mScreen;
		float w = screen.x;
		float h = screen.y;
		float dx = slideNewX - slideLastX;
		if(Math.abs(dx) >= 0.001f){
		/** 位移取平方，保留方向*/
		dx = (float) (Math.pow(dx, 2) * dx / Math.abs(dx)) / w;
		// An extra divide by 5 slows the pan: 10 px on a 1000 px wide screen gives 10²/1000 = 0.1,
		// then 0.02, clamped to the director's full X range.
		dx /= 5;
		/** 可视化参数的位移*/
		float finalLookAtX = getScene().getView().lookAtX - dx  ;  /** 外部空间的移动距离存放到 可视化参数中*/ 
		float lookAtX = Math.max(mDirector.getMinSlideX() , finalLookAtX);
		lookAtX = Math.min(mDirector.getMaxSlideX() , lookAtX);
		getScene().getView().lookAtX = lookAtX; 										/** 将当前的视图切入角度进行调整*/
		}
		
		float dy = slideNewY - slideLastY;
		if(Math.abs(dy) < 0.001f){
			slideX = slideNewX;
			slideY = slideNewY;
			return;
		}
		dy = (float) (Math.pow(dy, 2) * dy / Math.abs(dy)) / h;
		// Y is slowed by the same fifth; a downward drag lowers lookAtY within the director's Y
		// range.
		dy /= 5;
		/** 可视化参数的*/
		float finalLookAtY = getScene().getView().lookAtY + -dy  ;  /** 外部空间的移动距离存放到 可视化参数中*/ 
		float lookAtY = Math.max(mDirector.getMinSlideY() , finalLookAtY);
		lookAtY = Math.min(mDirector.getMaxSlideY() , lookAtY);
		getScene().getView().lookAtY = lookAtY; 										/** 将当前的视图切入角度进行调整*/
		
		slideX = slideNewX;
		slideY = slideNewY;
	}
	@Override
	protected void pinch(MotionEvent event) {
		final float pinchNewX1 = MotionEventCompat.getX(event, pointerIndex1);
		final float pinchNewY1 = MotionEventCompat.getY(event, pointerIndex1);
		final float pinchNewX2 = MotionEventCompat.getX(event,  pointerIndex2);
		final float pinchNewY2 = MotionEventCompat.getY(event,  pointerIndex2);
		/** 根据旧的点的位置获取短语*/
		PointF lastVector = new PointF(pinchX2 - pinchX1, pinchY2 - pinchY1);
		/** 新位置的点的短语**/
		PointF currentVector = new PointF(pinchNewX2 - pinchNewX1, pinchNewY2 - pinchNewY1);
		/** 移动差*/
		float dis = currentVector.length() - lastVector.length();
		int w = (int) mScreen.x;
		int h = (int) mScreen.y;
		// The change in finger distance is divided by the screen diagonal and doubled, then added
		// to the viewport's current width ratio to form the new scale, which is capped at 4.
		dis = dis / (float) (Math.sqrt( (w * w + h * h)) ) * 2;
		/** 设置缩放范围, 限制viewport的视图大小 在 原FBO的4倍*/
		float scale = Math.min(4f, mDirector.getViewPort().viewPortWidth / mScreen.x + dis );
		// At or below the scene's viewport scale, the viewport is pinned to that scale and the
		// switch is flagged. Both branches keep the viewport centred: width = screen width × scale
		// and x = -(width - screen width)/2, so 1080 px at 1.5 gives 1620 and -270.
		if(scale <=  (mDirector.getCurScene().getViewPortScale()) ){
			mNeedChangeScene = true;
			int newW = (int)(mScreen.x * mDirector.getCurScene().getViewPortScale());
			int newH = (int) (mScreen.y * mDirector.getCurScene().getViewPortScale());
			float mviewPortX = (( (newW - mScreen.x) /2.0f)  * -1);
			float mviewPortY = (( (newH - mScreen.y) /2.0f) * -1);
			mDirector.getViewPort().viewPortX = (int) mviewPortX;
			mDirector.getViewPort().viewPortY = (int) mviewPortY;
			mDirector.getViewPort().viewPortWidth = newW;
			mDirector.getViewPort().viewPortHeight = newH;
		}else{
			// Zooming above the threshold withdraws any pending switch.
			mNeedChangeScene = false;
			int currentNewW = (int) (mScreen.x * scale);
			int currentNewH = (int) (mScreen.y * scale);
			float currentviewPortX = (( (currentNewW - mScreen.x) /2.0f)  * -1);
			float currentviewPortY = (( (currentNewH - mScreen.y) /2.0f) * -1);
			mDirector.getViewPort().viewPortX = (int) currentviewPortX;
			mDirector.getViewPort().viewPortY = (int) currentviewPortY;
			mDirector.getViewPort().viewPortWidth = currentNewW;
			mDirector.getViewPort().viewPortHeight = currentNewH;
		}
		// Keep the new points as the previous pair for the next move.
		pinchX1 = pinchNewX1;
		pinchY1 = pinchNewY1;
		pinchX2 = pinchNewX2;
		pinchY2 = pinchNewY2;
	}
}
