/*
 * Requests all geofences for a user and hands them to deliverGeofences on the main thread. query
 * builds a JSON body with userId and identifier and sends it as command 279. Success parses the
 * payload's "dataList" into FamilyGeofence objects, while failure passes a null list, so an
 * overriding deliverGeofences can tell the two cases apart by null versus a possibly empty list.
 */
package com.zenlavex.homemate.model.automation;

import com.zenlavex.homemate.bo.Command;
import com.amap.api.location.DPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.lib.log.Logger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户所有地址围栏
 */

public class QueryUserGeofence extends BaseRequest {

    public transient static final String LATITUDE_KEY = "latitude";

    public QueryUserGeofence() {
        this.cmd = 279;
    }

    public void query(String userId, String identifier) {
        try {
            JSONObject jRequest = new JSONObject();
            jRequest.put("userId", userId);
            jRequest.put("identifier", identifier);
            Command params = getCommand(jRequest);
            request(params);
        } catch (JSONException e) {
            Logger.defaultLog().exception(e);
            // If building the JSON body fails, nothing is sent and the request fails locally with
            // code 1.
            callbackFail(1);
        }
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        JSONObject jPayload = event.getPayloadJson();
        JSONArray array = jPayload.optJSONArray("dataList");
        // A missing "dataList" is parsed as "[]", so success always delivers a non-null list,
        // which is empty when the server sent none.
        List<FamilyGeofence> geofenceList = new Gson().fromJson(array == null ? "[]" : array.toString(), new TypeToken<List<FamilyGeofence>>() {
        }.getType());
        deliverGeofences(event.getResult(), geofenceList);
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        deliverGeofences(event.getResult(), null);
    }

    /**
     * The body is empty, so results are dropped unless a subclass overrides this; both final
     * result callbacks funnel here.
     */
    public void deliverGeofences(int result, List<FamilyGeofence> geofenceList) {

    }

    public class FamilyGeofence implements Serializable {
        /**
         * geofence : JSON 字符串，含 "latitude"、"longitude"、"radius"
         */
        public String familyId;
        public String geofence;


        public DPoint getDPoint() {
            try {
                JSONObject jsonObject = new JSONObject(geofence);
                String lon = jsonObject.optString("longitude");
                String lat = jsonObject.optString(LATITUDE_KEY);
                DPoint dPoint = new DPoint();
                // A missing or non-numeric coordinate makes Double.valueOf throw, which the
                // generic catch turns into a null return, so callers must check for null.
                dPoint.setLongitude(Double.valueOf(lon));
                dPoint.setLatitude(Double.valueOf(lat));
                return dPoint;
            } catch (JSONException e) {
                Logger.defaultLog().exception(e);
            } catch (Exception e) {
                Logger.defaultLog().exception(e);
            }
            return null;
        }

        public int getRadius() {
            try {
                JSONObject jsonObject = new JSONObject(geofence);
                int radius = jsonObject.optInt("radius");
                // optInt yields 0 for a missing or non-numeric radius, so "radius":0 or no key
                // gives 200, while "radius":150 returns 150; geofence text that cannot be parsed
                // also gives 200.
                return radius > 0 ? radius : 200;
            } catch (JSONException e) {
                Logger.defaultLog().exception(e);
            } catch (Exception e) {
                Logger.defaultLog().exception(e);
            }
            return 200;
        }


        @Override
        public String toString() {
            return "FamilyGeofence{" +
                    "familyId='" + familyId + '\'' +
                    ", geofence='" + geofence + '\'' +
                    '}';
        }

    }
}
