/*
 * Looks up user names for a list of uids and passes the reply to eventDataListener. searchUserName
 * builds the command from the list and sends it through doRequestAsync. Replies and async failures
 * arrive as VelravikSearchUserNameEvent on the main thread. Only events passing needProcess with
 * code 137 are handled: the request is stopped, the handler unregistered, a successful list is
 * logged and the listener notified.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VelravikSearchUserNameRequester extends BaseRequest2 {

    /**
     * Lazily created singleton shared by all callers.
     */
    private static VelravikSearchUserNameRequester INSTANCE;
    private VelravikSearchUserNameRequester() {}

    public static VelravikSearchUserNameRequester getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VelravikSearchUserNameRequester();
        }
        return INSTANCE;
    }

    @Override
    protected void onAsyncException(String cmd, long serial, int sno) {
        // A failure is posted as a code-137 event with no payload, so it reaches the same handler
        // as a reply.
        EventBus.getDefault().post(new VelravikSearchUserNameEvent(137, serial, sno, null));
    }


    public final void onEventMainThread(VelravikSearchUserNameEvent event) {
        long serial = event.getSerial();
        // Events for other serials or codes are ignored.
        if (needProcess(serial) && event.getCmd() == 137) {
            stopRequest(serial);
            unregisterEvent(this);
            if(event.isSuccess()){
                MyLogger.jLog().d(event.getUserNameList());
            }
            // Called for failures as well as successes.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public void searchUserName(List<String> uidList) {
        Command command = ServerRequestBuilder.requestAccessTokenList(mContext, uidList);
        doRequestAsync(mContext, this, command);
    }
}
