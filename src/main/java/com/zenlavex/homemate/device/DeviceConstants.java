/*
 * Holds integer codes as compile-time constants in nested classes: three mode levels from 0 to 2,
 * and on/off status as 1 and 0.
 */
package com.zenlavex.homemate.device;

public class DeviceConstants {
    public DeviceConstants() {
    }

    public class ModeConstants {
        public static final int LEVEL_LOW = 0;
        public static final int LEVEL_MID = 1;
        public static final int LEVEL_HIGH = 2;

        public ModeConstants() {
        }
    }

    public class StatusConstants {
        public static final int ON = 1;
        public static final int OFF = 0;

        public StatusConstants() {
        }
    }
}
