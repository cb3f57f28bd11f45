package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.constant.FlipType;

public class GetFlipResponse {
    private FlipType flip_type;
    public FlipType getFlip_type() {
        return flip_type;
    }
}
