/*
 * Audio listener that discards both success messages and failure codes; neither handler has any
 * effect.
 */
package com.fenrofen.sdk;

import com.vc.audio.MwAudioListener;

public final class EmptyAudioListener implements MwAudioListener {
    @Override
    public void PPSuccessHandler(String msg) {
    }

    @Override
    public void PPFailureError(int errCode, String errMsg) {
    }
}
