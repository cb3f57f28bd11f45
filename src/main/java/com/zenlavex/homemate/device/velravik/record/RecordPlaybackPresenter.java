/*
 * Declares the record-playback requests a caller can make: day timelines and single playback
 * entries for SD and cloud storage, either on a given channel or with the channel left to the
 * implementation, plus storage status and per-day record counts and time ranges. In
 * RecordPlaybackManager, setId must be called before the other requests, since it builds the state
 * they use.
 */
package com.zenlavex.homemate.device.velravik.record;

import com.velravik.base.IBasePresenter;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;

import java.util.List;

public interface RecordPlaybackPresenter extends IBasePresenter {
    void getSDRecordList(long startTime);
    void getCloudRecordList(long startTime);
    void getCloudRecordPlayInfo(long startTime);
    void getRecordDayCount(int year, int month, int day);
    void getRecordDayStates(int year, int month, int dayOfMonth);
    void setId(String id);
    void getCloudRecordList(long startTime, int channelNum);
    void getCloudRecordPlayInfo(long startTime, int channelNum);
    void getSDRecordList(long startTime, int channelNum);
    void getSDRecordPlayInfo(long startTime, int channelNum);

    void getSDRecordPlayInfo(long startTime);
    void getSdState();
    void getCloudState();
    void getCloudStateByList(List<Device> devices);
    void getRecordTimeRange(int year, int month, int day, int chanNum);
    void getCloudRecordPlayInfoByPushMsg(PushMsg pushMsg);
}
