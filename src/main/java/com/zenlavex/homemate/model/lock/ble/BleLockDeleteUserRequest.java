/*
 * Sends a delete-user command (cmd 243) for a BLE lock. When the reply succeeds, it marks the
 * local binding deleted and then reports the result code. Replies are matched to requests by
 * command serial, so one instance can have several deletions pending.
 */
package com.zenlavex.homemate.model.lock.ble;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class BleLockDeleteUserRequest extends BaseRequest {

    private OnBleLockDeleteUserListener onBleLockDeleteUserListener;

    public OnBleLockDeleteUserListener getOnBleLockDeleteUserListener() {
        return onBleLockDeleteUserListener;
    }

    public void setOnBleLockDeleteUserListener(OnBleLockDeleteUserListener onBleLockDeleteUserListener) {
        this.onBleLockDeleteUserListener = onBleLockDeleteUserListener;
    }

    /**
     * Binding to delete, keyed by command serial; it is filled in request before sending so the
     * reply can find its binding.
     */
    private Map<Long, DoorUserBind> mDoorUserBindMap = new HashMap<>();

    public void request(DoorUserBind doorUserBind, long time) {
        cmd = 243;
        Command command = CmdManager.bleAuthDeleteUser(mContext, doorUserBind, time);
        mDoorUserBindMap.put(command.getSerial(), doorUserBind);
        doRequestAsync(mContext, this, command);
    }


    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // Only a successful reply takes the entry out of the map and marks the binding deleted by
        // its extAddr and authorizedId.
        if (event.isSuccess()) {
            DoorUserBind doorUserBind = mDoorUserBindMap.remove(event.getSerial());
            if (doorUserBind != null) {
                DoorUserBindDao.getInstance().markDeletedByExtAddrAndAuthorizedId(doorUserBind.getExtAddr(), doorUserBind.getAuthorizedId());
            }
        }
        handle(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handle(event);
    }

    /**
     * Reports the result code for both success and failure after unregistering from events.
     */
    private void handle(BaseEvent event) {
        unregisterEvent(this);
        if (event != null && onBleLockDeleteUserListener != null) {
            onBleLockDeleteUserListener.onDeleteResult(event.getResult());
        }
    }

    public interface OnBleLockDeleteUserListener {

        /**
         * 删除成员结果
         *
         * @param result
         */
        void onDeleteResult(int result);
    }
}
