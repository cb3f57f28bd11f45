/*
 * Adapts a Paho action listener to an IStringResultCallback, reporting success as an empty string
 * and any failure as code 0 with an empty message.
 */
package mqtt;

import com.fenrofen.sdk.callback.IStringResultCallback;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public final class StringResultActionListener implements IMqttActionListener {
    public final IStringResultCallback callback;

    public StringResultActionListener(IStringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(IMqttToken iMqttToken) {
        callback.onSuccess("");
    }

    @Override
    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
        // The token and throwable are discarded, so callers cannot tell one failure cause from
        // another.
        callback.onError(0, "");
    }
}
