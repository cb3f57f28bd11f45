/*
 * Cancels a user's data migration by sending the uid as command 327 and reporting only a result
 * code. requestUidCancel stores the uid, builds the body, keeps the cmd and sends the command
 * asynchronously. Whichever main-thread callback fires calls finishRequest. That method
 * unregisters this object and passes the event's result to onResult, or 1 when the event is null.
 */
package com.zenlavex.homemate.model.datamigration;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消数据迁移
 */
public class UidMigrationCancel extends BaseRequest2 {
    private static final String uidKey = "uid";
    private String uid;

    /**
     * No payload is read; the result code is the only thing a caller learns.
     */
    private void finishRequest(BaseEvent event) {
        unregisterEvent(this);
        int result = event != null ? event.getResult() : 1;
        onResult(result);
    }

    /**
     * 获取请求体
     */
    @Override
    protected final JSONObject getRequestObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(uidKey, uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 请求结果
     */
    public void onResult(int result) {

    }

    /**
     * The uid is assigned before the body is built, because getRequestObject reads the field.
     */
    public void requestUidCancel(String uid) {
        this.uid = uid;
        Command command = ServerRequestBuilder.sendCommand(327, getRequestObject());
        this.cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    /**
     * Base handling runs first on both paths, and then the shared finishRequest.
     */
    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        finishRequest(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        finishRequest(event);
    }
}
