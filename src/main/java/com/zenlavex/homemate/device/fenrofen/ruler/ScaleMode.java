package com.zenlavex.homemate.device.fenrofen.ruler;

/**
 * How much time one column of the ruler spans, and how its left edge is labelled. Column 0 starts
 * at midnight of the shown day; negative columns reach into the day before.
 */
public enum ScaleMode {
    /** Five minutes a column, labelled "HH:mm": 288 columns make a day. */
    KEY_MINUTE(5),
    /** An hour a column, labelled "HH:00". */
    KEY_HOUR(60);

    private final int minutesPerColumn;

    ScaleMode(int minutesPerColumn) {
        this.minutesPerColumn = minutesPerColumn;
    }

    public int getMinutesPerColumn() {
        return minutesPerColumn;
    }

    /** Label of the column's left edge, given its start in minutes from midnight. */
    public String label(int minutes) {
        return this == KEY_HOUR ? TimeLabels.formatHourLabel(minutes) : TimeLabels.formatMinuteLabel(minutes);
    }
}
