package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

/** The device took the firmware; update_time is how long (seconds) it needs to install it and restart. */
public class UploadRomResponse extends BaseCmdResponse {
    private int update_time;

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }
}
