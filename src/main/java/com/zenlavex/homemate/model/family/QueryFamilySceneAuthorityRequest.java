/*
 * Sends a family scene-authority query (command 259) for a user and a family. The reply is passed
 * straight to onQueryResult and the optional listener on the main thread. A failed send becomes an
 * event of the same command, so both outcomes share one handler.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

public abstract class QueryFamilySceneAuthorityRequest extends BaseRequest2 {

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new QueryFamilySceneAuthroityEvent(new BaseEvent(259, serial, result)));
    }

    public final void onEventMainThread(QueryFamilySceneAuthroityEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 259) {
                // Stops the request for this serial but stays registered; only release
                // unregisters.
                stopRequest(serial);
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


    public void queryFamilySceneAuthority(String userId, String familyId) {
        Command command = ServerRequestBuilder.requestUserFamilyDelete(userId, familyId);
        doRequestAsync(mContext, this, command);
    }


    /**
     * Stops any pending request and unregisters from the bus.
     */
    public void release() {
        stopRequest();
        unregisterEvent(this);
    }
}
