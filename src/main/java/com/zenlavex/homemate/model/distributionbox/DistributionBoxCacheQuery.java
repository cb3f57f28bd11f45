/*
 * Singleton request that asks the server for cached data of a device by uid, extAddr and deviceId,
 * and stores the returned records. A reply arrives as a DistributionBoxCacheDataEvent on the main
 * thread. onEventMainThread accepts it only for a serial that needProcess approves, writes the
 * records through DistributionBoxDao on success, and hands the event to eventDataListener.
 * onAsyncException posts an event of the same type carrying the error result, so errors take the
 * same path.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxCacheDataEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 查询智能配电箱信息
 */
public class DistributionBoxCacheQuery extends BaseRequest2 {

    private static DistributionBoxCacheQuery instance = new DistributionBoxCacheQuery();

    private DistributionBoxCacheQuery() {

    }

    public static DistributionBoxCacheQuery getInstance() {
        return instance;
    }

    @Override
    protected void onAsyncException(String cmd, long serial, int result) {
        // Uses command code 170 and passes no data list.
        EventBus.getDefault().post(new DistributionBoxCacheDataEvent(new BaseEvent(170, serial, cmd, result), null));
    }

    public final void onEventMainThread(DistributionBoxCacheDataEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            // Listening stops as soon as a reply with a matching serial arrives, before its result
            // is examined.
            unregisterEvent(this);
            // Storing, stopRequest and the listener call all wait until isUpdateData returns false
            // for this serial and result.
            if (!isUpdateData(serial, event.getResult())) {
                if (event.isSuccess()) {
                    MyLogger.jLog().d(event.getDistributionBoxCacheData().size());
                    DistributionBoxDao.getInstance().insertBoList(event.getDistributionBoxCacheData());
                }
                stopRequest(serial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public void requestCacheData(String uid, String extAddr, String deviceId) {
        Command command = ServerRequestBuilder.requestDeviceByExtAddr(mContext, uid, extAddr, deviceId);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 取消监听
     */
    public void cancelListening() {
        unregisterEvent(this);
    }
}
