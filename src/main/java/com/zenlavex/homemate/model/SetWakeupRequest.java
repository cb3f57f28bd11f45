/*
 * Serializable holder of a single string field that only a setter reaches.
 */
package com.zenlavex.homemate.model;

import app.callback.ResultListener;

import java.io.Serializable;

public class SetWakeupRequest implements Serializable {
    private String eventDataListener;

    public void setEventDataListener(String eventDataListener) {
        this.eventDataListener = eventDataListener;
    }
}
