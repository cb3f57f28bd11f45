/*
 * Builds a paged query as a JSON object and sends it through the base class, which handles replies
 * for the command code 287 set in the constructor. Both successful and failed replies are handed
 * to the same generic result listener after the base class has processed them.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页查询
 *
 */
public class QueryPagingData extends BaseRequest {
    public QueryPagingData(Context context) {
        super();
        mContext = context.getApplicationContext();
        cmd = 287;
    }

    /**
     * Returns null when building the JSON fails, in which case nothing is sent; otherwise returns
     * the command already passed to request.
     */
    public Command queryData(String familyId, String uid, int type, String tableName, String dataFlag, int pageIndex, int readCount) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The user id comes from the cached current user, not from a parameter.
            jsonObject.put("userId", UserCache.getCurrentUserId(mContext));
            jsonObject.put("familyId", familyId);
            // uid and dataFlag are left out of the JSON when null or empty, while the other fields
            // are always written.
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            jsonObject.put("type", type);
            jsonObject.put("tableName", tableName);
            if (!TextUtils.isEmpty(dataFlag)) {
                jsonObject.put("dataFlag", dataFlag);
            }
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("readCount", readCount);
            command = getCommand(jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
        }
        return command;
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
