/*
 * Holder class for horizontal wheel constants; it declares no members.
 */
package com.zenlavex.homemate.view.custom.horizontalwheelview;

public final class HorizontalWheelConstants {
}
