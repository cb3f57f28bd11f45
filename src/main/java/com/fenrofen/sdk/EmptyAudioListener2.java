/*
 * An audio listener whose failure and success handlers both do nothing, so every result is
 * dropped.
 */
package com.fenrofen.sdk;

import com.vc.audio.MwAudioListener;

public final class EmptyAudioListener2 implements MwAudioListener {
    @Override
    public final void PPFailureError(int code, String message) {
    }

    @Override
    public final void PPSuccessHandler(String result) {
    }
}
