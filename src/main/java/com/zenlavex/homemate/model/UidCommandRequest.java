/*
 * Sends a command whose JSON body holds only a uid, using command code 372 set in the constructor.
 * Success and failure results both pass their result code to onCommandResult. Each result hook
 * calls the superclass first, then the empty onCommandResult, which subclasses override.
 */
package com.zenlavex.homemate.model;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONObject;

public class UidCommandRequest extends BaseRequest2 {

    public UidCommandRequest() {
        this.cmd = 372;
    }


    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        onCommandResult(baseEvent.getResult());
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        onCommandResult(baseEvent.getResult());

    }

    public void onCommandResult(int result) {

    }

    /**
     * 发送带uid的命令
     *
     * @param uid
     */
    public void sendUidCommand(String uid) {
        // A null or empty uid sends nothing and produces no callback; any exception while building
        // or sending is printed and also produces no callback.
        if (!TextUtils.isEmpty(uid)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", uid);
                Command command = ServerRequestBuilder.sendCommand(cmd, jsonObject);
                doRequestAsync(mContext, this, command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
