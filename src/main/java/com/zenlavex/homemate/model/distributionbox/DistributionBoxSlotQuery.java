/*
 * Requests attribute data for one device and forwards each DistributionBoxDataQueryEvent reply to
 * eventDataListener without storing it. Unlike the other distribution box requests it is not a
 * singleton, and its handler doesn't unregister, so listening lasts until cancelListening. Errors
 * are posted as the same event type with command code 169 and no data.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 查询智能配电箱插槽信息
 */
public class DistributionBoxSlotQuery extends BaseRequest2 {

    @Override
    protected void onAsyncException(String cmd, long serial, int result) {
        EventBus.getDefault().post(new DistributionBoxDataQueryEvent(169, serial, cmd, result, null));
    }

    public final void onEventMainThread(DistributionBoxDataQueryEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public void requestSlotData(String uid, String deviceId, int delay) {
        // delay is passed unchanged to the command builder.
        Command command = ServerRequestBuilder.requestAttributeQuery(mContext, uid, deviceId, delay);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 取消监听
     */
    public void cancelListening() {
        unregisterEvent(this);
    }

}
