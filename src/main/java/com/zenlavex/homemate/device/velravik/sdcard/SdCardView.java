/*
 * Receives loading, error and per-command success callbacks from SdCardPresenter.
 */
package com.zenlavex.homemate.device.velravik.sdcard;

public interface SdCardView {
    void showLoading();
    void hideLoading();
    void showError(String message);
    void onResetSuccess();
    void onFormatSuccess();
    void onRebootSuccess();
}
