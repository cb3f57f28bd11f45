package com.zenlavex.homemate.model.bind.scene;

/**
 * What kind of trigger a linkage's conditions make: a state that holds, an event, both, or not
 * known.
 */
public enum ConditionStatus {
    UNKNOWN, STATUS, EVENT, COMPLEX
}
