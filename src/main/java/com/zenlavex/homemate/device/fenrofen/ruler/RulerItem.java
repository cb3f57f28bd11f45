package com.zenlavex.homemate.device.fenrofen.ruler;

/**
 * One stretch drawn on the time ruler (e.g. a recording): its start and end in epoch millis, and
 * the key the ruler sorts items by.
 */
public interface RulerItem {
    long getSortKey();

    long getStartTime();

    long getEndTime();
}
