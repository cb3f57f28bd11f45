package com.zenlavex.homemate.common.ad;

/**
 * Told the launch ad the server answered with (errorCode 0 only).
 */
public interface OnQueryADInfoListener {
    void onQueryADInfo(ADInfo adInfo);
}
