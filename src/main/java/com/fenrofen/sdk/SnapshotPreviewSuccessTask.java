/*
 * Runnable that logs a snapshot-preview success message under the owning controller's tag, then
 * passes the same message to the owner's listener, on whichever thread runs it.
 */
package com.fenrofen.sdk;

public final class SnapshotPreviewSuccessTask implements Runnable {
    public final SnapshotResultListener owner;
    public final String message;

    public SnapshotPreviewSuccessTask(SnapshotResultListener toBeEncapsulated, String message) {
        this.owner = toBeEncapsulated;
        this.message = message;
    }

    @Override
    public final void run() {
        String tag = this.owner.controller.TAG;
        StringLogger.appendAndLog(new StringBuilder("--->snapshot--preview--success: "), this.message, tag);
        this.owner.listener.onSuccess(this.message);
    }
}
