/*
 * Defines the integer UI event type code for closing the GPS dialog.
 */
package com.zenlavex.homemate.common.event;

public class UIEventType {
    public static final int CLOSE_GPS_DIALOG = 1;
}
