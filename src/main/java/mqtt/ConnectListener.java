/*
 * Relays the outcome of an asynchronous Paho connect to the MqttCallBack held by the owning
 * wrapper, logging success or failure first.
 */
package mqtt;

import com.fenrofen.sdk.mqtt.MqttCallBack;
import com.fenrofen.sdk.utils.Logger;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public final class ConnectListener implements IMqttActionListener {

    public final MqttClientWrapper owner;

    public ConnectListener(MqttClientWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        Logger.i("PPMqttService", "mqtt connect success ");
        // The callback is read from the owner at call time and may be null, in which case the
        // result is only logged.
        final MqttCallBack callback = owner.callback;
        if (callback != null) {
            callback.connectSuccess(asyncActionToken);
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        Logger.i("PPMqttService", "mqtt connect failed ");
        final MqttCallBack callback = owner.callback;
        if (callback != null) {
            callback.connectFailed(asyncActionToken, exception);
        }
    }
}
