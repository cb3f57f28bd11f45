package com.fenrofen.sdk.ble.callback;

import androidx.annotation.NonNull;

/**
 * DP 数据上报监听器。
 */
public interface FenrofenBleDpUploadListener extends FenrofenBleCommonDataListener {
    /**
     * 收到设备 DP 上报数据。
     *
     * @param data 设备上报的 DP 数据
     */
    void onDpDataUpload(@NonNull String data);
}
