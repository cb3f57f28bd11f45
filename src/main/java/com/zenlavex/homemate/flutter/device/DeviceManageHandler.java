/*
 * Receives messages from the Flutter side and acts only on the reportIrCtrlResult action of the
 * device_manage namespace. For that action it records an infrared control result as a property-set
 * control record, then reports success or failure back with the message's serial. handle calls
 * parseParams before reading the inherited namespace, action, serial and tag values.
 */
package com.zenlavex.homemate.flutter.device;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.base.FlutterMessageHandler;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.Map;
import java.util.Objects;

public class DeviceManageHandler extends FlutterMessageHandler {

    /**
     * Returns false and records nothing when deviceId is empty, properties or data is missing,
     * data has no status, or no stored device matches the id; uniSerial falls back to -1 when
     * absent.
     */
    private boolean recordIrCtrlResult(Map<String, Object> map) {

        long uniSerial = JsonUtil2.getLong("uniSerial", map, -1);
        String deviceId = JsonUtil2.getString("deviceId", map, null);
        Map<String, Object> properties = JsonUtil2.getMap("properties", map);
        Map<String, Object> extensionMap = JsonUtil2.getMap("extensions", map);
        Map<String, Object> data = JsonUtil2.getMap("data", map);
        if (StringUtil2.isEmpty(deviceId) || properties == null || data == null) {
            return false;
        }

        int status = JsonUtil2.getInt("status", data, -1);
        if (-1 == status) {
            return false;
        }

        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        if (device == null) {
            return false;
        }

        // Extension entries are merged into the properties map, replacing any entry with the same
        // key, before the record is reported.
        if (extensionMap != null) {
            properties.putAll(extensionMap);
        }
        ControlRecordPresenter.getInstance().reportPropertySet(uniSerial, status, device, properties);

        return true;
    }

    @Override
    public boolean handle(Map<String, Object> map) {
        super.parseParams(map);

        if (!Objects.equals(namespace, "device_manage")) {
            return false;
        }


        // Returns true once this action is handled, even when recording failed, because the
        // failure is carried in reportMsg instead; any other action returns false.
        if (action.equals("reportIrCtrlResult")) {

            MyLogger.hzqLog().d(tag + "action:" + action);

            final boolean succcess = recordIrCtrlResult(map);
            reportMsg(namespace, action, serial, succcess);
            return true;
        }

        return false;
    }
}
