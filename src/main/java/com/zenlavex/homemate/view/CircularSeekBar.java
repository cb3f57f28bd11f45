/*
 * Circular temperature dial that draws a ring bitmap with a thumb bitmap on it and turns the
 * thumb's angle, measured clockwise from the bottom, into an integer progress in steps of 360/16
 * degrees. Touches and setTemperature both go through calculate, which projects a point onto the
 * ring, rejects angles within one step of the bottom, and passes the angle through setAngle into
 * setProgress. onMeasure fixes the centre and radius, and the thumb cannot be placed before it
 * runs. Listeners get progress plus 15 as the temperature, together with the ring's colour under
 * the thumb.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.IrButton;

public class CircularSeekBar extends IrButton {
	private OnChangeTemperatureListener mListener;
	// 界限最大 范围 最小 比
	private float adjustmentFactor;

	/**
	 * Number of steps around the circle, each 360/16 = 22.5 degrees.
	 */
	private int maxProgress = 16;
	private int progress;
	private float markPointX;
	private float markPointY;
	private float radius;
	private float cy;
	private float cx;
	private boolean IS_PRESSED = false;
	/**
	 * Set by setAngle so that the nested setProgress call does not convert the progress back into
	 * an angle and recurse.
	 */
	private boolean CALLED_FROM_ANGLE = false;
	/**
	 * While true, calculate keeps the thumb where it was. It is set on entering the zone around
	 * the bottom or after a lean-mode hold, and cleared on each ACTION_DOWN.
	 */
	private boolean IS_OUT = false;
	private Bitmap markPointBitmap;
	private Bitmap markPointBitmapPressed;
	private Bitmap circularBitmap;
	/**
	 * Progress 0 reports temperature 15, and progress 8 reports 23.
	 */
	private final int deltaOfProgressToTemperature = 15;
	/**
	 * Minimum gap in milliseconds between onChangeTemperature calls; lastTime holds the time of
	 * the last call.
	 */
	private final int INTERVAL_TIME = 200;
	private long lastTime;
	private int startProgress;
	private VelocityTracker vTracker = null;
	private long lastTouchTime;


	public CircularSeekBar(Context context) {
		super(context);
		initDrawable();
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawable();
	}

	public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawable();
	}

	public void initDrawable() {
		int conditioner_thumb_wh = getResources().getDimensionPixelSize(R.dimen.conditioner_thumb_wh);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.conditioner_thumb);
		this.markPointBitmap = Bitmap.createScaledBitmap(bitmap, conditioner_thumb_wh, conditioner_thumb_wh, true);
		Bitmap bitmapPressed = BitmapFactory.decodeResource(getResources(), R.drawable.conditioner_thumb);
		this.markPointBitmapPressed = Bitmap.createScaledBitmap(bitmapPressed, conditioner_thumb_wh, conditioner_thumb_wh, true);

		int conditioner_circle_wh = getResources().getDimensionPixelSize(R.dimen.conditioner_circle_wh);
		Bitmap partner_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.condition_circle);
		circularBitmap = Bitmap.createScaledBitmap(partner_bitmap, conditioner_circle_wh, conditioner_circle_wh, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Half-width of the ring band that accepts ACTION_DOWN; the integer division truncates, so
		// a width of 301 gives 75.
		adjustmentFactor = width / 4;
		radius = getResources().getDimension(R.dimen.conditioner_circle_wh) / 2 - 4;

		cx = width / 2;
		cy = height / 2;
		// Places the thumb once a real size is known, using the progress stored by setTemperature.
		if ((markPointX == 0 || markPointY == 0) && width != 0 && height != 0) {
			Log.d(getClass().getName(), "onMeasure:" + startProgress);
			int temp = startProgress * 360 / maxProgress;
			// Adding 90 degrees puts progress 0 at the bottom, since screen y grows downward. With
			// startProgress 4, temp is 90 and the point lands at (cx - radius, cy), the left side.
			float x = (float) (cx + radius * Math.cos((temp + 90) * 2 * Math.PI / 360));
			float y = (float) (cy + radius * Math.sin((temp + 90) * 2 * Math.PI / 360));
			calculate(x, y);
			setProgress(startProgress);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		int conditioner_circle_wh = getResources().getDimensionPixelSize(R.dimen.conditioner_circle_wh);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Centres the ring bitmap on (cx, cy), the same origin setProgress and onTouchEvent use
		// when sampling pixels.
		canvas.drawBitmap(circularBitmap, cx - conditioner_circle_wh / 2, cy - conditioner_circle_wh / 2, null);
		if (IS_PRESSED) {
			float md_x = markPointX - markPointBitmapPressed.getWidth() / 2;
			float md_y = markPointY - markPointBitmapPressed.getHeight() / 2;
			canvas.drawBitmap(markPointBitmapPressed, md_x, md_y, null);
		} else {
			float md_x = markPointX - markPointBitmap.getWidth() / 2;
			float md_y = markPointY - markPointBitmap.getHeight() / 2;
			canvas.drawBitmap(markPointBitmap, md_x, md_y, null);
		}
		// The superclass draws after the ring and thumb, so its output appears on top.
		super.onDraw(canvas);
	}

	private void setAngle(int angle) {
		//Translating to percentage of the progress circle
		float prog = angle / 360f * 100;
		// Equals angle * 16 / 360 for 16 steps; 90 degrees gives 4.0, which rounds to progress 4.
		float maximum = (prog / 100 * maxProgress);
		CALLED_FROM_ANGLE = true;
		setProgress(Math.round(maximum));
	}

	private void setProgress(int progress1) {
		// The nested call from setAngle does nothing when the rounded value equals the stored one.
		if (progress != progress1) {
			progress = progress1;
			if (!CALLED_FROM_ANGLE) {
				// Integer percent and degrees drop fractions: progress 3 gives 18 percent and 64
				// degrees, and setAngle rounds that back to 3.
				int p = (progress * 100) / maxProgress;
				//Translating in degrees
				int angle = p * 360 / 100;
				setAngle(angle);
			}
			CALLED_FROM_ANGLE = false;
			long time = System.currentTimeMillis();
			// A change inside the 200 ms window updates progress but is not reported. The final
			// value of a drag reaches the listener through onResultTemperature on ACTION_UP.
			if (time > lastTime + INTERVAL_TIME) {
				lastTime = time;
				if (mListener != null) {
					int conditioner_circle_wh = getResources().getDimensionPixelSize(R.dimen.conditioner_circle_wh);
					// Samples the ring bitmap at the thumb centre, shifted from view coordinates
					// to the bitmap's top-left corner as drawn in onDraw.
					int pixel = circularBitmap.getPixel((int) (markPointX - (cx - conditioner_circle_wh / 2)), (int) (markPointY - (cy - conditioner_circle_wh / 2)));
					mListener.onChangeTemperature(this, progress + deltaOfProgressToTemperature, pixel);

				}
			}
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float xcor = event.getX();
		float ycor = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchTime = System.currentTimeMillis();
				if (vTracker == null) {
					vTracker = VelocityTracker.obtain();
				} else {
					vTracker.clear();
				}
				vTracker.addMovement(event);
				IS_OUT = false;


				// A touch farther than adjustmentFactor from the ring radius returns false, so the
				// view does not take the gesture and gets none of its later events.
				float pressedDistance = (float) Math.sqrt(Math.pow(xcor - cx, 2) + Math.pow(ycor - cy, 2));
				if (pressedDistance > radius + adjustmentFactor || pressedDistance < radius - adjustmentFactor) {
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE://2 touch moving.
				IS_PRESSED = true;
				calculate(xcor, ycor);

				vTracker.addMovement(event);
				// Units of 1500 give velocities in pixels per 1.5 seconds.
				vTracker.computeCurrentVelocity(1500);
				float x_v = vTracker.getXVelocity();
				float y_v = vTracker.getYVelocity();
				Log.d(getClass().getName(), "the x velocity is " + vTracker.getXVelocity());
				Log.d(getClass().getName(), "the y velocity is " + vTracker.getYVelocity());
				long currentTime = System.currentTimeMillis();
				// In lean mode, stillness is checked at most every 300 ms; speeds under 8 on both
				// axes count as a hold.
				if (isLeanMode && currentTime > lastTouchTime + 300) {
					lastTouchTime = currentTime;
					if (Math.abs(x_v) < 8 && Math.abs(y_v) < 8) {
						// lastTouchTime + 300 now equals Long.MAX_VALUE, which no clock time
						// exceeds, so the hold fires once until the next ACTION_DOWN. IS_OUT then
						// freezes the thumb.
						lastTouchTime = Long.MAX_VALUE - 300;
						onlongClick();
						IS_OUT = true;
					}
				}


				break;
			case MotionEvent.ACTION_UP://1 touch.
				IS_PRESSED = false;
				calculate(xcor, ycor);
				if (mListener != null) {
					int conditioner_circle_wh = getResources().getDimensionPixelSize(R.dimen.conditioner_circle_wh);
					int pixel = circularBitmap.getPixel((int) (markPointX - (cx - conditioner_circle_wh / 2)), (int) (markPointY - (cy - conditioner_circle_wh / 2)));
					// Not throttled, unlike onChangeTemperature.
					mListener.onResultTemperature(this, progress + deltaOfProgressToTemperature, pixel);
				}


				break;

			default:
				break;
		}

		return true;

	}

	private void calculate(float xcor, float ycor) {
		float prx = markPointX;
		float pry = markPointY;
		// atan2(dx, upward dy) is the touch angle clockwise from the top. Shifting it by 90
		// degrees puts the thumb on the ring in the touch's direction, however far the finger is
		// from the centre.
		markPointX = (float) (cx + radius * Math.cos(Math.atan2(xcor - cx, cy - ycor) - Math.PI / 2));
		markPointY = (float) (cy + radius * Math.sin(Math.atan2(xcor - cx, cy - ycor) - Math.PI / 2));
		// Adds 180 degrees and wraps, giving the angle clockwise from the bottom: bottom 0, left
		// 90, top 180, right 270, matching the progress layout.
		float angle1 = (float) ((540 + Math.toDegrees(Math.atan2(xcor - cx, cy - ycor))) % 360);
		float a = 360f / maxProgress;
		if (angle1 > 360 - a || angle1 < a) {
			IS_OUT = true;
		}
		// Leaving the blocked zone needs the touch back within 16 degrees beside it, on the side
		// the thumb was on: 321.5 to 337.5 with the thumb right of centre, or 22.5 to 38.5 with it
		// left.
		if (IS_OUT && ((angle1 < 360 - a && angle1 > 360 - a - 16 && prx > cx) || (angle1 < a + 16 && angle1 > a && prx < cx))) {
			IS_OUT = false;
		}
		if (IS_OUT) {
			markPointX = prx;
			markPointY = pry;
		} else {
			// Only angles from 22.5 to 337.5 reach here, so touch yields progress 1 to 15, which
			// is temperature 16 to 30.
			setAngle(Math.round(angle1));
			invalidate();
		}
	}


	/**
	 * Y of the blocked zone's edge one step from the bottom, cy + radius * cos 22.5° for 16 steps.
	 */
	private double getEdgeY() {
		float a = 360f / maxProgress;

		return cy + radius * Math.cos(a * (Math.PI / 180));
	}

	/**
	 * X of the zone's left edge, radius * sin 22.5° left of centre.
	 */
	private double getLeftEdgeX() {
		float a = 360f / maxProgress;
		return cx - radius * Math.sin(a * (Math.PI / 180));
	}

	/**
	 * X of the zone's right edge, mirroring getLeftEdgeX.
	 */
	private double getRightEdgeX() {
		float a = 360f / maxProgress;
		return cx + radius * Math.sin(a * (Math.PI / 180));
	}
	private boolean isLeanMode = false;

	public void setIsLeanMode(boolean mode) {
		this.isLeanMode = mode;
	}

	public void setTemperature(int temperature) {
		this.startProgress = temperature - deltaOfProgressToTemperature;
		// markPointX stays 0 until onMeasure places the thumb, so until then only startProgress is
		// stored.
		if (markPointX != 0) {
			Log.d(getClass().getName(), "setTemperature:" + startProgress);
			int temp = startProgress * 360 / maxProgress;
			float x = (float) (cx + radius * Math.cos((temp + 90) * (Math.PI * 2) / 360));
			float y = (float) (cy + radius * Math.sin((temp + 90) * (Math.PI * 2) / 360));
			// For values in the blocked zone, such as progress 0 or 16, calculate leaves the thumb
			// in place; setProgress then stores the exact value anyway.
			calculate(x, y);
			setProgress(startProgress);
		}
	}

	/**
	 * Set temperature changed listener.
	 */
	public void setOnChangeTemperatureListener(
			OnChangeTemperatureListener listener) {
		mListener = listener;
	}

	public OnChangeTemperatureListener getOnChangeTemperatureListener() {
		return mListener;
	}

	/**
	 * Listener for temperature change
	 */
	public interface OnChangeTemperatureListener {

		/**
		 * Called during changes at most once per 200 ms, with temperature = progress + 15 and the
		 * ARGB colour of the ring under the thumb.
		 */
		public void onChangeTemperature(CircularSeekBar v, int temperature, int pixel);

		/**
		 * Called on each ACTION_UP of a gesture the view took, with the same arguments.
		 */
		public void onResultTemperature(CircularSeekBar v, int temperature, int pixel);
	}

}
