package com.zenlavex.homemate.camera.velravik.setting;

/**
 * Results of TimeSettingPresenter, delivered on the main thread. Times are seconds since 1970.
 */
public interface TimeSettingResult {
    void onGetTime(long timeSeconds);

    void onSetTimeSucc();

    void onGetTimeZone(String timeZone);

    void showError(String error);

    void showLoading();

    void hideLoading();
}
