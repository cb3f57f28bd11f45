/*
 * Sends the recovery command for one user and family and turns both the server reply and a send
 * failure into a RecoveryFamilyEvent, which the EventBus delivers to onEventMainThread. Only the
 * event whose serial this request is waiting for is handled. That event goes first to onResult and
 * then, if one is set, to the data listener.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.RecoveryFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * Takes a family the user had left back into the user's list (cmd 256). The reply (result 74:
 * the user's family limit is reached) goes to onResult.
 */
public abstract class RecoveryFamilyRequest extends BaseRequest2 {

    public void requestRecovery(String userId, String familyId) {
        Command command = ServerRequestBuilder.queryUserFamily(userId, familyId);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // A failed send is posted as a cmd 256 event carrying the error code, so callers see it
        // through the same path as a server reply.
        EventBus.getDefault().post(new RecoveryFamilyEvent(new BaseEvent(256, serial, uid, errorCode)));
    }

    public final void onEventMainThread(RecoveryFamilyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 256) {
            stopRequest(serial);
            unregisterEvent(this);
            onResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public abstract void onResult(BaseEvent baseEvent);
}
