/*
 * Sends command 275 asking for the newest firmware of a family's devices, then hands the parsed
 * reply to onQueryResult, which callers override. request stores its arguments in fields, and
 * getRequestObject reads those fields to build the payload, so they must be set before the payload
 * is built. Success and failure replies both go to handle. handle unregisters the request, parses
 * deviceNewVersionArray into DeviceNewVersionInfo objects, and copies uid values from the caller's
 * list onto matching entries. The same deviceVersionList field therefore serves both the outgoing
 * payload and the uid matching on the reply.
 */
package com.zenlavex.homemate.model.device.queryDeviceVersion;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取家下设备信息
 */
public class QueryFamilyDeviceVersion extends BaseRequest {

    private String familyId;
    /**
     * deviceVersionArray
     * 非必须
     * array
     * 获取设备的最新固件版本的数据。为空或者不传则调用目录中所有设备
     **/
    private List<DeviceVersion> deviceVersionList;

    /**
     * uid
     * 必须
     * string
     * 用户id
     */
    private String uid;

    /**
     * deviceNewVersionArray
     * 非必须
     * array
     * 如果deviceVersion不为空则为设备最新固件数据
     */
    private static final String DEVICE_NEW_VERSION_LIST = "deviceNewVersionArray";

    /**
     * deviceVersionArray
     * array
     * 非必须
     * 获取设备的最新固件版本的数据。为空或者不传
     */
    private static final String DEVICE_VERSION_ARRAY = "deviceVersionArray";

    /**
     * 查询家下设备
     */
    public void request(String familyId, String uid, List<DeviceVersion> deviceVersionList) {
        // These fields are set before getRequestObject runs because it reads them instead of
        // taking parameters; the list is also kept for matchUid when the reply arrives.
        this.familyId = familyId;
        this.uid = uid;
        this.deviceVersionList = deviceVersionList;
        final JSONObject jsonObject = getRequestObject();
        // The payload is wrapped under command code 275, and that code is recorded in the
        // inherited cmd field before the request goes out.
        final Command command = CmdManager.getCommand(275, jsonObject);
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        // Both the success and failure paths go to handle, so onQueryResult is reached either way.
        super.onMainThreadSuccessResult(event);
        handle(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handle(event);
    }

    private void handle(BaseEvent event) {
        // The request unregisters itself before parsing, whatever the outcome.
        unregisterEvent(this);
        // result starts at 1, so a null event reports a non-zero code. The list stays null unless
        // the code is 0 and the payload holds a non-empty array string; for example, code 0 with
        // no deviceNewVersionArray key gives onQueryResult(0, null).
        int result = 1;
        List<DeviceNewVersionInfo> deviceNewVersionInfoList = null;
        if (event != null) {
            result = event.getResult();
        }
        if (event != null && event.getResult() == 0) {
            final JSONObject jsonObject = event.getPayloadJson();
            if (jsonObject != null) {
                // optString returns an empty string when the key is absent, and the isEmpty check
                // treats that as no data.
                final String verString = jsonObject.optString(DEVICE_NEW_VERSION_LIST);
                if (!TextUtils.isEmpty(verString)) {
                    deviceNewVersionInfoList = Json.get().toList(verString, DeviceNewVersionInfo[].class);
                }
            }
        }
        //将sdk返回的targetType对应的uid数据 对应到 用户封装的bean中（因为bean中uid非必须）,为方便前端直接显示uid等操作而存在
        matchUid(deviceVersionList, deviceNewVersionInfoList);
        onQueryResult(result, deviceNewVersionInfoList);
    }

    /**
     * Empty hook for subclasses; the list can be null even when result is 0.
     */
    public void onQueryResult(int result, List<DeviceNewVersionInfo> deviceNewVersionInfos) {
    }

    /**
     * Only entries with targetType 0 are matched. For each, every DeviceVersion with an equal
     * target writes its uid, so if targets repeat, the last one in the list wins. The method does
     * nothing if either list is null or empty.
     */
    private void matchUid(List<DeviceVersion> deviceVersionList, List<DeviceNewVersionInfo> deviceNewVersionInfos) {
        if (CollectionUtils.isNotEmpty(deviceVersionList) && CollectionUtils.isNotEmpty(deviceNewVersionInfos)) {
            for (DeviceNewVersionInfo deviceNewVersionInfo : deviceNewVersionInfos) {
                if (deviceNewVersionInfo.getTargetType() == 0) {
                    String target = deviceNewVersionInfo.getTarget();
                    for (DeviceVersion deviceVersion : deviceVersionList) {
                        if (target.equals(deviceVersion.getTarget())) {
                            deviceNewVersionInfo.setUid(deviceVersion.getUid());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final JSONObject getRequestObject() {
        // Builds familyId, uid and deviceVersionArray; a null or empty list still sends an empty
        // array rather than leaving the key out.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("familyId", familyId);
            jsonObject.put("uid", uid);
            final JSONArray jsonArray = new JSONArray();
            if (!CollectionUtils.isEmpty(deviceVersionList)) {
                JSONObject object;
                for (DeviceVersion deviceVersion : deviceVersionList) {
                    object = new JSONObject();
                    object.put("targetType", deviceVersion.getTargetType());
                    object.put("target", deviceVersion.getTarget());
                    object.put("firmwareTypeArray", deviceVersion.getFirmwareArray());
                    jsonArray.put(object);
                }
            }

            jsonObject.put(DEVICE_VERSION_ARRAY, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
