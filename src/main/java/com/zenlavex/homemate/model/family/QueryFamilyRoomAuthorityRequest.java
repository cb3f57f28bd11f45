/*
 * Sends a family-room authority query (command 234) built from a user id and a room id. The reply
 * is passed unchanged to onQueryResult and the optional listener on the main thread. A failed send
 * is reposted as an event of the same command, so it follows the same path; release stops the
 * request and unregisters.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 查询家庭房间权限
 */

public abstract class QueryFamilyRoomAuthorityRequest extends BaseRequest2 {

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new QueryFamilyRoomAuthroityEvent(new BaseEvent(234, serial, result)));
    }

    public final void onEventMainThread(QueryFamilyRoomAuthroityEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 234) {
                stopRequest(serial);
                // Nothing is cached or changed locally; reading the reply is left to the subclass.
                if (!isUpdateData(serial, event.getResult())) {
                    onQueryResult(event);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }

    public abstract void onQueryResult(BaseEvent event);


    public void queryFamilyRoomAuthority(String userId, String roomId) {
        Command command = ServerRequestBuilder.requestUserFamilyLink(userId, roomId);
        doRequestAsync(mContext, this, command);
    }


    public void release() {
        stopRequest();
        unregisterEvent(this);
    }
}
