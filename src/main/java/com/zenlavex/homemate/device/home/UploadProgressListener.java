/*
 * COS progress listener whose onProgress ignores the complete and target byte counts.
 */
package com.zenlavex.homemate.device.home;

import com.tencent.cos.xml.listener.CosXmlProgressListener;

class UploadProgressListener implements CosXmlProgressListener {
    final UploadTestAccountLogService service;

    UploadProgressListener(UploadTestAccountLogService service) {
        this.service = service;
    }

    @Override
    public void onProgress(long complete, long target) {
    }
}
