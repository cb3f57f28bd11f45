/*
 * Sends a request to rename a home, and optionally set its country and country code, for the given
 * uid. When the matching reply arrives on the main thread through EventBus, it updates the locally
 * stored gateway and reports the result to the subclass and any listener. startModifyHomeName
 * keeps the new values in fields because the reply handler writes those fields, not values from
 * the reply, into the gateway. onAsyncException posts the same event type with command 11, so an
 * error takes the same path as a reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.ModifyHomeNameEvent;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改家庭名称
 */
public abstract class ModifyHomeName extends BaseRequest {
    private static final String TAG = ModifyHomeName.class.getSimpleName();
    private Context mContext;
    private String country;
    private String countryCode;
    private String homeName;

    public ModifyHomeName(Context context) {
        mContext = context;
    }

    /**
     * 该命令用于修改家庭名称
     *
     * @param userName 用户名
     * @param uid      要修改的uid/hgwId
     * @param homeName 新的家庭名称
     */
    public void startModifyHomeName(String userName, String uid, String homeName) {
        // Passes empty strings for country code and country; on success these empty strings are
        // also written into the local gateway.
        startModifyHomeName(userName, uid, homeName, "", "");
    }

    public void startModifyHomeName(String userName, String uid, String homeName, String countryCode, String country) {
        // The reply handler reads these three fields, so they must be set before the request is
        // sent.
        this.homeName = homeName;
        this.country = country;
        this.countryCode = countryCode;
        Command command = CmdManager.modifyHomeNameCmd(mContext, uid, userName, homeName, countryCode, country);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 该事件接收EventBus消息机制post过来的事件
     *
     * @param event
     */
    public final void onEventMainThread(ModifyHomeNameEvent event) {
        long reSerial = event.getSerial();
        // Handles only events whose serial this request accepts and whose command is 11; every
        // other event is logged below.
        if (needProcess(reSerial) && event.getCmd() == 11) {
            unregisterEvent(this);
            // When isUpdateData returns true, handling ends here without stopping the request or
            // calling the callback.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }

            stopRequest(reSerial);
            String uid = event.getUid();
            // An empty uid ends handling without a callback.
            if (StringUtil.isEmpty(uid)) {
                return;
            }

            if (event.getResult() == 0) {
                GatewayDao gatewayDao = GatewayDao.getInstance();
                Gateway gateway = gatewayDao.selGatewayByUid(uid);
                // A gateway missing from the local database is skipped, not created.
                if (gateway != null) {
                    gateway.setHomeName(homeName);
                    gateway.setCountry(country);
                    gateway.setCountryCode(countryCode);
                    gatewayDao.updGateway(gateway);
                }
            }

            // Called for failures as well as success; the result code tells them apart.
            onModifyHomeNameResult(uid, reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 异步请求cmd返回异常时回调
     *
     * @param serial 序列号
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new ModifyHomeNameEvent(uid, 11, serial, result));
    }

    /**
     * 该命令用于修改家庭名称
     *
     * @param result
     */
    public abstract void onModifyHomeNameResult(String uid, long serial, int result);
}
