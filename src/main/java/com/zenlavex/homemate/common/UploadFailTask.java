/*
 * Main-thread task posted by ZipLogCallback when zipping fails; it dismisses the activity's
 * progress dialog and shows the failure toast.
 */
package com.zenlavex.homemate.common;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.ToastUtil;

class UploadFailTask implements Runnable {
    final ZipLogCallback callback;

    UploadFailTask(ZipLogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissDialog();
        ToastUtil.showMessage(callback.activity.getString(R.string.FAIL));
    }
}
