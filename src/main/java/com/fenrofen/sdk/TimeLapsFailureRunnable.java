/*
 * Holds an error message until run, then delivers it to onFailed on the listener inside the
 * TimeLapsRecordListCallback. That listener is looked up when run executes, not at construction.
 */
package com.fenrofen.sdk;

// Runnable that calls onFailed on the time-lapse record list listener
public final class TimeLapsFailureRunnable implements Runnable {

    public final TimeLapsRecordListCallback timeLapsRecordListListener;

    public final String message;

    public TimeLapsFailureRunnable(final TimeLapsRecordListCallback timeLapsRecordListListener, String errorMessage) {
        this.timeLapsRecordListListener = timeLapsRecordListListener;
        message = errorMessage;
    }

    @Override
    public final void run() {
        this.timeLapsRecordListListener.listener.onFailed(message);
    }
}
