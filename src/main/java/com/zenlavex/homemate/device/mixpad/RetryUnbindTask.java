/*
 * Runnable that GatewayUnbindHandler posts after a failed unbind. When run, it calls unBind again
 * on the same handler with the activity's application context, so a further failure queues another
 * RetryUnbindTask.
 */
package com.zenlavex.homemate.device.mixpad;

import com.zenlavex.homemate.common.lib.log.MyLogger;

class RetryUnbindTask implements Runnable {
    final GatewayUnbindHandler handler;
    final String uid;
    final int result;

    RetryUnbindTask(final GatewayUnbindHandler handler, final String uid, final int result) {
        this.handler = handler;
        this.uid = uid;
        this.result = result;
    }

    @Override
    public void run() {
        GatewayUnbindHandler unbindHandler = handler;
        unbindHandler.unBind(unbindHandler.activity.getApplicationContext(), uid);
        MyLogger.hzqLog().d("MixpadDAddDeviceActivity, 设备解绑失败, 再次重试解绑。" + result + ", uid: " + uid);
    }
}
