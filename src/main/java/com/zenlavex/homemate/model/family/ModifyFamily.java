/*
 * Changes a family's name or location through command 174 and mirrors the family returned by the
 * server into FamilyDao. Both modify methods start the payload with userId and familyId from
 * getCommonParam and send it through request(getCommand(payload)). A JSON error reports failure
 * code 1 instead of sending. On success the returned family is saved locally before
 * onModifyFamilyResult runs; on failure only the callback runs.
 */
package com.zenlavex.homemate.model.family;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ModifyFamily extends BaseRequest {

    {
        // Instance initializer that sets the inherited cmd for every instance before any request
        // is built.
        cmd = 174;
    }

    /**
     * 修改位置信息
     */
    public void modifyPosition(String linkedUserId, String familyId, String geofence, String position, String longitude, String latotide) {
        JSONObject payload = null;
        try {
            payload = getCommonParam(linkedUserId, familyId);
            payload.put("geofence", geofence);
            payload.put("position", position);
            payload.put("longitude", longitude);
            // The key is sent as "latotide", exactly as spelled here.
            payload.put("latotide", latotide);
            request(getCommand(payload));
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    public void modifyFamily(String linkedUserId, String familyId, String familyName) {
        JSONObject payload = null;
        try {
            payload = getCommonParam(linkedUserId, familyId);
            payload.put("familyName", familyName);
            request(getCommand(payload));
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    private JSONObject getCommonParam(String linkedUserId, String familyId) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("userId", linkedUserId);
        payload.put("familyId", familyId);
        return payload;
    }

    /**
     * 组装围栏的json格式
     */
    public String getGeofence(String latiude, String longitude, int radius) {
        // Builds the fence as a JSON string with latitude, longitude and radius. The coordinates
        // stay strings while radius is a number. A JSON error is only printed, and whatever was
        // put so far is returned.
        JSONObject object = new JSONObject();
        try {
            object.put("latitude", latiude);
            object.put("longitude", longitude);
            object.put("radius", radius);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public abstract void onModifyFamilyResult(BaseEvent event);

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        // Base success handling runs before the local save.
        super.onMainThreadSuccessResult(event);
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = event.getPayloadJson();
            String familyJsonStr = jsonObject.optString("family");
            Family family = gson.fromJson(familyJsonStr, Family.class);
            if (family != null) {
                String userId = family.getUserid();
                // When the reply's family has no userid, the current user is filled in. Empty
                // phone and email are copied from the stored row so the save below does not blank
                // them.
                if (TextUtils.isEmpty(userId)) {
                    family.setUserid(UserCache.getCurrentUserId(mContext));
                    Family familyOld = FamilyDao.getInstance().getFamily(family.getFamilyId());
                    if (familyOld != null) {
                        if (TextUtils.isEmpty(family.getPhone())) {
                            family.setPhone(familyOld.getPhone());
                        }
                        if (TextUtils.isEmpty(family.getEmail())) {
                            family.setEmail(familyOld.getEmail());
                        }
                    }
                }
                FamilyDao.getInstance().save(family);
            }
        } catch (JsonSyntaxException e) {
            MyLogger.kLog().e(e);
        }
        onModifyFamilyResult(event);
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        // No local data changes on failure; only the subclass callback runs.
        super.onMainThreadFailResult(event);
        onModifyFamilyResult(event);
    }
}
