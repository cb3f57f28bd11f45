/*
 * Holds fixed values as public constants: three strings at the top and small int values grouped in
 * nested holder classes. The nested classes contain only compile-time int constants, so callers
 * read them as MusicConstants.SourceType.VALUE_1 and the like without creating an instance.
 */
package com.zenlavex.homemate.device.music;

public class MusicConstants {
    /**
     * These are text values, two characters each plus a six-character default, so compare them
     * with equals rather than ==.
     */
    public static final String OFF_VALUE = "00";
    public static final String ON_VALUE = "01";
    public static final String DEFAULT_VALUE = "000000";

    public class SourceType {
        public static final int VALUE_1 = 1;
        public static final int VALUE_0 = 0;
        public static final int VALUE_3 = 3;
    }

    public class PlayModeType {
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
    }

    public class AudioSourceType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public class AudioEffectType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public class ToggleType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public class SwitchType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public class FlagType {
        public static final int VALUE_2 = 2;
        public static final int VALUE_4 = 4;
    }
}
