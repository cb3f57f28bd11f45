/*
 * Sends an add-user command (cmd 242) for a BLE lock, stores the returned door user binding
 * locally when the result is 0, and then reports the result code to the listener. Success and
 * failure replies both go through handle, so the listener is called in both cases.
 */
package com.zenlavex.homemate.model.lock.ble;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONObject;

public class BleLockAddUserRequest extends BaseRequest {


    private OnBleLockAddUserListener onBleLockAddUserListener;

    public void setOnBleLockAddUserListener(OnBleLockAddUserListener onBleLockAddUserListener) {
        this.onBleLockAddUserListener = onBleLockAddUserListener;
    }

    public void request(DoorUserBind doorUserBind, long time) {
        cmd = 242;
        Command command = CmdManager.bleAuthAddUser(mContext, doorUserBind, time);
        doRequestAsync(mContext, this, command);
    }


    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        handle(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handle(event);
    }

    private void handle(BaseEvent event) {
        unregisterEvent(this);
        // Only a zero result with a payload is stored: the payload's "doorUserBind" field is a
        // JSON string that is parsed into DoorUserBind and saved or updated in DoorUserBindDao.
        if (event != null && event.getResult() == 0) {
            JSONObject jsonObject = event.getPayloadJson();
            if (jsonObject != null) {
                String doorUserBindJson = jsonObject.optString(DOOR_USER_BIND);
                DoorUserBind doorUserBind = Json.get().toObject(doorUserBindJson, DoorUserBind.class);
                MyLogger.hlog().i("收到新创建doorUserBind" + doorUserBind);
                DoorUserBindDao.getInstance().saveOrUpdate(doorUserBind);
            }
        }
        // The listener receives the raw result code after any local save, for success and failure
        // alike.
        if (event != null && onBleLockAddUserListener != null) {
            onBleLockAddUserListener.onAddResult(event.getResult());
        }
    }


    /**
     * Payload key read in handle for the newly created binding.
     */
    public static final String DOOR_USER_BIND = "doorUserBind";

    public interface OnBleLockAddUserListener {

        /**
         * 添加成员结果
         *
         * @param result
         */
        void onAddResult(int result);
    }
}
