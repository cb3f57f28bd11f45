/*
 * Runs one connection attempt on the manager's customer connection and sends the outcome to the
 * manager's customerRetryTask listener.
 */
package mqtt;

import com.fenrofen.sdk.mqtt.MqttMangerUtils;
import com.fenrofen.sdk.utils.Logger;

public final class ConnectRetryTask implements Runnable {

    public final MqttMangerUtils manager;

    public ConnectRetryTask(MqttMangerUtils manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Does nothing while no customer connection exists.
        if (manager.customerConnection == null) return;
        Logger.i("tag", "fenrofen Customer mqttIot服务--开始连接：第" + manager.customerAttempts + "次");
        manager.customerAttempts++;

        // Caps customerRetryCount at 60 while customerAttempts keeps growing.
        if (manager.customerRetryCount < 60) {
            manager.customerRetryCount += 1;
        }
        try {
            manager.customerConnection.connect(manager.customerRetryTask);
        } catch (Exception e) {
            manager.customerRetryTask.connectFailed(null, null);
        }
    }
}
