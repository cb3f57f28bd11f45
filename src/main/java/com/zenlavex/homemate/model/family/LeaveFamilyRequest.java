/*
 * Asks the server to unbind the user from a family. On a successful reply for command 203, it
 * deletes that family's local data and refreshes the home view, then calls onResult and any
 * eventDataListener. Transport failures are posted as the same event type, so one main-thread
 * handler covers both outcomes.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.LeaveFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 应用层与云端交互，退出家庭的请求。
 */
public abstract class LeaveFamilyRequest extends BaseRequest2 {
    /**
     * Holds the family to delete locally on success; calling leaveFamily again before the reply
     * replaces it.
     */
    private String familyId;
    public void leaveFamily(String userId, String familyId) {
        Command command = ServerRequestBuilder.requestUserFamilyBind(userId, familyId);
        this.familyId = familyId;
        doRequestAsync(mContext, this, command);
    }
    @Override
    protected void onAsyncException(String result, long serial, int errorCode) {
        EventBus.getDefault().post(new LeaveFamilyEvent(new BaseEvent(203, serial, result, errorCode)));
    }

    public final void onEventMainThread(LeaveFamilyEvent event) {
        long serial = event.getSerial();
        // The request is stopped and unregistered on the first matching reply. The local deletion
        // uses the stored familyId, not a value taken from the event.
        if (needProcess(serial) && event.getCmd() == 203) {
            stopRequest(serial);
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                if (event.isSuccess()) {
                    //删除家庭在本地的数据
                    FamilyDao.getInstance().deleteByFamilyId(familyId);
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                }
                onResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public abstract void onResult(BaseEvent baseEvent);

    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }
}
