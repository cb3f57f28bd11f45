/*
 * Holds a byte array to send, keeping the caller's array rather than a copy.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class SendDanaDataRequest extends BaseCmdRequest {
    private byte[] data;
    public void setData(byte[] bytes) {
        this.data = bytes;
    }
}
