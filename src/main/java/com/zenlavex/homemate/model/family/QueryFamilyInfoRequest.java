package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 查询家庭信息（例如扫描家庭二维码后）: cmd 241. The answer (a QueryFamilyInfoEvent holding the
 * family, or a failure) comes to onResult on the main thread.
 */
public abstract class QueryFamilyInfoRequest extends BaseRequest2 {

    public void queryFamilyInfo(String familyId) {
        Command command = ServerRequestBuilder.requestFamilyQuery(familyId);
        doRequestAsync(mContext, this, command);
    }

    public void cancelRequest() {
        stopRequest();
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // A send failure is posted as a cmd 241 event, so it reaches onEventMainThread like a reply.
        EventBus.getDefault().post(new QueryFamilyInfoEvent(new BaseEvent(241, serial, uid, errorCode)));
    }

    /**
     * Every registered instance receives every QueryFamilyInfoEvent; the serial check keeps only
     * this request's reply.
     */
    public final void onEventMainThread(QueryFamilyInfoEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 241) {
            stopRequest(serial);
            unregisterEvent(this);
            onResult(event);
        }
    }

    public abstract void onResult(BaseEvent baseEvent);
}
