/*
 * Runnable that carries a failure message to the listener of a PlayRecordPreviewListener. The
 * report happens on whichever thread later executes it.
 */
package com.fenrofen.sdk;

public final class DeferredFailureNotifier implements Runnable
{
    public final PlayRecordPreviewListener previewListener;
    public final String message;

    public DeferredFailureNotifier(PlayRecordPreviewListener previewListener, String message) {
        this.previewListener = previewListener;
        this.message = message;
    }

    @Override
    public void run() {
        previewListener.listener.onFailed(message);
    }
}
