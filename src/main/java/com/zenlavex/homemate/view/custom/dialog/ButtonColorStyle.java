package com.zenlavex.homemate.view.custom.dialog;

/**
 * Dialog button text colours; AppSettingUtil.getButtonTextColorByStyle gives each its colour
 * (the default follows the app theme).
 */
public enum ButtonColorStyle {
    COLOR_DEFAULT,
    COLOR_BLACK,
    COLOR_GREEN,
    COLOR_RED
}
