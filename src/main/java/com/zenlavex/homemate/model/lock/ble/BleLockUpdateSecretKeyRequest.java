/*
 * Sends a command carrying a uid, a Bluetooth address and a password, then handles the reply on
 * the main thread. Success and failure both go through one handler. It stops listening for further
 * events, stores any gateway and user-gateway binding found in the reply payload, and passes the
 * result code to the optional listener.
 */
package com.zenlavex.homemate.model.lock.ble;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.StringUtil;

import org.json.JSONObject;

/**
 * 远程更新锁内的秘钥
 */
public class BleLockUpdateSecretKeyRequest extends BaseRequest {

    private OnBleLockUpdateSecretKeyListener onBleLockUpdateSecretKeyListener;

    public void setOnBleLockUpdateSecretKeyListener(OnBleLockUpdateSecretKeyListener onBleLockUpdateSecretKeyListener) {
        this.onBleLockUpdateSecretKeyListener = onBleLockUpdateSecretKeyListener;
    }

    /**
     * Returns at once; the outcome arrives later through the main-thread result methods below.
     */
    public void request(String uid, String blueAddr, String pwd) {
        cmd = 257;
        Command command = CmdManager.updateGateWayPassword(mContext, uid, blueAddr, pwd);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        handle(baseEvent);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        handle(baseEvent);
    }

    /**
     * Success and failure both land here, so a failure reply that has a payload still gets its
     * gateway data stored, and the listener sees the failure code. A null event returns before the
     * listener is told anything.
     */
    private void handle(BaseEvent event) {
        unregisterEvent(this);

        if (event == null) {
            return;
        }
        JSONObject payloadJson = event.getPayloadJson();
        if (payloadJson != null) {
            // optString yields an empty string for a missing key, so an absent entry fails the
            // emptiness check and is never parsed or inserted.
            String gatewayJson = payloadJson.optString("gateway");
            if (!StringUtil.isEmpty(gatewayJson)) {
                Gateway gateway = Json.get().toObject(gatewayJson, Gateway.class);
                GatewayDao.getInstance().insertData(gateway);
            }

            String userGateWayJson = payloadJson.optString("userGatewayBind");
            if (!StringUtil.isEmpty(userGateWayJson)) {
                UserGatewayBind userGatewayBind = Json.get().toObject(userGateWayJson, UserGatewayBind.class);
                UserGatewayBindDao.getInstance().insertData(userGatewayBind);
            }
        }

        if (onBleLockUpdateSecretKeyListener != null) {
            onBleLockUpdateSecretKeyListener.onUpdateSecretKey(event.getResult());
        }

    }

    public interface OnBleLockUpdateSecretKeyListener {
        void onUpdateSecretKey(int resultCode);
    }
}
