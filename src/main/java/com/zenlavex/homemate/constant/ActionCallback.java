package com.zenlavex.homemate.constant;

/**
 * Values the HopeMusic play buttons send, indexed by the player's current state.
 */
public class ActionCallback {

    /**
     * Indexed by play status (0 paused, 1 playing): the status the button asks for, so 0 gives 1
     * (play) and 1 gives 0 (pause).
     */
    public static final int[] PLAY_STATUS_VALUES = {1, 0};

    /**
     * Same as PLAY_STATUS_VALUES, under the name the song screen reads.
     */
    public static final int[] values = PLAY_STATUS_VALUES;

    /**
     * Indexed by the current play mode (1 random, 2 list cycle, 3 single cycle, 4 order): the next
     * mode, 1 to 2 to 3 to 4 and back to 1. An unknown mode 0 starts at 1.
     */
    public static final int[] PLAY_MODE_VALUES = {1, 2, 3, 4, 1};
}
