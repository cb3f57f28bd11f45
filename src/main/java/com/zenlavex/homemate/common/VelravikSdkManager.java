package com.zenlavex.homemate.common;

import android.content.Context;

import com.velravik.sdk.SdkBuilder;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.base.ApiType;
import com.velravik.sdk.utils.MetaDataUtil;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Starts the Velravik camera SDK once, through {@link CameraInitSDK}, and installs its platform SDK
 * (com.velravik.sdk), whose requests read the app's context from the install's builder.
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
        if (Velravik.get().getBuilder() == null) {
            try {
                Velravik.get().install(new SdkBuilder(context.getApplicationContext(), ApiType.VIDEO,
                        MetaDataUtil.getClientId(context), false));
            } catch (Throwable e) {
                // The install goes on to the SDK's native device library, which a host without it
                // lacks; the builder is kept by then.
                MyLogger.kLog().e(e);
            }
        }
    }

    /**
     * Same as {@link #initSdk(Context)}.
     */
    public void init(Context context) {
        initSdk(context);
    }
}
