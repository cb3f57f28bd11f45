package com.zenlavex.homemate.common.appwidget;

/**
 * EventBus message to the widget services. The type is one of the EventBusCmdConstant codes
 * (FRESH_WIDGET, CONTROL_DEVICE, FRESH_DEVICE_WIDGET, ...); the position is the tapped widget cell
 * for the control codes.
 */
public class WidgetUpdateEvent {

    private int position;
    private final int type;

    public WidgetUpdateEvent(int type) {
        this.type = type;
    }

    public WidgetUpdateEvent(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "WidgetUpdateEvent{" +
                "position=" + position +
                ", type=" + type +
                '}';
    }
}
