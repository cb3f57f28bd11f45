/*
 * Queries one item of a lock user by userKey with command 505. On success it records a change with
 * an empty value for that item and clears the same field in the local door-user binding. The
 * request state lives in fields set by requestLockPwd, and the outcome reaches the optional
 * OnResultCallback as a result code.
 */
package com.zenlavex.homemate.model.lock.olock;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserRecordHelper;
import com.zenlavex.homemate.model.BaseRequest2;

import org.json.JSONObject;

import executor2.ThreadPoolManager;

public class LockPwdRequest extends BaseRequest2 {

    private String extAddr;

    private int userId;

    private OnResultCallback callback;

    private DoorUserRecordHelper pwdHelper;

    public void requestLockPwd(String uid, int userId, String userKey) {
        cmd = 505;
        final Command command = ServerRequestBuilder.queryUserItem(uid, userId, userKey);
        pwdHelper = new DoorUserRecordHelper();
        pwdHelper.setItem(userKey);
        // The lock uid, user id and item name are kept in fields for the success handler, so a
        // second call before the first reply overwrites them.
        this.extAddr = uid;
        this.userId = userId;
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        MyLogger.ylog().i("onMainThreadFailResult: " + new Gson().toJson(event));
        notifyCallback(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        MyLogger.ylog().i("onMainThreadSuccessResult: " + new Gson().toJson(event));
        if (event.isSuccess()) {
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    JSONObject payload = event.getPayloadJson();
                    // optInt gives 0 when uniqueId or modifiedRecord is missing from the payload.
                    int uniqueId = payload.optInt("uniqueId");
                    int modifiedRecord = payload.optInt("modifiedRecord");

                    String userKey = pwdHelper.getItem();
                    // Both the change record and the binding update below write an empty string
                    // for the item.
                    DoorUserRecordHelper.createModifyRecord(extAddr, userKey, "", userId, uniqueId, modifiedRecord,
                            1);


                    DoorUserBindDao userBindDao = DoorUserBindDao.getInstance();
                    userBindDao.updateFieldByUidAndAuthorizedId(extAddr, userId, userKey, "");

                    // Called on the pool thread, so on this path the callback runs off the main
                    // thread, while the failure path calls it on the main thread.
                    notifyCallback(event);
                }
            });
        }
    }

    private void notifyCallback(BaseEvent event) {
        // Unregisters before any callback, and skips the call when the event or the callback is
        // null.
        unregisterEvent(this);
        if (event != null && callback != null) {
            callback.onResult(event.getResult());
        }
    }

    public void setCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public OnResultCallback getCallback() {
        return callback;
    }

    public interface OnResultCallback {
        void onResult(int result);
    }
}
