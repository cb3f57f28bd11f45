package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 查询家庭设备权限 (cmd 235) for callers that only want the answer: onDevicesResult and the event
 * data listener get it; storing the authorities is left to QueryFamilyDeviceAuthority.
 */
public abstract class QueryFamilyDeviceAuthorityRequest extends BaseRequest2 {

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new QueryFamilyDeviceAuthroityEvent(new BaseEvent(235, serial, result)));
    }

    public final void onEventMainThread(QueryFamilyDeviceAuthroityEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 235) {
            stopRequest(serial);
            if (!isUpdateData(serial, event.getResult())) {
                onDevicesResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public abstract void onDevicesResult(BaseEvent event);

    /**
     * The devices the user may use in the family.
     */
    public void queryDevices(String userId, String familyId) {
        Command command = CmdManager.queryFamilyDeviceAuthority(userId, familyId, null);
        doRequestAsync(mContext, this, command);
    }

    public void release() {
        stopRequest();
        unregisterEvent(this);
    }
}
