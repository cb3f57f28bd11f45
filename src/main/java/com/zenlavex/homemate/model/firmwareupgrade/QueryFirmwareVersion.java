/*
 * Queries firmware version details for a device through an async command and reports the outcome
 * to OnQueryFirwareVersionListener. query stores a manual flag that is handed back unchanged with
 * the result. EventBus delivers the reply to onEventMainThread as a QueryFrimwareVersionEvent. Its
 * "firmwareArray" is converted with Gson into FirmwareUpGrateInfo objects, each stamped with the
 * payload's uid and deviceId. Errors while sending are posted as the same event type, so both
 * outcomes go through the same handler.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryFrimwareVersionEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备固件升级/查询设备固件信息
 */
public class QueryFirmwareVersion extends BaseRequest {
    /**
     * Set by each query call and passed back to the listener, so it reflects the most recent
     * query.
     */
    private boolean isManual;

    /**
     * JSONObject key of typeArr
     */
    public static final String JSON_KEY_FIRMWARE_TYPE_ARRAY = "typeArr";


    /**
     * JSONObject key of needUpgrade
     */
    public static final String JSON_KEY_NEED_UPGRADE = "needUpgrade";


    /**
     * JSONObject key of firmwareArray
     */
    public static final String JSON_KEY_FIRMWARE_ARRAY = "firmwareArray";

    public void query(boolean isManual, String uid, String deviceId, String language, List<String> types) {
        this.isManual = isManual;
        Command command = CmdManager.queryFirmwareVersion(mContext, uid, deviceId, language, types);
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    /**
     * Fixed convenience query that asks only for software and system versions, passes an empty
     * uid, and is never marked manual.
     */
    public void queryT1(String deviceId, String language) {
        List<String> types = new ArrayList<>();
        types.add("softwareVersion");
        types.add("systemVersion");
        this.query(false, "", deviceId, language, types);
    }

    public void onEventMainThread(QueryFrimwareVersionEvent event) {
        MyLogger.wulog().i("onEventMainThread 1111111");
        JSONObject payloadJson = event.getPayloadJson();
        // Stays null when the payload is null, the array is missing or empty, or the JSON cannot
        // be read.
        List<FirmwareUpGrateInfo> firmwareUpGrateInfoList = null;
        if (payloadJson != null) {
            payloadJson.optInt(JSON_KEY_NEED_UPGRADE);
            try {
                // getJSONArray throws JSONException when the key is absent or is not an array; the
                // catch below leaves the list null.
                JSONArray jsonArray = payloadJson.getJSONArray(JSON_KEY_FIRMWARE_ARRAY);
                if (jsonArray != null && jsonArray.length() > 0) {
                    Gson gson = new Gson();
                    firmwareUpGrateInfoList = gson.fromJson(jsonArray.toString(), new TypeToken<List<FirmwareUpGrateInfo>>() {
                    }.getType());
                    if (CollectionUtils.isNotEmpty(firmwareUpGrateInfoList)) {
                        // Every entry receives the same uid and deviceId, taken from the top level
                        // of the payload.
                        String uid = payloadJson.optString("uid");
                        String deviceId = payloadJson.optString("deviceId");
                        for (FirmwareUpGrateInfo firmwareUpGrateInfo: firmwareUpGrateInfoList) {
                            firmwareUpGrateInfo.setUid(uid);
                            firmwareUpGrateInfo.setDeviceId(deviceId);
                        }
                    }
                }
            } catch (JSONException e) {
                MyLogger.kLog().e(e);
            }
        }
        // Passes 1 when at least one entry was parsed and 0 otherwise. For example, a two-item
        // array gives 1 with the list, and a missing array gives 0 with null.
        callback(event, CollectionUtils.isNotEmpty(firmwareUpGrateInfoList) ? 1 : 0, firmwareUpGrateInfoList);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // The send error is posted on the default EventBus with the request serial and error code,
        // so it arrives through the same event type that onEventMainThread handles.
        EventBus.getDefault().post(new QueryFrimwareVersionEvent(255, serial, errorCode, null));
    }

    /**
     * With no listener set, the result is only logged and then dropped.
     */
    private void callback(BaseEvent event, int needUpgrade, List<FirmwareUpGrateInfo> firmwareUpgradeInfos) {
        MyLogger.wulog().i("callback");
        if (mOnQueryFirwareVersionListener != null) {
            MyLogger.wulog().i("callback1111111");
            mOnQueryFirwareVersionListener.onQueryFirmwareVersion(event, isManual, needUpgrade, firmwareUpgradeInfos);
        } else {
            MyLogger.wulog().i("callback22222222222");
        }
    }

    /**
     * Public field, so it can be assigned directly as well as through the setter.
     */
    public OnQueryFirwareVersionListener mOnQueryFirwareVersionListener;

    public void setOnQueryFirwareVersionListener(OnQueryFirwareVersionListener onQueryFirwareVersionListener) {
        this.mOnQueryFirwareVersionListener = onQueryFirwareVersionListener;
    }

    public interface OnQueryFirwareVersionListener {
        void onQueryFirmwareVersion(BaseEvent event, boolean isManual, int needUpgrade, List<FirmwareUpGrateInfo> list);
    }
}
