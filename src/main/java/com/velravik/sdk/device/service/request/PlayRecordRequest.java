/*
 * Carries a channel number and a long time_stamp for record playback, each set through its own
 * setter.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class PlayRecordRequest extends BaseCmdRequest {
    private int ch_no;
    private long time_stamp;
    public void setCh_no(int chNo) {
        this.ch_no = chNo;
    }
    public void setTime_stamp(long timeStamp) {
        this.time_stamp = timeStamp;
    }
}
