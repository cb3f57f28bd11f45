// Stand-in for the Realtek core SDK (rtk-core, not served): keeps the configuration the app starts the libraries with.
package com.realsil.sdk.core;

import android.content.Context;

public final class RtkCore {

    private static RtkConfigure configure;

    private RtkCore() {
    }

    public static void initialize(Context context, RtkConfigure rtkConfigure) {
        configure = rtkConfigure;
    }

    public static RtkConfigure getConfigure() {
        return configure;
    }
}
