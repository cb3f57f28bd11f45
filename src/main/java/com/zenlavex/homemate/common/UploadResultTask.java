/*
 * Main-thread task posted by ZipLogCallback after a zip, carrying the copy status and destination
 * path. In share mode, a good result goes to DebugActivity.shareFile and returns early; otherwise
 * the uploader's logs are cleaned up and a success or failure toast appears.
 */
package com.zenlavex.homemate.common;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.ToastUtil;

class UploadResultTask implements Runnable {
    final ZipLogCallback callback;
    final boolean success;
    final String filePath;

    UploadResultTask(ZipLogCallback callback, boolean success, String filePath) {
        this.callback = callback;
        this.success = success;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        callback.activity.dismissDialog();
        if (callback.zip && success) {
            DebugActivity.shareFile(callback.activity, filePath);
            return;
        }
        if (callback.activity.logUploader != null) {
            callback.activity.logUploader.cleanUpLogs();
        }
        ToastUtil.showMessage(callback.activity.getString(success ? R.string.SUCCESS : R.string.FAIL));
    }
}
