/*
 * Abstracts device lookup and record-plan fetching so RecordPlanPresenter can take its data from
 * any source.
 */
package com.zenlavex.homemate.device.velravik.sdcard;

import com.velravik.sdk.device.service.response.GetRecordPlanResponse;
import com.velravik.sdk.platform.entity.device.Device;

import rx.Observable;

public interface RecordPlanSource {
    /**
     * 获取SD 卡录像设置
     */
    Observable<GetRecordPlanResponse> getRecordPlan2(String deviceId, int channel);

    Device getDevice(String deviceId);

}
