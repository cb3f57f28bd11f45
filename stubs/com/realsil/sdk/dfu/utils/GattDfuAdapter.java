// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): DFU over BLE GATT. No radio here: a connect ends in
// STATE_CONNECT_FAILED, so no device info is read and startOtaProcedure refuses to start.
package com.realsil.sdk.dfu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.OtaModeInfo;

public class GattDfuAdapter extends DfuAdapter {

    private static GattDfuAdapter instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DfuHelperCallback callback;
    private OtaDeviceInfo otaDeviceInfo;
    private int state = STATE_INIT_OK;

    private GattDfuAdapter(Context context) {
    }

    public static synchronized GattDfuAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new GattDfuAdapter(context);
        }
        return instance;
    }

    public void initialize(DfuHelperCallback callback) {
        this.callback = callback;
        state = STATE_INIT_OK;
    }

    public int getState() {
        return state;
    }

    public boolean connectDevice(ConnectParams params) {
        handler.post(() -> changeState(STATE_CONNECT_FAILED));
        return params != null && params.getAddress() != null;
    }

    private void changeState(int newState) {
        state = newState;
        if (callback != null) {
            callback.onStateChanged(newState);
        }
    }

    public OtaDeviceInfo getOtaDeviceInfo() {
        return otaDeviceInfo;
    }

    /**
     * @return the work mode to use for the wanted one; the wanted mode itself here
     */
    public OtaModeInfo getPriorityWorkMode(int mode) {
        return new OtaModeInfo(mode);
    }

    /**
     * @return false: only a prepared (connected) device can be upgraded
     */
    public boolean startOtaProcedure(DfuConfig dfuConfig) {
        return state == STATE_PREPARED && dfuConfig != null && dfuConfig.getFilePath() != null;
    }

    public void abort() {
        handler.removeCallbacksAndMessages(null);
    }

    public void close() {
        abort();
        callback = null;
        otaDeviceInfo = null;
        state = STATE_INIT_OK;
    }
}
