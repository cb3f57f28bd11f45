/*
 * Drives the manager's IoT MQTT connection through its lifecycle using shared flags on the
 * manager: iotConnectStarted, iotConnectPending, reconnectBlocked and isLoginOut. A failed connect
 * clears the started and pending flags, then either posts a login-invalid message, pauses retries
 * for a minute, or schedules a reconnect. A successful connect resets the flags and counters and
 * subscribes to the IoT topic. A lost connection refreshes the token after six days, and otherwise
 * goes through check1023. Incoming messages go to manager.dispatchMessage.
 */
package mqtt;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.UserRequestHelper;
import com.fenrofen.sdk.UserRequestManager;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.mqtt.MqttCallBack;
import com.fenrofen.sdk.mqtt.MqttMangerUtils;
import com.fenrofen.sdk.PrefixLogger;
import com.fenrofen.sdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public final class MqttCallbackHandler implements MqttCallBack {

    public final MqttMangerUtils manager;

    public MqttCallbackHandler(MqttMangerUtils manager) {
        this.manager = manager;
    }

    @Override
    public final void connectFailed(IMqttToken token, Throwable exception) {
        // While retries are paused after a 32111 failure, further failures are ignored entirely,
        // including logging.
        if (manager.reconnectBlocked) {
            return;
        }
        if (manager.log != null) {
            String tokenText = token != null ? token.toString() : "";
            String exceptionText = "";
            if (exception != null) {
                exceptionText = "1.toString: " + exception.toString() + "; 2.Message: " + exception.getMessage() + "; 3.LocalizedMessage: " + exception.getLocalizedMessage();
            }
            manager.log.connectFailed(tokenText, exceptionText, 1);
        }
        String tokenString = token != null ? token.toString() : "";
        Logger.i("tag", "mqttIot服务--连接失败：object: " + tokenString + "; msg: " + (exception != null ? exception.toString() : ""));

        // Both flags are cleared before any branch, so later a reconnect decision only depends on
        // isLoginOut, the error text and iotAttempts.
        manager.iotConnectStarted = false;
        manager.iotConnectPending = false;

        if (manager.isLoginOut) return;

        // 用户名或密码错误：以消息形式通知登录失效
        if (exception != null && exception.toString().contains("(4)")) {
            // Builds a msgid 104 message with a formatted local time and the epoch-millisecond
            // string, delivers it through the singleton's messageArrived with 1, and returns
            // without scheduling any reconnect.
            BaseJSONObject json = new BaseJSONObject();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
            long timestamp = System.currentTimeMillis();
            String formattedDate = df.format(timestamp);
            json.put("msgid", 104);
            json.put("invalidtype", "错误的用户名或密码 (4)");
            json.put("invalidtime", formattedDate);
            json.put("t", (timestamp + ""));
            MqttMangerUtils.getInstance().messageArrived(1, json.toString());
            return;
        }
        // 暂停重连，一分钟后再启动
        if (exception != null && exception.toString().contains("(32111)")) {
            manager.reconnectBlocked = true;
            // Drops every pending callback on the IoT handler so that no earlier scheduled
            // reconnect fires during the pause.
            manager.iotHandler.removeCallbacksAndMessages(null);
            if (manager.iotConnection != null) {
                manager.iotConnection = null;
            }
            // Resumes after 60,000 ms (1 × 60 × 1000) through an MqttStartTask built from this
            // handler; connectSuccess clears reconnectBlocked.
            manager.iotHandler.postDelayed(new MqttStartTask(this), 1 * 60 * 1000);
            return;
        }
        // Both flags were cleared above, so this only checks iotAttempts before scheduling with
        // the current iotRetryCount.
        if (!manager.iotConnectStarted && !manager.iotConnectPending && manager.iotAttempts < Integer.MAX_VALUE) {
            MqttMangerUtils.scheduleIotReconnect(manager, manager.iotRetryCount);
        }
    }

    @Override
    public final void connectSuccess(IMqttToken token) {
        if (manager.log != null) {
            String tokenText = token != null ? token.toString() : "";
            manager.log.connectSuccess(tokenText, 1);
        }
        if (token != null) {
            Logger.i("tag", "mqttIot服务--连接成功：" + token.toString());
        } else {
            Logger.i("tag", "mqttIot服务--连接成功：");
        }
        // Marks the connection as up and lifts any pause or logout state before counters and
        // pending handler work are cleared.
        manager.iotConnectStarted = true;
        manager.iotConnectPending = false;
        manager.reconnectBlocked = false;
        manager.isLoginOut = false;
        manager.resetRetryCounts(1);
        manager.iotHandler.removeCallbacksAndMessages(null);

        if (manager.iotConnection != null) {
            String[] arrayOf = new String[1];
            arrayOf[0] = manager.mqttIotInfo.getSubTopic();
            int[] arrayOfInt = new int[1];
            arrayOfInt[0] = 2;
            // Subscribes to the single subscribe topic with QoS 2.
            manager.iotConnection.subscribe(arrayOf, arrayOfInt);
        }
    }

    @Override
    public final void connectionLost(Throwable exception) {
        if (manager.log != null) {
            String exceptionText = "";
            if (exception != null) {
                exceptionText = "1.toString: " + exception.toString() + "; 2.Message: " + exception.getMessage() + "; 3.LocalizedMessage: " + exception.getLocalizedMessage();
            }
            manager.log.connectionLost(exceptionText, 1);
        }
        if (exception == null) {
            Logger.i("tag", "mqttIot服务--断开连接：arg0为空：");
        } else {
            Logger.i("tag", "mqttIot服务--断开连接：" + exception.toString());
        }
        manager.iotConnectStarted = false;
        // After logout a lost connection is neither refreshed nor retried.
        if (manager.isLoginOut) return;
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (userInfo != null) {
            String loginTime = userInfo.getLoginTime();
            if (loginTime != null && !loginTime.equals("") && !loginTime.equals("0")) {
                // loginTime is parsed as epoch milliseconds; a non-numeric value throws
                // NumberFormatException.
                long time = Long.valueOf(loginTime);
                // The threshold is 6 days, that is 518,400,000 ms; at or beyond it a new IoT token
                // is fetched instead of reconnecting.
                if (System.currentTimeMillis() - time >= 6 * 24 * 60 * 60 * 1000L) {
                    Logger.i("tag", "mqttIot服务--断开连接：超过5天，重新获取token重连");
                    UserRequestHelper.getInstance().getIotToken(FenrofenUser.getInstance(), new TokenRefreshCallback(manager));
                    return;
                }
            }
        }
        // iotConnectStarted was cleared above, so only a pending attempt or the attempts limit
        // stops the check1023 request.
        if (!manager.iotConnectStarted && !manager.iotConnectPending && manager.iotAttempts < Integer.MAX_VALUE) {
            UserRequestManager.getInstance().check1023(FenrofenUser.getInstance(), new Check1023Callback(manager, 1));
        }
    }

    @Override
    public final void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public final void messageArrived(String topic, String message, int qos) {
        PrefixLogger.logWithPrefix("mqttIot服务--消息：", message, "tag");

        // Hands the raw message text to the manager to process.
        manager.dispatchMessage(message);
    }

    @Override
    public final void subscribeFailed(IMqttToken token, Throwable exception) {
        Logger.i("tag", "mqttIot服务--订阅失败：" + manager.mqttIotInfo.getSubTopic());
    }

    @Override
    public final void subscribeSuccess(IMqttToken token) {
        Logger.i("tag", "mqttIot服务--订阅成功：" + manager.mqttIotInfo.getSubTopic());
    }
}
