/*
 * Queries the online status of all hubs in a family with command 230 and writes each status into
 * GatewayOnlineCache. When any hub's cached state is missing or changes, it posts one "device"
 * view event. The uid-to-status map goes to onQueryHubOnlineStatusResult on success, and null goes
 * there on failure.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查用户所有主机在线状态。
 */
public class QueryHubOnlineStatus extends BaseRequest {
    private final static String JSON_KEY_ONLINE_STATUS = "onlineStatus";

    public QueryHubOnlineStatus() {
        cmd = 230;
    }

    public void queryHubOnlineStatus(String familyId) {
        Command command = CmdManager.queryHubOnlineStatus(mContext, familyId);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // Stays empty when the payload has no status array, so a successful query can report an
        // empty map.
        Map<String, Integer> hubOnlineStatuses = new HashMap<>();
        JSONObject jsonObject = event.getPayloadJson();
        try {
            JSONArray hubOnlineStatusArray = jsonObject.optJSONArray(JSON_KEY_ONLINE_STATUS);
            if (hubOnlineStatusArray != null && hubOnlineStatusArray.length() > 0) {
                boolean refreshIndex = false;
                int length = hubOnlineStatusArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject hubOnlineStatusJson = hubOnlineStatusArray.getJSONObject(i);
                    // getString and getInt throw when a key is missing, which exits the loop;
                    // earlier entries stay cached and in the map, later ones are skipped.
                    String uid = hubOnlineStatusJson.getString("uid");
                    int status = hubOnlineStatusJson.getInt("online");
                    hubOnlineStatuses.put(uid, status);
                    // A hub with no cached state counts as a change, so the view refreshes the
                    // first time each hub is seen.
                    if (!GatewayOnlineCache.hasOnlineCache(mContext, uid)) {
                        refreshIndex = true;
                    }
                    // Only 1 means online and any other value is stored as offline; for example, a
                    // hub cached online that reports 0 sets refreshIndex and is set offline.
                    if (status == 1) {
                        if (!GatewayOnlineCache.isOnline(mContext, uid)) {
                            refreshIndex = true;
                        }
                        GatewayOnlineCache.setOnline(mContext, uid);
                    } else {
                        if (GatewayOnlineCache.isOnline(mContext, uid)) {
                            refreshIndex = true;
                        }
                        GatewayOnlineCache.setOffline(mContext, uid);
                    }
                }
                // At most one refresh is posted per reply, however many hubs changed.
                if (refreshIndex) {
                    ViewEvent.postViewEvent("device");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // Runs even after a parse error, with the event's own result and whatever entries were
        // read.
        onQueryHubOnlineStatusResult(event.getResult(), hubOnlineStatuses);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // A null event is reported as result 1.
        onQueryHubOnlineStatusResult(event != null ? event.getResult() : 1, null);
    }

    /**
     * 查询用户所有主机的在线状态请求回调。
     *
     * @param result             查询结果，0为查询成功。
     * @param hubOnlineStatusMap 用户所有主机的在线状态，失败时为null。
     */
    protected void onQueryHubOnlineStatusResult(int result, Map<String, Integer> hubOnlineStatusMap) {

    }


}
