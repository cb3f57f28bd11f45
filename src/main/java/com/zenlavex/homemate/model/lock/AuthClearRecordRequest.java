/*
 * Sends a command built from uid, device id, type and user id, and relays the AuthClearRecordEvent
 * reply whose cmd is 114 to eventDataListener. onAsyncException posts a 114 event carrying the
 * failure result, so errors reach the listener through the same onEventMainThread path. No local
 * data is read or changed; the result is passed on as received.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.lock.AuthClearRecordEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 清除云端历史记录.
 */
public class AuthClearRecordRequest extends BaseRequest2 {
    private static AuthClearRecordRequest instance = new AuthClearRecordRequest();

    private AuthClearRecordRequest() {
        super();
    }

    /**
     * 清除云端历史记录
     *
     * @return AuthClearRecordRequest实例
     */
    public static AuthClearRecordRequest getInstance() {
        return instance;
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new AuthClearRecordEvent(114, serial, uid, result));
    }

    /**
     * Replies rejected by needProcess, or whose cmd is not 114, are ignored. Otherwise stopRequest
     * and unregisterEvent run before the listener, which may be null.
     */
    public final void onEventMainThread(AuthClearRecordEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        if (event.getCmd() == 114) {
            stopRequest(serial);
            unregisterEvent(this);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 清除云端某设备历史记录
     *
     * @param uid      用户id
     * @param deviceId 设备id
     * @param type     类型
     * @param userId   用户id
     */
    public void clearRecord(String uid, String deviceId, int type, String userId) {
        Command command = ServerRequestBuilder.requestDeviceUserBind(mContext, uid, deviceId, type, userId);
        doRequestAsync(mContext, this, command);
    }

}
