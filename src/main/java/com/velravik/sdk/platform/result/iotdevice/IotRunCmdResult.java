/*
 * Holds a list of byte arrays returned by its getter.
 */
package com.velravik.sdk.platform.result.iotdevice;

import java.util.List;

public class IotRunCmdResult {
    private List<byte[]> byteArgs;
    public List<byte[]> getByteArgs() {
        return byteArgs;
    }
}
