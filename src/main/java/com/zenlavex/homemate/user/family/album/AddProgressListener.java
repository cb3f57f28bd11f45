/*
 * Logs the progress numbers of an upload started by AddUploadTokenCallback; nothing but the logger
 * uses them.
 */
package com.zenlavex.homemate.user.family.album;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.tencent.cos.xml.listener.CosXmlProgressListener;

class AddProgressListener implements CosXmlProgressListener {
    final AddUploadTokenCallback owner;

    AddProgressListener(AddUploadTokenCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(long complete, long target) {
        // No upload state changes here, so edits to this log line affect nothing else.
        MyLogger.wlog().i("上传家庭相册图片状态 target = " + target + "， complete = " + complete);
    }
}
