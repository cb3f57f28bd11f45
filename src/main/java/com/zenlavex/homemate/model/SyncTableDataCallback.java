/*
 * Handles the response to the table read. A failed HTTP call is reported at once through
 * SyncTableData.dispatchResult. A successful one is handed to a worker pool, where the raw JSON is
 * parsed. For each listed table the rows are parsed, saved, passed to DeviceEventDispatcher, and
 * the newest save time is tracked. A single result with that time and the table names is
 * dispatched at the end. Any exception during parsing is caught and reported as error 1.
 */
package com.zenlavex.homemate.model;

import android.text.TextUtils;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.DeviceEventDispatcher;
import com.zenlavex.homemate.core.HomeResponseHandler;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.core.load.loadtable.LoadTableHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncTableDataCallback extends HttpCallBack{
    /**
     * The userId from the request, used in failure results. The success path reads its own userId
     * from the response instead.
     */
    final String userId;
    final SyncTableData syncTableData;

    SyncTableDataCallback(final SyncTableData data, final String userId) {
        syncTableData = data;
        this.userId = userId;
    }

    @Override
    public void onFail(int errorCode, String msg) {
        MyLogger.wlog().e("http同步表数据失败，errorCode="+errorCode+"；msg="+msg);
        syncTableData.dispatchResult(syncTableData.serial, errorCode, userId, -1, -1, 0, null);
    }

    @Override
    public void onSuccess(HttpResult httpResult) {
        // Parsing and database saves for every table run on the pool thread, not on the thread
        // that delivered the response.
        ThreadPoolManager.getInstance().submitPool4(() -> {
            String data = httpResult.getRawData();
            int errorCode;

            List<String> tableNameList = null;
            long lastTableTime = 0;
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optInt yields 0 when "code" is absent, so a missing code is reported as 0.
                errorCode = jsonObject.optInt("code");
                // optJSONObject returns null when "data" is missing; the next line then throws,
                // and the generic catch reports error 1.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // This local shadows the field. An empty value falls back to the user id stored in
                // preferences.
                String userId = dataObject.optString("userId");
                if (TextUtils.isEmpty(userId)) {
                    userId = UserAccountPreferences.getUserId(syncTableData.mContext);
                }
                // isNull is also true when the key is absent. In that case no table is processed,
                // and the result still has step 1 with time 0 and a null list.
                if (!dataObject.isNull("tableNameList")) {
                    JSONArray tableNameListArray = dataObject.getJSONArray("tableNameList");
                    MyLogger.commLog().d("tableNameListArray:" + tableNameListArray);

                    final String text = "读表返回的数据：" + data;
                    // The log text is cut into 15000-character pieces. A 32000-character text logs
                    // three segments: 15000, 15000 and 2000 characters.
                    final int LOG_LIMIT = 15000;
                    int start = 0;
                    int segment = 1;

                    while (start < text.length()) {
                        int end = Math.min(text.length(), start + LOG_LIMIT);
                        String chunk = text.substring(start, end);
                        MyLogger.wlog().i("读表分段(" + segment + "): " + chunk);
                        start += LOG_LIMIT;
                        segment++;
                    }

                    tableNameList = new ArrayList<>();
                    String tableName;
                    JSONArray bodyArray;

                    for (int i = 0, size = tableNameListArray.length(); i < size; i++) {
                        // A non-string entry fails this cast, and the generic catch reports error
                        // 1 for the whole response.
                        tableName = (String) tableNameListArray.get(i);
                        bodyArray = dataObject.getJSONArray(tableName);
                        MyLogger.wlog().i(bodyArray);
                        List<?> objectList;
                        objectList = JsonDataParser.parseTableData(syncTableData.mContext, null,
                                tableName, bodyArray);

                        // lastTableTime keeps the largest save time across tables. Save times of
                        // 100, 250 and 180 give 250.
                        long time = LoadTableHelper.saveTableData(syncTableData.mContext, null, tableName, objectList);
                        // 插入devicePropertyStatus表
                        if (tableName.equals("deviceStatus")) {
                            List<DevicePropertyStatus> status = HomeResponseHandler.parseDevicePropertyStatusList(bodyArray);
                            LoadTableHelper.saveTableData(syncTableData.mContext, null, "devicePropertyStatus", status);
                        }
                        DeviceEventDispatcher.getInstance().dispatchTableData(syncTableData.serial, tableName, objectList);
                        lastTableTime = Math.max(time, lastTableTime);
                        MyLogger.kLog().d("tableName:" + tableName + ",tTime:" + time + ",lastUpdateTime:" + lastTableTime);
                        // A table named twice is parsed, saved and dispatched twice, but listed
                        // only once.
                        if (!tableNameList.contains(tableName)) {
                            tableNameList.add(tableName);
                        }
                    }

                }
                // On success, step and flag are 1 and errorCode is the server's code, which may
                // itself be non-zero.
                syncTableData.dispatchResult(
                        syncTableData.serial,
                        errorCode,
                        userId,
                        1,
                        1,
                        lastTableTime,
                        tableNameList);
            } catch (JSONException e) {
                e.printStackTrace();
                // Failures use the request's userId field, not the one read from the response.
                syncTableData.dispatchResult(syncTableData.serial, 1, userId, -1, -1, 0, null);
            } catch (Exception e) {
                e.printStackTrace();
                syncTableData.dispatchResult(syncTableData.serial, 1, userId, -1, -1, 0, null);
            }
        });
    }
}
