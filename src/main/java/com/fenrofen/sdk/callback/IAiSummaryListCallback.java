/*
 * Delivers an AI summary with its device alarm messages, or an error code and message.
 */
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.AiSummary;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;

import java.util.List;

public interface IAiSummaryListCallback {
    void onSuccess(AiSummary aiSummary, List<DeviceAlarmMessage> deviceAlarmMessages);

    void onError(int errorCode, String errorMsg);
}
