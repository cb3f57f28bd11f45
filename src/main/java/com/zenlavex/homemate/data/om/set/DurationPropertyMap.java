/*
 * Builds a Duration for a device from three separate status records. The object-key record holds
 * the enable flag and update time, while key_startTime and key_endTime hold the times. Fields with
 * no record or an empty value keep the Duration defaults, so getObjectValue never returns null and
 * isOn only checks the flag. generatePropertyJson goes the other way, packing all three values
 * into one object for sending.
 */
package com.zenlavex.homemate.data.om.set;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间段属性映射
 */
public class DurationPropertyMap extends BasePropertyMap {
    public DurationPropertyMap(String key, String valueName) {
        super(key, valueName);
    }

    @Override
    public Duration getObjectValue(String deviceId) {
        List<DevicePropertyStatus> devicePropertyStatuses = DevicePropertyStatusDao.getInstance().listByDeviceId(deviceId);
        Duration duration = new Duration();
        if (devicePropertyStatuses != null && devicePropertyStatuses.size() > 0) {
            for (DevicePropertyStatus devicePropertyStatus : devicePropertyStatuses) {
                MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyStatus.getProperty() + "," + devicePropertyStatus.getValue());
                // Records are taken in DAO list order, so a repeated name ends with its last
                // non-empty value. The time records are named from getKey(), not getObjectKey():
                // key "night" reads "night_startTime".
                if (getObjectKey().equals(devicePropertyStatus.getProperty())) {
                    //忽略空值
                    if (!TextUtils.isEmpty(devicePropertyStatus.getValue())) {
                        duration.enable = devicePropertyStatus.getValue();
                        duration.updateTime = devicePropertyStatus.getUpdateTime();
                    }
                } else if (("" + getKey() + "_startTime").equals(devicePropertyStatus.getProperty())) {
                    if (!TextUtils.isEmpty(devicePropertyStatus.getValue())) {
                        // formatTime pads the stored text, so "6:00" is kept as "06:00:00".
                        duration.startTime = formatTime(devicePropertyStatus.getValue());
                    }
                } else if (("" + getKey() + "_endTime").equals(devicePropertyStatus.getProperty())) {
                    if (!TextUtils.isEmpty(devicePropertyStatus.getValue())) {
                        duration.endTime = formatTime(devicePropertyStatus.getValue());
                    }
                }
            }
        }
        return duration;
    }

    public boolean isOn(String deviceId) {
        Duration duration = getObjectValue(deviceId);
        return duration != null && duration.isOn();
    }

    public JSONObject generatePropertyJson(String enable, String startTime, String endTime) {
        JSONObject jobj = new JSONObject();
        try {
            // Output shape is {key: {valueName: enable, "startTime": ..., "endTime": ...}}.
            jobj.put(valueName, enable);
            jobj.put("startTime", startTime);
            jobj.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.generateMultiProperties(jobj);
    }

    /**
     * Inner non-static class, so each instance holds its enclosing map; serializing it also
     * serializes that map, which is Serializable through BasePropertyMap.
     */
    public class Duration implements Serializable {
        public String enable;
        public String startTime;
        public String endTime;
        public long updateTime;

        public Duration() {
            // Defaults are off from 20:00:00 to 6:00:00; the default end time is not padded the
            // way values read through formatTime are.
            enable = ObjectModelPropertyMap.onoffStatus.getValueOff();
            startTime = "20:00:00";
            endTime = "6:00:00";
        }

        public boolean isOn() {
            return Objects.equals(ObjectModelPropertyMap.onoffStatus.getValueOn(), enable);
        }

        public Timing parseTime(String value) {
            // Reads only hour and minute, so "20:00:00" gives 20 and 0. Empty or colon-less text
            // gives null, and non-numeric parts throw NumberFormatException.
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            String[] split = value.split(":");
            if (split.length < 2) {
                return null;
            }
            Timing timing = new Timing();
            timing.setHour(Integer.parseInt(split[0]));
            timing.setMinute(Integer.parseInt(split[1]));
            return timing;
        }

        public Timing parseStartTime(int hour) {
            // Falls back to a Timing with only the given hour set when startTime is empty or has
            // no colon.
            Timing timing = parseTime(startTime);
            if (timing == null) {
                timing = new Timing();
                timing.setHour(hour);
            }
            return timing;
        }

        public Timing parseEndTime(int hour) {
            // Same fallback as parseStartTime, applied to endTime.
            Timing timing = parseTime(endTime);
            if (timing == null) {
                timing = new Timing();
                timing.setHour(hour);
            }
            return timing;
        }

        @Override
        public String toString() {
            return "Duration{" +
                    "enable='" + enable + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", updateTime=" + updateTime +
                    '}';
        }
    }
}
