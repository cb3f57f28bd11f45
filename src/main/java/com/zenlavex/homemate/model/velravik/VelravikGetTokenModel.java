/*
 * Asks the server for a cloud access token through a lazily created singleton, saves a returned
 * token locally and reports the reply to the listener held by BaseRequest. getVelravikAccessToken
 * sends the command asynchronously. onEventMainThread accepts only events that pass needProcess
 * and carry cmd 148; it stops that request, unregisters, and on success stores the token bean
 * through VelravikSharePreference. Failures are posted on the default EventBus with a null
 * payload, so they reach listeners through the same handler.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyManager;

import de.greenrobot.event.EventBus;

public class VelravikGetTokenModel extends BaseRequest {
    private static VelravikGetTokenModel instance;

    private VelravikGetTokenModel() {

    }

    public static VelravikGetTokenModel getInstance() {
        if (instance == null)
            instance = new VelravikGetTokenModel();
        return instance;
    }

    /**
     * 向大乐服务器请求token
     */
    public void getVelravikAccessToken(String familyId, String code) {
        Command command = CmdManager.getVelravikAccessToken(mContext, familyId, code);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(VelravikGetTokenEvent event) {
        long reSerial = event.getSerial();
        if (!needProcess(reSerial) || event.getCmd() != 148) {
            return;
        }
        stopRequest(reSerial);
        unregisterEvent(this);
        // Only a successful reply writes preferences; a failed one leaves any stored token for the
        // family as it was.
        if (event.isSuccess()) {
            MyLogger.wlog().d(event.getVelravikGetTokenBean());

            //将token保存本地
            VelravikGetTokenBean velravikGetTokenBean = event.getVelravikGetTokenBean();
            // The token is stored under the family that is current when the response arrives. The
            // familyId passed to getVelravikAccessToken is not used here.
            String familyId = FamilyManager.getCurrentFamilyId();
            VelravikSharePreference.setVelravikAccessTokenByFamilyId(mContext, velravikGetTokenBean, familyId);
        }

        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // The request's serial is carried into the posted event, and the handler checks it with
        // needProcess.
        VelravikGetTokenEvent event = new VelravikGetTokenEvent(148, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }
}
