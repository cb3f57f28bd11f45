/*
 * Handles errors from Dexter permission requests by logging them only; there is no retry and the
 * user is not told.
 */
package com.zenlavex.homemate.permission;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class SampleErrorListener implements PermissionRequestErrorListener {
    @Override
    public void onError(DexterError error) {
        MyLogger.kLog().e("There was an error: " + error.toString());
    }
}
