/*
 * Success half of a short-video record query; failures come through the inherited onError.
 */
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.VideoTimeRecord;
import java.util.ArrayList;

/**
 * Cloud short-video time records of one range.
 */
public interface ICloudShortVideoTimeRecordCallback extends ICallBack {
    /**
     * Alarm records come in a separate list.
     */
    void onSuccess(long startTime, long endTime, String deviceId, String date, ArrayList<VideoTimeRecord> records, ArrayList<VideoTimeRecord> alarmRecords);
}
