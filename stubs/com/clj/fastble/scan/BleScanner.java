// Stand-in for FastBle (com.clj.fastble, not served): the scanner singleton.
package com.clj.fastble.scan;

import com.clj.fastble.data.BleScanState;

public class BleScanner {
    private static final BleScanner INSTANCE = new BleScanner();
    private final BleScanPresenter mBleScanPresenter = new BleScanPresenter();
    /**
     * Never leaves STATE_IDLE here; no scan runs.
     */
    BleScanState state = BleScanState.STATE_IDLE;

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    public BleScanState getScanState() {
        return state;
    }
}
