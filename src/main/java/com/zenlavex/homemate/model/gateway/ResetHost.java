/*
 * Sends a reset command for a hub with a version id and reset type, using a local-only request
 * config. On success it reads nextVersionID from the payload and deletes the hub or Wi-Fi device
 * data from the current family. It then reports the result with that version id, while on failure
 * it reports version 0.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.GatewayTool;

import org.json.JSONObject;

/**
 * Description:重置主机
 */
public abstract class ResetHost extends BaseRequest {
    public static final String VERSION_ID = "versionId";
    //重置类型
    public static final String RESET_TYPE = "resetType";
    //重置后新版本id
    private static final String NEXT_VERSION_ID = "nextVersionID";

    public void resetMixPad(String uid, int versionId, int resetType) {
        Command command = CmdManager.resetHostCmd(mContext, uid, versionId, resetType, RequestConfig.getOnlyLocalConfig(true));
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        // Stays 0 when there is no event or payload, and optInt also yields 0 when the key is
        // absent or not numeric.
        int versionId = 0;
        if (baseEvent != null) {
            JSONObject jsonObject = baseEvent.getPayloadJson();
            if (jsonObject != null) {
                versionId = jsonObject.optInt(NEXT_VERSION_ID);
            }
        }
        // Deletion uses the currently selected family, not a family given by the caller.
        GatewayTool.deleteWifiDeviceOrHub(mContext, FamilyManager.getCurrentFamilyId(), baseEvent.getUid());
        onDeviceResetResult(baseEvent.getResult(), versionId);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        // A failure always reports version id 0.
        onDeviceResetResult(baseEvent.getResult(), 0);
    }

    /**
     * 重置主机结果，成功时内置数据库删除无用数据。
     */
    public abstract void onDeviceResetResult(int result, int versionId);
}
