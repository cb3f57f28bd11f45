/*
 * Sends a reply to a family invitation, passing toId and acceptState to handleFamilyInvite, and
 * reports the outcome once. Server replies and local failures both come back as
 * FamilyMemberResponseEvent with code 178. onEventMainThread accepts only serials this request
 * tracks; it stops that serial, unsubscribes, then calls onFamilyMemberResult and the optional
 * eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;

import de.greenrobot.event.EventBus;

public abstract class FamilyMemberRequest extends BaseRequest2 {
    private Context context;

    public abstract void onFamilyMemberResult(long serial, int result);

    public FamilyMemberRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new FamilyMemberResponseEvent(178, serial, result));
    }

    public void sendFamilyMemberRequest(String toId, int acceptState) {
        Command command = ServerRequestBuilder
                .handleFamilyInvite(context, toId, acceptState);
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(FamilyMemberResponseEvent event) {
        final long serial = event.getSerial();
        // There is no isUpdateData check here, so the first matching event ends the request
        // whatever its result.
        if (needProcess(serial) && event.getCmd() == 178) {
            stopRequest(serial);
            unregisterEvent(this);
            onFamilyMemberResult(serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }
}
