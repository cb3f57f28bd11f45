/*
 * Callback invoked on each HeartbeatManager timer tick, with whether that tick was an immediate
 * one.
 */
package com.zenlavex.homemate.model.heartbeat;

public interface HeartbeatListener {
    void onHeartbeatTick(boolean now);
}
