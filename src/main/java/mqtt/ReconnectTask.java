/*
 * Runnable that makes one connect attempt on the manager's Fenrofen connection, first reporting it
 * to the optional log and updating the manager's attempt and retry counters.
 */
package mqtt;

import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.mqtt.MqttMangerUtils;
import com.fenrofen.sdk.utils.Logger;

public final class ReconnectTask implements Runnable {

    public final MqttMangerUtils utils;

    public ReconnectTask(MqttMangerUtils utils) {
        this.utils = utils;
    }

    @Override
    public void run() {
        // Nothing runs and no counter changes when the connection is null.
        if (utils.fenrofenConnection == null) {
            return;
        }

        if (utils.log != null) {
            MqttIotInfo info = utils.mqttIotInfo;
            String clientId = info != null ? info.getClientId() : "";
            String username = info != null ? utils.mqttIotInfo.getIotToken() : "";
            utils.log.startConnect(clientId, username, 1);
        }
        Logger.i("tag", "fenrofen mqttIot服务--开始连接：第" + utils.fenrofenAttempts + "次");
        // The log line above shows the count from before this attempt.
        utils.fenrofenAttempts++;
        // The retry count climbs by one per attempt and stops at 60, so 59 becomes 60 and stays
        // there.
        if (utils.fenrofenRetryCount < 60) {
            utils.fenrofenRetryCount += 1;
        }
        try {
            utils.fenrofenConnection.connect(utils.connectionCallback);
        } catch (Exception e) {
            Logger.i("tag", "mqttIot服务--开始连接异常: " + e.getMessage());
            // A synchronous exception is routed into the same connectFailed path, with null token
            // and exception, so the failure handling there covers it too.
            utils.connectionCallback.connectFailed(null, null);
        }
    }
}
