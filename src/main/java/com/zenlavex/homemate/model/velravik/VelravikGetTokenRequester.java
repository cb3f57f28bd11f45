/*
 * Requests a token for the given uid and access token, then stores a successful result for the
 * current family. requestToken sends the command through doRequestAsync. Replies and async
 * failures arrive as VelravikGetTokenEvent on the main thread. Only events that pass needProcess
 * and carry command code 148 are handled; they stop the request, unregister the handler, save the
 * token on success and notify eventDataListener.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyHelper;

import de.greenrobot.event.EventBus;

public class VelravikGetTokenRequester extends BaseRequest2 {

    /**
     * Lazily created singleton shared by all callers.
     */
    private static VelravikGetTokenRequester INSTANCE;
    private VelravikGetTokenRequester() {}

    public static VelravikGetTokenRequester getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VelravikGetTokenRequester();
        }
        return INSTANCE;
    }

    @Override
    protected void onAsyncException(String cmd, long serial, int sno) {
        // A failure becomes an event with code 148 and no payload, so the listener sees it through
        // the normal handler.
        EventBus.getDefault().post(new VelravikGetTokenEvent(148, serial, sno, null));
    }


    public final void onEventMainThread(VelravikGetTokenEvent event) {
        long serial = event.getSerial();
        // Events for other serials or codes are ignored.
        if (needProcess(serial) && event.getCmd() == 148) {
            stopRequest(serial);
            unregisterEvent(this);
            if(event.isSuccess()){
                MyLogger.wlog().d(event.getVelravikGetTokenBean());
                VelravikGetTokenBean tokenBean = event.getVelravikGetTokenBean();
                // The family ID is read when the reply arrives. If the current family changes in
                // between, the token is saved under the new family.
                String familyId = FamilyHelper.getCurrentFamilyId();
                VelravikSharePreference.setVelravikAccessTokenByFamilyId(mContext,tokenBean,familyId);
            }
            // Called for both success and failure, after the token has been saved.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public void requestToken(String uid, String accessToken) {
        Command command = ServerRequestBuilder.checkFamilyCode(mContext, uid, accessToken);
        doRequestAsync(mContext, this, command);
    }
}
