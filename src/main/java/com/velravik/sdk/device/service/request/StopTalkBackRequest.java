/*
 * Write-only channel number for stopping talk-back on a channel; 0 unless set.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class StopTalkBackRequest extends BaseCmdRequest {
    private int ch_no;
    public void setCh_no(int chNo) {
        this.ch_no = chNo;
    }
}
