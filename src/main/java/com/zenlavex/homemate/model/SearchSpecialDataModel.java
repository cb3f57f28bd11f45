/*
 * Queries server-side records filtered by table, sequence range, devices and days.
 * searchSpecialData builds a one-element JSON array of conditions with buildSearchParams, adds the
 * current user id from preferences and sends the query. The reply, or a command-250 failure event
 * posted by onAsyncException, comes back to onEventMainThread. That handler passes the report to
 * the listener without storing anything locally.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSpecialDataModel extends BaseRequest2 {
    private Context mAppContext;

    public SearchSpecialDataModel(Context context) {
        // Only the application context is kept, so the model holds no reference to a shorter-lived
        // context.
        mAppContext = context.getApplicationContext();
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        BaseEvent report = new QuerySearchSpecialDataEvent(250, serial, result);
        EventBus.getDefault().post(report);
    }

    public final void onEventMainThread(QuerySearchSpecialDataEvent report) {
        long reSerial = report.getSerial();
        boolean needProcess = needProcess(reSerial);
        if (!needProcess || (report.getCmd() != 250)) {
            return;
        }
        stopRequest(reSerial);
        // The report goes to the listener whatever its result; no local data is written.
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(report);
        }
    }


    /**
     * Returns an array holding one object. Example: table "t", type 2, max 100, min 0, devices [a]
     * and no dates give
     * [{"tableName":"t","type":2,"maxSequence":100,"minSequence":0,"device":[{"deviceId":"a"}]}].
     */
    public JSONArray buildSearchParams(long maxSequence, long minSequence, String tableName, int type, ArrayList<String> deviceIdList,
                                       ArrayList<String> dateList) {
        JSONArray valueArray = new JSONArray();
        JSONObject valueJSON = new JSONObject();

        try {
            valueJSON.put("tableName", tableName);
            valueJSON.put("type", type);
            valueJSON.put("maxSequence", maxSequence);
            valueJSON.put("minSequence", minSequence);
            // A null list leaves the key out, while an empty list still adds an empty array; the
            // same applies to dateList below.
            if (deviceIdList != null) {
                JSONArray deviceArray = new JSONArray();
                for (String deviceId : deviceIdList) {
                    JSONObject item = new JSONObject();
                    item.put("deviceId", deviceId);
                    deviceArray.put(item);
                }
                valueJSON.put("device", deviceArray);
            }

            if (dateList != null) {
                JSONArray deviceArray = new JSONArray();
                for (String day : dateList) {
                    JSONObject item = new JSONObject();
                    item.put("day", day);
                    deviceArray.put(item);
                }
                valueJSON.put("date", deviceArray);
            }

        } catch (JSONException e) {
            // A JSONException is only printed, and the partly filled object is still returned in
            // the array.
            e.printStackTrace();
        }
        valueArray.put(valueJSON);
        return valueArray;
    }

    public void searchSpecialData(String uid, long maxSequence, long minSequence, String tableName, int tableId, int dataType,
                                  ArrayList<String> deviceIdList, ArrayList<String> dateList) {
        // tableId goes into the conditions as their type field; dataType is passed to the command
        // separately.
        JSONArray dataArray = buildSearchParams(maxSequence, minSequence, tableName, tableId, deviceIdList, dateList);
        // The main user id is read from preferences through the application's context rather than
        // mAppContext.
        String mainUserId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());

        Command conmmand = ServerRequestBuilder.queryConditions(mAppContext, uid, mainUserId, dataArray, dataType);
        doRequestAsync(mAppContext, this, conmmand);
    }
}
