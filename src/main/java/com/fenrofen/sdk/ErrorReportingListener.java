/*
 * Forwards a string failure to the callback stored in the given DayNightModeCallback, using the
 * fixed code -1 and the message unchanged.
 */
package com.fenrofen.sdk;

public final class ErrorReportingListener implements StringErrorCallback {

    public final DayNightModeCallback holder;

    public ErrorReportingListener(DayNightModeCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(String message) {
        this.holder.callback.onFailed(-1, message);
    }
}
