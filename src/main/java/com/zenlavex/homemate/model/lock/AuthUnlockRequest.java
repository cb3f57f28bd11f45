/*
 * Sends a BleLockAuthUnLock to the server through ServerRequestBuilder.uploadBleUnlockAuth and
 * passes the AuthUnlockEvent reply whose cmd is 105 to eventDataListener. onAsyncException builds
 * a 105 event with nulls for its other fields plus the failure result, so errors also come through
 * onEventMainThread. No local data is read or written.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 开锁发送开锁记录告知单品服务端.
 */
public class AuthUnlockRequest extends BaseRequest2 {

    private static AuthUnlockRequest instance = new AuthUnlockRequest();

    private AuthUnlockRequest() {
        super();
    }

    /**
     * 开锁发送开锁记录告知单品服务端.
     *
     * @return AuthUnlockRequest实例
     */
    public static AuthUnlockRequest getInstance() {
        return instance;
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new AuthUnlockEvent(null, null, 105,
                serial, uid, result, null));
    }

    public final void onEventMainThread(AuthUnlockEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        // unregisterEvent runs before isUpdateData. When isUpdateData returns true for the result,
        // stopRequest and the listener are both skipped.
        if (event.getCmd() == 105) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 开锁发送开锁记录告知单品服务端.
     *
     * @param bleLockAuthUnLock 用户授权开锁信息
     */
    public void unlock(BleLockAuthUnLock bleLockAuthUnLock) {
        Command command = ServerRequestBuilder.uploadBleUnlockAuth(mContext, bleLockAuthUnLock);
        doRequestAsync(mContext, this, command);
    }

}
