package com.zenlavex.homemate.constant;

/**
 * State of a background action (login to the server, binding a hub): not started, running, done.
 */
public enum HomeMateActionState {
    IDLE,
    DOING,
    DONE
}
