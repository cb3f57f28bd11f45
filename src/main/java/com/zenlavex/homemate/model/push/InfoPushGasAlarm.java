/*
 * Routes a gas alarm push by device type. The type carried in the message is replaced by the
 * stored device's type when that device is found. One type gets a route with no dialog; every
 * other type gets an in-app sensor dialog and a status screen scheme.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * @Description:液化气警报推送
 */

public class InfoPushGasAlarm extends CommonInfoPushMsg {
    @Override
    public void processData() {
        super.processData();
        int deviceType = getDeviceType();
        String deviceId = getDeviceId();
        if (!StringUtil2.isEmpty(deviceId)) {
            // The stored record takes precedence. When no id or no record is found, the message's
            // own type stays, which is 0 if it was never set.
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (device != null) {
                deviceType = device.getDeviceType();
            }
        }
        // This branch sets neither the dialog activity nor the scheme URL, so both keep whatever
        // the super processData left.
        if (deviceType == 129) {//该设备类型的液化气告警不弹窗
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(false);
        } else {
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            setShowDialogActivityUrl("com.zenlavex.homemate.device.manage.SensorDialogActivity");
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(true);
            setMsgSchemeUrl("com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinStatusActivity");
        }

    }
}
