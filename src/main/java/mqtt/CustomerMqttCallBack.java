/*
 * Handles connection, message and subscription events for the customer MQTT link and keeps the
 * shared manager's customer flags and counters in step with them. A successful connect resets the
 * retry state, cancels pending handler work and subscribes the user's agent topic. A failed
 * connect is sorted by the code text in the exception: code 4 posts a synthetic invalid-login
 * message, code 32111 closes the connection and retries after a minute, code 5 stops, and other
 * failures schedule a reconnect. Lost connections also reschedule unless the user logged out or a
 * connect is pending.
 */
package mqtt;

import com.fenrofen.sdk.FenrofenSmartSdk;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.mqtt.MqttCallBack;
import com.fenrofen.sdk.mqtt.MqttMangerUtils;
import com.fenrofen.sdk.PrefixLogger;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public final class CustomerMqttCallBack implements MqttCallBack {

    public final MqttMangerUtils utils;

    public CustomerMqttCallBack(MqttMangerUtils utils) {
        this.utils = utils;
    }

    @Override
    public void connectSuccess(IMqttToken asyncActionToken) {
        if (utils.log != null) {
            String object = asyncActionToken != null ? asyncActionToken.toString() : "";
            utils.log.connectSuccess(object, 3);
        }
        if (asyncActionToken != null) {
            Logger.i("tag","fenrofen Customer mqttIot服务--连接成功：" + asyncActionToken.toString());
        } else {
            Logger.i("tag","fenrofen Customer mqttIot服务--连接成功：");
        }
        // Marking the link connected and not pending is what lets later lost-connection and error
        // paths decide to retry again.
        utils.isFenrofenCustomerConnected = true;
        utils.customerConnectPending = false;
        utils.isLoginOut = false;
        utils.customerAttempts = 0;
        // Resets the retry count to 3, the value the next scheduleCustomerReconnect call receives.
        utils.customerRetryCount = 3;
        // Passing null removes every pending callback and message on the customer handler,
        // including a delayed resubscribe posted after code 32111.
        utils.customerHandler.removeCallbacksAndMessages(null);
        if (utils.customerConnection != null) {
            if (FenrofenUser.getInstance().getUserInfo() != null) {
                // The topic is 2/<partnerId>/<userId>/agent, so partner 7 and user 42 give
                // 2/7/42/agent; nothing is subscribed when no user is logged in.
                String topic = "2/" + FenrofenSmartSdk.partnerId + "/" + FenrofenUser.getInstance().getUserInfo().getUserID() + "/agent";
                PrefixLogger.logWithPrefix("fenrofen Customer mqttIot服务--订阅：topic: ", topic, "tag");
                String[] sub = new String[]{topic};
                // One topic at QoS 1; the two arrays pair up by index.
                int[] Qos = {1};
                utils.customerConnection.subscribe(sub, Qos);
            }
        }
    }

    @Override
    public void connectFailed(IMqttToken asyncActionToken, Throwable exception) {
        // The optional log receives the token text and three renderings of the exception, tagged
        // with type 3.
        if (utils.log != null) {
            String object = asyncActionToken != null ? asyncActionToken.toString() : "";
            String msg = exception != null ? "1.toString: " + exception.toString() + "; 2.Message: " + exception.getMessage() + "; 3.LocalizedMessage: " + exception.getLocalizedMessage() : "";
            utils.log.connectFailed(object, msg, 3);
        }
        Logger.i("tag","fenrofen Customer mqttIot服务--连接失败：object: " + (asyncActionToken != null ? asyncActionToken.toString() : "") + "; msg: " + (exception != null ? exception.toString() : ""));
        // Both flags are cleared before any branch, so every exit leaves the link marked idle.
        utils.isFenrofenCustomerConnected = false;
        utils.customerConnectPending = false;
        // After logout no recovery is attempted.
        if (utils.isLoginOut) {
            return;
        }
        // Exception text containing (4) becomes a msgid 104 message fed through the manager's
        // messageArrived with type 1, carrying the failure time both formatted and as epoch
        // milliseconds, and no reconnect follows.
        if (exception != null && exception.toString().contains("(4)")) {
            BaseJSONObject jsonObject = new BaseJSONObject();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA); // 创建一个SimpleDateFormat对象，指定日期格式
            long time = System.currentTimeMillis(); // 获取当前的毫秒级时间戳
            String time_str = sdf.format(time); // 将时间戳转换为字符串
            jsonObject.put("msgid", 104);
            jsonObject.put("invalidtype", "错误的用户名或密码 (4)");
            jsonObject.put("invalidtime", time_str);
            jsonObject.put("t", time + "");
            MqttMangerUtils.getInstance().messageArrived(1, jsonObject.toString());
            return;
        } else if (exception != null && exception.toString().contains("(32111)")) {
            utils.customerHandler.removeCallbacksAndMessages(null);
            if (utils.customerConnection != null) {
                utils.customerConnection.close();
                utils.customerConnection = null;
            }
            utils.customerHandler.postDelayed(new DelayedResubscribeTask(this), 60_000L);
            return;
        } else if (exception != null && exception.toString().contains("(5)")) {
            return;
        }
        // The pending and connected flags were just cleared, so only the retry-count bound can
        // block this reconnect.
        if (!utils.customerConnectPending && !utils.isFenrofenCustomerConnected && utils.customerRetryCount < Integer.MAX_VALUE) {
            MqttMangerUtils.scheduleCustomerReconnect(utils, utils.customerRetryCount);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        if (utils.log != null) {
            String msg = cause != null ? "fenrofen Customer 1.toString: " + cause.toString() + "; 2.Message: " + cause.getMessage() + "; 3.LocalizedMessage: " + cause.getLocalizedMessage() : "";
            utils.log.connectionLost(msg, 3);
        }
        if (cause == null) {
            Logger.i("tag","fenrofen Customer mqttIot服务--断开连接：arg0为空：");
        } else {
            Logger.i("tag","fenrofen Customer mqttIot服务--断开连接：" + cause.toString());
        }
        // Only the connected flag is cleared here; a pending connect keeps its flag and suppresses
        // a second schedule.
        utils.isFenrofenCustomerConnected = false;
        if (utils.isLoginOut || utils.customerConnectPending) {
            return;
        }
        if (utils.customerRetryCount >= Integer.MAX_VALUE) {
            return;
        }
        MqttMangerUtils.scheduleCustomerReconnect(utils, utils.customerRetryCount);
    }

    @Override
    public void messageArrived(String topic, String message, int qos) {
        Logger.i("tag","fenrofen Customer mqttIot服务--消息：" + topic + " " + message);
        // The payload goes to the same dispatcher the IoT callback uses, so both links share
        // message handling.
        utils.dispatchMessage(message);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        Logger.i("tag","fenrofen Customer mqttIot服务--推送消息到达：" + GsonUtil.toJson(token));
    }

    @Override
    public void subscribeSuccess(IMqttToken asyncActionToken) {
        if (asyncActionToken != null) {
            String[] topics = asyncActionToken.getTopics();
            if (topics != null) {
                Logger.i("tag","fenrofen Customer mqttIot服务--订阅成功：" + Arrays.toString(topics));
            }
        }
    }

    @Override
    public void subscribeFailed(IMqttToken asyncActionToken, Throwable exception) {
        // A null token logs as null, since Arrays.toString accepts a null array.
        String[] topics = asyncActionToken != null ? asyncActionToken.getTopics() : null;
        Logger.i("tag","fenrofen Customer mqttIot服务--订阅失败：" + Arrays.toString(topics));
    }
}
