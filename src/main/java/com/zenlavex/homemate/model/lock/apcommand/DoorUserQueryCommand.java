/*
 * Builds command 506 with uid and user number to ask the lock for one user's data and submits it;
 * reply handling is left to ApRequestManager. A JSONException is printed and nothing is sent.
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
 * 查询C1门锁用户请求
 */
public class DoorUserQueryCommand extends ApRequestManager {

    public DoorUserQueryCommand(Context context) {
        super(context);
    }

    public static void query(String uid, int authorizedId) {
        // A new instance on the application context for each call; authorizedId goes out as the
        // "userId" field.
        new DoorUserQueryCommand(ViHomeApplication.getAppContext()).queryUser(uid, authorizedId);
    }

    public void queryUser(String uid, int userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userId", userId);
            ApCommand apCommand = ApPacketFactory.buildCommand(jsonObject, 506);
            apCommand.setUid(uid);
            submitRequest(apCommand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
