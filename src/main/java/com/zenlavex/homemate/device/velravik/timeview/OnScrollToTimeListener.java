/*
 * Callback through which the scroll view reports the time it has scrolled to, as text.
 */
package com.zenlavex.homemate.device.velravik.timeview;

public  interface OnScrollToTimeListener {
	public void onScrollToTime(String time);
}
