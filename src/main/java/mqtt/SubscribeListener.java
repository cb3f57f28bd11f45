/*
 * Forwards the outcome of an asynchronous subscribe to the subscribeSuccess or subscribeFailed
 * method of the callback held by the owning wrapper.
 */
package mqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public final class SubscribeListener implements IMqttActionListener {

    public final MqttClientWrapper owner;

    public SubscribeListener(MqttClientWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        // Unlike ConnectListener, this uses the owner's callback without a null check, so it must
        // be set before subscribing.
        owner.callback.subscribeSuccess(asyncActionToken);
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        owner.callback.subscribeFailed(asyncActionToken, exception);
    }
}
