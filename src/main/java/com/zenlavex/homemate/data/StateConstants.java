/*
 * Groups power, level and mode states into nested static classes, each mapping FIRST to 0 and
 * SECOND to 1, so each reference must name its nested class.
 */
package com.zenlavex.homemate.data;

/**
 * Status constant
 */

public class StateConstants {
    public static class PowerStates {
        public static final int FIRST = 0;
        public static final int SECOND = 1;
    }

    public static class LevelStates {
        public static final int FIRST = 0;
        public static final int SECOND = 1;
    }

    public static class ModeStates {
        public static final int FIRST = 0;
        public static final int SECOND = 1;
    }
}
