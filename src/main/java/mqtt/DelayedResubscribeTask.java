/*
 * Runs later on the customer handler to rebuild the customer MQTT connection through the manager
 * held by the owning callback.
 */
package mqtt;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.mqtt.MqttMangerUtils;

public final class DelayedResubscribeTask implements Runnable {

    public final CustomerMqttCallBack owner;

    public DelayedResubscribeTask(CustomerMqttCallBack owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        UserInfo user = FenrofenUser.getInstance().getUserInfo();
        // When no user is logged in at run time, nothing is reconnected.
        if (user != null) {
            MqttMangerUtils utils = owner.utils;
            utils.connectCustomer(user, utils.application);
        }
    }
}
