package com.zenlavex.homemate.core.load;

/**
 * State of a table load: IDLE before it starts (or after a reset), DONE when it has finished.
 */
public enum LoadState {
    IDLE,
    DONE
}
