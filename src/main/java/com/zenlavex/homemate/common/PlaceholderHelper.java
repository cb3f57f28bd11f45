package com.zenlavex.homemate.common;

/**
 * {@link NotificationChannelHelper} under the name the widget service uses:
 * {@code PlaceholderHelper.init()} makes the app's notification channels.
 */
public class PlaceholderHelper extends NotificationChannelHelper {

    private PlaceholderHelper() {
    }
}
