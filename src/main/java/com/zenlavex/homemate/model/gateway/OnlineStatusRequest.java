/*
 * Queries the online state of a family's hubs, writes each state to the device status table and
 * the online cache, and reports a uid-to-state map. queryOnlineStatus sends a family info query.
 * On success the onlineStatus array is walked once, and a QueryHubOnlineStatusChangeEvent is
 * posted if any hub's state is new or differs from the cache. Both failure and success end in
 * onOnlineStatusResult.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryHubOnlineStatusChangeEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OnlineStatusRequest.
 * <p>查询在线状态。</p>
 */
public class OnlineStatusRequest extends BaseRequest2 {
    private static final transient String ONLINE_STATUS_KEY = "onlineStatus";
    private static final transient String FAMILY_ID_KEY = "familyId";

    public OnlineStatusRequest() {
        // cmd is fixed at 230 here rather than taken from the built command.
        this.cmd = 230;
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // Falls back to result 1 when no event is given; every failure passes a null map.
        onOnlineStatusResult(event != null ? event.getResult() : 1, null);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        Map<String, Integer> map = new HashMap<>();
        JSONObject whole = event.getPayloadJson();
        try {
            String familyId = whole.optString(FAMILY_ID_KEY);
            JSONArray jsonArray = whole.optJSONArray(ONLINE_STATUS_KEY);
            // A missing or empty array skips all updates and posts no event, but the callback
            // still gets an empty map.
            if (jsonArray != null && jsonArray.length() > 0) {
                int length = jsonArray.length();
                boolean hasOnlineStatusChanged = false;
                JSONObject jsonObject;
                String uid;
                int online;
                Device device;
                for (int i = 0; i < length; i++) {
                    // These getters throw on a malformed entry, which ends the loop there. Earlier
                    // entries are already stored, and the map passed on holds only those entries.
                    jsonObject = jsonArray.getJSONObject(i);
                    uid = jsonObject.getString("uid");
                    online = jsonObject.getInt("online");
                    // A repeated uid overwrites its earlier value in the map.
                    map.put(uid, online);
                    device = DeviceDao2.getInstance().findLatestByUidTypeIn(uid);
                    if (device != null) {
                        DeviceStatusDao.getInstance().setOnlineById(device.getDeviceId(), online);
                    } else {
                        MyLogger.wulog().i("\u6ca1\u6709\u627e\u5230uid=" + uid + "\u4e3b\u673a");
                    }
                    //之前没有记录状态，或在线状态与记录不同时，视为改变
                    if (!OnlineCache.hasOnlineState(mContext, uid)) {
                        hasOnlineStatusChanged = true;
                    } else if (online == 1) {
                        // The flag is set on a mismatch and never cleared. For example, a hub
                        // cached offline but reported as 1 turns it true, and later matching hubs
                        // leave it true.
                        hasOnlineStatusChanged = OnlineCache.isOnline(mContext, uid) ? hasOnlineStatusChanged : true;
                    } else {
                        hasOnlineStatusChanged = OnlineCache.isOnline(mContext, uid) ? true : hasOnlineStatusChanged;
                    }
                    //online  1:在线 0:不在线
                    if (online == 1) {
                        OnlineCache.setOnlineWithFamily(mContext, uid, familyId);
                    } else {
                        OnlineCache.setOfflineWithFamily(mContext, uid, familyId);
                    }
                }
                //当其中有一个主机的在线状态发生改变时,发送通知
                if (hasOnlineStatusChanged) {
                    // At most one event per reply, however many hubs changed.
                    EventBus.getDefault().post(new QueryHubOnlineStatusChangeEvent());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        onOnlineStatusResult(event.getResult(), map);
    }

    /**
     * 查询在线状态结果
     *
     * @param map      key是uid,value是1表示在线，0表示不在线
     * @param resultId 错误码
     */
    protected void onOnlineStatusResult(int resultId, Map<String, Integer> map) {

    }

    /**
     * 查询智能主机在线状态
     *
     * @param familyId 查询在线状态智能主机的familiId
     */
    public void queryOnlineStatus(String familyId) {
        Command command = ServerRequestBuilder.queryFamilyInfo(mContext, familyId);
        doRequestAsync(mContext, this, command);
    }
}
