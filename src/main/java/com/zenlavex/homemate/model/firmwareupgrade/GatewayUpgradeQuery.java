/*
 * Asks the server whether a gateway's firmware needs upgrading. For a whole-version query it also
 * writes the versions from the reply back to the local gateway record. Callers set queryType,
 * versionType and a listener, then call requestVersions with a uid and a list of
 * FirmwareVersionInfo; the command is built by checkFirmwareUpgrade and sent asynchronously.
 * Success and failure both end in notifyListener with the raw event, so listeners read the payload
 * themselves. On success with queryType at or below zero, the reply's versions are stored through
 * GatewayDao. When needUpgrade is 1, the firmware array is also parsed into entries stamped with
 * the uid and deviceId.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayUpgradeQuery extends BaseRequest2 {

    public static final String KEY_NEED_UPGRADE = "needUpgrade";
    public static final String KEY_FIRMWARE_ARRAY = "firmwareArray";
    public static final String KEY_VERSION_ID = "versionID";

    /**
     * Defaults to 0. Any value at or below QUERY_WHOLE_VERSION makes the success handler update
     * the gateway and parse the array; larger values go straight to the listener.
     */
    private int queryType;
    /**
     * Passed unchanged to checkFirmwareUpgrade; it stays null unless setVersionType is called
     * first.
     */
    private String versionType;


    private UpgradeResultListener listener;

    public interface UpgradeResultListener {
        void onResult(BaseEvent event);
    }

    private void notifyListener(BaseEvent event) {
        if (listener != null) {
            listener.onResult(event);
        }
    }

    /**
     * It is compared with <=, so negative query types are handled like the whole-version query.
     */
    private static final int QUERY_WHOLE_VERSION = 0;

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        notifyListener(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        JSONObject payload = event.getPayloadJson();
        if (payload != null && queryType <= QUERY_WHOLE_VERSION) {
            //1.先更新网关的版本号
            String hardwareVersion = payload.optString("hardwareVersion");
            String softwareVersion = payload.optString("softwareVersion");
            String coordinatorVersion = payload.optString("coordinatorVersion");
            String systemVersion = payload.optString("systemVersion");
            String uid = payload.optString("uid");
            // When no local gateway has this uid, only the record update is skipped; the upgrade
            // data is still read.
            Gateway gateway = GatewayDao.getInstance().getByUid(uid);
            if (gateway != null) {
                gateway.setHardwareVersion(hardwareVersion);
                gateway.setSoftwareVersion(softwareVersion);
                gateway.setCoordinatorVersion(coordinatorVersion);
                gateway.setSystemVersion(systemVersion);
                GatewayDao.getInstance().updateGateway(gateway);
            }
            //2.获取固件升级需要的数据
            int needUpgrade = payload.optInt(KEY_NEED_UPGRADE, 0);//1需要升级；0不需要升级
            if (needUpgrade == 1) {
                try {
                    // getJSONArray throws JSONException when the key is missing or is not an
                    // array. The exception is caught and logged, and the listener is still
                    // notified afterwards.
                    JSONArray jsonArray = payload.getJSONArray(KEY_FIRMWARE_ARRAY);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<FirmwareUpGrateInfo>>() {
                        }.getType();
                        List<FirmwareUpGrateInfo> firmwareUpGrateInfoList = gson.fromJson(jsonArray.toString(), listType);
                        if (CollectionUtils.isNotEmptyCollection(firmwareUpGrateInfoList)) {
                            String deviceId = payload.optString("deviceId");
                            for (FirmwareUpGrateInfo info : firmwareUpGrateInfoList) {
                                info.setUid(uid);
                                info.setDeviceId(deviceId);
                            }
                        }
                    }
                } catch ( JSONException e) {
                    MyLogger.kLog().e(e);
                }
            }
        }
        // Runs whether or not the payload was processed, so the listener hears about every success
        // event.
        notifyListener(event);
    }

    public void requestVersions(String uid, List<FirmwareVersionInfo> list) {
        // queryType and versionType are read at call time, so setQueryType and setVersionType must
        // be called before this method.
        Command cmd2 = ServerRequestBuilder.checkFirmwareUpgrade(mContext, uid, queryType, versionType, list);
        cmd = cmd2.getCmd();
        doRequestAsync(mContext, this, cmd2);
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public void setListener(UpgradeResultListener listener) {
        this.listener = listener;
    }
}
