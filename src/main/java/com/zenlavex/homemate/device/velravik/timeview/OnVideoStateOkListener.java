/*
 * Callback pair telling a listener that playback video has become ready or has stopped.
 */
package com.zenlavex.homemate.device.velravik.timeview;

public interface OnVideoStateOkListener {
	public void onVideoReady();
	public void onVideoStop();
}
