/*
 * Handles the result of a token refresh request. On success it cancels work queued on both
 * handlers and tears down the current iot connection. It then stores the new iotToken and login
 * time in FenrofenUser, and reconnects through connectFenrofen unless the user's iot type is 2. An
 * error other than code 1023, or a reply that fails to parse, schedules another iot reconnect
 * using the current iotRetryCount.
 */
package mqtt;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.mqtt.MqttMangerUtils;
import com.fenrofen.sdk.PrefixLogger;
import com.fenrofen.sdk.utils.Logger;

import org.json.JSONException;

/**
 * 刷新 Token 回调
 */
public final class TokenRefreshCallback implements IStringResultCallback {

    public final MqttMangerUtils manager;

    public TokenRefreshCallback(MqttMangerUtils manager) {
        this.manager = manager;
    }

    @Override
    public void onError(int code, String error) {
        Logger.i("tag","mqttIot服务--刷新token失败-code: " + code + "; error: " + error);
        // Code 1023 is only logged, and no retry is scheduled for it here.
        if (code != 1023) {
            if (manager.iotAttempts < Integer.MAX_VALUE) {
                MqttMangerUtils.scheduleIotReconnect(manager, manager.iotRetryCount);
            }
        }
    }

    @Override
    public void onSuccess(String result) {
        // 返回内容含 iotToken，不写入日志
        PrefixLogger.logWithPrefix("mqttIot服务--刷新token成功: ", "", "tag");
        try {
            // Parsing comes first, so a reply that fails to parse leaves the current connection
            // and queued tasks untouched and only schedules a retry.
            BaseJSONObject body = new BaseJSONObject(result);
            manager.iotHandler.removeCallbacksAndMessages(null);
            manager.fenrofenHandler.removeCallbacksAndMessages(null);
            if (manager.iotConnection != null) {
                // The order is disconnect, then close, then clear the field. ConnectTask returns
                // early once iotConnection is null, so the old client cannot be reused.
                manager.iotConnection.disconnect();
                manager.iotConnection.close();
                manager.iotConnection = null;
            }
            String token = body.optString("iotToken");
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            MqttIotInfo iotInfo = FenrofenUser.getInstance().getMqttIotInfo();
            // Without a stored user and iot info, the token is not saved and no connection is
            // started.
            if (userInfo != null && iotInfo != null) {
                iotInfo.setIotToken(token);
                long time = System.currentTimeMillis();
                if (time > 0) {
                    userInfo.setLoginTime(time + "");
                }
                // Both records are saved, and the iotInfo passed to connectFenrofen already
                // carries the new token.
                FenrofenUser.getInstance().saveMqttIotInfo(iotInfo);
                FenrofenUser.getInstance().saveUser(userInfo);
                // For iot type 2 the data is saved but no connection is started.
                if (userInfo.getIotType() != 2) {
                    manager.connectFenrofen(userInfo, iotInfo, manager.application);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (manager.iotAttempts < Integer.MAX_VALUE) {
                MqttMangerUtils.scheduleIotReconnect(manager, manager.iotRetryCount);
            }
        }
    }
}
