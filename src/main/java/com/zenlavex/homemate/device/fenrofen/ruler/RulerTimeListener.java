/*
 * Callbacks for ruler time selection, scroll start, end and enable-state changes, and time moves,
 * with times in long values.
 */
package com.zenlavex.homemate.device.fenrofen.ruler;

public interface RulerTimeListener {
    void onTimeSelected(long timeInMillis);

    void onScrollStateChanged(boolean enabled, long desiredTime);
    void onScrollStarted();
    void onScrollEnded();
    void onTimeChanged(long moveTime);
}
