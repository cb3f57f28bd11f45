/*
 * Fetches one recording's thumbnail on an executor thread and reports the result to listener. run
 * first checks whether the executor is shut down and then whether the thread is interrupted,
 * failing with -3 or -4. Only after both checks does it call
 * controller.syncGetRecordThumbnailById. A null result fails with -5; otherwise the bytes go to
 * onSuccess.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceDataListener;

import java.util.concurrent.ExecutorService;

public final class RecordThumbnailTask implements Runnable {
    public final FenrofenDeviceController controller;
    public final ExecutorService executor;
    public final String recordId;
    public final FenrofenDeviceDataListener listener;
    public final int imageType;

    public RecordThumbnailTask(FenrofenDeviceController controller, ExecutorService executor, String recordId,
                        FenrofenDeviceDataListener listener, int imageType) {
        this.controller = controller;
        this.executor = executor;
        this.recordId = recordId;
        this.listener = listener;
        this.imageType = imageType;
    }

    @Override
    public final void run() {
        String logTag = "FenrofenRecordThumbnail";

        // Tasks already queued still run after shutdown(), so this check turns them into a -3
        // failure instead of a device request.
        if (executor.isShutdown()) {
            StringLogger.appendAndLog(new StringBuilder("isShutdown. recordId="), recordId, logTag);
            String msg = "isShutdown. recordId=" + recordId;
            listener.onFailed(-3, msg);
            return;
        }

        if (Thread.currentThread().isInterrupted()) {
            StringLogger.appendAndLog(new StringBuilder("isInterrupted. recordId="), recordId, logTag);
            String msg = "isInterrupted. recordId=" + recordId;
            listener.onFailed(-4, msg);
            return;
        }

        StringLogger.appendAndLog(new StringBuilder("recordId="), recordId, logTag);
        byte[] imageBytes = controller.syncGetRecordThumbnailById(recordId, imageType);
        if (imageBytes == null) {
            listener.onFailed(-5, "image is null. ");
        } else {
            listener.onSuccess(imageBytes);
        }
    }
}
