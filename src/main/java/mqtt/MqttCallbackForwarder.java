/*
 * Forwards the Paho client's connection-lost, message and delivery events to the MqttCallBack held
 * in the wrapper's callback field, logging each one. Events are dropped, apart from the log line,
 * whenever that field is null.
 */
package mqtt;

import com.fenrofen.sdk.mqtt.MqttCallBack;
import com.fenrofen.sdk.utils.Logger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public final class MqttCallbackForwarder implements MqttCallback {

    public final MqttClientWrapper service;

    public MqttCallbackForwarder(MqttClientWrapper service) {
        this.service = service;
    }

    @Override
    public void connectionLost(Throwable throwable) {
        // The callback is read again on every event, so a callback set on the wrapper later takes
        // effect on the next event.
        MqttCallBack mqttcallback = this.service.callback;
        if (mqttcallback != null) {
            mqttcallback.connectionLost(throwable);
        }
        Logger.i("PPMqttService", "connectionLost");
    }


    @Override
    public void messageArrived(String topic, MqttMessage mqttmessage) {
        // Decodes the payload bytes with the platform default charset before handing them on as a
        // String together with the QoS.
        String message = new String(mqttmessage.getPayload());
        Logger.i("PPMqttService", topic + ";qos:" + mqttmessage.getQos() + ";retained:" + mqttmessage.isRetained());
        MqttCallBack mqttcall = this.service.callback;
        if (mqttcall != null) {
            mqttcall.messageArrived(topic, message, mqttmessage.getQos());
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken theToken) {
        MqttCallBack call = this.service.callback;
        if (call != null) {
            call.deliveryComplete(theToken);
        }
        Logger.i("PPMqttService", "deliveryComplete");
    }
}
