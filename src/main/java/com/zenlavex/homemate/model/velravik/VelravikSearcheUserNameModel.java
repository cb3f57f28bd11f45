/*
 * Looks up user names for a list of access tokens through a lazily created singleton and reports
 * the reply to the listener held by BaseRequest. searchUserNameByVelravikAccessToken sends the
 * CmdManager command asynchronously. onEventMainThread takes only events that pass needProcess
 * with cmd 137, ends that request and unregisters, then logs the name list on success and notifies
 * the listener. Failures become an event with null data posted on the default EventBus, reaching
 * the same handler.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VelravikSearcheUserNameModel extends BaseRequest {
    private static VelravikSearcheUserNameModel instance;

    public static VelravikSearcheUserNameModel getInstance() {
        if (instance == null)
            instance = new VelravikSearcheUserNameModel();
        return instance;
    }

    private VelravikSearcheUserNameModel() {
    }

    /**
     * All tokens go into a single command sent as one request.
     */
    public void searchUserNameByVelravikAccessToken(List<String> accessTokenList) {
        Command command = CmdManager.queryVelravikUserName(mContext, accessTokenList);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(VelravikSearchUserNameEvent event) {
        long reSerial = event.getSerial();
        if (!needProcess(reSerial) || event.getCmd() != 137) {
            return;
        }
        stopRequest(reSerial);
        unregisterEvent(this);
        if (event.isSuccess()) {
            MyLogger.jLog().d(event.getUserNameList());
        }

        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        VelravikSearchUserNameEvent event = new VelravikSearchUserNameEvent(137, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }
}
