/*
 * Reacts to events on the fenrofen MQTT connection by updating flags on the shared
 * MqttMangerUtils. On success it clears the pending and logout flags, calls resetRetryCounts(3),
 * cancels work queued on iotHandler, and subscribes to the user's update and presence topics. On
 * failure it picks one of four actions by the error text: dispatch an invalid-login message, pause
 * 60 seconds before a FenrofenRestartTask, report an error at most once every 10 seconds, or
 * schedule a reconnect. isLoginOut blocks every retry. Incoming messages are either presence
 * notices, which trigger a check1023 request, or JSON whose params.result is passed to
 * dispatchMessage.
 */
package mqtt;


import android.text.TextUtils;

import com.fenrofen.sdk.FenrofenSmartSdk;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.UserRequestManager;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.mqtt.MqttCallBack;
import com.fenrofen.sdk.mqtt.MqttMangerUtils;
import com.fenrofen.sdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MQTT 连接事件回调
 */
public final class MqttConnectionCallback implements MqttCallBack {

    public final MqttMangerUtils manager;

    public MqttConnectionCallback(MqttMangerUtils manager) {
        this.manager = manager;
    }

    @Override
    public void connectSuccess(IMqttToken asyncActionToken) {
        // 日志回调
        if (manager.log != null) {
            // The log callback gets an empty string when Paho supplies no token.
            String token = asyncActionToken != null ? asyncActionToken.toString() : "";
            manager.log.connectSuccess(token, 3);
        }

        if (asyncActionToken != null) {
            Logger.i("tag","acme mqttIot服务--连接成功：" + asyncActionToken.toString());
        } else {
            Logger.i("tag","acme mqttIot服务--连接成功：");
        }
        manager.fenrofenConnectStarted = true;
        manager.fenrofenConnectPending = false;
        // Clearing secondaryConnectPending lets a later connectFailed run in full again. Clearing
        // isLoginOut lets failures and losses schedule reconnects.
        manager.secondaryConnectPending = false;
        manager.isLoginOut = false;
        manager.resetRetryCounts(3);
        // Drops anything still queued on iotHandler, including a FenrofenRestartTask posted during
        // a pause, so it cannot run after this success.
        manager.iotHandler.removeCallbacksAndMessages(null);
        // Subscribing needs both a fenrofenConnection and a logged-in user, because the topics
        // carry the user ID.
        if (manager.fenrofenConnection != null && FenrofenUser.getInstance().getUserInfo() != null) {
            // 订阅更新通知与下线通知主题
            final long userId = FenrofenUser.getInstance().getUserInfo().getUserID();
            String requestTopic = "$bsssvr/iot/" + userId + "/" + userId + "/event/update/accepted";
            // With multi-login and a non-empty client ID, the client ID replaces the first user ID
            // in the topic. For example, user 42 with client c1 subscribes to
            // $bsssvr/iot/c1/42/event/update/accepted instead of
            // $bsssvr/iot/42/42/event/update/accepted.
            if (FenrofenSmartSdk.getInstance().isSupportMultiLogin() && !TextUtils.isEmpty(manager.mqttInfo.getClientId())) {
                requestTopic = "$bsssvr/iot/" + manager.mqttInfo.getClientId() + "/" + userId + "/event/update/accepted";
            }
            String multiClient = "$bsssvr/iot/presence/disconnected/" + userId;
            String[] subTopic = {requestTopic, multiClient};
            // Both topics are requested at QoS 2, and the QoS entries are matched to the topics by
            // index.
            int[] qos = {2, 2};
            manager.fenrofenConnection.subscribe(subTopic, qos);
        }
    }

