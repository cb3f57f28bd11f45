/*
 * Alarm listener type CloudVideoPresenter needs for its month video-day results.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import com.zenlavex.homemate.device.fenrofen.AlarmListener;

public interface DayVideoView extends AlarmListener {

}
