package com.velravik.sdk.device.service;

/**
 * Parameters of a device command. checkNull() tells whether a required parameter is missing, in
 * which case the command is not sent; a request with nothing required keeps this default.
 */
public class BaseCmdRequest {
    public boolean checkNull() {
        return false;
    }
}
