package com.fenrofen.sdk;

import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Player listener that ignores all results.
 */
public final class EmptyPlayerListener implements CameraPlayerListener {

    /**
     * For player calls that require a listener whose outcome needs no handling.
     */
    @Override
    public void PPFailureError(String errorMsg) {
        // Result is ignored
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        // Result is ignored
    }
}
