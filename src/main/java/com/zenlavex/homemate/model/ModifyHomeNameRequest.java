/*
 * Changes a gateway's home name, and optionally its country and country code, on the server. It
 * then writes the same values into the local Gateway record. All three public entry points funnel
 * into sendModifyHome. That method keeps the values in fields, because the handler takes only the
 * uid and result from the reply and applies the stored fields. The main-thread handler accepts
 * command 11 with a tracked serial. Unless isUpdateData says otherwise, it stops the serial. For a
 * non-empty uid it updates the gateway on result 0 and then reports through onModifyResult and any
 * eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.ModifyHomeNameEvent;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

public abstract class ModifyHomeNameRequest extends BaseRequest2 {
    private static final String TAG = "j1";
    private String homeName;
    private String country;
    private String countryCode;

    private Context context;

    public ModifyHomeNameRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int errorCode) {
        ModifyHomeNameEvent event = new ModifyHomeNameEvent(tag,
                11,
                serial, errorCode);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(ModifyHomeNameEvent event) {
        long reSerial = event.getSerial();
        if (!needProcess(reSerial) ||
                event.getCmd() != 11) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        unregisterEvent(this);
        if (!isUpdateData(reSerial, event.getResult())) {
            stopRequest(reSerial);
            String uid = event.getUid();
            // When the reply has an empty uid, the request is stopped but neither the local update
            // nor any callback runs.
            if (!StringUtil2.isEmpty(uid)) {
                if (event.getResult() == 0) {
                    GatewayDao gatewayDao = GatewayDao.getInstance();
                    Gateway gateway = gatewayDao.getByUid(uid);
		            // If no gateway with that uid exists locally, the server's result is still
		            // reported, but nothing is stored.
		            if (gateway != null) {
		                gateway.setHomeName(homeName);
		                gateway.setCountry(country);
		                gateway.setCountryCode(countryCode);
		                gatewayDao.updateGateway(gateway);
		            }
                }
                onModifyResult(uid, reSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    /**
     * 修改中文版本的homeName
     *
     * @param uid
     */
    public void modifyHomeName(String userName, String uid, String homeName) {
        // Passes empty strings for country code and country. After a success those empty values
        // overwrite the gateway's stored country fields.
        modifyHome(userName, uid, homeName, "", "");
    }

    /**
     * 修改多语版本的homeName
     *
     * @param userName    用户名（手机\邮箱）
     * @param uid
     * @param homeName
     * @param countryCode
     * @param country
     */
    public void modifyHome(String userName, String uid, String homeName,
                           String countryCode, String country) {

        // Always passes false for haveCountryCode. Only sendModifyHome lets a caller pass true.
        sendModifyHome(userName, uid, homeName, countryCode, country, false);
    }

    public void sendModifyHome(String userName, String uid, String homeName,
                               String countryCode, String country, boolean haveCountryCode) {
        // These fields are stored before sending. A second call before the reply overwrites them,
        // so the handler writes the latest values.
        this.homeName = homeName;
        this.country = country;
        this.countryCode = countryCode;
        Command command = ServerRequestBuilder.createUserWithCountry(
                context, uid, userName, homeName, countryCode, country, haveCountryCode);

        doRequestAsync(context, this, command);
    }

    /**
     * 异步请求处理的回调接口文件
     */
    public abstract void onModifyResult(String uid, long serial, int result);
}
