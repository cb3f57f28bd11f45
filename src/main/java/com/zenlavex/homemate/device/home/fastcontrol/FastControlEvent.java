package com.zenlavex.homemate.device.home.fastcontrol;

/**
 * Posted on the EventBus to close every open quick-control panel (BaseFastControlFragment).
 */
public class FastControlEvent {
}
