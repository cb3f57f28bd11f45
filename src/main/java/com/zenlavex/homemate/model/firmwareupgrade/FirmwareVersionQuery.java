/*
 * Sends an asynchronous device version query to the server and turns the reply into firmware
 * upgrade entries for a listener. queryVersion stores the upgrade flag, builds the command with
 * ServerRequestBuilder and sends it. onEventMainThread receives QueryFrimwareVersionEvent posts,
 * including the failure event that onAsyncException posts. It parses the firmware array and stamps
 * each entry with the payload's uid and deviceId. notifyListener then reports the entries, a 0 or
 * 1 result and the flag saved at query time. queryMcuVersion and querySystemVersion are presets
 * that choose which version types to ask for.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryFrimwareVersionEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirmwareVersionQuery extends BaseRequest2 {

    public static final String KEY_NEED_UPGRADE = "needUpgrade";
    public static final String KEY_FIRMWARE_ARRAY = "firmwareArray";
    public static final String KEY_TYPE_ARR = "typeArr";

    /**
     * Copied in queryVersion and echoed back with the reply, so a second query sent before the
     * first reply arrives overwrites it.
     */
    private boolean upgradeRequired;

    public interface QueryResultListener {
        /**
         *
         * @param event
         * @param upgradeRequired 查询时传入的升级标志
         * @param result 0 无固件升级信息 1 有固件升级信息
         * @param firmwareUpGrateInfos 固件升级信息列表
         */
        void onResult(BaseEvent event, boolean upgradeRequired, int result, List<FirmwareUpGrateInfo> firmwareUpGrateInfos );
    }

    /**
     * Public, so callers can assign it directly as well as through setListener; when it is null
     * the result is only logged.
     */
    public QueryResultListener listener;

    private void notifyListener(BaseEvent event, int result, List<FirmwareUpGrateInfo> infoList) {
        MyLogger.wulog().i("callback");
        if (listener != null) {
            listener.onResult(event, upgradeRequired, result, infoList);
        } else {
            MyLogger.wulog().i("mOnQueryFirwareVersionListener is null");
        }
    }

    public void setListener(QueryResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // Posted on the default EventBus so that an error goes through the same onEventMainThread
        // path as a normal reply.
        QueryFrimwareVersionEvent event = new QueryFrimwareVersionEvent(255, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }

    public void onEventMainThread(QueryFrimwareVersionEvent event) {
        JSONObject payload = event.getPayloadJson();

        // Stays null when the payload or its firmware array is missing or empty, so the listener
        // then receives null rather than an empty list.
        List<FirmwareUpGrateInfo> firmwareUpGrateInfoList = null;
        if (payload != null) {
            payload.optInt(KEY_NEED_UPGRADE);

            JSONArray jsonArray = payload.optJSONArray(KEY_FIRMWARE_ARRAY);
            if (jsonArray != null && jsonArray.length() > 0) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<FirmwareUpGrateInfo>
                // type, so Gson builds typed entries instead of maps.
                Type listType = new TypeToken<List<FirmwareUpGrateInfo>>() {
                }.getType();
                firmwareUpGrateInfoList = gson.fromJson(jsonArray.toString(), listType);
                if (CollectionUtils.isNotEmptyCollection(firmwareUpGrateInfoList)) {
                    // The uid and deviceId come from the payload's top level and are copied onto
                    // every entry in the array.
                    String uid = payload.optString("uid");
                    String deviceId = payload.optString("deviceId");
                    for (FirmwareUpGrateInfo info : firmwareUpGrateInfoList) {
                        info.setUid(uid);
                        info.setDeviceId(deviceId);
                    }
                }
            }
        }

        // Example: a payload with a two-element firmware array gives result 1; a null payload, a
        // missing array or an empty array gives 0.
        final int result = CollectionUtils.isNotEmptyCollection(firmwareUpGrateInfoList) ? 1 : 0;

        notifyListener(event, result, firmwareUpGrateInfoList);
    }

    /**
     * 查询固件版本
     * @param deviceId 设备id
     */
    public void queryVersion(boolean upgradeRequired, String uid, String familyId, String deviceId, List<String> typeList) {
        // Saved before the request is sent, so notifyListener can hand it back together with the
        // reply.
        this.upgradeRequired = upgradeRequired;
        Command cmd2 = ServerRequestBuilder.requestDeviceTypesQuery(mContext, uid, familyId, deviceId, typeList);
        cmd = cmd2.getCmd();
        doRequestAsync(mContext, this, cmd2);
    }

    public void queryMcuVersion(String familyId, String uid, String deviceId) {
        // Asks for softwareVersion and mcuVersion with the upgrade flag false. This method takes
        // familyId before uid, while queryVersion takes uid before familyId.
        List<String> types = new ArrayList<>();
        types.add("softwareVersion");
        types.add("mcuVersion");
        queryVersion(false, uid, familyId, deviceId, types);
    }

    /**
     * Same as queryMcuVersion, but asks for systemVersion and takes uid before familyId.
     */
    public void querySystemVersion(String uid, String familyId, String deviceId) {
        List<String> types = new ArrayList<>();
        types.add("softwareVersion");
        types.add("systemVersion");
        queryVersion(false, uid, familyId, deviceId, types);
    }


}
