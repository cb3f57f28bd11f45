/*
 * Queries the users a uid shares with and passes the reply to eventDataListener. queryShareUsers
 * sends the command through doRequestAsync. Replies and async failures come back as
 * VelravikQueryShareUsersEvent on the main thread. Only events whose serial passes needProcess and
 * whose code is 198 are handled: the request is stopped, the handler unregistered and the listener
 * called.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.velravik.VelravikQueryShareUsersEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

public class VelravikQueryShareUsersRequester extends BaseRequest2 {

    /**
     * Lazily created singleton shared by all callers.
     */
    private static VelravikQueryShareUsersRequester INSTANCE;
    private VelravikQueryShareUsersRequester() {}

    public static VelravikQueryShareUsersRequester getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VelravikQueryShareUsersRequester();
        }
        return INSTANCE;
    }

    @Override
    protected void onAsyncException(String cmd, long serial, int sno) {
        // A failure is posted as a code-198 event with a null payload, so it follows the reply
        // path.
        EventBus.getDefault().post(new VelravikQueryShareUsersEvent(198, serial, sno, null));
    }


    public final void onEventMainThread(VelravikQueryShareUsersEvent event) {
        long serial = event.getSerial();
        // Events for other serials or codes are ignored.
        if (needProcess(serial) && event.getCmd() == 198) {
            stopRequest(serial);
            unregisterEvent(this);
            if(event.isSuccess()){
                MyLogger.jLog().d(event.getDeviceShareBean());
            }
            // The listener receives failed events too, so it should check isSuccess itself.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public void queryShareUsers(String uid) {
        Command command = ServerRequestBuilder.queryUserList(mContext, uid);
        doRequestAsync(mContext, this, command);
    }
}
