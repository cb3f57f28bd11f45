/*
 * Carries a channel number, an int array chans and a separate chans_count, each written through
 * its own setter.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class SetChanRequest extends BaseCmdRequest {
    private int ch_no;
    private int[] chans;
    private int chans_count;
    public void setCh_no(int chNo) {
        this.ch_no = chNo;
    }
    /**
     * Stores the caller's array by reference, so later changes to it show through.
     */
    public void setChans(int[] ints) {
        this.chans = ints;
    }
    public void setChans_count(int chansCount) {
        this.chans_count = chansCount;
    }
}
