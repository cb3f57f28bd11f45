/*
 * Connects a GLSurfaceView to an EapilInstance and turns touches into renderer gestures.
 * One-finger drags go through a GestureDetector to renderButtonDown and renderButtonMove,
 * two-finger moves become pinch zoom through renderButtonScale, and lifting the last finger ends
 * the gesture with renderButtonUp. It also tracks playback start: startPlayTimeoutTask schedules a
 * check, and update pushes each frame to the instance and, on the first one, reports playing and
 * cancels the timer. Mode changes go to the instance and also set current_mode, which turns touch
 * panning and pinch off in VR.
 */
package com.velravik.video.sdk.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.velravik.sdk.utils.LogUtil;
import com.velravik.video.sdk.callback.OnFrameTimeOutListener;
import com.velravik.video.sdk.callback.OnPlayerStateChangeListener;
import com.eapil.lib.EapilRender;
import com.eapil.lib.EapilSDKCallback;

import java.util.Timer;
import java.util.TimerTask;

public class EapilRenderHelper implements EapilSDKCallback, View.OnTouchListener {

	private static final String TAG = "EapilRenderHelper";
	private static final String NORMALMODE = "NORMALMODE";
	private static final String WIDEMODE = "WIDEMODE";
	private static final String PLANTMODE = "PLANTMODE";
	private static final String ORTHMODE = "ORTHMODE";
	private static final String VRMODE = "VRMODE";
	/**
	 * Touch states for currentMode: scaleMode while a pinch is active, moveMode after it ends;
	 * onScroll ignores drags in scaleMode.
	 */
	private static final int scaleMode = 1;
	private static final int moveMode = 2;
	private SurfaceCallback mSurfaceCallback = new SurfaceCallback();
	private String devId;
	private EapilInstance mInstance;
	/**
	 * Holds VRMODE or NORMALMODE. It is null until start or changeMode sets it, and the touch
	 * handlers read it to skip gestures in VR.
	 */
	private String current_mode;
	private int currentMode;
	/**
	 * Finger distance at the start of a pinch; onDown resets it to 0, and the first two-finger
	 * move only records it.
	 */
	private float baseValue;
	private GestureDetector mGestureDetector;
	private PointF startPoint = new PointF();
	private PointF startMovePoint = new PointF();
	private OnPlayerStateChangeListener mListener = null;
	private Context mContext;

	public EapilRenderHelper(Context context, GLSurfaceView surfaceView) {
		mSurfaceView = surfaceView;
		mContext = context;
		mSurfaceView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(context, new MotionGestureListener());
		mInstance = new EapilInstance(mSurfaceView);
	}

	public EapilRenderHelper(Context context, GLSurfaceView surfaceView, EapilRender render) {
		mSurfaceView = surfaceView;
		mContext = context;
		mSurfaceView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(context, new MotionGestureListener());
		mInstance = new EapilInstance(mSurfaceView,render);
	}

	private GLSurfaceView mSurfaceView;
	private boolean mIsFirstFrameRendered = false;
	private  EapilMode mCurrentMode = EapilMode.BALL;

	private void init(String devId) {
		if (mInstance != null) {
			mInstance.setDevId(devId);
		}
	}

	private class MotionGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Each new touch starts a fresh pinch baseline and drag origin before the renderer is
			// told where the finger went down.
			baseValue = 0;
			float x = e.getX();
			float y = e.getY();
			startMovePoint.x = startPoint.x = x;
			startMovePoint.y = startPoint.y = y;
			mInstance.getRender().renderButtonDown((int) x, (int) y);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Drags are ignored in VR and while a pinch has set scaleMode; otherwise the latest
			// point goes to the renderer.
			if (current_mode == VRMODE || currentMode == scaleMode)
				return true;
			float x = e2.getX();
			float y = e2.getY();
			startMovePoint.x = x;
			startMovePoint.y = y;
			mInstance.getRender().renderButtonMove((int) x, (int) y);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Two-finger moves return before the detector sees them, so they never reach onScroll.
		if (event.getAction() == MotionEvent.ACTION_MOVE && current_mode != VRMODE) {
			int pointerCount = event.getPointerCount();
			if (pointerCount == 2) {
				currentMode = scaleMode;
				float x1 = event.getX(0);
				float y1 = event.getY(0);
				float x2 = event.getX(1);
				float y2 = event.getY(1);
				float dx = x1 - x2;
				float dy = y1 - y2;
				float value = (float) Math.sqrt(dx * dx + dy * dy);
				// Changes under 10 px are ignored. Example: with a base of 200, a distance of 300
				// gives scale 1.5 and position (short)(30*1.5) = 45, while 100 gives 0.5 and
				// (short)(-60*0.5) = -30. The baseline is not updated, so each later move is
				// measured against the first distance.
				if (baseValue == 0) {
					baseValue = value;
				} else {
					if (value - baseValue >= 10 || value - baseValue <= -10) {
						float zoomScale = value / baseValue;
						if (zoomScale > 1) {
							short position = (short) (30 * zoomScale);
							mInstance.getRender().renderButtonScale(position);
						} else {
							short position = (short) (-60 * zoomScale);
							mInstance.getRender().renderButtonScale(position);
						}
					}
				}
				return true;
			}
		}

