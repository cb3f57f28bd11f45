/*
 * Integer properties with bounds: each subclass gives a key, a minimum and a maximum.
 * PropertyRegistry.getIntValue parses status values and clamps them into [getMin, getMax]. It
 * returns getDefault when no usable value is present.
 */
package com.zenlavex.homemate.data.om;

import java.io.Serializable;

public abstract class IntProperty extends BaseProperty implements Serializable {

    /**
     * @see #getKey() 获取设备属性的名称
     */
    public abstract String getKey();

    public abstract int getMax();

    public abstract int getMin();

    /**
     * The default is returned without clamping. For example, with no status present Volume yields
     * 0, even though its minimum is 1.
     */
    public int getDefault() {
        return 0;
    }

    /**
     * 电池电量，取值范围[0~100]
     */
    public static class BatteryPower extends IntProperty {
        @Override
        public String getKey() {
            return "battery_power";
        }

        @Override
        public int getMax() {
            return 100;
        }

        @Override
        public int getMin() {
            return 0;
        }
    }

    /**
     * 音量
     * 1~4, 1音量最低，2音量稍高，3音量偏大，4音量最大
     */
    public static class Volume extends IntProperty {
        @Override
        public String getKey() {
            return "volume";
        }

        @Override
        public int getMax() {
            return 4;
        }

        @Override
        public int getMin() {
            return 1;
        }
    }

    /**
     * 锁音量
     */
    public static class ObjectLockVolume extends IntProperty {
        @Override
        public String getKey() {
            return "doorLock_volume";
        }

        @Override
        public int getMax() {
            return 100;
        }

        @Override
        public int getMin() {
            return 0;
        }
    }

    /**
     * 门铃通话状态
     *
     */
    public static class CallStatus extends IntProperty {
        @Override
        public String getKey() {
            return "call_status";
        }

        @Override
        public int getMax() {
            // Values outside 1 to 3 are clamped; for example, "5" becomes 3.
            return 3;
        }

        @Override
        public int getMin() {
            return 1;
        }
    }

    /**
     * 自动闭锁时间，默认-1
     */
    public static class AutoLock extends IntProperty {
        @Override
        public String getKey() {
            return "auto_lock";
        }

        @Override
        public int getDefault() {
            return -1;
        }

        @Override
        public int getMax() {
            // The upper bound is the int maximum, so any value that parses is never clamped down.
            return Integer.MAX_VALUE;
        }

        @Override
        public int getMin() {
            return -1;
        }
    }

}
