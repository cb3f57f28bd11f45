/*
 * Sends an unbind command for a device uid and, after a successful reply, removes that device's
 * local data. unBind stores the context, builds the command and starts the async request. The
 * reply arrives in onEventMainThread, which deletes the device row, the lock records of a BLE lock
 * and the app's data for that gateway, then calls onUnbindResult. onAsyncException posts the same
 * event type, so send failures pass through the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.DeviceUnbindEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.GatewayTool;

import de.greenrobot.event.EventBus;

/**
 * 解绑设备
 */
public class DeviceUnbind extends BaseRequest {

    private static final String TAG = DeviceUnbind.class.getSimpleName();
    /**
     * Set in unBind and read in the reply handler, so unBind must run before any reply is handled.
     */
    private Context mContext;

    public void unBind(Context context, String uid) {
        mContext = context;
        Command command = CmdManager.deviceUnbindCmd(context, uid);
        MyLogger.commLog().d("unBind()-command:" + command);
        doRequestAsync(context, this, command);
    }

    /**
     * 解绑设备回调
     *
     * @param event
     */
    public final void onEventMainThread(DeviceUnbindEvent event) {
        long reSerial = event.getSerial();
        // Only events whose serial needProcess accepts and whose command code is 72 are handled;
        // others are only logged.
        if (needProcess(reSerial) && event.getCmd() == 72) {
            stopRequest();
            unregisterEvent(this);
            String uid = event.getUid();
            //delete device data from database once receiving success unbind event
            int result = event.getResult();
            if (result == 0) {
                DeviceDao deviceDao = DeviceDao.getInstance();
                if (uid != null) {
                    // The event's uid is used as the extAddr to look up the device before its row
                    // is deleted, because removing lock records needs its deviceId.
                    Device device = deviceDao.getDeviceByColumn("extAddr", uid);
                    if (ProductManager.isBLELock(device)) {
                        //智能门锁删除开锁记录
                        AuthUnlockDao.getInstance().delAuthUnlock(device.getDeviceId(), false);
                        StatusRecordDao.getInstance().delStatusRecordByDeviceId(device.getDeviceId());
                    }
                    // Deletes the device only when the event carries a uid.
                    deviceDao.delDeviceByUid(uid);
                }
                //解绑后，清空APP关于此网关的数据
                GatewayTool.clearGateway(mContext, FamilyManager.getCurrentFamilyId(), uid);
            }
            // Called for success and failure alike; the method is empty here and left for
            // subclasses to override.
            onUnbindResult(event.getUid(), reSerial, event.getResult());
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public void onUnbindResult(String uid, long reSerial, int result) {

    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // A send failure becomes a DeviceUnbindEvent that carries uid, serial and errorCode, and
        // the handler reads errorCode as the result.
        EventBus.getDefault().post(new DeviceUnbindEvent(uid, 72,
                serial, errorCode));
    }

}
