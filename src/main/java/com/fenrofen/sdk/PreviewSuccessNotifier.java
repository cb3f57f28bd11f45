/*
 * Stores a message so that a later call to run() can pass it to the success method of the
 * RecordPreviewListener's inner listener.
 */
package com.fenrofen.sdk;

public final class PreviewSuccessNotifier implements Runnable {
    public final RecordPreviewListener previewListener;
    public final String message;


    public PreviewSuccessNotifier(RecordPreviewListener previewListener, String message) {
        this.previewListener = previewListener;
        this.message = message;
    }

    @Override
    public void run() {
        // The listener is read from previewListener when run() executes, not at construction.
        previewListener.listener.onSuccess(message);
    }
}
