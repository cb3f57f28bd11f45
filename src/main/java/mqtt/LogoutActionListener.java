/*
 * Paho action listener passed to disconnect. It only logs whether the logout finished or failed,
 * and changes no state.
 */
package mqtt;

import com.fenrofen.sdk.utils.Logger;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * MQTT 退出操作监听
 */
public final class LogoutActionListener implements IMqttActionListener {

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // The token and the exception are not logged, only a fixed message.
        Logger.i("tag","mqttIot服务--退出登录失败");
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        Logger.i("tag","mqttIot服务--退出登录成功");
    }
}
