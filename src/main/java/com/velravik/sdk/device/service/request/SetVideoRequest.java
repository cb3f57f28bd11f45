/*
 * Pairs a channel number with an int quality level, both handled through plain accessors and both
 * 0 when unset. No range check is done on the level.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

/** Sets the video quality of a device channel. */
public class SetVideoRequest extends BaseCmdRequest {
    private int ch_no;
    private int video_quality;

    public int getCh_no() {
        return ch_no;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    public int getVideo_quality() {
        return video_quality;
    }

    public void setVideo_quality(int video_quality) {
        this.video_quality = video_quality;
    }
}
