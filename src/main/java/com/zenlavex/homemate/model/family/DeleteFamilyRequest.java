/*
 * Sends a family-delete command (command 175) and handles its reply on the main thread.
 * deleteFamily or deleteFamilyWithConfig records the family id and starts the async request. A
 * failed send is reposted as a DeleteFamilyEvent, so failures take the same handler path as server
 * replies. On a successful reply the family row is removed from FamilyDao before the subclass
 * callback and the optional listener run.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.base.RequestConfig;

import de.greenrobot.event.EventBus;

public abstract class DeleteFamilyRequest extends BaseRequest2 {

    /**
     * Kept from the last deleteFamilyWithConfig call so the reply handler knows which local row to
     * delete; a second call before the reply overwrites it.
     */
    public String familyId;

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new DeleteFamilyEvent(new BaseEvent(175, serial, uid, result)));
    }

    public final void onEventMainThread(DeleteFamilyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 175) {
                stopRequest(serial);
                unregisterEvent(this);
                // The local row is deleted only on success, but the subclass and the listener are
                // notified of failures too.
                if (!isUpdateData(serial, event.getResult())) {
                    if (event.isSuccess()) {
                        FamilyDao.getInstance().deleteByFamilyId(familyId);
                    }
                    onDeleteResult(event);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }

    public abstract void onDeleteResult(BaseEvent event);

    public void deleteFamily(String userId, String familyId) {
        deleteFamilyWithConfig(userId, familyId, null);
    }

    public void deleteFamilyWithConfig(String userId, String familyId, RequestConfig config) {
        Command command = ServerRequestBuilder.queryFamilyUsers(userId, familyId, config);
        // Set before the request goes out, because the reply handler reads it.
        this.familyId = familyId;
        doRequestAsync(mContext, this, command);
    }


    public void release() {
        stopRequest();
        unregisterEvent(this);
    }
}
