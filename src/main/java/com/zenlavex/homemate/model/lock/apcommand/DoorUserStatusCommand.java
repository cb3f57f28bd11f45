/*
 * Builds command 507 with uid and user number to request one lock user's status and submits it;
 * reply handling is left to ApRequestManager. A JSONException is only printed, and no request is
 * sent.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import android.content.Context;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApPacketFactory;
import com.zenlavex.homemate.ap.ApRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorUserStatusCommand extends ApRequestManager {

    public DoorUserStatusCommand(Context context) {
        super(context);
    }

    public void requestStatus(String uid, int userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userId", userId);
            ApCommand apCommand = ApPacketFactory.buildCommand(jsonObject, 507);
            apCommand.setUid(uid);
            submitRequest(apCommand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
