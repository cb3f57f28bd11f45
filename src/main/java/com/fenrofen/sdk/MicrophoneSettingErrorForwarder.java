/*
 * Hands a failure message to the microphone-setting holder's wrapped callback, filling in -1 as
 * the error code because onFailure supplies none.
 */
package com.fenrofen.sdk;

public final class MicrophoneSettingErrorForwarder implements StringErrorCallback {
    public final MicrophoneSettingCallback holder;

    public MicrophoneSettingErrorForwarder(MicrophoneSettingCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String errMsg) {
        holder.callback.onFailed(-1, errMsg);
    }
}
