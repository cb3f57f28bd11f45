/*
 * Asks the lock for its information by sending command 518 with a body of {"uid": uid}, tagged
 * with that uid. Replies arrive through onResult, which runs the base handling first and then
 * passes the result to the onResultReceived hook for subclasses to override.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import android.content.Context;

import com.zenlavex.homemate.ap.ApPacketFactory;
import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class LockInfoRequest extends ApRequestManager {
    public LockInfoRequest(Context context) {
        super(context);
    }

    @Override
    public void onResult(BaseApResult result) {
        super.onResult(result);
        onResultReceived(result);
    }

    // Hook for subclasses to handle the result.
    public void onResultReceived(BaseApResult result) {

    }

    public void requestLockInfo(String uid) {

        try {
            JSONObject jo = new JSONObject();
            jo.put("uid", uid);
            // If building the JSON fails, the error is logged and no command is sent, so onResult
            // is never called for that request.
            ApCommand apCommand = ApPacketFactory.buildCommand(jo, 518);
            apCommand.setUid(uid);
            submitRequest(apCommand);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
    }

}
