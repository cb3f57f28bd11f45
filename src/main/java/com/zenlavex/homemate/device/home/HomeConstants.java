/*
 * Holds three int mode codes, 0 to 2, in the nested ModeConstants class.
 */
package com.zenlavex.homemate.device.home;

public class HomeConstants {

    public class ModeConstants {

        public static final int TYPE_ONE = 0;

        public static final int TYPE_TWO = 1;

        public static final int TYPE_THREE = 2;

    }

}
