/*
 * Sets one room's access level for a family member on the server. Replies and transport failures
 * both reach the main-thread handler as a room-authority event with command 236. The handler stops
 * the request and calls onResult and any eventDataListener.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityRoomEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 应用层与云端交互，修改家庭成员的房间权限
 */
public abstract class ModifyAuthorityRoomRequest extends BaseRequest2 {

    public void modifyAuthorityRoom(String familyId, String memberId, String roomId, int roomRight) {
        Command command = ServerRequestBuilder.setRoomAuthority(familyId, memberId, roomId, roomRight);
        doRequestAsync(mContext, this, command);
    }
    @Override
    protected void onAsyncException(String result, long serial, int errorCode) {
        // The failure event fills its last two fields with -1 and null.
        EventBus.getDefault().post(new ModifyAuthroityRoomEvent(236, serial, errorCode, -1, null));
    }

    public final void onEventMainThread(ModifyAuthroityRoomEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 236) {
            // The request is stopped but left registered; cancelRequest is the only path in this
            // class that unregisters it.
            stopRequest(serial);
            if (!isUpdateData(serial, event.getResult())) {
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
