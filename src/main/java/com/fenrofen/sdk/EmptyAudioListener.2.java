package com.fenrofen.sdk;

import com.vc.audio.MwAudioListener;

/**
 * Ignores both outcomes; use it where no audio result is needed.
 */
public final class EmptyAudioListener implements MwAudioListener {
    @Override
    public final void PPFailureError(int callbackType, String errorMsg) {
    }

    @Override
    public final void PPSuccessHandler(String data) {
    }
}
