/*
 * Sends an apply-service request and hands the reply to eventDataListener. sendApplyRequest builds
 * the command and passes it to doRequestAsync with this object as the handler. Replies and the
 * async-exception path both arrive as VelravikApplyServiceEven events. onEventMainThread accepts
 * them only when needProcess approves the serial and the command code is 168.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.velravik.VelravikApplyServiceEven;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

public class VelravikApplyServiceRequester extends BaseRequest2 {

    /**
     * Lazily created with no locking. Every caller shares one instance and its registered
     * listener.
     */
    private static VelravikApplyServiceRequester INSTANCE;
    private VelravikApplyServiceRequester() {}

    public static VelravikApplyServiceRequester getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VelravikApplyServiceRequester();
        }
        return INSTANCE;
    }

    @Override
    protected void onAsyncException(String cmd, long serial, int sno) {
        // A failure becomes an event with code 168 and no payload, so it reaches the listener
        // through the same handler as a reply.
        EventBus.getDefault().post(new VelravikApplyServiceEven(168, serial, sno, null));
    }


    public final void onEventMainThread(VelravikApplyServiceEven event) {
        long serial = event.getSerial();
        // Events for other serials or other command codes are ignored.
        if (needProcess(serial) && event.getCmd() == 168) {
            // The request is stopped and the handler unregistered before the listener is told, so
            // one request delivers one result.
            stopRequest(serial);
            unregisterEvent(this);
            if(event.isSuccess()){
                MyLogger.jLog().d(event.getVelravikApplyServiceResponeBean());
            }
            // The listener receives the event whether it succeeded or failed.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public void sendApplyRequest(int applyType,String uid, int action, String token, int validityPeriod) {
        Command command = ServerRequestBuilder.applyVelravikService(mContext, applyType,uid, action, token, validityPeriod);
        doRequestAsync(mContext, this, command);
    }
}
