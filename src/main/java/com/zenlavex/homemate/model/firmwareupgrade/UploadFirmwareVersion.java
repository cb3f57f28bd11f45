/*
 * Uploads a device's firmware versions through an async command built from a uid, a
 * FirmwareVersionInfo list, and the versionId and hostUid set beforehand. On success with
 * versionId zero or below, the reply's version strings are written into the locally stored Gateway
 * that has the reply's uid. When needUpgrade is 1, upgrade entries are also parsed from the reply.
 * Success and failure both end in the same listener call with the raw event.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新设备固件版本信息
 */
public class UploadFirmwareVersion extends BaseRequest {

    /**
     * Defaults to 0; the local gateway update only runs while this is zero or negative.
     */
    private int versionId;
    /**
     * Null unless setHostUid is called before query.
     */
    private String hostUid;

    /**
     * JSONObject key of versionID
     */
    public static final String JSON_KEY_VERSIONID = "versionID";


    /**
     * JSONObject key of needUpgrade
     */
    public static final String JSON_KEY_NEED_UPGRADE = "needUpgrade";


    /**
     * JSONObject key of firmwareArray
     */
    public static final String JSON_KEY_FIRMWARE_ARRAY = "firmwareArray";


    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public void setHostUid(String hostUid) {
        this.hostUid = hostUid;
    }

    public UploadFirmwareVersion() {
    }

    /**
     * Reads versionId and hostUid when the command is built, so both setters must be called before
     * this.
     */
    public void query(String uid, List<FirmwareVersionInfo> firmwareVersionInfoList) {
        Command command = CmdManager.uploadFirmwareVersion(mContext, uid, versionId, hostUid, firmwareVersionInfoList);
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }


    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        JSONObject payloadJson = event.getPayloadJson();
        // A null payload or a positive versionId skips every step except the callback.
        if (payloadJson != null && versionId <= 0) {
            // optString returns an empty string for a missing key, so an absent version field is
            // stored as empty.
            String hardwareVersion = payloadJson.optString("hardwareVersion");
            String softwareVersion = payloadJson.optString("softwareVersion");
            String coordinatorVersion = payloadJson.optString("coordinatorVersion");
            String systemVersion = payloadJson.optString("systemVersion");
            String uid = payloadJson.optString("uid");
            // If no stored gateway matches the uid, nothing is written to the database.
            Gateway localGateway = GatewayDao.getInstance().selGatewayByUid(uid);
            if (localGateway != null) {
                localGateway.setHardwareVersion(hardwareVersion);
                localGateway.setSoftwareVersion(softwareVersion);
                localGateway.setCoordinatorVersion(coordinatorVersion);
                localGateway.setSystemVersion(systemVersion);
                GatewayDao.getInstance().updGateway(localGateway);
            }
            // optInt yields 0 for a missing key, so only an explicit 1 leads to array parsing.
            int needUpgrade = payloadJson.optInt(JSON_KEY_NEED_UPGRADE);
            if (needUpgrade == 1) {
                try {
                    // A missing or non-array value throws JSONException, which is logged below.
                    JSONArray jsonArray = payloadJson.getJSONArray(JSON_KEY_FIRMWARE_ARRAY);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        Gson gson = new Gson();
                        List<FirmwareUpGrateInfo> firmwareUpGrateInfoList = gson.fromJson(jsonArray.toString(), new TypeToken<List<FirmwareUpGrateInfo>>() {
                        }.getType());
                        if (CollectionUtils.isNotEmpty(firmwareUpGrateInfoList)) {
                            // Each entry gets the payload's deviceId and the same uid that was
                            // used for the gateway lookup.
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

        }
        // Runs whichever branches were taken above, so the listener is always told of a success.
        callback(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        // Failures reach the same listener method; the receiver tells the outcomes apart through
        // the event itself.
        callback(event);
    }

    private void callback(BaseEvent event) {
        if (onQueryFirwareVersion != null) {
            onQueryFirwareVersion.onQueryFirwareVersion(event);
        }
    }

    /**
     * Single listener; while it is null, both success and failure results are dropped.
     */
    private OnUploadFirwareVersionListener onQueryFirwareVersion;

    public void setOnQueryFirwareVersion(OnUploadFirwareVersionListener onQueryFirwareVersion) {
        this.onQueryFirwareVersion = onQueryFirwareVersion;
    }

    public interface OnUploadFirwareVersionListener {
        /**
         * UploadFirmwareVersion request callback
         *
         * @param event {@link BaseEvent}
         */
        void onQueryFirwareVersion(BaseEvent event);
    }
}
