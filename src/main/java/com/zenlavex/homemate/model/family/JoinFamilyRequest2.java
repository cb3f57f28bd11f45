/*
 * Asks the server to join a family and routes the answer through one main-thread handler keyed on
 * command 227; transport failures take the same route. The handler stops and unregisters the
 * request and refreshes the home view on success. It then calls onResult and any
 * eventDataListener.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.JoinFamilyResponseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 应用层与云端交互，申请加入家庭。
 */
public abstract class JoinFamilyRequest2 extends BaseRequest2 {
    private String familyId;

    public void joinFamily(String familyId, int userType) {
        Command command = ServerRequestBuilder.requestFamilyJoin(familyId, userType);
        this.familyId = familyId;
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String result, long serial, int errorCode) {
        // A failure is posted as a JoinFamilyResponseEvent so it reaches onEventMainThread the
        // same way a server reply does.
        EventBus.getDefault().post(new JoinFamilyResponseEvent(new BaseEvent(227, serial, result, errorCode)));
    }

    public final void onEventMainThread(JoinFamilyResponseEvent event) {
        long serial = event.getSerial();
        // Events for other serials or commands are ignored. When isUpdateData returns true for the
        // result, neither onResult nor the listener is called.
        if (needProcess(serial) && event.getCmd() == 227) {
            stopRequest(serial);
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                if (event.isSuccess()) {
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
