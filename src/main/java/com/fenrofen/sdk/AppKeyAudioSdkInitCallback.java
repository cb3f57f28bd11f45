package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.Logger;
import com.vc.audio.MwAudioListener;

/**
 * Result of the audio engine init started by FenrofenSdk.init; only logged.
 */
public final class AppKeyAudioSdkInitCallback implements MwAudioListener {
    @Override
    public void PPSuccessHandler(String msg) {
        Logger.i("FenrofenSdk", "MwAudio init ok: " + msg);
    }

    @Override
    public void PPFailureError(int errCode, String errMsg) {
        Logger.i("FenrofenSdk", "MwAudio init failed: " + errCode + " " + errMsg);
    }
}
