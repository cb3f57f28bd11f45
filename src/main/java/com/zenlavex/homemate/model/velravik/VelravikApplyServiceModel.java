/*
 * Requests a period of cloud service for a device through a lazily created singleton and reports
 * the reply to the listener held by BaseRequest. applyServiceAndBind builds the command with
 * CmdManager and sends it asynchronously. onEventMainThread accepts only events that pass
 * needProcess and carry cmd 168, then stops that request and unregisters before notifying.
 * Failures are posted on the default EventBus as an event with a null payload, so they travel the
 * same handler path.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.velravik.VelravikApplyServiceEven;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public class VelravikApplyServiceModel extends BaseRequest {
    private static VelravikApplyServiceModel instance;

    public static VelravikApplyServiceModel getInstance() {
        if (instance == null)
            instance = new VelravikApplyServiceModel();
        return instance;
    }

    private VelravikApplyServiceModel() {
    }

    /**
     * 申请一段时间的服务
     */
    public void applyServiceAndBind(int request_id, String velravik_uid, int time_len, String deviceId, int chan_id) {
        Command command = CmdManager.payVelravikCloudServer(mContext, request_id, velravik_uid, time_len, deviceId, chan_id);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(VelravikApplyServiceEven event) {
        long reSerial = event.getSerial();
        if (!needProcess(reSerial) || event.getCmd() != 168) {
            return;
        }
        stopRequest(reSerial);
        unregisterEvent(this);
        if (event.isSuccess()) {
            MyLogger.jLog().d(event.getVelravikApplyServiceResponeBean());
        }

        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // The request's serial is carried into the posted event, and the handler checks it with
        // needProcess.
        VelravikApplyServiceEven event = new VelravikApplyServiceEven(168, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }
}
