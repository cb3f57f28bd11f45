/*
 * Device-list query bound to one RefreshDevicesTask. On success it either schedules matching
 * against the returned devices or, if the list is null or empty, schedules a retry message that
 * carries the task's iotId. A failed query only logs and triggers the server data load.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.user.thirdplatform.request.QueryAliDeviceListRequest;
import com.zenlavex.homemate.user.thirdplatform.response.ThirdPlatDeviceListRsp;

import java.util.List;

class DeviceListQueryRequest extends QueryAliDeviceListRequest {
    final RefreshDevicesTask task;
    DeviceListQueryRequest(RefreshDevicesTask task, Context context) {
        super(context);
        this.task = task;
    }
    @Override
    public void onResultSuc(boolean isSuc, List<ThirdPlatDeviceListRsp.DevicesBean> devices) {
        MyLogger.kLog().d("refreshThirdPlatDeviceDatas(), isSuc = " + isSuc);
        LoadServerManager.getInstance(ViHomeProApp.getStaticContext()).loadServerData();
        if (isSuc) {
            if (devices != null && devices.size() > 0) {
                if (task.owner.handler != null) {
                    // Matching runs 3 s later on the owner's handler; with no handler the fetched
                    // list is dropped.
                    task.owner.handler.postDelayed(new DelayedMatchTask(this, devices), 3000);
                }
            } else if (task.owner.handler != null) {
                // Drops any earlier pending retry of this kind, so only one stays queued.
                task.owner.handler.removeMessages(ThirdPlatformAddHandler.MSG_RETRY_IOT_MATCH);
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("iotId", task.iotId);
                message.setData(bundle);
                message.what = ThirdPlatformAddHandler.MSG_RETRY_IOT_MATCH;
                // The owner's handler gets this 8 s later, with the iotId under the key "iotId".
                task.owner.handler.sendMessageDelayed(message, 8000);
            }
        }
    }
}
