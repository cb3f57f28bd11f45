// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): base of the DFU adapters, with its state numbers and callback.
package com.realsil.sdk.dfu.utils;

import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;

public abstract class DfuAdapter {

    public static final int STATE_INIT_OK = 0x102;
    /** Connected and the device info read: ready for startOtaProcedure. */
    public static final int STATE_PREPARED = 0x400;
    public static final int STATE_CONNECT_FAILED = 0x801;
    public static final int STATE_DISCONNECTED = 0x802;
    /** Process states of an OTA: the image transfer began; the device took the image and restarts on it. */
    public static final int PROGRESS_START_DFU_PROCESS = 0x209;
    public static final int PROGRESS_IMAGE_ACTIVE_SUCCESS = 0x102;

    public static class DfuHelperCallback {
        public void onStateChanged(int state) {
        }

        public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
        }

        public void onError(int type, int code) {
        }

        public void onProgressChanged(DfuProgressInfo dfuProgressInfo) {
        }

        public void onProcessStateChanged(int state, Throughput throughput) {
        }
    }
}
