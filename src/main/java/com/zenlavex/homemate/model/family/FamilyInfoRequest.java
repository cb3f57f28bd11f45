/*
 * Sends family-info updates (geofence and location, name, remark) to the server and saves the
 * returned family locally. Each update method starts from a JSON object holding userId and
 * familyId, adds its own fields, wraps it with getCommand and passes it to request. A
 * JSONException instead reports failure code 1 through callbackFail. Both result hooks are final
 * and end in the abstract onResult, so on success the local save always happens before onResult.
 */
package com.zenlavex.homemate.model.family;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭信息相关的请求。如更新家庭地理围栏信息，修改家庭名称等
 */
public abstract class FamilyInfoRequest extends BaseRequest2 {

    public FamilyInfoRequest() {
        // Sets the inherited command code to 174 for each instance.
        cmd = 174;
    }

    /**
     * 更新家庭经纬度及地址ID
     */
    public void updateGeofence(String userId, String familyId, String geofence, String position, String longitude, String latitude) {
        // Only JSONException is caught, so a null longitude or latitude throws before anything is
        // sent.
        try {
            //最大长度为15，截取
            if (longitude.length() > 15) {
                // Keeps the first 15 characters, so "121.47370012345678" (18 characters) becomes
                // "121.47370012345"; the value is cut, not rounded.
                longitude = longitude.substring(0, 15);
            }
            if (latitude.length() > 15) {
                latitude = latitude.substring(0, 15);
            }
            JSONObject params = buildParams(userId, familyId);
            params.put("geofence", geofence);
            params.put("position", position);
            params.put("longitude", longitude);
            params.put("latotide", latitude);
            Command command = getCommand(params);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        // Failures reach the same onResult as successes, so implementations must check the event
        // themselves.
        onResult(baseEvent);
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        Gson gson = new Gson();
        try {
            JSONObject payload = baseEvent.getPayloadJson();
            // A missing "family" field gives an empty string, which Gson turns into null, so
            // nothing is saved.
            Family family = gson.fromJson(payload.optString("family"), Family.class);
            if (family != null) {
                // When the server omits the user ID, the record is tied to the current account,
                // and an empty phone or email is filled from the stored family with the same ID.
                if (TextUtils.isEmpty(family.getUserid())) {
                    family.setUserid(UserAccountPreferences.getCurrentUserId(mContext));
                    Family familyInDB = FamilyDao.getInstance().getByFamilyId(family.getFamilyId());
                    if(familyInDB != null){
                        if (TextUtils.isEmpty(family.getPhone())) {
                            family.setPhone(familyInDB.getPhone());
                        }
                        if (TextUtils.isEmpty(family.getEmail())) {
                            family.setEmail(familyInDB.getEmail());
                        }
                    }
                }
                FamilyDao.getInstance().save(family);
            }
        } catch (JsonSyntaxException e) {
            // A malformed family is only logged; onResult below still runs.
            MyLogger.kLog().e(e);
        }
        onResult(baseEvent);
    }

    /**
     * Returns a string such as {"latitude":"31.2","longitude":"121.4","radius":200}, where the
     * coordinates stay strings and the radius is a number.
     */
    public String buildGeofenceJson(String latitude, String longitude, int radius) {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("radius", radius);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();

    }

    /**
     * 修改家庭名称
     */
    public void modifyFamilyName(String userId, String familyId, String familyName) {
        try {
            JSONObject params = buildParams(userId, familyId);
            params.put("familyName", familyName);
            Command command = getCommand(params);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    /**
     * 修改家庭备注信息
     */
    public void modifyRemark(String userId, String familyId, String remark) {
        try {
            JSONObject params = buildParams(userId, familyId);
            params.put("remark", remark);

            Command command = getCommand(params);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    /**
     * Common base of every update; callers add their own fields to the returned object.
     */
    private JSONObject buildParams(String userId, String familyId) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("userId", userId);
        params.put("familyId", familyId);
        return params;
    }

    public abstract void onResult(BaseEvent event);
}
