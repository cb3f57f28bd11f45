// Stand-in for FastBle (com.clj.fastble, not served): collects the devices of one scan.
package com.clj.fastble.scan;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleScanPresenter {
    private final List<BleDevice> mBleDeviceList = new ArrayList<>();

    public List<BleDevice> getBleDeviceList() {
        return mBleDeviceList;
    }
}
