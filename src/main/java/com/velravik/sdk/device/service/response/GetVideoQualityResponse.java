/*
 * Holds one int, the quality level, next to the inherited code and errorMsg; the level is 0 until
 * it is set.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

/** The device's current video quality level. */
public class GetVideoQualityResponse extends BaseCmdResponse {
    private int video_quality;

    public int getVideo_quality() {
        return video_quality;
    }

    public void setVideo_quality(int video_quality) {
        this.video_quality = video_quality;
    }
}
