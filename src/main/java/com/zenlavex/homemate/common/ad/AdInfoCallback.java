/*
 * Receives a single ADInfo value through its one callback method.
 */
package com.zenlavex.homemate.common.ad;

public interface AdInfoCallback {
    void onAdInfo(ADInfo adInfo);
}
