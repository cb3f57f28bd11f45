package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

/**
 * The device's SD card: total and free size (0 total = no card).
 */
public class GetBaseInfoResponse extends BaseCmdResponse {
    private long sdc_size;
    private long sdc_free;

    public long getSdc_size() {
        return sdc_size;
    }

    public void setSdc_size(long sdc_size) {
        this.sdc_size = sdc_size;
    }

    public long getSdc_free() {
        return sdc_free;
    }

    public void setSdc_free(long sdc_free) {
        this.sdc_free = sdc_free;
    }
}
