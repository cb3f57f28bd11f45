/*
 * Sends command 503 to add a user to a lock for a uid and user number, storing the user number
 * under the request serial so the reply can be matched. When the reply arrives, status 32 is
 * rewritten to 0 and counts as success. On success, a pool thread passes the reply's uniqueId and
 * modifiedRecord to DoorUserRecordHelper.updateAuthorizedId, then posts the result to the main
 * looper, where handleMessage calls onResult2. On failure, onResult2 runs at once on the thread
 * that delivered onResult.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApPacketFactory;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import executor2.ThreadPoolManager;

/**
 * Ap添加用户
 */
public class AddDoorUserCommand extends ApRequestManager implements Handler.Callback {

    /**
     * Request serial to user number; addUser fills it and onResult consumes each entry once by
     * apResult.serial.
     */
    private HashMap<Long, Integer> pendingUserIds = new HashMap<>(1);
    private Handler mainHandler;

    private static final int MSG_RESULT3 = 0x01;

    public AddDoorUserCommand(Context context) {
        super(context);
        // The callback is this object, so messages posted from the pool thread reach handleMessage
        // on the main thread.
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_RESULT3) {
            BaseApResult apResult = (BaseApResult) msg.obj;
            onResult2(apResult);
        }
        return false;
    }

    @Override
    public final void onResult(final BaseApResult apResult) {
        super.onResult(apResult);
        // The entry is removed, so a later reply with the same serial finds no user number.
        final int userId = pendingUserIds.remove(apResult.serial);
        // 状态32按成功处理
        if (apResult.status == 32) {
            apResult.status = 0;
        }
        if (apResult.isSuccess()) {
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    String uid = apResult.uid;
                    JSONObject jsonObject = apResult.jsonObject;
                    final int uniqueId = jsonObject.optInt("uniqueId");
                    final int modifiedRecord = jsonObject.optInt("modifiedRecord");
                    // updateAuthorizedId deletes the local bind row for uid and userId, then saves
                    // a type-2 modify record keyed "uid|userId|uniqueId".
                    DoorUserRecordHelper.updateAuthorizedId(uid, userId, uniqueId, modifiedRecord);
                    Message msg = mainHandler.obtainMessage(MSG_RESULT3);
                    msg.obj = apResult;
                    mainHandler.sendMessage(msg);
                }
            });
        } else {
            onResult2(apResult);
        }
    }

    /**
     * Hook for subclasses; it gets the status already rewritten from 32 to 0.
     */
    public void onResult2(BaseApResult apResult) {

    }

    public void addUser(String uid, int userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userId", userId);
            ApCommand apCommand = ApPacketFactory.buildCommand(jsonObject, 503);
            apCommand.setUid(uid);
            // Registered before submitRequest so a fast reply still finds the user number.
            pendingUserIds.put(apCommand.getSerial(), userId);
            submitRequest(apCommand);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
        }
    }

}
