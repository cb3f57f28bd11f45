/*
 * Carries one int flag, FLAG_NORMAL (0) by default or FLAG_FINISH (1); the no-argument constructor
 * keeps the default and getFlag reads it back.
 */
package com.zenlavex.homemate.device.magiccube;

public class ActivityFinishEvent {

    public static final int FLAG_NORMAL = 0;

    public static final int FLAG_FINISH = 1;

    private int flag = FLAG_NORMAL;

    public ActivityFinishEvent() {

    }

    public ActivityFinishEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return "ActivityFinishEvent{" +
                "flag=" + flag +
                '}';
    }
}
