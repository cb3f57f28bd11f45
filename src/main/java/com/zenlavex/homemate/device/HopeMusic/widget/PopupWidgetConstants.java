/*
 * Empty final class; it declares no members or constants.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

public final class PopupWidgetConstants {
}
