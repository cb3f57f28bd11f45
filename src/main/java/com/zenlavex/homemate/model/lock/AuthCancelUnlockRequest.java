/*
 * Sends a command built from a user id, device id and authorization id, then handles the
 * AuthCancelUnlockEvent reply whose cmd is 106. cancelUnlock stores the authorization id under the
 * command's serial in pendingCodes. onEventMainThread takes it back out by the reply's serial, so
 * several requests on the one shared instance each find their own id. onAsyncException posts a 106
 * event carrying the failure result, so failures take the same path as server replies. On success
 * the matching local authorized-unlock row is deleted before eventDataListener is told.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.event.lock.AuthCancelUnlockEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送 删除 某一用户的开锁密码数 请求
 */
public class AuthCancelUnlockRequest extends BaseRequest2 {

    private static AuthCancelUnlockRequest instance = new AuthCancelUnlockRequest();

    /**
     * Maps each command serial to the authorization id passed to cancelUnlock; an entry lives
     * until the reply with that serial is handled.
     */
    private Map<Long, String> pendingCodes;

    /**
     * 发送 删除某一用户的开锁密码 请求
     */
    private AuthCancelUnlockRequest() {
        super();
        pendingCodes = new HashMap<>();
    }

    /**
     * 锁-获取AuthCancelUnlockRequest实例
     *
     * @return AuthCancelUnlockRequest实例
     */
    public static AuthCancelUnlockRequest getInstance() {
        return instance;
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new AuthCancelUnlockEvent(106,
                serial, uid, result));
    }

    public final void onEventMainThread(AuthCancelUnlockEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        if (event.getCmd() == 106) {
            unregisterEvent(this);
            // Removed before the isUpdateData check, so the entry is dropped on every path past
            // this point, including that early return.
            String authorizedUnlockId = pendingCodes.remove(serial);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            /*结果26也按成功返回.*/
            if (event.getResult() == 26) {
                event.setResult(0);
            }
            if (event.isSuccess()) {
                // Only a successful reply deletes the local row.
                AuthUnlockDao.getInstance().deleteByAuthorizedUnlockId(authorizedUnlockId);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 删除授权开锁数据
     *
     * @param uid       用户id
     * @param deviceId  设备id
     * @param authorize 授权开锁id
     */
    public void cancelUnlock(String uid, String deviceId, String authorize) {
        Command command = ServerRequestBuilder.requestAuthorizedUnlock(mContext, uid, deviceId, authorize);
        // Stored before doRequestAsync, so the entry is already in place when any outcome for this
        // serial is handled.
        pendingCodes.put(command.getSerial(), authorize);
        doRequestAsync(mContext, this, command);
    }

}
