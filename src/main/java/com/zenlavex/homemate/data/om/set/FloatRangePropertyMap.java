/*
 * Reads a device's stored property text as a float and keeps an adjustable lower and upper bound.
 * getObjectValue fetches one stored row per device through the DAO, and the equality helpers build
 * on that result.
 */
package com.zenlavex.homemate.data.om.set;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;

/**
 * 浮点数
 */
public class FloatRangePropertyMap extends BasePropertyMap {

    /**
     * -Float.MAX_VALUE is the most negative finite float, so an instance built without bounds is
     * open on both sides.
     */
    private float min = -Float.MAX_VALUE;
    private float max = Float.MAX_VALUE;

    public FloatRangePropertyMap(String objectKey, String key) {
        super(objectKey, key);
    }

    /**
     * The Float arguments are unboxed into primitive fields, so passing null throws
     * NullPointerException.
     */
    public FloatRangePropertyMap(String objectKey, String key, Float min, Float max) {
        super(objectKey, key);
        this.min = min;
        this.max = max;
    }

    @Override
    public Float getObjectValue(String deviceId) {
        String objectKey = getObjectKey();
        DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().getDevicePropertyStatus(deviceId, objectKey);
        if (devicePropertyStatus != null) {
            MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyStatus.getProperty() + "," + devicePropertyStatus.getValue());
            try {
                if (getObjectKey().equals(devicePropertyStatus.getProperty()) && devicePropertyStatus.getValue() != null
                        && !devicePropertyStatus.getValue().equalsIgnoreCase("null")) {
                    return Float.parseFloat(devicePropertyStatus.getValue());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Several cases return 0f here, not getDefault(): a missing row, a different property
        // name, null or "null" text, or unparseable text. For example, "22.5" gives 22.5f, while
        // "abc" prints a stack trace and gives 0f.
        return 0f;
    }

    public boolean isEqualOne(String deviceId) {
        // This is an exact comparison after unboxing: "1" and "1.0" match, but "0.999" does not.
        return getObjectValue(deviceId) == 1f;
    }

    public boolean isEqualZeroPoint5(String deviceId) {
        return getObjectValue(deviceId) == 0.5;
    }

    public Float getMax() {
        return max;
    }

    public Float getMin() {
        return min;
    }

    /**
     * The default is the lower bound, so an unbounded instance reports -Float.MAX_VALUE.
     */
    public Float getDefault() {
        return min;
    }

    public void setMin(Float min) {
        this.min = min;
    }

    public void setMax(Float max) {
        this.max = max;
    }
}
