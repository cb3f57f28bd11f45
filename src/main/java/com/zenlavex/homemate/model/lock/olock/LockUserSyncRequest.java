/*
 * Queries a lock user by id with command 503 and updates the local door-user record from the
 * reply. pendingValues maps each command serial to the user id it asked for, so the reply can find
 * that id. Results reach the overridable onLockUserResult on the main thread. Failures and
 * successes that update the database go through the Handler, and other results are passed on at
 * once.
 */
package com.zenlavex.homemate.model.lock.olock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserRecordHelper;
import com.zenlavex.homemate.model.BaseRequest2;

import java.util.HashMap;

import executor2.ThreadPoolManager;

import org.json.JSONObject;

public class LockUserSyncRequest extends BaseRequest2 implements Handler.Callback {

    private static final int MSG_UPLOAD = 1;

    /**
     * Serial-to-user-id map; written by sendLockUserCmd and read by the success callback.
     */
    private final HashMap<Long, Integer> pendingValues = new HashMap<>(1);

    private final Handler handler;

    public LockUserSyncRequest() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void sendLockUserCmd(String uid, int userId) {
        cmd = 503;
        final Command command = ServerRequestBuilder.queryUserById(uid, userId);
        pendingValues.put(command.getSerial(), userId);
        doRequestAsync(mContext, this, command);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPLOAD) {
            // msg.obj carries the BaseEvent posted by either callback.
            onLockUserResult((BaseEvent) msg.obj);
        }
        return false;
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        MyLogger.ylog().i("onMainThreadFailResult: " + new Gson().toJson(event));
        // Although this runs on the main thread, the failure is posted, so onLockUserResult runs
        // on a later pass of the loop.
        Message message = handler.obtainMessage(MSG_UPLOAD);
        message.obj = event;
        handler.sendMessage(message);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        MyLogger.ylog().i("onMainThreadSuccessResult: " + new Gson().toJson(event));
        // Removes and unboxes the user id stored for this serial.
        int srcValue = pendingValues.remove(event.getSerial());
        // A result of 32 is rewritten to 0 before the isSuccess check, so listeners see 0 for it.
        if (event.getResult() == 32) {
            event.setResult(0);
        }
        if (event.isSuccess()) {
            // The record update runs on a pool thread; the event is then posted back so
            // onLockUserResult runs on the main thread.
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    String uid = event.getUid();
                    JSONObject payload = event.getPayloadJson();
                    int uniqueId = payload.optInt("uniqueId");
                    int modifiedRecord = payload.optInt("modifiedRecord");

                    DoorUserRecordHelper.updateDoorUserRecord(uid, srcValue, uniqueId, modifiedRecord);
                    Message msg = handler.obtainMessage(MSG_UPLOAD);
                    msg.obj = event;
                    handler.sendMessage(msg);
                }
            });
        } else {
            onLockUserResult(event);
        }
    }

    /**
     * Empty hook for subclasses; it receives the event on the main thread.
     */
    public void onLockUserResult(BaseEvent event) {

    }
}
