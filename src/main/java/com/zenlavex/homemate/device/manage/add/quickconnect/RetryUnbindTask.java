/*
 * A runnable that repeats the unbind for one uid through the given handler's unBind, using the
 * handler activity's application context, then logs the stored count together with the uid.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import com.zenlavex.homemate.common.lib.log.MyLogger;

class RetryUnbindTask implements Runnable {

    final UnbindResultHandler handler;
    final String uid;
    final int retryCount;

    RetryUnbindTask(final UnbindResultHandler handler, final String uid, final int retryCount) {
        this.handler = handler;
        this.uid = uid;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        handler.unBind(handler.activity.getApplicationContext(), uid);
        MyLogger.hzqLog().d("AddingQuickConnectDeviceActivity, 设备解绑失败, 再次重试解绑。" + retryCount + ", uid: " + uid);
    }
}
