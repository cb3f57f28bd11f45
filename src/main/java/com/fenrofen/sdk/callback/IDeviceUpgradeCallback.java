package com.fenrofen.sdk.callback;

/**
 * Result of starting a firmware upgrade.
 */
public interface IDeviceUpgradeCallback {
    void onSuccess();

    void onFailed(int errorCode, String errorMsg);
}
