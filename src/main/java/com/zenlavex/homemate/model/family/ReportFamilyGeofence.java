/*
 * Reports a user's terminal geofence data to the server and returns the outcome together with the
 * exact list that was sent. The constructor fixes command 278. reportFamilyGeofence serialises
 * each entry into a data array, stores the list under the command serial and sends it. Success and
 * failure both end in onReportFamilyGeofenceResult with the result code and the list removed from
 * the map.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报家庭地理围栏信息
 */

public class ReportFamilyGeofence extends BaseRequest{
    /**
     * The map is keyed by command serial so each result can be matched to its own list. Entries
     * are removed when a result arrives.
     */
    private Map<Long, List<UserTerminalInfo>> mUserTerminalInfoMap = new HashMap<>();

    public ReportFamilyGeofence(){
        super();
        cmd = 278;
    }

    public void reportFamilyGeofence(String userId, List<UserTerminalInfo> userTerminalInfos){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            JSONArray jsonArray = new JSONArray();
            // The list must be non-null. An empty list sends an empty data array.
            int count = userTerminalInfos.size();
            for (int i = 0; i < count; i++) {
                // Each entry goes through the shared Json serialiser and is parsed back, so it
                // sits in the org.json array as an object rather than as a string.
                JSONObject object = new JSONObject(Json.get().toJson(userTerminalInfos.get(i)));
                jsonArray.put(object);
            }
            jsonObject.put("data", jsonArray);
            Command command = getCommand(jsonObject);
            mUserTerminalInfoMap.put(command.getSerial(), userTerminalInfos);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // Failure is reported through callbackFail with code 1.
            callbackFail(1);
        }
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        onReportFamilyGeofenceResult(baseEvent.getResult(), mUserTerminalInfoMap.remove(baseEvent.getSerial()));
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        // A failed report still returns the list it sent, so the caller can retry or discard it.
        onReportFamilyGeofenceResult(baseEvent.getResult(), mUserTerminalInfoMap.remove(baseEvent.getSerial()));
    }

    /**
     * 上报结果回调
     * @param result 结果
     * @param userTerminalInfos 数据
     */
    public void onReportFamilyGeofenceResult(int result, List<UserTerminalInfo> userTerminalInfos){

    }
}
