/*
 * Callbacks from TimeRulerView: onBarMove receives milliseconds during scrolling, and
 * onBarMoveFinish receives the snapped result.
 */
package com.zenlavex.homemate.device.fenrofen.timeruler;

public interface OnBarMoveListener {
    void onBarMove(float time);

    void onBarMoveFinish(long time);
}
