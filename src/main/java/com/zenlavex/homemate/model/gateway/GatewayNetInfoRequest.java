/*
 * Asks the server for a hub's network information with command 376 and returns it through
 * onNetInfoResult. requestNetInfo sends a JSON body holding only the uid. onEventMainThread
 * accepts a GatewayNetInfoEvent only when its cmd is 376 and its serial is one this instance is
 * waiting for. It then stops the request and result processing before calling back.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.GatewayNetInfo;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.GatewayNetInfoEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GatewayNetInfoRequest.
 */
public abstract class GatewayNetInfoRequest extends BaseRequest2 {

    private Context context;

    public GatewayNetInfoRequest(Context context) {
        this.context = context;
    }

    public abstract void onNetInfoResult(String uid, GatewayNetInfo gatewayNetInfo);

    public final void onEventMainThread(GatewayNetInfoEvent event) {
        long serial = event.getSerial();
        String uid = event.getUid();
        // Matches on cmd 376 and on a serial this instance sent.
        if (event.getCmd() == 376 && needProcess(serial)) {
            stopRequest(serial);
            stopProcessResult();
            // A non-zero status still calls onNetInfoResult but passes null info, so
            // implementations must handle null.
            if (event.getStatus() == 0) {
                onNetInfoResult(uid, event.getGatewayNetInfo());
            } else {
                onNetInfoResult(uid, null);
            }
        }
    }

    public void requestNetInfo(String uid) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails, the error is logged and the command is still sent with the empty
            // object.
            jsonObject.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        Command command = ServerRequestBuilder.sendCommand(376, jsonObject);
        doRequestAsync(context, this, command);
    }

    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
    }

}
