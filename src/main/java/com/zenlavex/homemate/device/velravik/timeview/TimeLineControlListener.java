/*
 * Callback through which the time line reports a seek to a time in milliseconds, or a stop.
 */
package com.zenlavex.homemate.device.velravik.timeview;

public interface TimeLineControlListener {
	public void onSeek(long timeMillis);
	public void onStop2();
}
