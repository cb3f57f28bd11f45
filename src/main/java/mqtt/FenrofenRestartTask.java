package mqtt;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.mqtt.MqttMangerUtils;

/**
 * Runs 60 s after a "(32111)" failure of the Fenrofen connection: lifts the pause and connects
 * again, but only while a user and the MQTT login info are still there.
 */
public final class FenrofenRestartTask implements Runnable {

    public final MqttConnectionCallback owner;

    public FenrofenRestartTask(MqttConnectionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MqttMangerUtils manager = owner.manager;
        manager.secondaryConnectPending = false;
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        MqttIotInfo mqttIotInfo = FenrofenUser.getInstance().getMqttIotInfo();
        if (userInfo == null || mqttIotInfo == null || manager.isLoginOut) {
            return;
        }
        manager.connectFenrofen(userInfo, mqttIotInfo, manager.application);
    }
}
