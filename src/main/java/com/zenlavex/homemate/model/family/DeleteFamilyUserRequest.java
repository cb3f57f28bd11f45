/*
 * Sends a family-member delete command (command 202) and handles its reply on the main thread. A
 * failed send is reposted as a DeleteFamilyUserEvent with no member id, so it reaches the same
 * handler as a server reply. On result 0 the member row named in the reply is removed from
 * FamilyMemberDao. The subclass callback and the optional listener are then notified whether or
 * not the delete succeeded.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyUserEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

public abstract class DeleteFamilyUserRequest extends BaseRequest2 {

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new DeleteFamilyUserEvent(new BaseEvent(202, serial, uid, result), null));
    }

    public final void onEventMainThread(DeleteFamilyUserEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 202) {
                stopRequest(serial);
                unregisterEvent(this);
                if (!isUpdateData(serial, event.getResult())) {
                    // Success is tested as result 0, and the row to delete comes from the reply
                    // itself, not from any state kept on this object.
                    if (event.getResult() == 0) {
                        FamilyMemberDao.getInstance().deleteByFamilyUserId(event.getFamilyUserId());
                    }
                    onDeleteUserResult(event);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }

    public abstract void onDeleteUserResult(BaseEvent event);


    public void deleteFamilyUser(String userId) {
        Command command = ServerRequestBuilder.queryFamilyUser(userId);
        doRequestAsync(mContext, this, command);
    }

    public void release() {
        stopRequest();
        unregisterEvent(this);
    }
}
