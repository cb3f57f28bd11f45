/*
 * Runnable that makes one connection attempt on the manager's iot connection. It reports the start
 * to the log callback, counts the attempt, and passes the manager's iotReconnectTask to connect as
 * the callback. A synchronous exception goes to that task's connectFailed, so failures take a
 * single path.
 */
package mqtt;

import com.fenrofen.sdk.mqtt.MqttMangerUtils;
import com.fenrofen.sdk.utils.Logger;

/**
 * 执行连接的任务对象
 */
public final class ConnectTask implements Runnable {

    public final MqttMangerUtils manager;

    public ConnectTask(MqttMangerUtils manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Without a connection there is nothing to try, so neither counter moves and nothing is
        // logged.
        if (manager.iotConnection == null) {
            return;
        }
        // 日志回调
        if (manager.log != null) {
            String clientId = "";
            String iotToken = "";
            if (manager.mqttIotInfo != null) {
                clientId = manager.mqttIotInfo.getClientId();
                iotToken = manager.mqttIotInfo.getIotToken();
            }
            manager.log.startConnect(clientId, iotToken, 1);
        }

        // The log shows the count before it is incremented, so the first attempt logs the starting
        // value of iotAttempts.
        Logger.i("tag", "mqttIot服务--开始连接：第" + manager.iotAttempts + "次");
        manager.iotAttempts++;
        // iotRetryCount is capped at 60 while iotAttempts keeps growing. For example, at 59 it
        // becomes 60 and then stays there.
        if (manager.iotRetryCount < 60) {
            manager.iotRetryCount++;
        }
        try {
            manager.iotConnection.connect(manager.iotReconnectTask);
        } catch (Exception e) {
            // The failure has no token or cause, so it reports null for both.
            manager.iotReconnectTask.connectFailed(null, null);
        }
    }
}
