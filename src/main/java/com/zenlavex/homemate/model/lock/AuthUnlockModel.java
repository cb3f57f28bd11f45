/*
 * Sends an authorized-unlock command through an eagerly created singleton and hands the matching
 * reply to eventDataListener. Replies arrive as AuthUnlockEvent on the main thread.
 * onAsyncException posts a synthetic event with the same cmd 105, so failures reach the same
 * handler.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public class AuthUnlockModel extends BaseRequest {
    private static AuthUnlockModel ourInstance = new AuthUnlockModel();

    public static AuthUnlockModel getInstance() {
        return ourInstance;
    }

    private AuthUnlockModel() {
    }

    /**
     * 蓝牙智能锁授权数据
     *
     * @param authUnLock
     */
    public void startAuthUnlock(BleLockAuthUnLock authUnLock) {
        Command command = CmdManager.authUnlock(mContext, authUnLock);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(AuthUnlockEvent event) {
        long reSerial = event.getSerial();
        // Only events with a serial this request is waiting for and cmd 105 are handled;
        // isUpdateData then decides whether the request is stopped and the event passed on.
        if (needProcess(reSerial)) {
            if (event.getCmd() == 105) {
                unregisterEvent(this);
                if (!isUpdateData(reSerial, event.getResult())) {
                    stopRequest(reSerial);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new AuthUnlockEvent(null, null, 105, serial, uid, errorCode, null));
    }
}
