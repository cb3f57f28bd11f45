/*
 * Runnable that starts the fenrofen connection through the manager held by its MqttCallbackHandler
 * owner. It uses the user and MQTT iot info stored in FenrofenUser. If either record is missing it
 * returns without connecting, so running it before login does nothing.
 */
package mqtt;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;

/**
 * 启动 MQTT 连接任务
 */
public final class MqttStartTask implements Runnable {

    public final MqttCallbackHandler owner;

    public MqttStartTask(MqttCallbackHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        final MqttIotInfo mqttIotInfo = FenrofenUser.getInstance().getMqttIotInfo();
        if (userInfo == null || mqttIotInfo == null) {
            return;
        }
        owner.manager.connectFenrofen(userInfo, mqttIotInfo, owner.manager.application);
    }
}
