package com.fenrofen.sdk.callback;

import java.util.ArrayList;
import com.fenrofen.sdk.bean.VoiceMailInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IGetVoiceMailListCallback extends ICallBack {
    void onSuccess(ArrayList<VoiceMailInfo> voiceMails);
}
