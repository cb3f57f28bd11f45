package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;

import com.zenlavex.homemate.model.base.RequestConfig;

/**
 * One heartbeat to a hub (over the LAN) or to the server, with the answer reported as a hub or a
 * server result. Callers override the result they wait for.
 */
public class Heartbeat extends HeartbeatRequest {

    /** uid of the hub being tested; null for a server heartbeat. */
    private String hubUid;

    public Heartbeat(Context context) {
        super(context);
    }

    public void startHubHeartbeat(String uid, RequestConfig config) {
        hubUid = uid;
        sendLocalHeartbeat(uid, config);
    }

    public void startServerHeartbeat(RequestConfig config) {
        hubUid = null;
        sendHeartbeat(config);
    }

    @Override
    public void onProductResult(int result, String uid) {
        onHubHeartbeatResult(result, uid);
    }

    @Override
    public void onServerResult(int result) {
        if (hubUid != null) {
            onHubHeartbeatResult(result, hubUid);
        } else {
            onServerHeartbeatResult(result);
        }
    }

    public void onHubHeartbeatResult(int result, String uid) {
    }

    public void onServerHeartbeatResult(int result) {
    }
}
