/*
 * Answers a family invitation. startResponse sends the invite id and the accept value. The reply
 * handler stops the request, unregisters, and passes the result to the subclass and then to the
 * optional listener. Send failures are posted as the same event type, so they reach the same
 * handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;

import de.greenrobot.event.EventBus;

/**
 * 响应邀请
 */
public abstract class FamilyMemberResponse extends BaseRequest {

    private Context mContext;

    public FamilyMemberResponse(Context context) {
        mContext = context;
    }


    /**
     * 响应邀请
     *
     * @param inviteId  邀请ID
     * @param isAccept  响应类型
     */
    public void startResponse(String inviteId, int isAccept) {
        Command command = CmdManager.familyMemberResponseInviteCmd(mContext, inviteId, isAccept);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(FamilyMemberResponseEvent event) {
        long reSerial = event.getSerial();
        // Only events whose serial needProcess accepts and whose command code is 178 are handled;
        // the rest are only logged.
        if (needProcess(reSerial) && event.getCmd() == 178) {
            stopRequest(reSerial);
            unregisterEvent(this);
            // The subclass gets the result before the listener does, for success and failure
            // alike.
            onFamilyMemberResponseResult(reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The errorCode becomes the event's result, keeping the original serial so the handler
        // accepts it.
        EventBus.getDefault().post(new FamilyMemberResponseEvent(178, serial, errorCode));
    }

    public abstract void onFamilyMemberResponseResult(long reSerial, int result);

}
