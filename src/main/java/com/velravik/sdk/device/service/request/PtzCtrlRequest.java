/*
 * Pairs a channel number with one PTZ direction or STOP; code stays null until setCode is called.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.constant.PTZ;
import com.velravik.sdk.device.service.BaseCmdRequest;

public class PtzCtrlRequest extends BaseCmdRequest {
    private int ch_no;
    private PTZ code;
    public void setCh_no(int chNo) {
        this.ch_no = chNo;
    }
    public void setCode(PTZ pTZ) {
        this.code = pTZ;
    }
}
