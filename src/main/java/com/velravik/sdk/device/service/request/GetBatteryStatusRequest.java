/*
 * Channel number for a battery status query, written through setChannelNo and with no getter.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class GetBatteryStatusRequest extends BaseCmdRequest {
    private int channelNo;
    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
