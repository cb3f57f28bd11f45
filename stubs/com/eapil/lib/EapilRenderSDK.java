// Stand-in for the Eapil panorama SDK (com.eapil.lib, not served): the vendor's key check cannot run
// here, so initialisation always reports onAuthFailed (no key is accepted, nothing is bypassed).
package com.eapil.lib;

import android.content.Context;

public class EapilRenderSDK {
    private static final EapilRenderSDK INSTANCE = new EapilRenderSDK();

    public static EapilRenderSDK getInstace() {
        return INSTANCE;
    }

    public void initEapilRenderSDK(Context context, String appKey, EapilSDKCallback callback) {
        if (callback != null) {
            callback.onAuthFailed();
        }
    }
}
