/*
 * Reports a list of integer days on success, or an error code and message.
 */
package com.fenrofen.sdk.callback;

import java.util.List;

public interface IAiSummaryCalendarCallback {
    void onSuccess(List<Integer> days);

    void onError(int errorCode, String errorMsg);
}
