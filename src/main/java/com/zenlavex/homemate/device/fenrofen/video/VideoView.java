/*
 * Operations a video screen provides: loading, player and progress display, disconnected and
 * offline states, PTZ panel and talk button visibility, and retry.
 */
package com.zenlavex.homemate.device.fenrofen.video;

public interface VideoView {
    void showLoading();

    void hideLoading();

    void showPlayer();

    void hidePlayer();

    void showProgress(int processInterim);

    void showDisconnected();

    void showPtzPanel();

    void hidePtzPanel();

    void intercomClick();

    void showTalkButton();

    void hideTalkButton();

    void tryAgain();

    void showOffline();

    void hideOffline();

}
