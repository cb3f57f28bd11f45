/*
 * Adds to AlarmListener a callback that delivers one day's SD card recordings with the result code
 * and the date queried.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.zenlavex.homemate.device.fenrofen.AlarmListener;

import java.util.ArrayList;

public interface PlaybackCallback extends AlarmListener {

    /**
     * 查询到某一天的回放记录
     */
    void onDayVideoRecords(int result, int year, int month, int day, ArrayList<VideoTimeRecord> sdCardVideoRecords);
}
