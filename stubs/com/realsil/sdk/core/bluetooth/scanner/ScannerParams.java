// Stand-in for the Realtek core SDK (rtk-core, not served): settings of a BLE scan (how long one scan runs).
package com.realsil.sdk.core.bluetooth.scanner;

public class ScannerParams {

    private long scanPeriod = 30000;

    public long getScanPeriod() {
        return scanPeriod;
    }

    public void setScanPeriod(long scanPeriod) {
        this.scanPeriod = scanPeriod;
    }
}
