/*
 * Sends cmd 257 built from a user id, a Bluetooth address and an administrator uid, and stores
 * what the reply returns. notifyResult is reached from both the success and failure handlers. It
 * reads "gateway" and "userGatewayBind" from the payload when present, saves the gateway, inserts
 * the binding, then gives the result code to the listener. The payload is processed whatever the
 * result code is, so what gets stored depends only on which keys the reply contains.
 */
package com.zenlavex.homemate.model.lock.ble;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.StringUtil2;

import org.json.JSONObject;

public class BleGatewayBindRequest extends BaseRequest2 {

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        notifyResult(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        notifyResult(event);
    }

    private void notifyResult(BaseEvent event) {
        unregisterEvent(this);
        // A null event skips both the saves and the listener.
        if (event != null) {
            JSONObject jsonObject = event.getPayloadJson();
            if (jsonObject != null) {//解析
                String gatewayStr = jsonObject.optString("gateway");
                // Each object is parsed and stored only when StringUtil2.isEmpty rejects its text.
                // The two keys are handled independently, so a reply may store one without the
                // other.
                if (!StringUtil2.isEmpty(gatewayStr)) {
                    Gateway gateway = JsonParser2.getInstance().fromJson2(gatewayStr, Gateway.class);
                    GatewayDao.getInstance().saveGateway(gateway);
                }
                String bindStr = jsonObject.optString("userGatewayBind");
                if (!StringUtil2.isEmpty(bindStr)) {
                    UserGatewayBind userGatewayBind = JsonParser2.getInstance().fromJson2(bindStr, UserGatewayBind.class);
                    UserGatewayBindDao.getInstance().insertOne(userGatewayBind);
                }
            }
            if (listener != null) {
                listener.onResult(event.getResult());
            }
        }
    }

    /**
     * 客户端绑定网关蓝牙地址.
     *
     * @param uid          用户id
     * @param betExtAddr   蓝牙地址
     * @param adminOpenUid 管理员uid
     */
    public void bindGateway(String uid, String betExtAddr, String adminOpenUid) {
        // cmd is set on the instance before the command is built.
        this.cmd = 257;
        Command command = ServerRequestBuilder.requestBlueExtAddrPassword(mContext, uid, betExtAddr, adminOpenUid);
        doRequestAsync(mContext, this, command);
    }

    private GatewayBindListener listener;

    public void setListener(GatewayBindListener listener) {
        this.listener = listener;
    }

    public interface GatewayBindListener {
        public void onResult(int result);
    }
}
