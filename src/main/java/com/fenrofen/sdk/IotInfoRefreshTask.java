/*
 * Timer step for the task's user. It first cancels any request tagged "getIotInfoTag", then issues
 * a new getIotInfoV2 call, so an earlier request cannot overlap the new one.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.Logger;

public final class IotInfoRefreshTask implements Runnable {
    public final ConnectionCheckTask task;

    public IotInfoRefreshTask(ConnectionCheckTask task) {
        this.task = task;
    }

    public final void run() {
        task.user.cancelRequest("getIotInfoTag");
        Logger.i("timerTask", "getIotInfoV2 in timerTask");
        UserRequestManager.getInstance().getIotInfoV2(new ErrorFlagCallback(this), 0, task.user);
    }
}
