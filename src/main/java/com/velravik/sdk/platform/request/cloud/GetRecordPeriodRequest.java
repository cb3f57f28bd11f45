/*
 * Carries only the operation name and request id 1, which both constructors give the base request.
 */
package com.velravik.sdk.platform.request.cloud;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class GetRecordPeriodRequest extends V5BaseRequest {
    public GetRecordPeriodRequest() { super("GetRecordPeriod", 1); }
    public GetRecordPeriodRequest(int businessType, String deviceId, int channel, long startTimeStamp, int queryDays) { super("GetRecordPeriod", 1); }
}
