package mqtt;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.mqtt.MqttMangerUtils;

/**
 * Connects the Fenrofen session only when both user info and MQTT IoT info exist. Otherwise it does
 * nothing.
 */
public final class SessionInitTask implements Runnable {

    public final MqttConnectionCallback owner;

    public SessionInitTask(MqttConnectionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        UserInfo user = FenrofenUser.getInstance().getUserInfo();
        MqttIotInfo mqttIotInfo = FenrofenUser.getInstance().getMqttIotInfo();
        if (user != null && mqttIotInfo != null) {
            MqttMangerUtils manager = owner.manager;
            manager.connectFenrofen(user, mqttIotInfo, manager.application);
        }
    }
}
