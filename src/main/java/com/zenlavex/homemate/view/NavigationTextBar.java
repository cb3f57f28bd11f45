package com.zenlavex.homemate.view;

/**
 * Positions of a title bar's buttons, for show / hide of the text title bars.
 */
public final class NavigationTextBar {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private NavigationTextBar() {
    }
}
