/*
 * Callbacks for a ruler time range: its new start and end as longs, plus notices that range
 * selection started and ended.
 */
package com.zenlavex.homemate.device.fenrofen.ruler;

public interface RulerRangeListener {
    void onRangeChanged(long startTime, long endTime);
    void onRangeStart();
    void onRangeEnd();
}
