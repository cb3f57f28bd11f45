/*
 * Connection-level events of the MQTT client: the connect and subscribe outcomes with their
 * tokens, a lost connection, each arriving message already turned into a String with its QoS, and
 * delivery acknowledgements.
 */
package com.fenrofen.sdk.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Events of the MQTT connection: connect, subscribe, messages and delivery.
 */
public interface MqttCallBack {
    void connectSuccess(IMqttToken token);

    void connectFailed(IMqttToken token, Throwable exception);

    void connectionLost(Throwable cause);

    void subscribeSuccess(IMqttToken token);

    void subscribeFailed(IMqttToken token, Throwable exception);

    void messageArrived(String topic, String message, int qos);

    void deliveryComplete(IMqttDeliveryToken token);
}
