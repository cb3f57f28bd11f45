/*
 * Sends command 502 to rename a lock user, and optionally to set a new user-id text, then mirrors
 * the change locally. The request carries only uid. The new name and user-id are kept in fields
 * and read when the reply arrives, so a second sendUpdate before the first reply replaces the
 * values that reply will use. On success a pool thread writes the database and the listener gets
 * status, userId and uniqueId on the main thread. On failure the listener gets the status with -1
 * for both ids, and a JSON error before sending reports status 1.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApPacketFactory;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DoorUserBindDao;

import org.json.JSONException;
import org.json.JSONObject;

import executor2.ThreadPoolManager;

/**
 * Ap修改门锁用户
 */
public class DoorUserUpdateCommand extends ApRequestManager implements Handler.Callback {

    private UpdateCallback listener;

    private String newName;//new name
    private String newUserId;

    private Handler mainHandler;
    private static final int MSG_RESULT2 = 0x01;

    public DoorUserUpdateCommand(Context context, UpdateCallback listener) {
        super(context);
        this.listener = listener;
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    public void updateName(String uid, String newName) {
        // An empty user-id means no user-id change, because the reply handler skips that step when
        // newUserId is empty.
        String newUserId = "";
        sendUpdate(uid, newName, newUserId);
    }

    public void sendUpdate(String uid, String newName, String newUserId) {
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // Only uid goes in the payload; name and user-id stay on this object.
            ApCommand apCommand = ApPacketFactory.buildCommand(jsonObject, 502);
            apCommand.setUid(uid);
            // Stored before submitRequest so the reply handler can read them.
            this.newName = newName;
            this.newUserId = newUserId;
            submitRequest(apCommand);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
            if (listener != null) {
                // Status 1 with -1 ids is reported when the payload cannot be built.
                listener.onUpdateResult(1, -1, -1);
            }
        }
    }

    public void setListener(UpdateCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_RESULT2) {
            if (listener != null) {
                // obj carries the boxed uniqueId, unboxed here.
                listener.onUpdateResult(msg.arg1, msg.arg2, (int) msg.obj);
            }
        }
        return false;
    }

    @Override
    public void onResult(final BaseApResult apResult) {
        super.onResult(apResult);
        if (apResult.isSuccess()) {
            // Database writes run on a pool thread; the result reaches the listener later through
            // mainHandler.
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    String uid = apResult.uid;
                    JSONObject jsonObject = apResult.jsonObject;
                    final int uniqueId = jsonObject.optInt("uniqueId");
                    final int modifiedRecord = jsonObject.optInt("modifiedRecord");
                    final int userId = jsonObject.optInt("userId");
                    // Saves a type-0 "name" record. Its param (extAddr) and key are reused to
                    // write the bind row: uid "abc", userId 3 and uniqueId 9 give bindId
                    // "abc|3|9".
                    DataModifyRecord modifyRecord = DoorUserRecordHelper.createModifyRecord(uid, "name", newName, userId, uniqueId, modifiedRecord, 0);
                    if (modifyRecord != null) {
                        DoorUserRecordHelper.addDoorUser(uid, modifyRecord.getParam(), modifyRecord.getItemUniqueId(), userId, newName, uniqueId, modifiedRecord);
                    }
                    if (!TextUtils.isEmpty(newUserId)) {
                        // Records the user-id change as type 1 and writes the field onto the row
                        // just saved.
                        DoorUserRecordHelper.createModifyRecord(uid, "userId", newUserId, userId, uniqueId, modifiedRecord, 1);
                        DoorUserBindDao.getInstance().updateFieldByUidAuthorizedIdAndUniqueId(uid, userId, uniqueId, modifiedRecord, "userId", newUserId);
                    }

                    Message msg = mainHandler.obtainMessage(MSG_RESULT2);
                    msg.arg1 = apResult.status;
                    msg.arg2 = userId;
                    // arg1 and arg2 already hold status and userId, so uniqueId travels boxed in
                    // obj.
                    msg.obj = uniqueId;
                    mainHandler.sendMessage(msg);
                }
            });
        } else if (listener != null) {
            // Failure is reported directly on the thread that delivered onResult, with -1 for both
            // ids.
            listener.onUpdateResult(apResult.status, -1, -1);
        }
    }

    public interface UpdateCallback {
        /**
         * @param status
         * @param userId   authorizedId, -1 means invalid value
         * @param uniqueId
         */
        void onUpdateResult(int status, int userId, int uniqueId);
    }
}
