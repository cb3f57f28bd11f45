// Stand-in for the MwAudio SDK (vendor, native, not served): result listener of its calls.
package com.vc.audio;

public interface MwAudioListener {
    void PPSuccessHandler(String msg);

    void PPFailureError(int errCode, String errMsg);
}
