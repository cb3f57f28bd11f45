/*
 * Implements FailureHandler for the schedule flow by forwarding the message to the callback held
 * inside a ScheduleCallback, always with code -1.
 */
package com.fenrofen.sdk;

/**
 * Relays a request-layer failure message to ScheduleCallback.callback.onFailed(-1, message).
 */
public final class ScheduleErrorRelay implements FailureHandler {
    public final ScheduleCallback schedule;

    public ScheduleErrorRelay(ScheduleCallback scheduleCallback) {
        this.schedule = scheduleCallback;
    }

    @Override
    public final void onFailure(String message) {
        schedule.callback.onFailed(-1, message);
    }
}
