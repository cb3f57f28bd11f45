// Stand-in for the MwAudio SDK (vendor, native, not served): talk-audio engine of the cameras.
package com.vc.audio;

import android.content.Context;

/**
 * The native audio engine is not part of this build: init and routing calls report a failure to
 * their listener, and the speaker setting is only remembered.
 */
public final class MwAudioSdk {
    public static final int ERR_NOT_AVAILABLE = -1;
    private static boolean speakerOn;

    private MwAudioSdk() {
    }

    public static void sdkInit(Context context, MwAudioListener listener) {
        if (listener != null) listener.PPFailureError(ERR_NOT_AVAILABLE, "MwAudio engine not available");
    }

    public static void setPlayoutSpeaker(boolean on, MwAudioListener listener) {
        speakerOn = on;
        if (listener != null) listener.PPFailureError(ERR_NOT_AVAILABLE, "MwAudio engine not available");
    }

    public static boolean isPlayoutSpeaker() {
        return speakerOn;
    }
}
