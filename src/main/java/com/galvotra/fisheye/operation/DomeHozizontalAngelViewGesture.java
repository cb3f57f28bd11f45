/*
 * Handles touch gestures for the scene the director holds under the tag "DomeSceneHorizontal1".
 * Single-finger slides pan the scene view's lookAtX and lookAtY. A pinch that spreads the fingers
 * flags a switch to "DomeSceneHorizontal2". When checkSceneChange runs, it either starts the
 * director's scene-change animation for that switch or, if no switch is flagged, eases the view
 * back to its centre with an overshoot animation. mAnimating and the inherited mChangingMode flag
 * keep those two animations from restarting over themselves, and any new touch cancels a running
 * recentering.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;

import androidx.core.view.MotionEventCompat;

import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.scene.AbsScene;
import com.galvotra.fisheye.util.SimpleAnimatorListener;

public class DomeHozizontalAngelViewGesture extends AbsGesture{

	
	private static final String TAG = "DomeSceneHorizontal1";
	
	/**
	 * Bounds used by setSlideXThreshold and setSlideYThreshold: X is ±1.6, widened by 2.1 on
	 * narrow screens, and Y is ±0.6.
	 */
	private static final float MAX_SLIDE_Y = 0.6f;
	private static final float MIN_SLIDE_Y = -0.6f;
	private static final float MAX_SLIDE_X = 1.6f;
	private static final float MIN_SLIDE_X = -1.6f;

	/**
	 * True from the start to the end of the recentering animation; adjustBounds returns early
	 * while it is set.
	 */
	private boolean mAnimating;
	private ValueAnimator mAdjustXAnimator;
	private ValueAnimator mAdjustYAnimator;
	/**
	 * A tension of 2 makes the recentering pass beyond its target before it settles back.
	 */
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
	public DomeHozizontalAngelViewGesture(Director director, Context context, int touchSlop, int minFlingVelocity) {
		super(director, context, touchSlop, minFlingVelocity);
	}

	/** 模型返回原始点*/
	private void adjustBounds() {
		// Drives a fraction from 0 to 1 over 600 ms and scales both lookAt values by (1 -
		// fraction), so a start of 0.4 reads 0.2 at half and 0 at the end; the overshoot briefly
		// pushes the fraction past 1, so the view crosses the centre before landing. Returning
		// while it runs keeps the start values from being resampled mid-animation.
		if (mAnimating)
			return;
		
		/** 获取图片模型*/
		final AbsScene curScene = mDirector.getCurScene();
		final float startLookAtY = curScene.getView().lookAtY;
		final float startLookAtX = curScene.getView().lookAtX;
		if(mAdjustYAnimator == null){
			mAdjustYAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
			mAdjustYAnimator.setDuration(600).setInterpolator(interpolator);
		}
		// The animator is reused, so old listeners are dropped first; otherwise each call would
		// add another set holding an earlier scene and earlier start values.
		mAdjustYAnimator.removeAllUpdateListeners();
		mAdjustYAnimator.removeAllListeners();
		mAdjustYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float value = (Float) animation.getAnimatedValue();
				curScene.getView().lookAtY = startLookAtY - value * (startLookAtY - 0.0f);		/** 模型设置为原始点*/
				curScene.getView().lookAtX = startLookAtX - value * (startLookAtX - 0.0f);		/** 模型设置为原始点*/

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
		mAdjustYAnimator.setFloatValues(0,  1.0f);
		mAdjustYAnimator.start();
	}
	@Override
	public boolean onTouch(MotionEvent event) {
		// Any touch stops a running recentering; cancel also delivers onAnimationEnd, which clears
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
				// ACTION_DOWN toggles viewFocus, and only when focus turns on is the director's
				// auto-move for this scene cancelled.
				if(! viewFocus){
					/** 删除自动旋转测试*/
					mDirector.autoMoveCancelNow("DomeSceneHorizontal1");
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
	/**
	 * Set by pinch when the fingers spread apart; read and cleared by the next checkSceneChange.
	 */
	private boolean mNeedChangeScene;
	@Override
	protected void checkSceneChange() {
		// Ignored while the scene-change animation runs, so a second switch cannot stack on the
		// first.
		if(mChangingMode){
			return;
		}
		if(mNeedChangeScene){
			mNeedChangeScene = false;
			mDirector.autoMoveCancelNow(getScene().tag());
			Log.d("pinch", "changeSceneToScene2" );
			ValueAnimator animator = mDirector.changeScene("DomeSceneHorizontal1", "DomeSceneHorizontal2");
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
					
					// Switch the current scene only if it is still this one. Then reset the old
					// scene but restore its rotateY and copy that value to the new scene, so the
					// rotation carries over; the new scene then auto-moves for 6000.
					if(null != mDirector.getCurScene() && mDirector.getCurScene().tag().equalsIgnoreCase("DomeSceneHorizontal1")){
						mDirector.setCurScene("DomeSceneHorizontal2");
					}
					AbsScene scene = mDirector.getScene("DomeSceneHorizontal2");
					AbsScene scentorg = mDirector.getScene("DomeSceneHorizontal1");
					
					if(null != scene && null != scentorg){
						float revolveY = scentorg.getModel().rotateY;
						scentorg.reset();			/** 让原始图不参与普通的复位旋转*/
						scentorg.getModel().rotateY = revolveY;
						scene.getModel().rotateY = revolveY;					/** 重置Y轴旋转，保变视觉效果*/
						/** 在切换图片完成后, 自动旋转*/
						if(mDirector.getCurScene() != null){
							mDirector.autoMove(6000, mDirector.getCurScene().tag());
						}
					}					
				}
			});
			animator.start();
		}else{
			adjustBounds();
		}
	}
	private void autoTravelSelf(){
	}
	
	public void setSlideXThreshold(){
		// A width/height ratio under 1.1 (portrait or near square, e.g. 1080/1920 = 0.56) widens
		// the X range to ±3.36; otherwise it stays ±1.6.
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
	protected void fling(MotionEvent event) {
		
	}
	@Override 
	protected AbsScene getScene() {
		return mDirector.getScene(TAG);
	}
	@Override
	protected void slide(MotionEvent event) {
		// Reads the first pointer and compares it with the stored last position; every path stores
		// the new position, so the next move measures only its own delta.
		final float slideNewX = MotionEventCompat.getX(event, pointerIndex1);
		final float slideNewY = MotionEventCompat.getY(event, pointerIndex1);
		final float slideLastX = slideX;
		final float slideLastY = slideY;
		PointF screen = mScreen;
		float w = screen.x;
		float h = screen.y;
		float dx = slideNewX - slideLastX;
		// A horizontal move under 0.001 px leaves lookAtX as it is; Y is still applied below.
		if(Math.abs(dx) >= 0.001f){
		/** 位移取平方，保留方向*/
		dx = (float) (Math.pow(dx, 2) * dx / Math.abs(dx)) / w;
		/** 可视化参数的*/
		float finalLookAtX = getScene().getView().lookAtX - dx  ;  /** 外部空间的移动距离存放到 可视化参数中*/ 
		// The signed square above makes the view move faster than the finger: a 10 px move on a
		// 1000 px wide screen shifts lookAtX by 0.1, and 20 px shifts it by 0.4. The result is
		// clamped to one fifth of the director's X range.
		float lookAtX = Math.max(mDirector.getMinSlideX() / 5f , finalLookAtX);
		lookAtX = Math.min(mDirector.getMaxSlideX() / 5f , lookAtX);
		getScene().getView().lookAtX = lookAtX; 										/** 将当前的视图切入角度进行调整*/
		}
		
		float dy = slideNewY - slideLastY;
		if(Math.abs(dy) < 0.001f){
			slideX = slideNewX;
			slideY = slideNewY;
			return;
		}
		// The same signed square is applied on Y over the screen height; dragging down lowers
		// lookAtY, which is clamped to the director's full Y range.
		dy = (float) (Math.pow(dy, 2) * dy / Math.abs(dy)) / h;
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
		if(mChangingMode)
			return;
		// The change in finger distance is divided by the screen diagonal and doubled: spreading
		// 100 px on a 1080x1920 screen (diagonal about 2203) gives about 0.091.
		final float pinchNewX1 = MotionEventCompat.getX(event, pointerIndex1);
		final float pinchNewY1 = MotionEventCompat.getY(event, pointerIndex1);
		final float pinchNewX2 = MotionEventCompat.getX(event,  pointerIndex2);
		final float pinchNewY2 = MotionEventCompat.getY(event,  pointerIndex2);
		/** 根据旧的点的位置获取短语*/
		PointF lastVector = new PointF(pinchX2 - pinchX1, pinchY2 - pinchY1);
		/** 新位置的点的短语**/
		PointF currentVector = new PointF(pinchNewX2 - pinchNewX1, pinchNewY2 - pinchNewY1);
		/** 距离差*/
		float dis = currentVector.length() - lastVector.length();
		int w = (int) mScreen.x;
		int h = (int) mScreen.y;
		dis = dis / (float) (Math.sqrt( (w * w + h * h)) ) * 2;
		/** 设置缩放范围, 限制viewport的视图大小 在 原FBO的4倍*/
		float scale = Math.min(4f, mDirector.getViewPort().viewPortWidth / mScreen.x + dis );
		// Any spread, however small, requests the switch; a squeeze leaves the flag as it was.
		if(dis > 0){
			mNeedChangeScene = true;
		}
		// Store the new points as the previous pair for the next move.
		pinchX1 = pinchNewX1;
		pinchY1 = pinchNewY1;
		pinchX2 = pinchNewX2;
		pinchY2 = pinchNewY2;
		
	}
}
