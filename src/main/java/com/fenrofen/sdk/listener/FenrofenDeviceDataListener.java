package com.fenrofen.sdk.listener;

import androidx.annotation.n0_2;

public interface FenrofenDeviceDataListener {
    void onSuccess(@n0_2 byte[] bytes);
    void onFailed(int code, String msg);
}
