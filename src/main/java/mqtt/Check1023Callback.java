/*
 * Reacts to the result of a check request for one connection kind, chosen by iotType, and decides
 * through the shared manager whether to reconnect. On success, type 1 schedules an IoT reconnect,
 * while type 3 drops service 3 and rebuilds both the Fenrofen and customer links if a user is
 * logged in. Error code 1023 only clears the manager's logout flag. Other errors schedule
 * reconnects only when the manager's state flags show no attempt already under way.
 */
package mqtt;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.mqtt.MqttMangerUtils;
import com.fenrofen.sdk.utils.Logger;

public final class Check1023Callback implements IStringResultCallback {

    public final MqttMangerUtils utils;
    /**
     * Selects the branch: only 1 and 3 are handled, and any other value makes both callbacks just
     * log.
     */
    public final int iotType;

    public Check1023Callback(MqttMangerUtils utils, int iotType) {
        this.utils = utils;
        this.iotType = iotType;
    }

    @Override
    public void onSuccess(String msg) {
        Logger.i("tag","mqttIot服务--check1023成功: " + msg + " iotType" + iotType);
        if (iotType == 1) {
            // Success on type 1 still reschedules the IoT reconnect, passing the current
            // iotRetryCount.
            MqttMangerUtils.scheduleIotReconnect(utils, utils.iotRetryCount);
        } else if (iotType == 3) {
            // Service 3 is torn down first, then both Fenrofen and customer connections are rebuilt,
            // but only while a user is logged in. mqttIotInfo may be null here.
            utils.disConnectService(3);
            MqttIotInfo mqttIotInfo = FenrofenUser.getInstance().getMqttIotInfo();
            UserInfo user = FenrofenUser.getInstance().getUserInfo();
            if (user != null) {
                utils.connectFenrofen(user, mqttIotInfo, utils.application);
                utils.connectCustomer(user, utils.application);
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Logger.i("tag","mqttIot服务--check1023-errorCode: " + errorCode + "; errorMsg: " + errorMsg + " iotType" + iotType);
        // Error 1023 is tested before iotType, so it wins for every type and schedules nothing.
        if (errorCode == 1023) {
            utils.isLoginOut = false;
        } else if (iotType == 1) {
            // Reconnect only when no IoT connect has started and the user has not logged out; the
            // attempt counter must also be below Integer.MAX_VALUE.
            if (!utils.iotConnectStarted && !utils.isLoginOut && utils.iotAttempts < Integer.MAX_VALUE) {
                MqttMangerUtils.scheduleIotReconnect(utils, utils.iotRetryCount);
            }
        } else if (iotType == 3) {
            if (!utils.fenrofenConnectStarted && !utils.iotConnectPending && utils.fenrofenAttempts < Integer.MAX_VALUE) {
                MqttMangerUtils.scheduleFenrofenReconnect(utils, utils.fenrofenRetryCount);
            }
            // The customer link is judged on its own flags, so it can be rescheduled even when the
            // Fenrofen branch above is skipped.
            if (!utils.isFenrofenCustomerConnected && !utils.customerConnectPending && utils.customerRetryCount < Integer.MAX_VALUE) {
                MqttMangerUtils.scheduleCustomerReconnect(utils, utils.customerRetryCount);
            }
        }
    }
}
