package com.zenlavex.homemate.common;

import android.content.Context;

/**
 * Starts the Velravik camera SDK once, through {@link CameraInitSDK}.
 */
public class VelravikSdkManager {

    private static final VelravikSdkManager INSTANCE = new VelravikSdkManager();

    private VelravikSdkManager() {
    }

    public static VelravikSdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing when the SDK already runs.
     */
    public void initSdk(Context context) {
        CameraInitSDK.getInstance().initVelravikSDK(context.getApplicationContext());
    }

    /**
     * Same as {@link #initSdk(Context)}.
     */
    public void init(Context context) {
        initSdk(context);
    }
}
