/*
 * Receives the result broadcast for an alarm-video thumbnail download. A result code of 0 logs
 * success and hands the message id to the callback's onDeleteItem. Any other code, including the
 * default of -1 when the extra is missing, only logs the error data.
 */
package com.zenlavex.homemate.device.velravik.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikDateCallback;

/**
 * 大拿告警视频云缩略图下载结果的Broadcast Receiver
 * */

public class ThumbnailsSaveBroadcastReceiver extends BroadcastReceiver {
    private VelravikDateCallback listener;

    public ThumbnailsSaveBroadcastReceiver(VelravikDateCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int errCode = intent.getIntExtra("EXTRA_RESULT_CODE",-1);
        String pushMsgId = intent.getStringExtra("EXTRA_RESULT_ID");
        String errInfo = intent.getStringExtra("EXTRA_RESULT_DATA");
        if(errCode == 0){
            MyLogger.kLog().i("下载大拿告警视频预览图成功 PushMsg id=" + pushMsgId);
            // The callback is optional, so a receiver built with null still logs the result.
            if(listener != null){
                listener.onDeleteItem(pushMsgId);
            }
        }else {
            MyLogger.wlog().w("加载告警录像缩列图失败 errInfo = "+errInfo);
        }
    }
}
