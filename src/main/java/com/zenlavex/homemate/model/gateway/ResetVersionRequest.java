/*
 * Asks the server to reset a device's version and reports the nextVersionID from the reply.
 * requestReset builds the command from uid, versionId and resetType, then copies the command's
 * cmd. On success the device's binding in the current family is removed locally before
 * onResetResult is called.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.DeviceDataUtil;

import org.json.JSONObject;

/**
 * ResetVersionRequest.
 * 恢复版本号
 */
public abstract class ResetVersionRequest extends BaseRequest2 {
    public static final String KEY_VERSION_ID = "versionId";
    public static final String KEY_RESET_TYPE = "resetType";
    private static final String KEY_NEXT_VERSION_ID = "nextVersionID";

    /**
     * 恢复版本号结果
     *
     * @param nextVersionId 服务器返回的nextVersionID
     * @param ResultId      错误码
     */
    public abstract void onResetResult(int ResultId, int nextVersionId);

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // Failure always reports a next version of 0.
        onResetResult(event.getResult(), 0);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        int nextVerisonId = 0;
        JSONObject jsonObject = null;
        if (event != null && (jsonObject = event.getPayloadJson()) != null) {
            // optInt yields 0 when the key is missing or not a number, the same value used when
            // there is no payload.
            nextVerisonId = jsonObject.optInt(KEY_NEXT_VERSION_ID);
        }
        // Runs before the callback, so the local binding for the event's uid is already gone when
        // onResetResult runs.
        DeviceDataUtil.deleteDeviceBind(mContext, FamilyHelper.getCurrentFamilyId(), event.getUid());
        onResetResult(event.getResult(), nextVerisonId);
    }

    public void requestReset(String uid, int versionId, int resetType) {
        Command command = ServerRequestBuilder.resetDevice(mContext, uid, versionId, resetType, RequestConfig.getOnlyLocalConfig(true));
        this.cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }
}
