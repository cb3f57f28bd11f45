/*
 * Builds command 500 carrying only the uid, asking a lock for its user list, and submits it;
 * replies are handled by ApRequestManager. A JSONException is printed and no request is sent.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import android.content.Context;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApPacketFactory;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.application.ViHomeApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询C1门锁用户列表请求
 */
public class QueryDoorUsersCommand extends ApRequestManager {

    public QueryDoorUsersCommand(Context context) {
        super(context);
    }

    public static QueryDoorUsersCommand create() {
        // Uses the application context so callers need no Context; each call returns a new
        // instance.
        return new QueryDoorUsersCommand(ViHomeApplication.getAppContext());
    }

    public void query(String uid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            ApCommand apCommand = ApPacketFactory.buildCommand(jsonObject, 500);
            apCommand.setUid(uid);
            submitRequest(apCommand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
