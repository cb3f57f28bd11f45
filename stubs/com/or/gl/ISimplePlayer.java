// Stand-in for the ORMedia player SDK's GL renderer (not served): renderer events for the player screen.
package com.or.gl;

public interface ISimplePlayer {

    default void onPlayStart() {
    }

    default void onReceiveState(int state) {
    }
}
