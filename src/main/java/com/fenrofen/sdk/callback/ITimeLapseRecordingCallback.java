/*
 * Delivers a non-null list of time-lapse recording info on success, or a code and message.
 */
package com.fenrofen.sdk.callback;

import androidx.annotation.NonNull;

import com.fenrofen.sdk.bean.TimeLapseRecordingInfo;

import java.util.List;

public interface ITimeLapseRecordingCallback {

    void onSuccess(@NonNull List<TimeLapseRecordingInfo> result);

    void onFailed(int code, String message);
}