		if (event.getPointerCount() < 2) {
			mGestureDetector.onTouchEvent(event);
		}

		// ACTION_UP comes when the last finger lifts: the renderer ends the gesture, and a
		// finished pinch returns to moveMode so drags work again.
		if (event.getAction() == MotionEvent.ACTION_UP) {

			mInstance.getRender().renderButtonUp();
			if (currentMode == scaleMode)
				currentMode = moveMode;
		}
		return true;
	}

	public EapilMode getCurrentMode() {
		return mCurrentMode;
	}

	public void destroy() {
		stopPlayTimeoutTask();
	}

	public SurfaceCallback getSurfaceCallback() {
		return mSurfaceCallback;
	}

	/**
	 * All callbacks are empty; the private constructor means only this helper creates it, and
	 * getSurfaceCallback hands it out.
	 */
	public class SurfaceCallback implements SurfaceHolder.Callback {
		private SurfaceCallback() {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}

	/**
	 * Keeps the enum for getCurrentMode, reduces it to VRMODE or NORMALMODE for touch handling,
	 * and has the instance render it.
	 */
	public void changeMode(EapilMode currentMode) {
		mCurrentMode = currentMode;
		current_mode = (currentMode == EapilMode.VR) ? VRMODE : NORMALMODE;
		if (mInstance != null) {
			Log.d("renderMode", "eapilhelper mode = " + currentMode);
			mInstance.renderMode(currentMode);
		}
	}

	public void changeRotateVR(float x, float y, float z) {
		if (mInstance != null) {
			mInstance.renderRotateVR(x, y, z);
		}
	}

	public boolean isFirstFrameRendered() {
		return mIsFirstFrameRendered;
	}

	public void notifyFirstFrameRendered() {
		if (mListener != null) {
			LogUtil.e("mRenderTargetRect", "notifyFirstFrameRendered ");
			mListener.onVideoPlaying(1);
		}
	}

	/**
	 * The frame-timeout listener takes precedence; onVideoTimout on the player listener is used
	 * only when none is set.
	 */
	public void notifyPlayTimeout() {
		if (mFrameOutListener != null) {
			mFrameOutListener.onFrameTimeOut();
		}else{
			if(mListener != null){
				LogUtil.e("dwj12345", "normalRender:notifyPlaytimeout");
				mListener.onVideoTimout();
			}
		}

	}

	@Override
	public void onAppKeyExpired() {
		Log.e(TAG, "onAppKeyExpired");

	}

	@Override
	public void onAuthFailed() {
		Log.e(TAG, "onAuthFailed");

	}

	@Override
	public void onAuthSuccess() {
	}

	@Override
	public void onAutoCalSuccess(String deviceInfo) {

	}

	@Override
	public void onAutoCallFailed() {

	}

	@Override
	public void onLoadTemplateFailed() {
		Log.e(TAG, "onLoadTemplateFailed");

	}

	@Override
	public void onLoadTemplateSuccess() {
		Log.e(TAG, "onLoadTemplateSuccess");

	}

	@Override
	public void onMarkerPicCallback(Bitmap bitmap) {

	}

	@Override
	public void onSaveFileSuccess() {
		Log.e(TAG, "onSaveFileSuccess");

	}

	@Override
	public void onSaveFileSuccessWithBitmap(Bitmap bitmap) {
	}

	@Override
	public void onRenderFirstFrameSuccess() {
	}

	public void renderPicture(String filePath) {
		if (mInstance != null) {
			mInstance.renderPictureByPath(filePath);
		}
	}


	public void screenShot(String filePath, boolean hasWaterMark) {
		if (mInstance != null) {
			mInstance.screenShot(filePath, hasWaterMark);
		}
	}


	public void setCameraOrientation(EapilInstance.CameraOrientation orientation) {
		if (mInstance != null) {
			mInstance.renderOrientation(orientation);
		}
	}

	/**
	 * Applying the device id is also what first initializes the instance's renderer for live
	 * video, so frames passed to update before this are dropped.
	 */
	public void setDeviceInfo(final String devId) {
		this.devId = devId;
		init(devId);
	}

	public void setFirstFrameRendered(boolean isFisrtFrameRendered) {
		this.mIsFirstFrameRendered = isFisrtFrameRendered;
	}

	private OnFrameTimeOutListener mFrameOutListener = null;

	public void setOnFrameTimeOutListener(OnFrameTimeOutListener listener) {
		mFrameOutListener = listener;

	}

	public void setOnPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Resets touch handling to non-VR; mCurrentMode and the renderer's projection are not changed.
	 */
	public void start() {
		this.current_mode = NORMALMODE;
		LogUtil.e("EapilRenderHelper", "EapilRenderHelper  start");
	}

	/**
	 * Set by stopPlayTimeoutTask and by a reported timeout. The runnable posted to the main thread
	 * checks it again, so a first frame that lands between the timer firing and the runnable
	 * running suppresses the timeout.
	 */
	private boolean mStopTimeoutTimer = false;
	private boolean isStoppedTimeoutTimer() {
		return mStopTimeoutTimer;
	}

	private void setStoppedTimeoutTimer(boolean stopped) {
		mStopTimeoutTimer = stopped;
	}

	private Timer mPlayTimeoutTimer = null;
	/**
	 * The check runs on the timer thread and reads only isFirstFrameRendered; the report is posted
	 * to the main looper and then sets the stopped flag, so at most one timeout is reported per
	 * start even if several tasks were scheduled.
	 */
	public void startPlayTimeoutTask(long timeout) {
		LogUtil.e("dwj12345", "normalRender:startPlayTimeoutTask,timeout = " + timeout);
		if (mPlayTimeoutTimer == null) {
			mPlayTimeoutTimer = new Timer();
		}
		setStoppedTimeoutTimer(false);
		mPlayTimeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!isFirstFrameRendered()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (!isStoppedTimeoutTimer()) {
								notifyPlayTimeout();
								setStoppedTimeoutTimer(true);
							}

						}
					});
				}
			}
		}, timeout);
	}

	/**
	 * Drops the cancelled timer so the next start creates a fresh one, because a cancelled
	 * java.util.Timer rejects new tasks.
	 */
	private void stopPlayTimeoutTask() {
		if (mPlayTimeoutTimer != null) {
			mPlayTimeoutTimer.purge();
			mPlayTimeoutTimer.cancel();
			mPlayTimeoutTimer = null;
		}
		setStoppedTimeoutTimer(true);
	}

	/**
	 * Frames are passed on even before init, when the instance ignores them. The first call still
	 * counts as the first frame: it sets the flag, sends onVideoPlaying(1) and stops the timeout.
	 */
	public void update(byte[] data, int width, int height) {
		if (mInstance != null) {
			mInstance.render(data, width, height);
		}
		if (!isFirstFrameRendered()) {
			setFirstFrameRendered(true);
			notifyFirstFrameRendered();
			stopPlayTimeoutTask();
		}
	}
	
	

	/**
	 * Codes are 0 to 3, 101 and 102; getMode returns BALL for any other code, so 5 gives BALL.
	 */
	public enum EapilMode {
		BALL(0), WIDESCREEN(1), PLANET(2), VR(3),NORMAL(101),FOUR(102);

		int code;

		EapilMode(int code) {
			this.code = code;
		}

		public static EapilMode getMode(int code) {
			switch (code) {
			case 0:
				return BALL;
			case 1:
				return WIDESCREEN;
			case 2:
				return PLANET;
			case 3:
				return VR;
			case 101:
				return NORMAL;
			case 102:
				return FOUR;
			}
			return BALL;
		}

		public int getCode() {
			return code;
		}
	}
}
