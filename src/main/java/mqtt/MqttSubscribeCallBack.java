/*
 * Callback for the IoT MQTT connection that, once connected, subscribes one topic at QoS 2 and
 * forwards every arriving message to the manager's dispatcher, while other events are only logged
 * or ignored.
 */
package mqtt;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.MqttInfo;
import com.fenrofen.sdk.mqtt.MqttCallBack;
import com.fenrofen.sdk.mqtt.MqttMangerUtils;
import com.fenrofen.sdk.PrefixLogger;
import com.fenrofen.sdk.utils.Logger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public final class MqttSubscribeCallBack implements MqttCallBack {

    public final MqttMangerUtils utils;


    public MqttSubscribeCallBack(MqttMangerUtils utils) {
        this.utils = utils;
    }

    @Override
    public void connectSuccess(IMqttToken asyncActionToken) {
        int[] Qos = {2};
        MqttInfo mqttInfo = utils.mqttInfo;
        String topic;
        // Without mqttInfo the topic falls back to fenrofen/app/<clientId>, which requires user
        // info to be present.
        if (mqttInfo == null) {
            topic = "fenrofen/app/" + FenrofenUser.getInstance().getUserInfo().getClientID();
        } else {
            // With mqttInfo the topic is /point/set/<productKey>/<deviceName>/+, where + is the
            // MQTT single-level wildcard, so product p1 and device d1 match /point/set/p1/d1/x.
            topic = "/point/set/" + mqttInfo.getProductKey() + "/" + utils.mqttInfo.getDeviceName() + "/+";
        }
        String[] topic1 = {topic};
        utils.iotConnection.subscribe(topic1, Qos);
        PrefixLogger.logWithPrefix("mqtt服务连接成功：", topic, "tag");
    }

    @Override
    public void connectFailed(IMqttToken asyncActionToken, Throwable exception) {
        Logger.i("tag", "mqtt服务连接失败：");
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void messageArrived(String topic, String message, int qos) {
        PrefixLogger.logWithPrefix("mqtt服务--消息：", message, "tag");

        utils.dispatchMessage(message);

    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void subscribeSuccess(IMqttToken asyncActionToken) {
    }

    @Override
    public void subscribeFailed(IMqttToken asyncActionToken, Throwable exception) {
    }
}
