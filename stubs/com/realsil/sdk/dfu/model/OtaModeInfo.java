// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): an OTA work mode the device supports.
package com.realsil.sdk.dfu.model;

public class OtaModeInfo {

    private final int workmode;

    public OtaModeInfo(int workmode) {
        this.workmode = workmode;
    }

    public int getWorkmode() {
        return workmode;
    }
}
