package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.AiSummaryDescBean;

import java.util.ArrayList;

/**
 * Delivers the AI summary descriptions of a day on success, or an error code and message.
 */
public interface IAiSummaryDescCallback {
    void onSuccess(ArrayList<AiSummaryDescBean> descList);

    void onError(int errorCode, String errorMsg);
}
