/*
 * Upload callback that cancels the uploader it was built with whenever any result arrives,
 * whatever the code or message.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.txcoslogupload.CosLogUploader;

class UploadFailedListener implements CosLogUploader.UploadCallback {
    final UploadTestAccountLogService service;
    final CosLogUploader uploader;

    UploadFailedListener(final UploadTestAccountLogService service,
                         final CosLogUploader uploader) {
        this.service = service;
        this.uploader = uploader;
    }

    @Override
    public void onUploadResult(int code, String msg) {
        uploader.cancel();
    }
}
