/*
 * Sends a share-users query for a uid through a lazily created singleton and reports the reply to
 * the listener held by BaseRequest. queryShareUsersList sends the command built by CmdManager
 * asynchronously. onEventMainThread takes only events that pass needProcess with cmd 198; it stops
 * that request and unregisters before logging a successful payload and notifying the listener. On
 * async failure, an event with a null payload is posted on the default EventBus so it takes the
 * same path.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.velravik.VelravikQueryShareUsersEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public class VelravikQueryShareUsersModel extends BaseRequest {
    private static VelravikQueryShareUsersModel instance;

    public static VelravikQueryShareUsersModel getInstance() {
        if (instance == null)
            instance = new VelravikQueryShareUsersModel();
        return instance;
    }

    public void queryShareUsersList(String uid) {
        Command command = CmdManager.queryShareUsers(mContext, uid);
        doRequestAsync(mContext, this, command);
    }

    private VelravikQueryShareUsersModel() {
    }

    public final void onEventMainThread(VelravikQueryShareUsersEvent event) {
        long reSerial = event.getSerial();
        if (!needProcess(reSerial) || event.getCmd() != 198) {
            return;
        }
        // These calls run before the success check, so a failed reply also ends the request and
        // unregisters.
        stopRequest(reSerial);
        unregisterEvent(this);
        if (event.isSuccess()) {
            MyLogger.jLog().d(event.getDeviceShareBean());
        }

        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        VelravikQueryShareUsersEvent event =
                new VelravikQueryShareUsersEvent(198, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }
}
