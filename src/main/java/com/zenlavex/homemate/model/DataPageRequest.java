/*
 * Builds and sends one paged data query (command 287) for a table. Both success and failure
 * results go to the optional eventDataListener after the base class has handled them.
 * requestDataPage collects the current user id, family id, table name, type and page window into a
 * JSON body, then sends it through getCommand and request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页请求封装类
 */
public class DataPageRequest extends BaseRequest2 {


    public DataPageRequest(Context context) {
        // Keeps the application context rather than the caller's, and sets the inherited cmd to
        // 287.
        mContext = context.getApplicationContext();
        cmd = 287;
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * @param tableName 表名称
     * @param pageIndex 当前页
     * @param readCount 读取条数
     */
    public Command requestDataPage(String familyId, String uid, int type, String tableName, String dataFlag, int pageIndex, int readCount) {
        Command command = null;
        try {
            String userId = UserAccountPreferences.getCurrentUserId(mContext);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            // A null or empty uid or dataFlag is left out of the body rather than sent as an empty
            // value.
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
}
