package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.SDCardInfo;

/**
 * SD card state of a device.
 */
public interface ISDCardInfoCallback {
    void onSuccess(SDCardInfo sdCardInfo);

    void onFailed(int errorCode, String errorMsg);
}
