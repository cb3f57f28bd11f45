/*
 * Empty final class with no members, state or behavior.
 */
package com.zenlavex.homemate.common.appwidget.app;

public final class WidgetAppMarkerA {
}
