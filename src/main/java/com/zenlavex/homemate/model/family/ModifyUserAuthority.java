/*
 * Sends a request that changes a sub-user's device or scene authorities and passes the reply to
 * subclasses. modifyUserAuthority builds the command and sends it asynchronously. The reply
 * arrives as a ModifyAuthroityUserEvent on the main thread, and only events with a tracked serial
 * and command 260 are handled there. Local errors are posted on the same event bus with command
 * 260, so success and failure reach the same handler.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.authority.AuthorityChangeUser;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 修改子用户权限(设备/场景)
 */
public abstract class ModifyUserAuthority extends BaseRequest {

    public void modifyUserAuthority(String userId, String familyId, int authorityType, List<AuthorityChangeUser> data) {
        Command command = CmdManager.modifyUserAuthority(userId, familyId, authorityType, data);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 修改子用户权限(有EventBus)
     */
    public final void onEventMainThread(ModifyAuthroityUserEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            // Command 260 is also the code used in onAsyncException, so events of this class that
            // carry other commands are skipped.
            if (event.getCmd() == 260) {
                stopRequest(reSerial);
                // The subclass hook and the listener run only when isUpdateData returns false for
                // this serial and result.
                if (!isUpdateData(reSerial, event.getResult())) {
                    onModifyAuthroityUserResult(event);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }

    public void stopRequestMessage() {
        // This also unregisters from the event bus, which the reply handler above does not do.
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 修改子用户权限结果
     */
    public abstract void onModifyAuthroityUserResult(BaseEvent event);

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new ModifyAuthroityUserEvent(260, serial, errorCode));
    }
}
