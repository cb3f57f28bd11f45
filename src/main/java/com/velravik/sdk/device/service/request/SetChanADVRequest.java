/*
 * Carries a channel number, an array of channels with a separate count, and matrix_x and matrix_y,
 * all of them write-only through setters.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class SetChanADVRequest extends BaseCmdRequest {
    private int ch_no;
    private int[] chans;
    private int chans_count;
    private int matrix_x;
    private int matrix_y;
    public void setCh_no(int chNo) {
        this.ch_no = chNo;
    }
    /**
     * Keeps the caller's array itself, not a copy, so later edits by the caller change what this
     * request holds.
     */
    public void setChans(int[] ints) {
        this.chans = ints;
    }
    public void setChans_count(int chansCount) {
        this.chans_count = chansCount;
    }
    public void setMatrix_x(int matrixX) {
        this.matrix_x = matrixX;
    }
    public void setMatrix_y(int matrixY) {
        this.matrix_y = matrixY;
    }
}
