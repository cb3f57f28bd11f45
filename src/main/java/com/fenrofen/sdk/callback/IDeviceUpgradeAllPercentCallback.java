package com.fenrofen.sdk.callback;

/**
 * Progress of a firmware upgrade: download, burn and total percent.
 */
public interface IDeviceUpgradeAllPercentCallback {
    void onSuccess(int downloadPercent, int burnPercent, int totalPercent);

    void onFailed(int errorCode, String errorMsg);
}
