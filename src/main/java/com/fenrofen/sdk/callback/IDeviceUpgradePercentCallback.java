package com.fenrofen.sdk.callback;

/**
 * Progress of a firmware upgrade in percent.
 */
public interface IDeviceUpgradePercentCallback {
    void onSuccess(int percent);

    void onFailed(int errorCode, String errorMsg);
}
