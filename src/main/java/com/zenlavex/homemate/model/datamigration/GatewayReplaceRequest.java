/*
 * Asks the server to replace a family's source gateway with a destination gateway as command 323
 * and returns the replacement ID it assigns. requestGatewayReplace stores the family ID, the
 * optional backup ID and the two uids, builds the body from them, keeps the cmd and sends the
 * command asynchronously. Both main-thread callbacks end in finishRequest, which unregisters this
 * object and reads gatewayReplaceId from the reply. That key is the same one
 * GatewayReplaceIdRequest sends.
 */
package com.zenlavex.homemate.model.datamigration;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.StringUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据迁移-发送网关替换请求
 */
public class GatewayReplaceRequest extends BaseRequest2 {
    private static final String familyIdKey = "familyId";
    private static final String backupIdKey = "backupId";
    private static final String srcUidKey = "srcUid";
    private static final String destUidKey = "destUid";
    private String familyId;
    private String backupId;
    private String srcUid;
    private String destUid;

    /**
     * This key is read from the reply payload; it is never written into the request body.
     */
    private static final String gatewayReplaceIdKey = "gatewayReplaceId";

    private void finishRequest(BaseEvent event) {
        unregisterEvent(this);
        int result = event != null ? event.getResult() : 1;
        // Starts as "" so onResult never receives null. It stays "" on a null event (result 1), on
        // a non-zero result or when there is no payload. optString also yields "" when the key is
        // absent.
        String gatewayReplaceId = "";
        if (event != null && event.getResult() == 0) {
            JSONObject jsonObject = event.getPayloadJson();
            if (jsonObject != null) {
                gatewayReplaceId = jsonObject.optString(gatewayReplaceIdKey);
            }
        }
        onResult(result, gatewayReplaceId);
    }

    /**
     * 获取请求体
     */
    @Override
    protected final JSONObject getRequestObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(familyIdKey, familyId);
            // The backup ID is optional, so a null or empty value leaves its key out of the body.
            // The family and uid keys are always written.
            if (!StringUtil2.isEmpty(backupId)) {
                json.put(backupIdKey, backupId);
            }
            json.put(srcUidKey, srcUid);
            json.put(destUidKey, destUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 请求结果
     */
    public void onResult(int result, String gatewayReplaceId) {

    }

    /**
     * All four fields are assigned before getRequestObject is called, because it builds the body
     * from them. The parameter backUpId is stored as backupId.
     */
    public void requestGatewayReplace(String familyId, String backUpId, String srcUid, String destUid) {
        this.familyId = familyId;
        this.backupId = backUpId;
        this.srcUid = srcUid;
        this.destUid = destUid;
        Command command = ServerRequestBuilder.sendCommand(323, getRequestObject());
        this.cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        finishRequest(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        finishRequest(event);
    }
}
