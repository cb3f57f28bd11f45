package mqtt;

import com.fenrofen.sdk.utils.Logger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.nio.charset.StandardCharsets;

/**
 * Paho callback of one MqttClientWrapper: passes lost connections, arrived messages (payload as
 * UTF-8 text) and delivery notices to the wrapper's current MqttCallBack. Events that arrive
 * while no callback is set are only logged.
 */
public final class RenameListener implements MqttCallback {
    public final MqttClientWrapper wrapper;

    public RenameListener(MqttClientWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void connectionLost(Throwable cause) {
        if (wrapper.callback != null) {
            wrapper.callback.connectionLost(cause);
        } else {
            Logger.i("tag", "mqtt connectionLost: " + cause);
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String text = new String(message.getPayload(), StandardCharsets.UTF_8);
        if (wrapper.callback != null) {
            wrapper.callback.messageArrived(topic, text, message.getQos());
        } else {
            Logger.i("tag", "mqtt messageArrived without callback: " + topic);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        if (wrapper.callback != null) {
            wrapper.callback.deliveryComplete(token);
        }
    }
}
