/*
 * Counts down whole seconds on a java.util.Timer and tells the listener when the count reaches
 * zero. startTimer first calls stopTimer, so each start discards the old timer and task and
 * schedules a new task every second. Both methods and the task change the shared fields under the
 * instance lock.
 */
package com.zenlavex.homemate.device.velravik;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 按秒倒计时，计时结束时回调超时
 */

public class CountDownTimer {


	private int countDownSeconds;
	private Timer mTimer;
	private TimerTask mTimerTask;

	private boolean isTimerRunning = false;

	/**超时业务回调**/
	private TimeOutListener mTimeOutListener;

	public CountDownTimer(TimeOutListener timeOutListener) {
		mTimeOutListener = timeOutListener;
	}

	public synchronized void startTimer(int second) {
		countDownSeconds = second;
		stopTimer();
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					synchronized (CountDownTimer.this) {
						// A run that was already queued when its task was cancelled or replaced
						// finds a different mTimerTask and does nothing.
						if (mTimerTask != this) {
							return;
						}
						isTimerRunning = true;
						// The first run comes at once, so startTimer(3) reaches 0 after about 2
						// seconds. A start value of 0 or less times out on the first run.
						countDownSeconds--;
						MyLogger.wlog().i("超时倒计时: " + countDownSeconds);
						if (countDownSeconds > 0) {
							return;
						}
						stopTimer();
					}
					// Called outside the lock, after stopTimer has cleared the fields.
					timeOut();
				}

			};
		}
		if (mTimer != null && mTimerTask != null && !isTimerRunning) {
			mTimer.schedule(mTimerTask, 0, 1000);
		}

	}

	public synchronized void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		isTimerRunning = false;
	}

	private void timeOut() {

		mTimeOutListener.timerTimeOut();
	}

	public boolean isTimerRunning() {
		return isTimerRunning;
	}

	public interface TimeOutListener {
		void timerTimeOut();
	}
}
