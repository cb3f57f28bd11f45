/*
 * Channel number for an SD card status query, named channelNo rather than ch_no, with a getter and
 * a setter.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class GetSdcStatusRequest extends BaseCmdRequest {
    private int channelNo;

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
