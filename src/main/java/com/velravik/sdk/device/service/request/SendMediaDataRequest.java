/*
 * Wraps one AvData object to send; setData stores it by reference, and it is null until set.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.service.BaseCmdRequest;

public class SendMediaDataRequest extends BaseCmdRequest {
    private AvData data;
    public void setData(AvData avData) {
        this.data = avData;
    }
}
