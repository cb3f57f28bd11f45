/*
 * Singleton request that sends a bind-by-extAddr command for a uid and passes the
 * ControllerDataQueryEvent reply to eventDataListener without storing anything. onAsyncException
 * posts the same event type with command code 206 and no data, so errors reach the listener
 * through the same handler.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 查询智能配电箱信息
 */
public class DistributionBoxDataQuery extends BaseRequest2 {

    private static DistributionBoxDataQuery instance = new DistributionBoxDataQuery();

    private DistributionBoxDataQuery() {

    }

    public static DistributionBoxDataQuery getInstance() {
        return instance;
    }

    @Override
    protected void onAsyncException(String cmd, long serial, int result) {
        EventBus.getDefault().post(new ControllerDataQueryEvent(new BaseEvent(206, serial, cmd, result), null));
    }

    public final void onEventMainThread(ControllerDataQueryEvent event) {
        long serial = event.getSerial();
        // Unlike the cache query, this handler doesn't unregister on a reply; listening goes on
        // until cancelListening is called.
        if (needProcess(serial)) {
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public void requestData(String uid, String extAddr) {
        Command command = ServerRequestBuilder.bindDeviceExtAddr(mContext, uid, extAddr);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 取消监听
     */
    public void cancelListening() {
        unregisterEvent(this);
    }
}
