package com.zenlavex.homemate.common.appwidget.app;

/**
 * 占位类
 */
public final class WidgetPlaceholderD {
}
