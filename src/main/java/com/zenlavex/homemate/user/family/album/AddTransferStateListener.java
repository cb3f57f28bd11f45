/*
 * Logs each transfer state change of an upload started by AddUploadTokenCallback, and does nothing
 * else with it.
 */
package com.zenlavex.homemate.user.family.album;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

class AddTransferStateListener implements TransferStateListener {
    final AddUploadTokenCallback owner;

    AddTransferStateListener(AddUploadTokenCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(TransferState state) {
        // Success and failure are handled in AddUploadResultListener; this only records the state.
        MyLogger.wlog().i("上传家庭相册图片状态 state = " + state);
    }
}
