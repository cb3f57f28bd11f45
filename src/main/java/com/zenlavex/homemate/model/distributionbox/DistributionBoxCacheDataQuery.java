/*
 * A single shared instance asks CmdManager for a distribution-box cache query and sends it. When
 * the matching DistributionBoxCacheDataEvent arrives on the main thread, successful data is stored
 * through DistributionBoxDao and the event is passed to eventDataListener. If no reply comes in
 * time, a failure event of the same type is posted on EventBus so the same handler deals with it.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxCacheDataEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public class DistributionBoxCacheDataQuery extends BaseRequest{

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static DistributionBoxCacheDataQuery ourInstance = new DistributionBoxCacheDataQuery();

    public static DistributionBoxCacheDataQuery getInstance() {
        return ourInstance;
    }

    private DistributionBoxCacheDataQuery() {
    }

    /**
     * 查询配电箱缓存信息
     * @param uid
     * @param deviceId
     * @param extAddr
     */
    public void queryDistributionBoxCacheData(String uid, String deviceId, String extAddr){
        Command cmd = CmdManager.queryDistributionBoxCacheData(mContext, uid, deviceId, extAddr);
        doRequestAsync(mContext, this, cmd);
    }

    public final void onEventMainThread(DistributionBoxCacheDataEvent event) {
        final long serial = event.getSerial();
        // Only events whose serial needProcess accepts are handled; others are ignored.
        if (needProcess(serial)) {
            unregisterEvent(this);
            //是否是脏数据
            if (!isUpdateData(serial, event.getResult())) {
                if (event.isSuccess()) {
                    MyLogger.jLog().d(event.getDistributionBoxCacheData().size());
                    DistributionBoxDao.getInstance().insertBoList(event.getDistributionBoxCacheData());
                }
                // stopRequest runs after the insert and before the listener, so the listener sees
                // data already in the DAO.
                stopRequest(serial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    /**
     * 当请求发出成功但是超时未返回数据时回调该方法
     *
     * @param uid       用户id
     * @param serial    serial
     * @param errorCode 错误码
     */
    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // The BaseEvent carries code 170, the serial, uid and error code, with null cache data,
        // and posting it routes the timeout back through onEventMainThread.
        EventBus.getDefault().post(new DistributionBoxCacheDataEvent(new BaseEvent(170, serial, uid, errorCode), null));
    }

    /**
     * No-argument wrapper so callers can unregister this instance from outside.
     */
    public void unregisterEvent() {
        unregisterEvent(this);
    }


}
