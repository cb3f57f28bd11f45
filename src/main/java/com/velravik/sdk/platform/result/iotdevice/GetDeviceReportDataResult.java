/*
 * Holds a list of byte arrays and a list of Long values, each returned by its own getter.
 */
package com.velravik.sdk.platform.result.iotdevice;

import java.util.List;

public class GetDeviceReportDataResult {
    private List<byte[]> byteDatas;
    private List<Long> longDatas;
    public List<byte[]> getByteDatas() {
        return byteDatas;
    }
    public List<Long> getLongDatas() {
        return longDatas;
    }
}