    @Override
    public void connectFailed(IMqttToken token, Throwable throwable) {
        // While the 60-second pause is pending, every further failure is ignored, including its
        // logging.
        if (manager.secondaryConnectPending) {
            return;
        }

        // 日志回调
        if (manager.log != null) {
            String asyncActionToken = token != null ? token.toString() : "";
            String error = "";
            if (throwable != null) {
                error = "1.toString: " + throwable.toString() +
                        "; 2.Message: " + throwable.getMessage() +
                        "; 3.LocalizedMessage: " + throwable.getLocalizedMessage();
            }
            manager.log.connectFailed(asyncActionToken, error, 3);
        }

        Logger.i("tag","acme mqttIot服务--连接失败：object: "
                + (token != null ? token.toString() : "") + "; msg: "
                + (throwable != null ? throwable.toString() : ""));
        // These flags are reset before the isLoginOut check, so the connection counts as stopped
        // even after logout.
        manager.fenrofenConnectStarted = false;
        manager.fenrofenConnectPending = false;
        // After logout, no invalid-login message, pause, report or reconnect is produced.
        if (manager.isLoginOut) {
            return;
        }
        // The cases are matched on the throwable's text and tested in order, so only the first
        // code found applies.
        if (throwable != null && throwable.toString().contains("(4)")) {
            // 用户名或密码错误，向上层分发失效消息
            BaseJSONObject invalid = new BaseJSONObject();
            SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
            long currentTimeMillis = System.currentTimeMillis();
            String dt = dff.format(currentTimeMillis);
            // The invalid-login payload carries msgid 104, invalidtime as local time to the
            // millisecond, and t as the same instant in epoch milliseconds, written as text.
            invalid.put("msgid",104);
            invalid.put("invalidtype","错误的用户名或密码 (4)");
            invalid.put("invalidtime",dt);
            invalid.put("t","" + currentTimeMillis);
            // The message goes to the singleton's messageArrived rather than to this callback's
            // manager field.
            MqttMangerUtils.getInstance().messageArrived(1,invalid.toString());
        } else if (throwable != null && throwable.toString().contains("(32111)")) {
            // 暂停重连，60 秒后再处理
            manager.secondaryConnectPending = true;
            // The flag is set before the handler is cleared, so failures arriving meanwhile return
            // early. 60 * 1000 = 60000 ms until FenrofenRestartTask runs.
            manager.iotHandler.removeCallbacksAndMessages(null);
            if (manager.fenrofenConnection != null) {
                // The connection reference is cleared before the delayed FenrofenRestartTask is
                // posted.
                manager.fenrofenConnection = null;
            }
            manager.iotHandler.postDelayed(new FenrofenRestartTask(this), 60 * 1000);
        } else if (throwable != null && throwable.toString().contains("(5)")) {
            long currentTime = System.currentTimeMillis();
            // Error reports are throttled to one per 10 seconds. For example, a report at t=0
            // causes a failure at t=5 s to be skipped, while one at t=11 s is sent and resets
            // heartTime.
            if (currentTime - manager.heartTime > 10 * 1000) { //10s内最多上报一条调用
                manager.heartTime = System.currentTimeMillis();
                UserRequestManager.getInstance().reportError(FenrofenUser.getInstance(), "001", new EmptyStringCallback());
            }
        } else if (!manager.fenrofenConnectPending && !manager.fenrofenConnectStarted && manager.customerAttempts < Integer.MAX_VALUE) {
            // fenrofenRetryCount is passed to scheduleFenrofenReconnect as it stands, and is not
            // incremented here.
            MqttMangerUtils.scheduleFenrofenReconnect(manager, manager.fenrofenRetryCount);
        }
    }

    @Override
    public void connectionLost(Throwable throwable) {
        // 日志回调
        if (manager.log != null) {
            String error = "";
            if (throwable != null) {
                error = "acme 1.toString: " + throwable.toString() +
                        "; 2.Message: " + throwable.getMessage() +
                        "; 3.LocalizedMessage: " + throwable.getLocalizedMessage();
            }
            manager.log.connectionLost(error, 3);
        }

        if (throwable == null) {
            Logger.i("tag","acme mqttIot服务--断开连接：arg0为空：");
        } else {
            Logger.i("tag","acme mqttIot服务--断开连接：" + throwable.toString());
        }
        // Unlike connectFailed, there is no error classification here: any loss outside logout
        // schedules a reconnect.
        manager.fenrofenConnectStarted = false;
        manager.fenrofenConnectPending = false;
        if (!manager.isLoginOut && manager.customerAttempts < Integer.MAX_VALUE) {
            MqttMangerUtils.scheduleFenrofenReconnect(manager, manager.fenrofenRetryCount);
        }
    }

    @Override
    public void messageArrived(String topic, String message, int parentId) {
        Logger.i("tag","acme mqttIot服务--消息：" + topic + " " + message);
        // Presence notices are handled before any JSON parsing and never reach dispatchMessage.
        if (topic.contains("presence/disconnected")) {
            // 收到下线通知
            manager.fenrofenConnectStarted = false;
            // A check is requested only when the user is not logged out and no connect is pending.
            // The result is handled by Check1023Callback with 3.
            if (!manager.isLoginOut && !manager.fenrofenConnectPending && manager.customerAttempts < Integer.MAX_VALUE) {
                UserRequestManager.getInstance().check1023(FenrofenUser.getInstance(), new Check1023Callback(manager, 3));
            }
            return;
        }
        try {
            // The message is expected to hold params.result. Only that inner object is
            // re-serialised and dispatched, and a JSONException drops the message without logging.
            BaseJSONObject root = new BaseJSONObject(message);
            JSONObject params = root.getJSONObject("params");
            JSONObject result = params.getJSONObject("result");
            manager.dispatchMessage(result.toString());
        } catch (JSONException e) {
            //ignore
        }
    }

    @Override
    public void subscribeSuccess(IMqttToken asyncActionToken) {
        // Successful subscriptions are only logged, and a token without topics logs nothing.
        if (asyncActionToken != null && asyncActionToken.getTopics() != null) {
            Logger.i("tag","acme mqttIot服务--订阅成功：" + Arrays.toString(asyncActionToken.getTopics()));
        }
    }

    @Override
    public void subscribeFailed(IMqttToken asyncActionToken, Throwable throwable) {
        // Arrays.toString(null) returns "null", so a missing token still produces a log line.
        String[] topics = asyncActionToken != null ? asyncActionToken.getTopics() : null;
        Logger.i("tag","acme mqttIot服务--订阅失败：" + Arrays.toString(topics));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }
}
