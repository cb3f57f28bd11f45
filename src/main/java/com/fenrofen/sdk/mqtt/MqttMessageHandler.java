package com.fenrofen.sdk.mqtt;

import com.fenrofen.sdk.callback.IMessageCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;

import org.json.JSONException;

/**
 * mqtt消息接收回调: takes each message that MqttMangerUtils and FenrofenIotController hand to
 * FenrofenSdk's callback and passes it on to the app's MqttMessageCallback.
 */
public class MqttMessageHandler implements IMessageCallback {
    private static volatile MqttMessageHandler mInstance;
    private MqttMessageCallback mqttMessageCallback;

    public static MqttMessageHandler getInstance() {
        if (mInstance == null) {
            synchronized (MqttMessageHandler.class) {
                if (mInstance == null) {
                    mInstance = new MqttMessageHandler();
                }
            }
        }
        return mInstance;
    }

    public void setMqttMessageCallback(MqttMessageCallback callback) {
        this.mqttMessageCallback = callback;
    }

    public MqttMessageCallback getMqttMessageCallback() {
        return mqttMessageCallback;
    }

    /**
     * A message that MqttMangerUtils marked as a logout (it adds "invalidtype") means the account
     * logged in on another device; every other message goes on with its "msgid".
     */
    @Override
    public void messageArrived(String data) {
        MqttMessageCallback callback = mqttMessageCallback;
        if (callback == null || data == null) {
            return;
        }
        try {
            BaseJSONObject json = new BaseJSONObject(data);
            if (json.has("invalidtype")) {
                callback.loginOnOtherDevices();
                return;
            }
            callback.otherMessage(json.optInt("msgid", json.optInt("msgId", -1)), data);
        } catch (JSONException e) {
            Logger.i("tag", "mqtt message is not JSON: " + data);
        }
    }
}
