package com.fenrofen.sdk;

import com.vc.audio.MwAudioListener;

/**
 * No-op audio listener for calls that require one but ignore both outcomes.
 */
public final class EmptyAudioListener implements MwAudioListener {
    @Override
    public void PPFailureError(int i, String s) {
    }

    @Override
    public void PPSuccessHandler(String s) {
    }
}
