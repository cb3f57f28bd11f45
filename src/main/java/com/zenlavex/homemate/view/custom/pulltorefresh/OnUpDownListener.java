package com.zenlavex.homemate.view.custom.pulltorefresh;

/**
 * Told which way the finger moves over a PullRefreshView: up (towards the end of the list) or
 * down (towards its start).
 */
public interface OnUpDownListener {
    void onScrollUp();

    void onScrollDown();
}
