package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.VoiceMailInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IUploadVoiceMailCallback extends ICallBack {
    void onSuccess(VoiceMailInfo voiceMail);
}
