/*
 * Bridges the player's reply to a voice-talk command to a FenrofenDeviceListener. Each reply is
 * logged at info level with the channel appended after an underscore. It is then forwarded, text
 * unchanged, to onFailed or onSuccess.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class VoiceTalkListener implements CameraPlayerListener
{
    public final FenrofenDeviceController controller;
    public final int channel;
    public final FenrofenDeviceListener listener;

    public VoiceTalkListener(FenrofenDeviceController controller, int channel, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public void PPFailureError(String errorStr) {
        // For example, error "timeout" on channel 2 logs "...error: timeout_2".
        Logger.i(controller.TAG, "--->setVoiceTalk--3--listener--error: "+errorStr+"_"+channel);
        listener.onFailed(errorStr);
    }

    @Override
    public void PPSuccessHandler(String result) {
        Logger.i(controller.TAG, "--->setVoiceTalk--3--listener--success: "+result+"_"+channel);
        listener.onSuccess(result);
    }
}
