/*
 * Holds a channel number and a FlipType value. flip_type stays null until it is set, while ch_no
 * defaults to 0. checkNull is inherited and reports nothing missing.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.service.BaseCmdRequest;

/** Sets how a device channel flips its picture. */
public class SetFlipRequest extends BaseCmdRequest {
    private int ch_no;
    private FlipType flip_type;

    public int getCh_no() {
        return ch_no;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    public FlipType getFlip_type() {
        return flip_type;
    }

    public void setFlip_type(FlipType flip_type) {
        this.flip_type = flip_type;
    }
}
