package com.zenlavex.homemate.data;

/**
 * Kinds of bound actions and the tests the action screens and command builders make on them.
 * A key or scene action is 0 for "on", 1 for "off", 3 for "reverse" (send the opposite of the
 * device's current state) and 4 for "toggle" (the device flips itself, sent as the toggle
 * command). Action screens open with an action type: 12 sets a light's lowest level (no action
 * list shown) and 13 is a delayed action.
 */
public class ActionTypes {

    public static final int ON = 0;
    public static final int OFF = 1;
    public static final int REVERSE = 3;
    public static final int TOGGLE = 4;

    public static final int TYPE_MIN_BRIGHTNESS = 12;
    public static final int TYPE_DELAY = 13;

    /**
     * Pages of the colourful-light screen: 0 colour, 1 colour temperature, 2 music.
     */
    public static final int POSITION_MUSIC = 2;

    public static boolean isReverse(int action) {
        return action == REVERSE;
    }

    public static boolean isToggle(int action) {
        return action == TOGGLE;
    }

    public static boolean isSwitchReverse(int target) {
        return target == REVERSE;
    }

    public static boolean isToggleCommand(int target) {
        return target == TOGGLE;
    }

    public static boolean isToggleType(int bindActionType) {
        return bindActionType == TOGGLE;
    }

    /**
     * Whether the device description's action data offers the toggle action.
     */
    public static boolean supportsToggle(int actionData) {
        return actionData == TOGGLE;
    }

    public static boolean isHideType(int actionType) {
        return actionType == TYPE_MIN_BRIGHTNESS;
    }

    public static boolean isDelayAction(int actionType) {
        return actionType == TYPE_DELAY;
    }

    public static boolean isMusicPosition(int position) {
        return position == POSITION_MUSIC;
    }
}
