/*
 * Sends a command built by ServerRequestBuilder.bindUserPhone from uid, device id, authorization
 * id and user id, and relays the AuthResendUnlockEvent reply whose cmd is 108 to
 * eventDataListener. onAsyncException posts a 108 event with the failure result, so errors flow
 * through onEventMainThread like server replies. Nothing local is stored or updated.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.lock.AuthResendUnlockEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 再次发送开锁密码请求.
 */
public class AuthResendUnlockRequest extends BaseRequest2 {
    private static AuthResendUnlockRequest instance = new AuthResendUnlockRequest();

    private AuthResendUnlockRequest() {
        super();
    }

    /**
     * 获取AuthResendUnlockRequest实例.
     *
     * @return AuthResendUnlockRequest实例
     */
    public static AuthResendUnlockRequest getInstance() {
        return instance;
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new AuthResendUnlockEvent(108, serial, uid, result));
    }

    /**
     * Only a 108 event that needProcess accepts is handled. stopRequest and unregisterEvent then
     * always run before the optional listener, with no isUpdateData check.
     */
    public final void onEventMainThread(AuthResendUnlockEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        if (event.getCmd() == 108) {
            stopRequest(serial);
            unregisterEvent(this);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 请求重新发送开锁密码.
     *
     * @param uid           用户id
     * @param deviceId      设备id
     * @param authorizeUnId 授权开锁id
     * @param userId        用户id
     */
    public void resendUnlock(String uid, String deviceId, String authorizeUnId, String userId) {
        Command command = ServerRequestBuilder.bindUserPhone(mContext, uid, deviceId, authorizeUnId, userId);
        doRequestAsync(mContext, this, command);
    }

}
