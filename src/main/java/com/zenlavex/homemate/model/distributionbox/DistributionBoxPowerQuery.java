/*
 * Singleton request that queries the total power of a distribution box by uid and extAddr and
 * forwards the ControllerQueryPowerEvent reply to eventDataListener. Errors are posted as the same
 * event type with command code 159 and no data.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ControllerQueryPowerEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 查询智能配电箱总功率信息
 */
public class DistributionBoxPowerQuery extends BaseRequest2 {

    private static DistributionBoxPowerQuery instance = new DistributionBoxPowerQuery();

    private DistributionBoxPowerQuery() {

    }

    public static DistributionBoxPowerQuery getInstance() {
        return instance;
    }

    @Override
    protected void onAsyncException(String cmd, long serial, int result) {
        EventBus.getDefault().post(new ControllerQueryPowerEvent(159, serial, cmd, result, null));
    }

    public final void onEventMainThread(ControllerQueryPowerEvent event) {
        long serial = event.getSerial();
        // Events of this type carrying any command other than 159 are ignored, even when the
        // serial matches.
        if (needProcess(serial) && event.getCmd() == 159) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public void queryPower(String uid, String extAddr) {
        Command command = ServerRequestBuilder.queryDeviceByUid(mContext, uid, extAddr);
        doRequestAsync(mContext, this, command);
    }

}
