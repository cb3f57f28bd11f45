package com.zenlavex.homemate.device.light.action;

/**
 * 多动作灯 动作设置界面: the action page that the action router gives the lights of types 0, 19 and 38
 * whose action offers several settings (on/off, brightness, colour temperature). It hosts the same
 * light action fragments as {@link SingleActionLightActivity} and returns the action the same way
 * ("action" extra with RESULT_OK). Extras: "device", "action", "bindActionType" (default 2).
 */
public class MultipleActionLightActivity extends SingleActionLightActivity {
}
