/*
 * Adapts a Paho action result to the string callback held by its owner, reporting success with an
 * empty string and any failure as error code 0 with an empty message.
 */
package mqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public final class ResultActionListener implements IMqttActionListener {

    public final StringResultActionListener owner;

    public ResultActionListener(StringResultActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        owner.callback.onSuccess("");
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        owner.callback.onError(0, "");
    }
}
