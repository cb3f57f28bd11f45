/*
 * Declares the record-plan save call that RecordPlanSetPresenter implements.
 */
package com.zenlavex.homemate.device.velravik.sdcard;

import com.velravik.sdk.device.bean.RecordPlan;

public interface RecordPlanSetter {
    void setRecordPlan3(String deviceId, int channel, RecordPlan recordPlan);
}
