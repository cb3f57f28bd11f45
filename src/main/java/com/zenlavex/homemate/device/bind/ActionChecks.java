/*
 * Classifies a bound Action by its command string and value1 so callers can tell call-type
 * bindings apart. Every check returns false for a null action.
 */
package com.zenlavex.homemate.device.bind;

import com.zenlavex.homemate.bo.Action;

public class ActionChecks {

    /**
     * True for a mixpad card with value1 1, song control, a mixpad card with value1 2, or voice
     * intercom.
     */
    public static boolean isCallAction(Action action) {
        return isMixpadCardOrSong(action) || isMixpadCall(action);
    }

    /**
     * Because && binds before ||, song control matches whatever value1 holds.
     */
    public static boolean isMixpadCardOrSong(Action action) {
        return action != null && action.getCommand() != null
                && (action.getCommand().equals("mixpad card") && action.getValue1() == 1 || action.getCommand().equals("song control"));
    }

    public static boolean isVoiceIntercom(Action action) {
        return action != null && "voice intercom".equals(action.getCommand());
    }

    public static boolean isMixpadCall(Action action) {
        return action != null && (isMixpadRoomCall(action) || isVoiceIntercom(action));
    }

    public static boolean isMixpadRoomCall(Action action) {
        return action != null && "mixpad card".equals(action.getCommand()) && action.getValue1() == 2;
    }

}
