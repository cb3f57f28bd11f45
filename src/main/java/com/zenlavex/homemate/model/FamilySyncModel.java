package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 同步家庭设备: asks the server for the family's full data (families, floors, rooms, devices; cmd
 * 282, as ServerRequestBuilder.queryFamilyData), optionally limited to the given floors. The reply,
 * success or failure, goes to the event data listener.
 */
public class FamilySyncModel extends BaseRequest2 {
    private final String familyId;

    public FamilySyncModel(Context context, String familyId) {
        this.mContext = context;
        this.familyId = familyId;
        this.cmd = 282;
    }

    public void sync(String familyId) {
        syncWithFloors(familyId, null);
    }

    /**
     * @param floorIds the floors to sync; null or empty syncs the whole family
     */
    public void syncWithFloors(String familyId, List<String> floorIds) {
        String targetFamilyId = TextUtils.isEmpty(familyId) ? this.familyId : familyId;
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(targetFamilyId)) {
                jsonObject.put("familyId", targetFamilyId);
            }
            if (floorIds != null && !floorIds.isEmpty()) {
                jsonObject.put("floorList", new JSONArray(floorIds));
            }
            Command command = getCommand(jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }
}
