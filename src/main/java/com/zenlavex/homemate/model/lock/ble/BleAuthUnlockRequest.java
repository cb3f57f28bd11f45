/*
 * Sends cmd 247 for one authorized unlock on a device. When the base class reports success, it
 * removes local traces of that authorization: the door-user bind for the device's extAddr and
 * authorized id is marked deleted, the authorized-unlock row is deleted, and push messages for the
 * current family, device and authorized id (type argument 4) are deleted. authorizeUnlock keeps
 * the device and unlock data per command serial in two maps, which the success handler empties, so
 * overlapping requests stay apart. Both success and failure end in notifyResult, which gives only
 * the result code to AuthUnlockListener.
 */
package com.zenlavex.homemate.model.lock.ble;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙锁授权开锁请求,成功后清除本地对应的授权数据.
 */
public class BleAuthUnlockRequest extends BaseRequest2 {

    /**
     * Filled together with pendingUnlockData under the same serial, and read back only in the
     * success handler.
     */
    private Map<Long, Device> pendingDevices = new HashMap<>();

    private Map<Long, AuthUnlockData> pendingUnlockData = new HashMap<>();

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        unregisterEvent(this);
        notifyResult(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        unregisterEvent(this);
        final Device device = pendingDevices.remove(event.getSerial());
        final AuthUnlockData authUnlockData = pendingUnlockData.remove(event.getSerial());
        // Cleanup needs both entries; without them nothing local changes, but the listener is
        // still notified.
        if (device != null && authUnlockData != null) {
            DoorUserBindDao.getInstance().markDeletedByExtAddrAndAuthorizedId(device.getExtAddr(), authUnlockData.getAuthorizedId());
            AuthUnlockDao.getInstance().deleteByAuthorizedUnlockId(authUnlockData.getAuthorizedUnlockId());
            MessagePushDao messagePushDao = new MessagePushDao();
            messagePushDao.deleteByFamilyTaskTypeAuthorized(FamilyHelper.getCurrentFamilyId(), device.getDeviceId(), 4, authUnlockData.getAuthorizedId());
        }
        notifyResult(event);
    }


    public void authorizeUnlock(Device device, AuthUnlockData authUnlockData) {
        // Set on the instance before the command is built; each call overwrites it.
        this.cmd = 247;
        Command command = ServerRequestBuilder.sendDeviceUser(mContext, device,
                authUnlockData.getAuthorizedId());
        // Recorded before sending so the success handler can look both up by serial.
        pendingDevices.put(command.getSerial(), device);
        pendingUnlockData.put(command.getSerial(), authUnlockData);
        doRequestAsync(mContext, this, command);
    }


    private void notifyResult(BaseEvent event) {
        // A null event or an unset listener means nothing is reported.
        if (event != null && listener != null) {
            listener.onResult(event.getResult());
        }


    }

    private AuthUnlockListener listener;

    public AuthUnlockListener getListener() {
        return listener;
    }

    public void setListener(AuthUnlockListener listener) {
        this.listener = listener;
    }

    public interface AuthUnlockListener {
        public void onResult(int result);
    }
}
