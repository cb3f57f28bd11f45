/*
 * Sends cmd 243 for one DoorUserBind and, on a successful reply, marks the local bind with that
 * extAddr and authorized id as deleted. unbindDoorUser keeps the bind in pendingBinds under the
 * command serial until the reply, so several unbinds can be in flight on one instance. Both
 * handlers end in notifyResult, which unregisters and gives the result code to the listener.
 */
package com.zenlavex.homemate.model.lock.ble;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙锁解绑某人的开锁密码.
 */
public class BleDoorUserUnbindRequest extends BaseRequest2 {

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        notifyResult(event);
    }


    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // isSuccess is checked again inside the success handler; only when it holds is the entry
        // taken out of pendingBinds.
        if (event.isSuccess()) {
            final DoorUserBind doorUserBind = pendingBinds.remove(event.getSerial());
            if (doorUserBind != null) {
                DoorUserBindDao.getInstance().markDeletedByExtAddrAndAuthorizedId(doorUserBind.getExtAddr(), doorUserBind.getAuthorizedId());
            }
        }

        notifyResult(event);
    }

    private void notifyResult(BaseEvent event) {
        unregisterEvent(this);
        if (event != null && listener != null) {
            listener.onResult(event.getResult());
        }
    }

    private DoorUserUnbindListener listener;

    /**
     * Maps command serial to the bind being unbound; entries are removed only on a successful
     * reply.
     */
    private Map<Long, DoorUserBind> pendingBinds = new HashMap<>();

    public DoorUserUnbindListener getListener() {
        return listener;
    }

    /**
     * 解绑开锁密码、指纹、卡电子信息或者遥控.
     *
     * @param doorUserBind 开锁密码、指纹、卡电子信息或者遥控的权限角色
     * @param timeStamp    修改时间
     */
    public void unbindDoorUser(DoorUserBind doorUserBind, long timeStamp) {
        this.cmd = 243;
        Command command = ServerRequestBuilder.uploadDoorUserBind(mContext, doorUserBind, timeStamp);
        // Stored before sending so the reply handler can find the bind by serial.
        pendingBinds.put(command.getSerial(), doorUserBind);
        doRequestAsync(mContext, this, command);
    }

    public void setListener(DoorUserUnbindListener listener) {
        this.listener = listener;
    }

    public interface DoorUserUnbindListener {
        public void onResult(int result);
    }
}
