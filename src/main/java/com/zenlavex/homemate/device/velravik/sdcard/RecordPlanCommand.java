/*
 * Declares the record-plan operations a presenter exposes: save a channel's plan, or load it.
 */
package com.zenlavex.homemate.device.velravik.sdcard;

import com.velravik.sdk.device.bean.RecordPlan;

public interface RecordPlanCommand {

    /**
     * 设置SD卡录像设置
     */
    void setRecordPlan2(String deviceId, RecordPlan plan, int channel);

    void loadRecordPlan(String deviceId, int ch_no);

}
