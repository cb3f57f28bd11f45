/*
 * Sends a device authority change for one user in a family. It hands the command 237 reply, or a
 * send failure posted as the same event type, to onModifyAuthroityDeviceResult and to any
 * eventDataListener. stopRequestMessage both stops the request and unregisters from the event bus.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.authority.AuthorityChangeDevice;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityDeviceEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class ModifyDeviceAuthority extends BaseRequest {

    public void modifyDeviceAuthority(String userId, String familyId,
                                      List<AuthorityChangeDevice> authroityDevices) {
        Command command = CmdManager.modifyAuthorityDevice(userId, familyId, authroityDevices);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(ModifyAuthroityDeviceEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 237) {
                // This handler only stops the request; it stays subscribed, and unregistering is
                // left to stopRequestMessage.
                stopRequest(serial);
                if (!isUpdateData(serial, event.getResult())) {
                    onModifyAuthroityDeviceResult(event);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }

    public abstract void onModifyAuthroityDeviceResult(BaseEvent event);

    public void stopRequestMessage() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String deviceId, long traceId, int errorCode) {
        // The failing traceId is used as the event's serial, so the handler above can match it
        // against this request.
        ModifyAuthroityDeviceEvent event = new ModifyAuthroityDeviceEvent(237, traceId, errorCode);
        EventBus.getDefault().post(event);
    }
}
