/*
 * Sends a query for the user's family list asynchronously and turns a request failure into a
 * QueryAdminFamilyEvent with command 240 posted on the EventBus. onEventMainThread receives such
 * events and drops those whose serial this request doesn't handle or whose command isn't 240. It
 * then stops the request and passes the event to the subclass's onQueryResult and to the data
 * listener, if one is set.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryAdminFamilyEvent;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 查询用户的管理员家庭
 */
public abstract class AdminFamilyQueryRequest extends BaseRequest2 {


    /**
     * 根据用户Id查询管理员家庭
     *
     * @param userId 用户Id
     */
    public void requestQuery(String userId) {
        Command command = ServerRequestBuilder.queryUserFamily(userId);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(final String uid, final long serial, final int result) {
        // The failure carries command 240 so that it passes the command check in
        // onEventMainThread.
        final QueryAdminFamilyEvent event = new QueryAdminFamilyEvent(new BaseEvent(240, serial, uid, result));
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(QueryAdminFamilyEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        if (event.getCmd() != 240) {
            return;
        }
        // The request is stopped before the isUpdateData check, so it is stopped even when that
        // check ends handling.
        stopRequest(serial);
        if (isUpdateData(serial, event.getResult())) {
            return;
        }
        onQueryResult(event);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    public abstract void onQueryResult(BaseEvent event);
}
