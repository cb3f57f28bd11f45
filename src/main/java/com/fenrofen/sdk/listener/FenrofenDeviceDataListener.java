/*
 * Callback contract reporting either a device's raw bytes or a failure code and message.
 */
package com.fenrofen.sdk.listener;

import androidx.annotation.NonNull;

public interface FenrofenDeviceDataListener {
    void onSuccess(@NonNull byte[] bytes);
    void onFailed(int code, String msg);
}
