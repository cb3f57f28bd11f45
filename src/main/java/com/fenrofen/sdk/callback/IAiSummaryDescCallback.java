package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.AiSummary;

/**
 * Delivers one AiSummary on success, or an error code and message.
 */
public interface IAiSummaryDescCallback {
    void onSuccess(AiSummary aiSummary);

    void onError(int errorCode, String errorMsg);
}
