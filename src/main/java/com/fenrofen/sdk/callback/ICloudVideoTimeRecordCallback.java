package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.VideoTimeRecord;
import java.util.ArrayList;

/**
 * Cloud video time records of one day.
 */
public interface ICloudVideoTimeRecordCallback extends ICallBack {
    void onSuccess(String deviceId, ArrayList<VideoTimeRecord> records);
}
